package ru.telbeza.tango.util;

/**
 * Utility class for recognizing ASPRO expressions.
 * 
 *
 */
public class ASPRO
{
	public static boolean isASPRODelimiter(char key)
	{
		return "#{}%".indexOf(key) >= 0;
	}

	/**
	 * Returns true when the string specified is a part of an ASPRO expression.
	 */
	public static boolean isASPROExpression(String expr)
	{
		for (byte c : expr.getBytes())
			if (isASPRODelimiter((char)c))
				return true;

		return false;
	}

	/**
	 * Returns true when the string specified is a valid ASPRO expression.
	 */
	public static boolean isValidASPROExpression(String expr)
	{
		int len = expr.length();

		if (len > 2)
		{
			char start = expr.charAt(0);
			char last = expr.charAt(len - 1);

			switch (start)
			{
				case '%': return last == '%';
				case '{': return last == '}';
			}
		}

		int count = 0;
		for (byte c : expr.getBytes())
			if (c == '#')
				count++;

		return count > 0 && count % 2 == 0 ? true : false;
	}
}
