package ru.telbeza.tango.util;

import java.util.ArrayList;
import java.util.List;

import ru.telbeza.tango.modspec.ArgumentSpecification;

/**
 * Utility class for recognizing template expressions and the symbols embedded in them.
 * 
 *
 */
public class Template
{
	public static boolean isTemplateDelimiter(char key)
	{
		return "{}".indexOf(key) >= 0;
	}

	/**
	 * Returns true when the string specified is a part of a template expression.
	 */
	public static boolean isTemplateExpression(String expr)
	{
		for (byte c : expr.getBytes())
			if (isTemplateDelimiter((char)c))
				return true;

		return false;
	}

	/**
	 * Returns true when the string specified is a valid template expression.
	 */
	public static boolean isValidTemplateExpression(String expr, Datatype type)
	{
		if (ArgumentSpecification.isTextType(type))
		{
			boolean inSymbol = false;
			int length = 0;

			for (byte c : expr.getBytes())
			{
				if ((char)c == '{')
				{
					if (inSymbol)
					{
						return false;
					}

					inSymbol = true;
				}
				else if ((char)c == '}')
				{
					if (!inSymbol)
					{
						return false;
					}

					if (length <= 0)
					{
						return false;
					}

					inSymbol = false;
					length = 0;
				}
				else if (inSymbol)
				{
					length++;
				}
			}

			return !inSymbol;
		}

		int len = expr.length();

		if (len > 2)
		{
			char start = expr.charAt(0);
			char last = expr.charAt(len - 1);

			switch (start)
			{
				case '{': return last == '}';
			}
		}

		return false;
	}

	public static class SymbolInfo
	{
		public int offset;
		public int length;
		public String value;

		public SymbolInfo(int offset, int length, String value)
		{
			this.offset = offset;
			this.length = length;
			this.value = value;
		}
	}

	/**
	 * Returns a collection of embedded symbol expressions parsed from an expression.
	 */
	public static List<SymbolInfo> getEmbeddedSymbolInfo(String expression)
	{
		List<SymbolInfo> results = new ArrayList<SymbolInfo>();

		boolean inSymbol = false;
		int offset = 0;

		for (int i = 0; i < expression.length(); i++)
		{
			char c = expression.charAt(i);

			if (c == '{')
			{
				inSymbol = true;
				offset = i;
			}
			else if (inSymbol && c == '}')
			{
				inSymbol = false;

				results.add(new SymbolInfo(offset, i - offset + 1, expression.substring(offset, i + 1)));
			}
		}

		return results;
	}
}
