/*
 * Describes one range entry of a parameter: either a single allowed value (Type.Value, stored as a
 * JAXB ListItem) or a low/high interval (Type.LowHigh, stored as a JAXB Range). All three values
 * are kept whatever the type, so switching type with setType keeps the other fields. The text
 * setters accept star notation for infinities as well as symbolic names, and each setter ends with
 * mySendChangeEvent. checkValidity adds errors to the parent, which it casts to
 * ArgumentSpecification, so the parent must be one.
 */
package ru.telbeza.tango.modspec;

import java.util.Objects;

import ru.telbeza.tango.modspec.jaxb.ListItem;
import ru.telbeza.tango.modspec.jaxb.Range;
import ru.telbeza.tango.util.ValidationError;

public class NumericRange extends AbstractRange {
	public enum Type {
		Value, LowHigh
	};
	
	private Type myType;
	private AbstractValue myLow;
	private AbstractValue myHigh;
	private AbstractValue myValue;
	
	public NumericRange(ParameterSpecification parent) {
		super(parent);
		myType = Type.Value;
		myLow = new NumericValue(parent, Double.NEGATIVE_INFINITY);
		myHigh = new NumericValue(parent, Double.POSITIVE_INFINITY);
		myValue = new NumericValue(parent, 0D);
	}
	
	/**
	 * Starts from the same defaults as the one-argument constructor, then applies the list item's
	 * text if there is any.
	 */
	public NumericRange(ParameterSpecification parent, ListItem li) {
		super(parent);
		myType = Type.Value;
		myLow = new NumericValue(parent, Double.NEGATIVE_INFINITY);
		myHigh = new NumericValue(parent, Double.POSITIVE_INFINITY);
		myValue = new NumericValue(parent, 0D);
		if (li.getValue()!=null) setValue(li.getValue());
	}
	
	/**
	 * Bounds left null in the Range stay infinite, so a Range with only a low of 0 means zero or
	 * more.
	 */
	public NumericRange(ParameterSpecification parent, Range r) {
		super(parent);
		myParent = parent;
		myType = Type.LowHigh;
		myLow = new NumericValue(parent, Double.NEGATIVE_INFINITY);
		myHigh = new NumericValue(parent, Double.POSITIVE_INFINITY);
		myValue = new NumericValue(parent, 0D);
		String highStr = r.getHigh();
		String lowStr = r.getLow();
		if (highStr!=null) setHigh(highStr);
		if (lowStr!=null) setLow(lowStr);
	}
	
	@Override
	public Object buildJAXBData() {
		// Infinite numbers are written back as '+*' or '-*', the form the setters read, so a saved
		// range loads unchanged.
		if (Objects.requireNonNull(myType) == Type.Value) {
			ListItem li = new ListItem();
			if (myValue instanceof NumericValue && ((NumericValue)myValue).getNumericValue()==Double.POSITIVE_INFINITY) li.setValue("+*");
			else if (myValue instanceof NumericValue && ((NumericValue)myValue).getNumericValue()==Double.NEGATIVE_INFINITY) li.setValue("-*");
			else li.setValue(String.valueOf(myValue));
			return li;
		}
		Range r = new Range();
		if (myHigh instanceof NumericValue && ((NumericValue)myHigh).getNumericValue()==Double.POSITIVE_INFINITY) r.setHigh("+*");
		else if (myHigh instanceof NumericValue && ((NumericValue)myHigh).getNumericValue()==Double.NEGATIVE_INFINITY) r.setHigh("-*");
		else r.setHigh(myHigh.toString());
		if (myLow instanceof NumericValue && ((NumericValue)myLow).getNumericValue()==Double.POSITIVE_INFINITY) r.setLow("+*");
		else if (myLow instanceof NumericValue && ((NumericValue)myLow).getNumericValue()==Double.NEGATIVE_INFINITY) r.setLow("-*");
		else r.setLow(myLow.toString());
		return r;
	}
	
	public Type getType() {
		return myType;
	}
	public void setType(Type type) {
		myType = type;
		mySendChangeEvent();
	}
	
	public AbstractValue getValue() {
		return myValue;
	}
	public void setValue(String value) {
		if (value.equals("*") || value.equals("+*")) myValue = new NumericValue(myParent, Double.POSITIVE_INFINITY);
		else if (value.equals("-*")) myValue = new NumericValue(myParent, Double.NEGATIVE_INFINITY);
		else try {
			myValue = SymbolicValue.isSymbolic(value) ? new SymbolicValue(myParent, value) : new NumericValue(myParent, Double.parseDouble(value));
		} catch (NumberFormatException e) {}
		mySendChangeEvent();
	}
	
	public AbstractValue getLow() {
		return myLow;
	}
	public void setLow(String value) {
		// For the low bound a bare '*' means negative infinity, the opposite of setValue and
		// setHigh, so '*' always names the open end of the interval.
		if (value.equals("*") || value.equals("-*")) myLow = new NumericValue(myParent, Double.NEGATIVE_INFINITY);
		else if (value.equals("+*")) myLow = new NumericValue(myParent, Double.POSITIVE_INFINITY);
		else try {
			myLow = SymbolicValue.isSymbolic(value) ? new SymbolicValue(myParent, value) : new NumericValue(myParent, Double.parseDouble(value));
		} catch (NumberFormatException e) {}
		mySendChangeEvent();
	}
	
	public AbstractValue getHigh() {
		return myHigh;
	}
	public void setHigh(String value) {
		if (value.equals("*") || value.equals("+*")) myHigh = new NumericValue(myParent, Double.POSITIVE_INFINITY);
		else if (value.equals("-*")) myHigh = new NumericValue(myParent, Double.NEGATIVE_INFINITY);
		else try {
			myHigh = SymbolicValue.isSymbolic(value) ? new SymbolicValue(myParent, value) : new NumericValue(myParent, Double.parseDouble(value));
		} catch (NumberFormatException e) {}
		mySendChangeEvent();
	}
	
	@Override
	public String toString() {
		if (Objects.requireNonNull(myType) == Type.Value) {
			return myValue.toString();
		}
		// A low/high range has no single value to show; getHelp gives its bounds instead.
		return "?";
	}
	
	@Override
	public String getHelp() {
		if (Objects.requireNonNull(myType) == Type.LowHigh) {
			// E.g. low 1 and high 10 give '&gt= 1, &lt= 10'.
			return "&gt= "+myLow+", &lt= "+myHigh;
		}
		return toString();
	}
	
	@Override
	public boolean checkValidity() {
		boolean valid = true;
		switch (myType) {
		case Value:
			if (ArgumentSpecification.isIntegerType(((ArgumentSpecification)myParent).getDatatype()) && myValue instanceof NumericValue) {
				double val = ((NumericValue)myValue).getNumericValue();
				// Infinities are exempt because infinity % 1 is NaN, which never equals 0 and
				// would otherwise be reported.
				if (val!=Double.NEGATIVE_INFINITY && val!=Double.POSITIVE_INFINITY && val % 1d != 0d) {
					myParent.addError(new ValidationError(this, PropertyType.Ranges, "Non-integer value"));
					valid = false;
				}
			}
			break;
		case LowHigh:
			// Compared only when both bounds are numbers; e.g. low 5 with high 3 is reported,
			// while a symbolic bound skips the check.
			if (myLow instanceof NumericValue && myHigh instanceof NumericValue 
				&& ((NumericValue)myLow).getNumericValue()>((NumericValue)myHigh).getNumericValue()) {
					myParent.addError(new ValidationError(this, PropertyType.Ranges, "Low greater than high"));
					valid = false;
			}
			if (ArgumentSpecification.isIntegerType(((ArgumentSpecification)myParent).getDatatype())) {
				if (myLow instanceof NumericValue) {
					double val = ((NumericValue)myLow).getNumericValue();
					// Only the open ends, negative infinity for low and positive infinity for
					// high, are exempt from the integer check.
					if (val!=Double.NEGATIVE_INFINITY && val % 1d != 0d) {
						myParent.addError(new ValidationError(this, PropertyType.Ranges, "Non-integer low"));
						valid = false;
					}
				}
				if (myHigh instanceof NumericValue) {
					double val = ((NumericValue)myHigh).getNumericValue();
					if (val!=Double.POSITIVE_INFINITY && val % 1d != 0d) {
						myParent.addError(new ValidationError(this, PropertyType.Ranges, "Non-integer high"));
						valid = false;
					}
				}
			}
			break;
		}
		return valid;
	}
	
	@Override
	public AbstractRange copyTo(ParameterSpecification parent) {
		// Fields are set directly, so the copy sends no change event; each value is copied to the
		// new parent.
		NumericRange copy = new NumericRange(parent);
		copy.myType = myType;
		copy.myLow = myLow.copyTo(parent);
		copy.myHigh = myHigh.copyTo(parent);
		copy.myValue = myValue.copyTo(parent);
		return copy;
	}
}
