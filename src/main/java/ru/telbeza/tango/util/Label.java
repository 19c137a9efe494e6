/*
 * Wraps a fixed string as a Labelled value, which toString also returns.
 */
package ru.telbeza.tango.util;

/**
 * An ordinary string label class.
 * 
 *
 */
public class Label implements Labelled
{
	private final String myLabel;

	public Label(String label)
	{
		myLabel = label;
	}

	public String getLabel()
	{
		return myLabel;
	}

	public String toString()
	{
		return getLabel();
	}}
