/*
 * Holds a double attached to a parent object and renders it as text. When the parent is an
 * ArgumentSpecification with an integer datatype it prints an integer or an infinity sign;
 * otherwise it prints UK-format decimal or scientific notation.
 */
package ru.telbeza.tango.modspec;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumericValue extends AbstractValue {
	private double myValue;
	
	public NumericValue(Object parent, double value) {
		super(parent);
		myValue = value;
	}
	
	public NumericValue(Object parent, String value) {
		super(parent);
		setValue(value);
	}
	
	@Override
	public void setValue(String value) {
		// Text that does not parse leaves the stored value unchanged, so the string constructor
		// keeps 0.0 for such input.
		try {
			myValue = Double.parseDouble(value);
		} catch (NumberFormatException e) {}
	}
	
	public double getNumericValue() {
		return myValue;
	}
	
	@Override
	public String toString() {
		if (myParent instanceof ArgumentSpecification && ArgumentSpecification.isIntegerType(((ArgumentSpecification)myParent).getDatatype())) {
			if (myValue==Double.NEGATIVE_INFINITY) return "-\u221e";
			if (myValue==Double.POSITIVE_INFINITY) return "\u221e";
			// The cast truncates toward zero, so 2.9 prints as "2" and -2.9 as "-2".
			return String.valueOf((int)myValue);
		}
		else {
			NumberFormat f = NumberFormat.getInstance(Locale.UK);
			if (f instanceof DecimalFormat) {
				DecimalFormat df = (DecimalFormat)f;
				double abs = Math.abs(myValue);
				// Zero is kept out of scientific form and prints as "0.0", while 2500000 prints as
				// "2.5E6" and 0.5 as "0.5".
				if (abs!=0d && (abs<0.000001 || abs>1000000)) {
					//scientific notation
					df.applyPattern("0.###############E0;-0.###############E0");
				}
				else {
					df.setMinimumFractionDigits(1);
					df.setMaximumFractionDigits(15);
					df.setGroupingUsed(false);
				}
			}
			return f.format(myValue);
		}
		
	}
	
	@Override
	public AbstractValue copyTo(Object parent) {
		return new NumericValue(parent, myValue);
	}
}
