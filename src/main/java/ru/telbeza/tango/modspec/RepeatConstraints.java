/*
 * Holds optional minimum and maximum occurrence counts for a parameter specification. They are
 * read from and written to a JAXB Repeats element, where "*" means no limit and maps to null.
 * Setters mark the owner dirty and send a change event carrying the old value. checkValidity
 * reports range and ordering errors on the owner.
 */
package ru.telbeza.tango.modspec;

import ru.telbeza.tango.modspec.jaxb.Repeats;
import ru.telbeza.tango.util.ValidationError;

public class RepeatConstraints {
	/**
	 * Inclusive bounds that checkValidity applies to both limits; they are not final, so they can
	 * be reassigned.
	 */
	public static int MIN_REPEATS = 0;
	public static int MAX_REPEATS = 1000;

	private Integer myMin;

	private Integer myMax;
	
	private final ParameterSpecification myParent;

	public RepeatConstraints(ParameterSpecification parent) {
		myParent = parent;
	}

	public RepeatConstraints(ParameterSpecification parent, Repeats r) {
		myParent = parent;
		// Any value other than null or "*" must parse as an integer, or Integer.valueOf throws
		// NumberFormatException.
		if (r.getMin() != null && !r.getMin().equals("*")) {
			myMin = Integer.valueOf(r.getMin());
		}
		if (r.getMax() != null && !r.getMax().equals("*")) {
			myMax = Integer.valueOf(r.getMax());
		}
	}

	public Object buildJAXBData() {
		Repeats r = new Repeats();
		// A null limit is written as "*", so a missing min or max in the input comes back out as
		// "*".
		r.setMin(myMin == null ? "*" : myMin.toString());
		r.setMax(myMax == null ? "*" : myMax.toString());
		return r;
	}

	/**
	 * With min 5 and max 3, both lie in range but two errors are added, one for each property;
	 * with min 1200, only the min error is added.
	 */
	public boolean checkValidity() {
		boolean valid = true;
		if (myMin != null) {
			if (myMin < MIN_REPEATS || myMin > MAX_REPEATS) {
				myParent.addError(new ValidationError(myParent, PropertyType.MinRepeats, "Invalid min occurences"));
				valid = false;
			}
		}
		if (myMax != null) {
			if (myMax < MIN_REPEATS || myMax > MAX_REPEATS) {
				myParent.addError(new ValidationError(myParent, PropertyType.MaxRepeats, "Invalid max occurences"));
				valid = false;
			}
		}
		if (myMin != null && myMax != null) {
			if (myMin > myMax) {
				myParent.addError(new ValidationError(myParent, PropertyType.MinRepeats, "Min occurences > max"));
				myParent.addError(new ValidationError(myParent, PropertyType.MaxRepeats, "Max occurences < min"));
				valid = false;
			}
		}
		return valid;
	}

	public Integer getMin() {
		return myMin;
	}
	
	public void setMin(Integer min) {
		// The value is stored without checking, and the event carries the previous value; the
		// field is already updated when listeners are notified.
		Integer orig = myMin;
		myMin = min;
		myParent.markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent(myParent, 
				ParameterSpecificationEvent.Type.MinRepeats_Changed, orig);
		myParent.sendEvent(e);
	}

	public Integer getMax() {
		return myMax;
	}
	
	public void setMax(Integer max) {
		Integer orig = myMax;
		myMax = max;
		myParent.markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent(myParent, 
				ParameterSpecificationEvent.Type.MaxRepeats_Changed, orig);
		myParent.sendEvent(e);
	}
}
