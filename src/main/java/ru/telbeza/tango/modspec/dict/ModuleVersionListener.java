package ru.telbeza.tango.modspec.dict;

import java.util.EventListener;

public interface ModuleVersionListener extends EventListener {

	/**
	 * Callback executed when the specification is loaded.
	 */
	public void specificationLoaded();
}
