package ru.telbeza.tango.util;

import java.net.URL;

/**
 * File change notifier interface.
 * 
 *
 */
public interface FileChangedListener
{
	/**
	 * Called when the file is changed.
	 */
	public void fileChanged(URL file);

	/**
	 * Called when the file is deleted.
	 */
	public void fileDeleted(URL file);
}
