/*
 * Lists comparison sort orders with readable names. random has an empty name and prints as empty,
 * while the others print their constant name, such as gt.
 */
package ru.telbeza.tango.util;

/**
 * An enumeration of sorting orders.
 * 
 *
 */
public enum Order
{
	gt, ge, lt, le, random;

	public String getName()
	{
		switch (this)
		{
			case gt:
			{
				return "ascending";
			}
			case ge:
			{
				return "ascending or equal";
			}
			case lt:
			{
				return "descending";
			}
			case le:
			{
				return "descending or equal";
			}
			default:
			{
				return "";
			}
		}
	}

	@Override
	public String toString()
	{
		if (this == random)
		{
			return "";
		}
		else
		{
			return super.toString();
		}
	}
}
