/*
 * Holds a default for a Defaultable parent as either a SymbolicValue or a NumericValue, picked by
 * SymbolicValue.isSymbolic on the text. It is read from and written back to the JAXB Default
 * element, and checkValidity reports a fractional default to the parent when the parent's datatype
 * is an integer type.
 */
package ru.telbeza.tango.modspec;

import ru.telbeza.tango.modspec.jaxb.Default;
import ru.telbeza.tango.util.ValidationError;

public class NumericDefaultValue extends AbstractDefaultValue {
	private AbstractValue myValue;
	
	public NumericDefaultValue(Defaultable parent) {
		super(parent);
		myValue = new NumericValue(parent, 0D);
	}
	
	public NumericDefaultValue(Defaultable parent, Default d) {
		super(parent);
		String value = d.getValue();
		// A missing or empty value falls back to the number 0, the same as the one-argument
		// constructor.
		if (value!=null && value.length()>0) {
			myValue = SymbolicValue.isSymbolic(value) ? new SymbolicValue(parent, value) : new NumericValue(parent, Double.parseDouble(value));
		}
		else myValue = new NumericValue(parent, 0D);
	}
	
	@Override
	public Object buildJAXBData() {
		Default d = new Default();
		d.setValue(String.valueOf(myValue));
		return d;
	}
	
	@Override
	void setDefaultValue(String value) {
		// Keeps the existing value object when the kind matches, and makes a new one only when the
		// text moves between symbolic and numeric.
		if (SymbolicValue.isSymbolic(value)) {
			if (myValue instanceof SymbolicValue) myValue.setValue(value);
			else myValue = new SymbolicValue(myParent, value);
		}
		else {
			if (myValue instanceof NumericValue) myValue.setValue(value);
			else myValue = new NumericValue(myParent, value);
		}
	}
	
	@Override
	public String toString() {
		//What if myValue isn't a string or number?
		return myValue.toString();
	}
	
	@Override
	public Object getDefaultValue() {
		return myValue;
	}
	
	@Override
	public boolean checkValidity() {
		boolean valid = true;
		if (ArgumentSpecification.isIntegerType(myParent.getDatatype()) && myValue instanceof NumericValue) {
			// Symbolic values skip this check; e.g. 2.5 % 1 is 0.5, so it is reported, while 3.0
			// passes.
			if (((NumericValue)myValue).getNumericValue() % 1d != 0d) {
				myParent.addError(new ValidationError(this, PropertyType.Defaulted, "Non-integer default value"));
				valid = false;
			}
		}
		return valid;
	}
	
	@Override
	public AbstractDefaultValue copyTo(Defaultable parent) {
		NumericDefaultValue copy = new NumericDefaultValue(parent);
		copy.myValue = myValue.copyTo(parent);
		return copy;
	}
}
