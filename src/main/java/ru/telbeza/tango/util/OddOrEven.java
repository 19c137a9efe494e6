package ru.telbeza.tango.util;

/**
 * An enumeration that selects odd, even or any numbers.
 */
public enum OddOrEven
{
	odd, even, any;
}
