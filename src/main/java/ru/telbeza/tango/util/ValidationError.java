package ru.telbeza.tango.util;

import ru.telbeza.tango.modspec.PropertyType;

/**
 * A validation message about one property of a node of the specification tree.
 */
public class ValidationError
{
	private final PropertyType myProperty;
	private final String myMessage;

	/**
	 * Creates a validation message.
	 * @param source The object that failed the validation.
	 * @param property The property concerned.
	 * @param message The message text.
	 */
	public ValidationError(Object source, PropertyType property, String message)
	{
		myProperty = property;
		myMessage = message;
	}

	public PropertyType getProperty()
	{
		return myProperty;
	}

	public String getMessage()
	{
		return myMessage;
	}
}
