package ru.telbeza.tango.util;

/**
 * Enumeration of text letter case types.
 * 
 *
 */
public enum TextCase
{
	lower, upper, mixed
}
