package ru.telbeza.tango.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Timer;

import ru.telbeza.tango.remote.RemoteUtils;

/**
 * File change notifier class. Notifies the subscriber upon a change made to the file.
 * 
 *
 */
public class FileChangedNotifier
{
	Timer poller;
	long modified;
	boolean pending;
	boolean didExist;
	URL file;

	{
		pending = false;
		didExist = true;
	}

	/**
	 * Constructor that accepts the watched file and timer interval at which checks are made.
	 */
	public FileChangedNotifier(URL f, int interval, final FileChangedListener listener)
	{
		file = f;
		modified = file == null ? 0 : RemoteUtils.lastModified(file);
		didExist = file == null ? false : RemoteUtils.exists(file);

		poller = new Timer(interval, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (didExist && !RemoteUtils.exists(file))
				{
					listener.fileDeleted(file);
					didExist = false;
					modified = 0;
				}
				else if (RemoteUtils.lastModified(file) > modified)
				{
					modified = RemoteUtils.lastModified(file);
					pending = true;
				}
				else if (pending)
				{
					pending = false;
					listener.fileChanged(file);
				}

				if (!didExist && RemoteUtils.exists(file))
				{
					didExist = true;
				}

			}
		});

		poller.setRepeats(true);

		if (file != null)
		{
			poller.start();
		}
	}
	
	protected void finalize()
	{
		stop();
	}

	/**
	 * Sets the file being watched.
	 */
	public void setFile(URL f)
	{
		if (f == null && file == null)
		{
			return;
		}

		if (f == null)
		{
			poller.stop();
			file = f;
			modified = 0;
			didExist = false;
			pending = false;
		}
		else if (file == null || !file.equals(f))
		{
			poller.stop();
			file = f;
			modified = RemoteUtils.lastModified(file);
			didExist = RemoteUtils.exists(file);
			pending = false;
			poller.restart();
		}
	}

	/**
	 * Stops the watcher process.
	 */
	public void stop()
	{
		poller.stop();
	}

}
