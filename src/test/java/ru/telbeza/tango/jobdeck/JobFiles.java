package ru.telbeza.tango.jobdeck;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ru.telbeza.tango.modspec.dict.T3ModuleDictionary;
import ru.telbeza.tango.paramtree.ParameterTree;
import ru.telbeza.tango.remote.RemoteUtils;

/**
 * The test job folder (src/test/resources/jobs): module specs under TANGO/3/ram/&lt;m&gt;/&lt;v&gt;/&lt;m&gt;.id,
 * decks and their tango3_mod under decks/.
 */
public class JobFiles {

	/** Copies the job folder into dir and returns dir. */
	public static File copyTo(File dir) throws Exception {
		// Files.walk lists each directory before its contents, so parent folders exist before
		// files are copied into them.
		Path from = Paths.get(JobFiles.class.getResource("/jobs").toURI());
		for (Path p : Files.walk(from).collect(Collectors.toList())) {
			// The relative path is resolved as a string, because resolving a Path from another
			// file system provider throws.
			Path to = dir.toPath().resolve(from.relativize(p).toString());
			if (Files.isDirectory(p))
				Files.createDirectories(to);
			else
				Files.copy(p, to);
		}
		return dir;
	}

	/** A dictionary whose module locations are under root, for decks in the folder currentDir. */
	public static T3ModuleDictionary dictionary(File root, File currentDir) {
		return new T3ModuleDictionary(null, root.getPath(), "id", false, currentDir.getPath());
	}

	/** The descriptor of a deck, as the job editor makes it. */
	public static URLJobDeckDescriptor descriptor(File deck) {
		return new URLJobDeckDescriptor(RemoteUtils.buildFileURL(deck.getPath()), deck.getPath());
	}

	/** The tree of a step of the deck's first joblet. */
	public static ParameterTree step(JobDeck jd, int i) {
		return jd.getJoblets().get(0).getParameterModels().get(i).getTree();
	}

	/** The text of a parameter of a step, by its path. */
	public static String value(JobDeck jd, int step, String path) {
		return step(jd, step).findParameterByPath(path, false).getText();
	}

	/** The import warnings of a step as "Level: message". */
	public static List<String> warnings(JobDeck jd, int step) {
		List<String> out = new ArrayList<String>();
		for (JobDeckMessage m : jd.getImportWarnings().get(jd.getJoblets().get(0).getParameterModels().get(step)))
			out.add(m.getMessageLevel() + ": " + m.getMessage().trim());
		return out;
	}
}
