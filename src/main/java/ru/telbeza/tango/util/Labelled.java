package ru.telbeza.tango.util;

/**
 * An interface for a class which has a label.
 *
 */
public interface Labelled
{
	/**
	 * Returns the label.
	 */
	String getLabel();
}
