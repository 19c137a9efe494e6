/*
 * A checked exception that carries only a message string.
 */
package ru.telbeza.tango.jobdeck;

public class SymbolException extends Exception {
	public SymbolException(String msg) {
		super(msg);
	}
}
