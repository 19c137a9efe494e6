/*
 * Abstract base that holds where a deck comes from: a name, a read-only flag and an allowsAspro
 * flag. All three are fixed through the protected constructor, and toString returns the name.
 */
package ru.telbeza.tango.jobdeck;

/**
 * Describes where a JobDeck comes from.
 */
public abstract class JobDeckDescriptor {
	private final String myName;
	private final boolean myReadonly;
	private final boolean myAllowsAspro;
	
	protected JobDeckDescriptor(String name, boolean readonly, boolean allowsAspro) {
		myName = name;
		myReadonly = readonly;
		myAllowsAspro = allowsAspro;
	}
	
	public String getName() {
		return myName;
	}
	
	public boolean isReadonly() {
		return myReadonly;
	}
	
	public boolean allowsAspro() {
		return myAllowsAspro;
	}
	
	@Override
	public String toString() {
		return myName;
	}
}
