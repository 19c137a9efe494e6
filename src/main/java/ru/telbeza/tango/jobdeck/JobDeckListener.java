package ru.telbeza.tango.jobdeck;

import java.util.EventListener;

/**
 * Listens to the changes of a JobDeck.
 */
public interface JobDeckListener extends EventListener {
	public void update(JobDeckEvent e);
}
