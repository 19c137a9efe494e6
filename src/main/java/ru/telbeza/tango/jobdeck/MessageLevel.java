package ru.telbeza.tango.jobdeck;

/**
 * The severity of a JobDeckMessage, from the least to the most severe.
 */
public enum MessageLevel {
	Information,
	Warning,
	Lime,
	Error
}
