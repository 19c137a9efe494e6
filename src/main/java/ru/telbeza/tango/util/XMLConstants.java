package ru.telbeza.tango.util;

/**
 * Encoding of values in the XML files.
 */
public final class XMLConstants
{
	private XMLConstants()
	{
	}

	/**
	 * Encodes a boolean as an XML attribute value.
	 */
	public static String encodeBoolean(boolean value)
	{
		return value ? "true" : "false";
	}

	/**
	 * Decodes an XML attribute value as a boolean: "true" in any case gives true, anything else (or null) false.
	 */
	public static boolean decodeBoolean(String value)
	{
		return value != null && value.trim().equalsIgnoreCase("true");
	}
}
