/*
 * Single-method contract whose implementers expose their allowed options as an untyped Object
 * array.
 */
package ru.telbeza.tango.modspec;

public interface MultipleChoice {
	public Object[] getChoices();
}
