/*
 * Holds one replaceable string value tied to a parent object; toString returns it exactly as
 * stored, and copyTo rebuilds it under another parent.
 */
package ru.telbeza.tango.modspec;

public class TextualValue extends AbstractValue {
	private String myValue;

	public TextualValue(Object parent, String value) {
		super(parent);
		myValue = value;
	}

	@Override
	public void setValue(String value) {
		myValue = value;
	}

	@Override
	public String toString() {
		return myValue;
	}

	@Override
	public AbstractValue copyTo(Object parent) {
		return new TextualValue(parent, myValue);
	}
}
