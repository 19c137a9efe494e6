package ru.telbeza.tango.modspec.dict;

public class ModuleDictionaryException extends Exception {

	/**
	 * Create a exception.
	 *
	 * @param msg a <code>String</code> text.
	 */
	public ModuleDictionaryException(String msg) {
		super(msg);
	}
}
