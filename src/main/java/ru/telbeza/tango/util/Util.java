package ru.telbeza.tango.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that provides various utilities used frequently in the application.
 * 
 *
 */
public class Util
{
	/**
	 * Return an array of indexes of occurrences of a substring found in a string.
	 */
	public static Integer[] indexesOf(String str, String lookFor)
	{
		List<Integer> indexes = new ArrayList<Integer>();

		// Stepping by at least 1 keeps an empty lookFor from looping forever. Matches never
		// overlap: "aa" in "aaa" gives [0].
		for (int offset = 0; offset < str.length(); offset += Math.max(lookFor.length(), 1))
		{
			offset = str.indexOf(lookFor, offset);

			if (offset < 0)
			{
				break;
			}

			indexes.add(offset);
		}

		// Returns null, not an empty array, when nothing is found.
		return indexes.isEmpty() ? null : indexes.toArray(new Integer[0]);
	}
}
