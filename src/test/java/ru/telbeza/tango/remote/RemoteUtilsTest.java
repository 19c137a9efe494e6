/*
 * Runs RemoteUtils against a RemotePieServer that serves a temporary copy of the job files,
 * checking file URLs, existence and directory tests, the FileSystemView listing, loading and
 * saving specs and decks over the server, scanning module locations and running scripts. setUp
 * points RemoteUtils at the server before each test. tearDown clears that setting and rescans
 * every module location so no remote scan is kept for later tests.
 */
package ru.telbeza.tango.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import remotepie.RemotePieServer;
import ru.telbeza.tango.jobdeck.JobDeck;
import ru.telbeza.tango.jobdeck.JobFiles;
import ru.telbeza.tango.jobdeck.URLJobDeckDescriptor;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.dict.ModuleVersion;
import ru.telbeza.tango.modspec.dict.T3ModuleDictionary;
import ru.telbeza.tango.modspec.dict.T3ModuleLocation;

import static ru.telbeza.tango.jobdeck.JobFiles.step;
import static ru.telbeza.tango.jobdeck.JobFiles.value;

/** Files read, tested, listed and uploaded through the server scripts (the stand-in server, on 127.0.0.1). */
public class RemoteUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;
	private RemotePieServer server;

	@Before
	public void setUp() throws Exception {
		root = JobFiles.copyTo(tmp.getRoot());
		server = new RemotePieServer(root, 0);
		// setRemote is a static call, so its setting outlives the test unless tearDown resets it.
		RemoteUtils.setRemote(server.getCodeBase(), "tester");
	}

	@After
	public void tearDown() {
		RemoteUtils.setRemote(null, null);
		for (T3ModuleLocation location : T3ModuleLocation.values())
			location.getIDFiles(true); // forget the remote scan
		server.stop();
	}

	@Test
	public void testsAndListsFilesOnTheServer() throws Exception {
		URL deck = RemoteUtils.buildFileURL("/decks/deck.js");
		File local = new File(root, "decks/deck.js");

		// The path goes into the f query value of jm_get_file.php; getFileParentPath below takes
		// it back out and drops the file name.
		assertEquals(server.getCodeBase() + "jm_get_file.php?f=/decks/deck.js", deck.toString());
		assertEquals("/decks", RemoteUtils.getFileParentPath(deck));
		assertTrue(RemoteUtils.exists(deck));
		assertFalse(RemoteUtils.exists(RemoteUtils.buildFileURL("/decks/none.js")));
		assertTrue(RemoteUtils.isDirectory("/decks"));
		assertFalse(RemoteUtils.isDirectory("/decks/deck.js"));
		// Through the server the time matches the local file to the millisecond, unlike the
		// listing below.
		assertEquals(local.lastModified(), RemoteUtils.lastModified(deck));

		FileSystemView view = RemoteUtils.getFileSystemView("/decks", "/");
		List<String> top = new ArrayList<String>();
		for (File f : view.getFiles(view.getRoots()[0], true))
			top.add(f.getPath() + (f.isDirectory() ? "/" : ""));
		// Sorting in natural order keeps the check independent of the order the server lists
		// entries in.
		top.sort(null);
		assertEquals("[/TANGO/, /decks/]", top.toString());
		File listed = null;
		for (File f : view.getFiles(view.getDefaultDirectory(), true))
			if (f.getName().equals("deck.js"))
				listed = f;
		// If deck.js were not listed, listed would still be null and this line would throw.
		assertTrue(listed.isFile());
		assertEquals(local.length(), listed.length());
		// Listed times are whole seconds: a local time of 1234567 ms is expected as 1234000.
		assertEquals(local.lastModified() / 1000 * 1000, listed.lastModified());
		File file = view.createFileObject("/decks/deck.js");
		assertTrue(file.exists() && file.isFile());
		assertEquals("/decks", view.getParentDirectory(file).getPath());
	}

	@Test
	public void loadsASpecAndADeckAndSavesTheDeckOnTheServer() throws Exception {
		// A spec loads straight from a server URL, not from a local file.
		ModuleSpecification spec = ModuleSpecification.loadSpecification(
				RemoteUtils.buildFileURL("/TANGO/3/ram/demo/v3/demo.id"));
		assertEquals("demo.v3", spec.getModuleName() + "." + spec.getVersion());

		T3ModuleDictionary dict = new T3ModuleDictionary(null, null, "id", false, "/decks");
		URLJobDeckDescriptor desc = new URLJobDeckDescriptor(RemoteUtils.buildFileURL("/decks/deck.js"), "/decks/deck.js");
		JobDeck jd = JobDeck.loadFromJSFile(desc, true, dict);
		assertEquals("first", value(jd, 0, "label"));
		assertEquals("v3", step(jd, 0).getModuleVersion());
		assertEquals("v3", step(JobDeck.loadFromXMLFile(new URLJobDeckDescriptor(
				RemoteUtils.buildFileURL("/decks/deck.xml"), "/decks/deck.xml"), true, dict), 0).getModuleVersion());

		// Saving writes through the server into the local copy, which is read directly from disk
		// below.
		jd.saveToJSFile(true);

		String saved = new String(Files.readAllBytes(new File(root, "decks/deck.js").toPath()), "UTF-8");
		assertTrue(saved, saved.contains("Created by PIE"));
		JobDeck again = JobDeck.loadFromJSFile(desc, true, dict);
		// Loaded again, the deck keeps three parameter models in its first joblet, with label and
		// the nested tension value intact.
		assertEquals(3, again.getJoblets().get(0).getParameterModels().size());
		assertEquals("first", value(again, 0, "label"));
		assertEquals("0.5", value(again, 0, "method.cubic.tension"));
	}

	@Test
	public void scansTheModuleTreesOnTheServer() throws Exception {
		File rdo = new File(root, "TANGO/3/rel/rdo");
		rdo.mkdirs();
		// The demo spec is copied under TANGO/3/rel/rdo before the scan, so the combined result
		// below includes it.
		Files.copy(new File(root, "TANGO/3/ram/demo/v3/demo.id").toPath(), new File(rdo, "demo.id").toPath());
		List<String> found = new ArrayList<String>();
		for (T3ModuleLocation location : new T3ModuleLocation[] {T3ModuleLocation.Tango3Released,
				T3ModuleLocation.Tango3Global})
			for (ModuleVersion mv : location.getIDFiles(true))
				found.add(mv.getLabel() + " " + mv.getSpecification().getVersion());
		// Sorted so the check does not depend on the order locations report modules in.
		found.sort(null);
		assertEquals("[demo.v1 v1, demo.v3 v3, in.v1 v1, out.v1 v1]", found.toString());
		// Tango3Test finds nothing in this copy of the files.
		assertTrue(T3ModuleLocation.Tango3Test.getIDFiles(true).isEmpty());
	}

	@Test
	public void listsLoadsAndSavesADeckWhoseNameHoldsASpace() throws Exception {
		File local = new File(root, "decks/my deck.js");
		// A second deck whose name holds a space, copied from deck.js.
		Files.copy(new File(root, "decks/deck.js").toPath(), local.toPath());
		File listed = null;
		for (File f : RemoteUtils.listDirectory(new File("/decks")))
			if (f.getName().startsWith("my"))
				listed = f;
		// The listed name keeps its space, not an encoded form of it.
		assertEquals("my deck.js", listed.getName());
		assertEquals(local.length(), listed.length());

		JobDeck jd = JobDeck.loadFromJSFile(new URLJobDeckDescriptor(RemoteUtils.buildFileURL("/decks/my deck.js"),
				"/decks/my deck.js"), true, new T3ModuleDictionary(null, null, "id", false, "/decks"));
		assertEquals("first", value(jd, 0, "label"));
		// Saved with false here, unlike the true in the test above; the saved text still carries
		// Created by PIE.
		jd.saveToJSFile(false);
		String saved = new String(Files.readAllBytes(local.toPath()), "UTF-8");
		assertTrue(saved, saved.contains("Created by PIE"));
	}

	@Test
	public void runsAScriptWithItsArgumentsOnTheServer() throws Exception {
		RemoteProcess p = RemoteUtils.runScript(new String[] {"echo", "one", "two words"});
		// Each argument is passed on its own, and echo prints them joined by single spaces on the
		// first line.
		assertEquals("one two words", new BufferedReader(new InputStreamReader(p.getInputStream())).readLine());
	}
}
