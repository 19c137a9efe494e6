/*
 * Event that carries one change kind from Type and an optional payload. Source, kind and payload
 * are each set once in the constructor and never change.
 */
package ru.telbeza.tango.jobdeck;

import java.util.EventObject;

public class JobDeckEvent extends EventObject {
	private final Type myType;
	/**
	 * The payload is untyped, so a listener must cast it according to getType.
	 */
	private final Object myData;

	public static enum Type {
		Symbols_Changed,
		Name_Changed,
		PM_Selections_Changed,
		Dirty_Changed,
		Master_Changed,
		Versions_Changed,
		Reloaded,
		Comment_Span_Changed,
		Comment_Expanded_Changed,
		Commented_Out_Changed
	}

	public JobDeckEvent(Object source, Type type, Object data) {
		super(source);
		myType = type;
		myData = data;
	}

	public Type getType() {
		return myType;
	}
	
	public Object getData() {
		return myData;
	}
}
