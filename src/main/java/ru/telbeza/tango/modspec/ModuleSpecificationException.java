/*
 * Checked exception holding only a message and no cause, so callers must catch or declare it.
 */
package ru.telbeza.tango.modspec;

@SuppressWarnings("serial")
public class ModuleSpecificationException extends Exception {
	public ModuleSpecificationException(String msg) {
		super(msg);
	}
}
