package ru.telbeza.tango.jobdeck;

/**
 * Thrown when a JobDeck can't be loaded or saved.
 */
public class JobDeckException extends Exception {
	public JobDeckException(String message) {
		super(message);
	}
}
