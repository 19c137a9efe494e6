/*
 * Exercises job decks loaded against a module dictionary built over a fresh copy of the test job
 * folder. It covers XML load and save round trips, read errors, selecting steps, clipboard
 * transferables, symbol validation, pasting repeats and option defaults. setUp copies the
 * resources into a temporary folder before each test, so tests that write decks or append to
 * tango3_mod only change their own copy. Most tests read a deck through JobDeck's XML or JS
 * loader. They then reach steps of the first joblet through the JobFiles helpers step, value and
 * warnings, and check parameter texts, repeat counts or import warnings.
 */
package ru.telbeza.tango.jobdeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.telbeza.tango.datatransfer.TransferableArgument;
import ru.telbeza.tango.datatransfer.TransferableParameterTree;
import ru.telbeza.tango.datatransfer.TransferableProcedure;
import ru.telbeza.tango.datatransfer.TransferableTable;
import ru.telbeza.tango.modspec.dict.T3ModuleDictionary;
import ru.telbeza.tango.paramtree.Argument;
import ru.telbeza.tango.paramtree.Option;
import ru.telbeza.tango.paramtree.Parameter;
import ru.telbeza.tango.paramtree.ParameterTree;
import ru.telbeza.tango.paramtree.ParameterViolation;
import ru.telbeza.tango.paramtree.Procedure;
import ru.telbeza.tango.paramtree.Table;
import ru.telbeza.tango.util.Datatype;

import static ru.telbeza.tango.jobdeck.JobFiles.step;
import static ru.telbeza.tango.jobdeck.JobFiles.value;
import static ru.telbeza.tango.jobdeck.JobFiles.warnings;

/** Job decks in XML. */
public class JobDeckTest {
	/**
	 * Gives each test its own directory and deletes it afterwards; setUp fills it with the job
	 * folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The decks/ folder inside the copied tree, where loaders read and tests write deck files.
	 */
	private File decks;
	/**
	 * Dictionary over the copied tree, with decks/ as its current folder, so the tango3_mod there
	 * decides which version each module name resolves to.
	 */
	private T3ModuleDictionary dict;

	@Before
	public void setUp() throws Exception {
		// The copy must come first, because the dictionary's module locations point into the
		// copied root.
		File root = JobFiles.copyTo(tmp.getRoot());
		decks = new File(root, "decks");
		dict = JobFiles.dictionary(root, decks);
	}

	@Test
	public void loadsAnXmlDeckWithTheAssignedVersionsAndSavesItBack() throws Exception {
		// The deck takes its name from the file name without extension, as the later load of
		// saved.xml under the name saved shows.
		JobDeck jd = JobDeck.loadFromXMLFile(JobFiles.descriptor(new File(decks, "deck.xml")), true, dict);

		assertEquals("deck", jd.getName());
		assertEquals("v3", step(jd, 0).getModuleVersion());
		assertEquals("12", value(jd, 0, "count"));
		assertEquals("cubic", value(jd, 0, "method"));
		assertEquals("0.5", value(jd, 0, "method.cubic.tension"));
		// Step 0 names demo v2 while the dictionary assigns v3, so the loader swaps the version
		// and records an Information warning; step 1 names a module with no assignment and gets a
		// Lime warning.
		assertEquals("[Information: Replaced module demo.v2 with version v3]", warnings(jd, 0).toString());
		assertEquals("[Lime: Missing module version assignment]", warnings(jd, 1).toString());
		// The unassigned step stays in the deck, marked missing rather than dropped.
		assertTrue(jd.getJoblets().get(0).getParameterModels().get(1).isMissing());

		File saved = new File(decks, "saved.xml");
		// Re-pointing the descriptor before saving writes a new file and leaves deck.xml untouched
		// for other tests' loads.
		jd.setDescriptor(JobFiles.descriptor(saved));
		jd.saveToXMLFile();
		JobDeck again = JobDeck.loadFromXMLFile(JobFiles.descriptor(saved), true, dict);

		assertEquals("saved", again.getName());
		assertEquals("v3", step(again, 0).getModuleVersion());
		assertEquals("12", value(again, 0, "count"));
		assertEquals("0.5", value(again, 0, "method.cubic.tension"));
		// The saved deck already carries v3, so no replacement warning comes back; the missing
		// module's step survives the round trip under its name gone.
		assertTrue(warnings(again, 0).isEmpty());
		assertEquals("gone", step(again, 1).getModuleName());
	}

	@Test
	public void reportsDecksThatCannotBeRead() throws Exception {
		File notADeck = new File(decks, "other.xml");
		// A lone Joblet element is well-formed XML but not a deck, and must fail with the same
		// prefix as the JS file.
		Files.write(notADeck.toPath(), "<Joblet Name=\"x\" Ordinal=\"1\"/>".getBytes("UTF-8"));
		// Each case pairs a file name with the prefix its JobDeckException message must start
		// with; only the prefix is compared, so detail after it may vary.
		String[][] cases = {
				{"missing.xml", "Can't read URL 'missing.xml'"},
				{"deck.js", "XML parse error"},
				{"other.xml", "XML parse error"},
		};
		for (String[] c : cases)
			try {
				JobDeck.loadFromXMLFile(JobFiles.descriptor(new File(decks, c[0])), true, dict);
				// Reached only if the load returned normally; the file name as message tells which
				// case slipped through.
				fail(c[0]);
			} catch (JobDeckException e) {
				assertTrue(c[0] + ": " + e.getMessage(), e.getMessage().startsWith(c[1]));
			}
	}

	/**
	 * Writes the text as a JS deck in decks/ and loads it, so a test can state its steps inline.
	 */
	private JobDeck loadJS(String name, String text) throws Exception {
		Files.write(new File(decks, name).toPath(), text.getBytes("UTF-8"));
		return JobDeck.loadFromJSFile(JobFiles.descriptor(new File(decks, name)), true, dict);
	}

	@Test
	public void selectsARangeOfStepsAndStepsOfTwoJoblets() throws Exception {
		JobDeck jd = loadJS("four.js", "demo(count=1)\ndemo(count=2)\ndemo(count=3)\ndemo(count=4)\n");
		// Appends a copy of the first joblet as a second joblet, so selection can span joblets.
		jd.getJoblets().add(jd.getJoblets().get(0).copyInto(jd));
		List<ParameterModel> first = jd.getJoblets().get(0).getParameterModels();

		jd.selectParameterModel(first.get(0), false, false);
		// After step 0 and then step 1 with the last flag set, exactly two models are selected and
		// step 2 stays out, so the range stops at the clicked step.
		jd.selectParameterModel(first.get(1), false, true);
		assertEquals(2, jd.getSelectedParameterModels().size());
		assertFalse(first.get(2).isSelected());

		// A pick in the second joblet with the first flag set adds to the two selected instead of
		// replacing them, giving three.
		jd.selectParameterModel(jd.getJoblets().get(1).getParameterModels().get(0), true, false);
		assertEquals(3, jd.getSelectedParameterModels().size());
	}

	@Test
	public void transferablesGiveOneNodeForTheSingleFlavor() throws Exception {
		JobDeck jd = JobDeck.loadFromJSFile(JobFiles.descriptor(new File(decks, "deck.js")), true, dict);
		jd.selectParameterModel(jd.getJoblets().get(0).getParameterModels().get(0), false, false);
		ParameterTree tree = step(jd, 0);
		// The deck's copied selection plus one transferable wrapping each kind of parameter node:
		// argument, procedure and table.
		Transferable[] ts = {
				jd.copySelectedParameterModels(),
				new TransferableArgument((Argument) tree.findParameterByPath("count", false)),
				new TransferableProcedure((Procedure) tree.findParameterByPath("method.cubic", false)),
				new TransferableTable((Table) tree.findParameterByPath("points", false)),
		};
		// For every transferable the first flavor yields a List and the second a single object, so
		// a receiver chooses between many nodes and one by flavor.
		for (Transferable t : ts) {
			assertTrue(t.getTransferData(t.getTransferDataFlavors()[0]) instanceof List);
			assertFalse(t.getTransferData(t.getTransferDataFlavors()[1]) instanceof List);
		}
		// The ParameterTree flavor of the selection gives the selected step's tree, whose module
		// is demo.
		assertEquals("demo", ((ParameterTree) ts[0].getTransferData(TransferableParameterTree.ParameterTreeFlavor)).getModuleName());
	}

	@Test
	public void validatesASymbolByTheNamesInItsExpression() {
		JobDeck jd = new JobDeck(null);
		// C is declared Int32 but its expression A*2 refers to A, which is Float64.
		Surrogate c = new Surrogate(jd, "C", Datatype.Int32, "A*2");
		jd.getSymbols().addAll(Arrays.asList(new Surrogate(jd, "A", Datatype.Float64, "10.5"), c));

		// Validation finds no error and takes the datatype from the names in the expression, so C
		// ends up Float64 in place of its declared Int32.
		assertNull(c.validate());
		assertEquals(Datatype.Float64, c.getDatatype());
	}

	@Test
	public void pastesAndReplacesRepeatsOfAStep() throws Exception {
		// Step 0 has three repeats of points with x 1, 2 and 3; step 1 has none; step 2 belongs to
		// module gone.
		JobDeck jd = loadJS("rep.js", "demo(points(x=1), points(x=2), points(x=3))\ndemo(count=5)\ngone(a=1)\n");
		Parameter points = step(jd, 0).findParameterByPath("points", false);
		Parameter fresh = (Parameter) points.copy();

		// Replacing from index 1 with one node swaps just that repeat: the count stays 3, the new
		// object sits at index 1 and repeat 2 still holds x=3.
		points.getRepeatAt(1).replaceRepeatsWith(1, fresh);
		assertEquals(3, points.getRepeatCount());
		assertSame(fresh, points.getRepeatAt(1));
		assertEquals("3", points.getRepeatAt(2).findParameterByPath("x", false).getText());

		ParameterTree second = step(jd, 1);
		assertTrue(second.findParameterByPath("points", false).isAbsent());
		// Pasting two repeats at -1 into a step lacking points creates the parameter with both,
		// the first holding x=1.
		second.paste(Arrays.asList(points.getRepeatAt(0).copy(), points.getRepeatAt(2).copy()), -1);
		Parameter pasted = second.findParameterByPath("points", false);
		assertEquals(2, pasted.getRepeatCount());
		assertEquals("1", pasted.findParameterByPath("x", false).getText());

		// A node from module demo can't be pasted into a step of another module.
		assertFalse(step(jd, 2).canPaste(points.copy()));
	}

	@Test
	public void reselectsTheDefaultProcedureOfAnOption() throws Exception {
		JobDeck jd = loadJS("opt.js", "demo(count=5)\n");
		Option method = (Option) step(jd, 0).findParameterByPath("method", false);
		// With no method given, the option starts on its default procedure; that object is kept to
		// compare with later.
		Parameter linear = method.getSelectedProcedure();

		method.makeSelection("cubic");
		// After switching to cubic, restoring the default brings back the very same procedure
		// object and leaves the option with two children.
		method.setDefaultValue();
		assertEquals(2, method.getChildCount());
		assertSame(linear, method.getSelectedProcedure());
	}

	/** Adds the module pick to the dictionary and loads a deck of it. */
	private JobDeck loadPick(String text) throws Exception {
		// Writes the spec of module pick in the same layout as the other modules: src is an input
		// loop in 1:5 with default 2, data a data set name, and mode an option whose procedure
		// grid holds the repeatable set cells.
		File pick = new File(tmp.getRoot(), "TANGO/3/ram/pick/v1/pick.id");
		pick.getParentFile().mkdirs();
		Files.write(pick.toPath(), ("pick {type=process, class=(notrequired), title=\"Pick\", help=\"Pick\" }\n"
				+ "  (src {type=inputloop, class=(required), range=(1:5), default=(2), help=\"Source\" },\n"
				+ "   data {type=datasetname, class=(notrequired), help=\"Data set\" },\n"
				+ "   mode {type=options, class=(notrequired), range=(grid), help=\"Mode\" })\n"
				+ "grid {type=optional, class=(notrequired), help=\"Grid\" }\n"
				+ "  (cells {type=parameter, class=(notrequired), repeats=(1:5), help=\"Cells\" }\n"
				+ "     (n {type=int, class=(required), help=\"N\" })... )\n").getBytes("UTF-8"));
		// Appending keeps the existing assignments in tango3_mod and adds pick, so the dictionary
		// resolves it alongside demo.
		Files.write(new File(decks, "tango3_mod").toPath(), "pick /TANGO/3/ram/pick/v1/\n".getBytes("UTF-8"),
				StandardOpenOption.APPEND);
		return loadJS("pick.js", text);
	}

	@Test
	public void checksLoopAndDataSetArguments() throws Exception {
		JobDeck jd = loadPick("pick(src=9, data=lines)\n");
		Argument src = (Argument) step(jd, 0).findParameterByPath("src", false);

		// src=9 lies outside 1:5; after resetting to the default 2 the check must pass.
		src.setDefaultValue();
		try {
			src.checkViolation();
		} catch (ParameterViolation v) {
			fail(v.getMessage());
		}
		// 0 is below the low end of 1:5, so the check must throw with the numeric constraint
		// message.
		src.setValue("0");
		try {
			src.checkViolation();
			fail("0 is out of the range 1:5");
		} catch (ParameterViolation v) {
			assertEquals("Numeric value violates constraints", v.getMessage());
		}
		// A data set argument accepts a name other than the one loaded.
		assertTrue(((Argument) step(jd, 0).findParameterByPath("data", false)).accepts("other"));
	}

	@Test
	public void pastesRepeatsIntoAProcedure() throws Exception {
		// Step 0's grid holds two repeats of cells, n=1 and n=2; step 1's grid holds none.
		JobDeck jd = loadPick("pick(mode=grid(cells(n=1), cells(n=2)))\npick(mode=grid())\n");
		Parameter cells = step(jd, 0).findParameterByPath("mode.grid.cells", false);
		Parameter grid = step(jd, 1).findParameterByPath("mode.grid", false);

		// Pasting the copy of cells together with a copy of its second repeat into the empty grid
		// leaves two repeats, the first with n=1.
		grid.paste(Arrays.asList(cells.copy(), cells.getRepeatAt(1).copy()), -1);
		Parameter pasted = grid.findParameterByPath("cells", false);
		assertEquals(2, pasted.getRepeatCount());
		assertEquals("1", pasted.findParameterByPath("n", false).getText());
	}
}
