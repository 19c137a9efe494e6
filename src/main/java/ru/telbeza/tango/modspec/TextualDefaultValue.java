/*
 * Holds a default value as either a symbolic or a plain textual value, chosen by
 * SymbolicValue.isSymbolic, and converts it to and from a JAXB default element.
 */
package ru.telbeza.tango.modspec;

import ru.telbeza.tango.modspec.jaxb.Default;
import ru.telbeza.tango.util.ValidationError;

/**
 * A textual default value is a string with no particular constraints.
 *
 */
public class TextualDefaultValue extends AbstractDefaultValue
{
	private AbstractValue myValue;

	public TextualDefaultValue(Defaultable parent)
	{
		super(parent);
		myValue = new TextualValue(parent, "");
	}

	public TextualDefaultValue(Defaultable parent, Default d)
	{
		super(parent);
		String value = d.getValue();
		myValue = SymbolicValue.isSymbolic(value) ? new SymbolicValue(parent, value) : new TextualValue(parent, value);
	}

	public Object buildJAXBData()
	{
		Default d = new Default();
		d.setValue(myValue.toString());
		return d;
	}

	void setDefaultValue(String value)
	{
		// The existing value object is reused when its kind matches the new string; otherwise it
		// is replaced. For example, a textual value given a symbolic string becomes a new
		// SymbolicValue.
		if (SymbolicValue.isSymbolic(value)) {
			if (myValue instanceof SymbolicValue)
				myValue.setValue(value);
			else
				myValue = new SymbolicValue(myParent, value);
		} else {
			if (myValue instanceof TextualValue)
				myValue.setValue(value);
			else
				myValue = new TextualValue(myParent, value);
		}
	}

	public String toString()
	{
		return myValue.toString();
	}

	public Object getDefaultValue()
	{
		return myValue;
	}

	public boolean checkValidity()
	{
		boolean valid = true;

		if (myValue==null) {
			// The error is recorded on the owning parameter, with this default value as its
			// subject.
			myParent.addError(new ValidationError(this, PropertyType.Defaulted, "Default value is missing"));
			valid = false;
		}
		return valid;
	}

	@Override
	public AbstractDefaultValue copyTo(Defaultable parent)
	{
		// The new instance starts with an empty textual value, which is then overwritten by a copy
		// of this value bound to the new parent.
		TextualDefaultValue copy = new TextualDefaultValue(parent);
		copy.myValue = myValue.copyTo(parent);
		return copy;
	}

}
