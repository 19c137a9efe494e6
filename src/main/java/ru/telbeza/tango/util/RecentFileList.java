package ru.telbeza.tango.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A generic class for storing recently opened files.
 * 
 *
 */
public class RecentFileList implements Iterable<String>, Serializable
{
	static final long serialVersionUID = 1234567899;

	private int maxSize;

	private LinkedList<String> list = new LinkedList<String>();

	public RecentFileList(int maxSize)
	{
		// A negative size becomes 0, and add then returns the very file it was given.
		this.maxSize = Math.max(maxSize, 0);
	}

	public Iterator<String> iterator()
	{
		return list.iterator();
	}

	public String add(String file)
	{
		// A duplicate is not moved to the front.
		if (list.contains(file))
		{
			return null;
		}

		list.add(0, file);

		if (list.size() > maxSize)
		{
			// Returns the entry pushed past the limit. Each add evicts at most one.
			return list.remove(maxSize);
		}

		return null;
	}

	public void clear()
	{
		list.clear();
	}

	/**
	 * Loads the recently opened files list from a stream.
	 */
	public void load(ObjectInputStream ois)
	{
		while (true)
		{
			try
			{
				// Read errors leave this list unchanged. Objects of other types are skipped.
				RecentFileList l = (RecentFileList)ois.readObject();
				maxSize = l.maxSize;
				list = l.list;
			}
			catch (IOException io)
			{
			}
			catch (ClassNotFoundException cnf)
			{
			}
			catch (ClassCastException cce)
			{
				// skip objects of other types and read the next one
				continue;
			}

			return;
		}
	}

	/**
	 * Saves the recently opened files list to a stream.
	 */
	public void save(ObjectOutputStream oos)
	{
		try
		{
			oos.writeObject(this);
		}
		catch (IOException io)
		{
		}
	}
}
