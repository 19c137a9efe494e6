package ru.telbeza.tango.modspec;

import ru.telbeza.tango.modspec.jaxb.ListItem;
import ru.telbeza.tango.util.ValidationError;

/**
 * A textual range is a string with no particular constraints.
 */
public class TextualRange extends AbstractRange
{
	/** 
	 * Determines whether the specified string contains Tango DS invalid values
	 * 
	 * @param value Value to check
	 * @return Index of first invalid value, -1 if "value" is OK
	 */ 
	static public int checkForInvalidCharacters(String value)
	{
		String illegal = " #";
		if(value!=null) {
			for(int i=0; i<value.length(); i++)
				if(illegal.indexOf(value.charAt(i))>=0)
					return i;
		}
		return -1;
	}

	private AbstractValue myValue;	// The contents of the parameter

	public TextualRange(ParameterSpecification parent)
	{
		super(parent);
		myValue = new TextualValue(parent, "");
	}

	public TextualRange(ParameterSpecification parent, ListItem li)
	{
		super(parent);
		String value = li.getValue();
		myValue = SymbolicValue.isSymbolic(value) ? new SymbolicValue(parent, value) : new TextualValue(parent, value);
	}

	@Override
	public Object buildJAXBData()
	{
		ListItem li = new ListItem();
		li.setValue(myValue.toString());
		return li;
	}

	public String getText()
	{
		return myValue.toString();
	}

	public void setText(String value)
	{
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
		myParent.markAsDirty();
		ParameterSpecificationEvent e = new ParameterSpecificationEvent(myParent, ParameterSpecificationEvent.Type.Datatype_Changed, this);
		myParent.sendEvent(e);
	}

	/**
	 * Obtains the String representation of the value.
	 *  
	 * @return The string representing the range
	 */
	public String toString()
	{
		return myValue.toString();
	}
	
	/**
	 * Obtains a user-legible description of the range value for use in Help
	 * 
	 * @return Description of the allowed values for the range
	 */
	public String getHelp()
	{
		return toString();
	}

	/**
	 * Checks the range for characters that are invalid for geovation modules.
	 * Only non-symbolic values of geovation1 modules are checked; a warning is
	 * added to the parent when an invalid character is found.
	 * 
	 * @return true if no problems were found; false otherwise
	 */
	public boolean checkSafety()
	{
		boolean safe = true;
		int err;

		if(((ModuleSpecification.Root)myParent.getRoot()).getModel().getModuleType()== ModuleType.geovation1 && myValue instanceof TextualValue && (err=checkForInvalidCharacters(myValue.toString()))>=0) {
			myParent.addWarning(new ValidationError(this, PropertyType.Ranges, String.format("Range '%s' is invalid for <i>geovation</i> at character %d", myValue.toString(), err + 1)));
			safe = false;
		}
		return safe;
	}

	@Override
	public AbstractRange copyTo(ParameterSpecification parent)
	{
		TextualRange copy = new TextualRange(parent);
		copy.myValue = myValue.copyTo(parent);
		return copy;
	}
}
