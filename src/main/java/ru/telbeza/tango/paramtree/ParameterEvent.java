/*
 * Carries one change notification from a VisualizableParameter, which EventObject keeps as the
 * source. A Type tag says what kind of change happened.
 */
package ru.telbeza.tango.paramtree;

import java.util.EventObject;

public class ParameterEvent extends EventObject {
	private final Type myType;
	private final Object myData;

	public static enum Type {
		Absence_Changed,
		Value_Changed,
		Value_Replaced,
		Repeat_Added,
		Repeat_Changed,
		Repeat_Deleted,
		Repeat_Moved,
		Unfolded_Changed,
		Content_Changed, 
		Comment_Added,
		Comment_Deleted,
		Comment_Changed,
		Parameter_Pasted, 
		Symbol_Changed
	}

	public ParameterEvent(VisualizableParameter source, Type type, Object data) {
		super(source);
		myType = type;
		myData = data;
	}

	public Type getType() {
		return myType;
	}
	
	/**
	 * The payload has no fixed type, so each listener must know what to expect for each Type; it
	 * may be null.
	 */
	public Object getData() {
		return myData;
	}

	public String toString() {
		return getSource().toString() + " " + getType() + " " + getData();
	}
}
