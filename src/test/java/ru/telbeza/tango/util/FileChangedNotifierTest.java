package ru.telbeza.tango.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.telbeza.tango.remote.RemoteUtils;

/** Watching a file. */
public class FileChangedNotifierTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void tellsItsListenerWhenTheFileChangesOrGoes() throws Exception
	{
		File f = tmp.newFile("deck.js");
		final URL url = RemoteUtils.buildFileURL(f.getPath());
		final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		FileChangedNotifier notifier = new FileChangedNotifier(url, 20, new FileChangedListener()
		{
			@Override
			public void fileChanged(URL file)
			{
				events.add("changed " + file.equals(url));
			}

			@Override
			public void fileDeleted(URL file)
			{
				events.add("deleted " + file.equals(url));
			}
		});
		try
		{
			assertNull(events.poll(200, TimeUnit.MILLISECONDS));
			f.setLastModified(f.lastModified() + 5000);
			assertEquals("changed true", events.poll(5, TimeUnit.SECONDS));
			f.delete();
			assertEquals("deleted true", events.poll(5, TimeUnit.SECONDS));
			Files.write(f.toPath(), "demo(count=12)\n".getBytes("UTF-8"));
			assertEquals("changed true", events.poll(5, TimeUnit.SECONDS));
		}
		finally
		{
			notifier.stop();
		}
		f.setLastModified(f.lastModified() + 5000);
		assertNull(events.poll(200, TimeUnit.MILLISECONDS));
	}
}
