package ru.telbeza.tango.modspec.dict;

import java.util.EventListener;

public interface ModuleDictionaryListener extends EventListener {

	/**
	 * Callback executed if the dictionary is modified. Use the event passed as
	 * argument to determine how the module dictionary has been modified.
	 *
	 * @param e a <code>ModuleDictionaryEvent</code>.
	 */
	void update(ModuleDictionaryEvent e);
}
