/*
 * Tests the module dictionary built from tango3_mod files. setUp writes a project-level file and a
 * job-level file into a copied job tree, and each test builds a dictionary over them with
 * JobFiles.dictionary. The tests check which entry wins for each module name, saving to the job's
 * file and reading it back, loading of specifications in the background as reported to listeners,
 * and version checks. One test runs this class's main in a child JVM, because the GROOT and
 * RELEASE environment variables cannot be set in the running JVM.
 */
package ru.telbeza.tango.modspec.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.telbeza.tango.jobdeck.JobFiles;
import ru.telbeza.tango.modspec.ModuleType;

/** The module dictionary read from tango3_mod files. */
public class T3ModuleDictionaryTest {
	/**
	 * A fresh folder for each test, deleted afterwards, so files written by one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * root is the tree copied by JobFiles.copyTo; job is its job folder below project proj, where
	 * the job-level tango3_mod lives.
	 */
	private File root, job;

	/**
	 * Creates missing parent folders first, so tests can write into paths such as
	 * TANGO/3/ram/demo/v3 that may not exist yet; an existing file is replaced.
	 */
	static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Reads a whole file as UTF-8, the counterpart of write, so saved tango3_mod text can be
	 * compared exactly.
	 */
	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Before
	public void setUp() throws Exception {
		// a job folder in project "proj" of the project admin folder <tmp>/tpa
		root = JobFiles.copyTo(tmp.getRoot());
		job = new File(root, "tpa/proj/job");
		// The project-level file, one folder above the job. It assigns demo v2 and also other,
		// which the job file never mentions, so other can only come from here.
		write(new File(root, "tpa/proj/tango3_mod"),
				"demo            /TANGO/3/ram/demo/v2/\n"
						+ "other           $GROOT/2/ram/other/v5\n");
		// The job-level file has a comment line, demo v3 to override the project's v2, an Upper
		// line with a bare version instead of a path, and lib2 under $GROOT.
		write(new File(job, "tango3_mod"),
				"# the job's own assignments\n"
						+ "demo            /TANGO/3/ram/demo/v3/\n"
						+ "Upper           v9\n"
						+ "lib2            $GROOT/2/rel/lib\n");
	}

	/**
	 * Joins label, scope and type, e.g. "demo.v3 Process tango", so one string assertion checks
	 * all three.
	 */
	private static String describe(ModuleVersion mv) {
		return mv.getLabel() + " " + mv.getScope() + " " + mv.getType();
	}

	@Test
	public void readsTheTango3ModFilesByScope() throws Exception {
		T3ModuleDictionary dict = JobFiles.dictionary(root, job);

		// demo is in both files, and the job's v3 is expected with scope Process, so the job level
		// wins over the project level.
		assertEquals("demo.v3 Process tango", describe(dict.getAssignedModuleVersion("demo")));
		assertEquals("other.v5 Project cypress", describe(dict.getAssignedModuleVersion("other")));
		assertEquals("lib2.v200 Process cypress", describe(dict.getAssignedModuleVersion("lib2")));
		// The Upper line has no path, and the test expects it to yield no assignment.
		assertNull(dict.getAssignedModuleVersion("Upper"));
		List<String> project = new ArrayList<String>();
		// The overridden demo.v2 still appears in the Project scope, so a scope lists all of its
		// own entries, not only those that win.
		for (ModuleVersion mv : dict.getModuleVersions(ModuleVersionScope.Project))
			project.add(describe(mv));
		// Sorted so that the assertion does not depend on the order getModuleVersions returns.
		project.sort(null);
		assertEquals("[demo.v2 Project tango, other.v5 Project cypress]", project.toString());

		ModuleVersion demo = dict.getAssignedModuleVersion("demo");
		assertEquals("demo", demo.getSpecification().getModuleName());
		// The README is written only after the version was obtained, so getReadmeText is expected
		// to read the file when it is called.
		write(new File(root, "TANGO/3/ram/demo/v3/README"), "How to use demo\n");
		assertEquals("How to use demo\n", demo.getReadmeText());
		// The /TANGO path from tango3_mod is expected to resolve under root, with the user doc
		// named after the module: <root>/TANGO/3/ram/demo/v3/demo.pdf.
		assertEquals(new File(root, "TANGO/3/ram/demo/v3/demo.pdf").toURI().getPath(),
				demo.getUserDocLocation().getPath());
	}

	@Test
	public void savesAssignmentsToAScope() throws Exception {
		T3ModuleDictionary dict = JobFiles.dictionary(root, job);
		// A version found in neither file; as a tango module it is expected to be saved under
		// /TANGO/3/tst/ram/ rather than /TANGO/3/ram/.
		ModuleVersion test = new ModuleVersion("demo", "v3.1");
		test.setType(ModuleType.tango);

		// Saving to Process rewrites the job's file with exactly these three entries in list
		// order, so the comment line and Upper are dropped and other moves into the job file.
		dict.save(Arrays.asList(test, dict.getAssignedModuleVersion("other"), dict.getAssignedModuleVersion("lib2")),
				ModuleVersionScope.Process);

		assertEquals("demo            /TANGO/3/tst/ram/demo/v3.1/\n"
				+ "other           $GROOT/2/ram/other/v5\n"
				+ "lib2            $GROOT/2/rel/lib\n", read(new File(job, "tango3_mod")));
		// A new dictionary reads the files again, and other now reports scope Process because the
		// job file holds it.
		T3ModuleDictionary again = JobFiles.dictionary(root, job);
		assertEquals("demo.v3.1 Process tango", describe(again.getAssignedModuleVersion("demo")));
		assertEquals("other.v5 Process cypress", describe(again.getAssignedModuleVersion("other")));
	}

	@Test
	public void preloadsTheSpecificationsInTheBackground() throws Exception {
		T3ModuleDictionary dict = JobFiles.dictionary(root, job);
		ModuleVersion demo = dict.getAssignedModuleVersion("demo");
		ModuleVersion other = dict.getAssignedModuleVersion("other");
		// One count for each of the two versions the listener is added to; the latch reaches zero
		// only after both report a load.
		final CountDownLatch loaded = new CountDownLatch(2);
		ModuleVersionListener listener = new ModuleVersionListener() {
			@Override
			public void specificationLoaded() {
				loaded.countDown();
			}
		};
		// Listeners are added before preload, so no load notification can be missed.
		demo.addVisualizer(listener);
		other.addVisualizer(listener);

		// Expected to work in the background, hence the wait on the latch before any status is
		// checked.
		dict.preload();

		assertTrue(loaded.await(20, TimeUnit.SECONDS));
		assertEquals(ModuleVersionStatus.Good, demo.getStatus());
		// The test expects other's specification to fail to load and to carry a message.
		assertEquals(ModuleVersionStatus.Bad, other.getStatus());
		assertNotNull(other.getMessage());
	}

	/** Scans the module trees under $GROOT and validates the assignments of the dictionary of args[0]. */
	public static void main(String[] args) throws Exception {
		// Built directly, with null for the first two arguments, instead of through JobFiles;
		// args[0] is the job folder passed in by the test that starts this JVM.
		T3ModuleDictionary dict = new T3ModuleDictionary(null, null, "id", false, args[0]);
		System.out.println("glob: " + describe(dict.getAssignedModuleVersion("glob")));
		// Scans the trees under $GROOT; the parent test searches the printed output, such as the
		// count of versions found.
		dict.scanModuleVersions();
		System.out.println("demo: " + dict.getAssignedModuleVersion("demo").getMessage());
	}

	@Test
	public void readsTheGlobalFileAndScansTheModuleTreesForLaterVersions() throws Exception {
		// A temporary $GROOT holding demo v3, demo v4 and lib2, each with a copy of the real
		// demo.id; these three files are the three versions the scan should find.
		File groot = tmp.newFolder("groot");
		for (String spec : new String[] {"2/ram/demo/v3/demo.id", "2/ram/demo/v4/demo.id", "2/rel/lib/lib2.id"})
			write(new File(groot, spec), read(new File(root, "TANGO/3/ram/demo/v3/demo.id")));
		// Replaces the job file so demo is assigned v3 under $GROOT, which leaves v4 as a later
		// version for the scan to report.
		write(new File(job, "tango3_mod"), "demo            $GROOT/2/ram/demo/v3\n");
		File release = tmp.newFolder("rel");
		write(new File(release, "rdo/tango3_mod"), "glob            /TANGO/3/rel/rdo/glob.o\n");

		// A child JVM with the same Java and classpath runs main, since environment variables
		// cannot be changed in this process.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), T3ModuleDictionaryTest.class.getName(), job.getPath());
		pb.environment().put("GROOT", groot.getPath());
		pb.environment().put("RELEASE", release.getPath());
		// Runs in the job folder and merges stderr into stdout, so one stream holds all output to
		// search.
		pb.directory(job).redirectErrorStream(true);
		Process p = pb.start();
		// The \A delimiter makes next() return everything up to the end of the stream, so this
		// read lasts until the child closes its output.
		String out = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next();

		// The child's output is the failure message, so a failing run shows what it printed.
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("glob: glob.v1 Global tango"));
		assertTrue(out, out.contains("Found 3 possible module versions"));
		assertTrue(out, out.contains("demo: Later version available : demo.v4"));
	}

	/** A G2 version with patch part 00 is a full version, another patch is not; a version not yet marked is not the latest. */
	@Test
	public void tellsFullAndLatestVersions() throws Exception {
		ModuleVersion full = new ModuleVersion("g2mod", "v1.0.00");
		full.setType(ModuleType.cypress);
		ModuleVersion patch = new ModuleVersion("g2mod", "v1.0.01");
		patch.setType(ModuleType.cypress);
		assertTrue(full.isFullVersion());
		assertFalse(patch.isFullVersion());
		assertFalse(patch.isLatest());
	}
}
