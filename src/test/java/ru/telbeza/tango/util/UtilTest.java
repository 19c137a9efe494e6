package ru.telbeza.tango.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class UtilTest {
	/** The empty string is found at each position, as String.indexOf finds it. */
	@Test(timeout = 5000)
	public void indexesOfTheEmptyString() {
		assertArrayEquals(new Integer[] {0, 1, 2}, Util.indexesOf("abc", ""));
	}
}
