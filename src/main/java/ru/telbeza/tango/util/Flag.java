package ru.telbeza.tango.util;

/**
 * A mutable boolean, passed as an in/out parameter.
 */
public class Flag
{
	private boolean myValue;

	public Flag()
	{
		this(false);
	}

	public Flag(boolean value)
	{
		myValue = value;
	}

	public boolean get()
	{
		return myValue;
	}

	public void set(boolean value)
	{
		myValue = value;
	}
}
