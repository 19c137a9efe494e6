package ru.telbeza.tango.modspec;

/**
 * A symbolic value is one that contains a <code>{...}</code> placeholder.
 *
 */
public class SymbolicValue extends AbstractValue
{
	public static boolean isSymbolic(String value)
	{
		if (value == null) return false;
		int start = value.indexOf('{');
		int end = value.indexOf('}');
		return (start>=0 && end>=0 && start<end);
	}

	private String myValue;

	public SymbolicValue(Object parent, String value)
	{
		super(parent);
		myValue = value;
	}

	public void setValue(String value)
	{
		myValue = value;
	}

	/**
	 * Obtains the value this object represents
	 *
	 * @return Value of the object
	 */
	public String toString()
	{
		return myValue;
	}

	public AbstractValue copyTo(Object parent)
	{
		return new SymbolicValue(parent, myValue);
	}
}
