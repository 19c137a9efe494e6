/*
 * Runs the given command and, if that throws IOException, retries with the first existing fallback
 * browser path as cmd[0], rethrowing the original error otherwise.
 */
package ru.telbeza.tango.util;

import java.io.File;
import java.io.IOException;

/**
 * A class for opening a browser.
 * 
 *
 */
public class Browser
{
	public static void start(String[] cmd)
		throws IOException
    {
        try
		{
			Runtime.getRuntime().exec(cmd);
		}
		catch (IOException e)
		{
			for (String i : new String[] {"/usr/bin/x-www-browser", "/usr/bin/sensible-browser"})
			{
				File f = new File(i);
				if (f.exists())
				{
					// Overwrites the caller's array in place.
					cmd[0] = i;
					Runtime.getRuntime().exec(cmd);
					return;
				}
			}

			throw e;
		}
    }
}
