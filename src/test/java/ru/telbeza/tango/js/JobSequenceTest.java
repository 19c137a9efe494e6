/*
 * Checks reading and writing job sequences in JS form, and reading them from TL and master .mjs
 * files, against a dictionary over a fresh copy of the test job folder. setUp rebuilds that copy
 * in a temporary directory before each test. Tests load decks through JobDeck's JS or TL loader
 * and inspect the first joblet's steps with the JobFiles helpers. Several tests first write small
 * deck files or tango3_mod assignments, to cover version changes, parse errors, positional values
 * and the XML form of the demo spec.
 */
package ru.telbeza.tango.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.telbeza.tango.jobdeck.JobDeck;
import ru.telbeza.tango.jobdeck.JobDeckException;
import ru.telbeza.tango.jobdeck.JobFiles;
import ru.telbeza.tango.jobdeck.ParameterModel;
import ru.telbeza.tango.jobdeck.Surrogate;
import ru.telbeza.tango.jobdeck.URLJobDeckDescriptor;
import ru.telbeza.tango.modspec.dict.T3ModuleDictionary;
import ru.telbeza.tango.paramtree.Parameter;
import ru.telbeza.tango.util.Datatype;

import static ru.telbeza.tango.jobdeck.JobFiles.step;
import static ru.telbeza.tango.jobdeck.JobFiles.value;
import static ru.telbeza.tango.jobdeck.JobFiles.warnings;

/** Job sequences in JS, TL and master JS (.mjs) files. */
public class JobSequenceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * root is the copied job folder; decks is its decks/ subfolder, which is also the dictionary's
     * current folder.
     */
    private File root, decks;
    private T3ModuleDictionary dict;

    @Before
    public void setUp() throws Exception {
        root = JobFiles.copyTo(tmp.getRoot());
        decks = new File(root, "decks");
        dict = JobFiles.dictionary(root, decks);
    }

    /**
     * Loads a JS deck from decks/ with the shared dictionary; a load failure reaches the test as
     * JobDeckException.
     */
    private JobDeck loadJS(String name) throws JobDeckException {
        return JobDeck.loadFromJSFile(JobFiles.descriptor(new File(decks, name)), true, dict);
    }

    /**
     * Steps of the deck's first joblet, the only joblet these tests inspect.
     */
    private static List<ParameterModel> steps(JobDeck jd) {
        return jd.getJoblets().get(0).getParameterModels();
    }

    @Test
    public void loadsAJsDeckAndSavesItWithItsBackup() throws Exception {
        File js = new File(decks, "deck.js");
        // Bytes of deck.js before any save, kept to compare with the backup file.
        byte[] original = Files.readAllBytes(js.toPath());
        JobDeck jd = loadJS("deck.js");

        assertEquals("deck", jd.getName());
        assertEquals(4, steps(jd).size());
        assertEquals("first", value(jd, 0, "label"));
        assertEquals("0.5", value(jd, 0, "method.cubic.tension"));
        Parameter points = step(jd, 0).findParameterByPath("points", false);
        assertEquals("2.5", points.getRepeatAt(1).findParameterByPath("x", false).getText());
        // Step 1 gets two import warnings: a possible version mismatch, and removal of the
        // parameter bogus, which the v3 procedure doesn't know.
        assertEquals("[Lime: Possible module version mismatch, check assignment?, "
                + "Warning: Deleted unknown parameter 'bogus' from procedure '[demo.v3]']", warnings(jd, 1).toString());
        // Step 2 is commented out in the file, yet its values are still read.
        assertTrue(steps(jd).get(2).isCommentedOut());
        assertEquals("30", value(jd, 2, "count"));
        assertEquals("[Lime: Missing module version assignment]", warnings(jd, 3).toString());

        // Saving with true first leaves a backup deck.js~ holding the file's bytes exactly as they
        // were before the save.
        jd.saveToJSFile(true);
        assertArrayEquals(original, Files.readAllBytes(new File(decks, "deck.js~").toPath()));
        JobDeck again = loadJS("deck.js");

        // The saved deck reloads with three steps instead of four; step 1 reads count 20 with no
        // import warnings, and step 2 is still commented out.
        assertEquals(3, steps(again).size());
        assertEquals("first", value(again, 0, "label"));
        assertEquals("0.5", value(again, 0, "method.cubic.tension"));
        assertEquals("2.5", step(again, 0).findParameterByPath("points", false).getRepeatAt(1)
                .findParameterByPath("x", false).getText());
        assertEquals("20", value(again, 1, "count"));
        assertTrue(warnings(again, 1).isEmpty());
        assertTrue(steps(again).get(2).isCommentedOut());

        // Saving with false leaves no deck.js~ behind, even though the earlier save had made one.
        again.saveToJSFile(false);
        assertFalse(new File(decks, "deck.js~").exists());
    }

    @Test
    public void readsOnlyTheJobSequenceOfATlFile() throws Exception {
        // Only the job sequence part of deck.tl becomes steps; the deck name comes from the file
        // name, as for JS.
        JobDeck jd = JobDeck.loadFromTLFile(JobFiles.descriptor(new File(decks, "deck.tl")), true, dict);

        assertEquals("deck", jd.getName());
        assertEquals(1, steps(jd).size());
        assertEquals("14", value(jd, 0, "count"));
    }

    @Test
    public void loadsAMasterDeckWithItsSymbolFile() throws Exception {
        URLJobDeckDescriptor desc = JobFiles.descriptor(new File(decks, "master.mjs"));
        // The symbol file is set on the descriptor before loading, so the loader reads symbols
        // from symbols.csv next to the deck.
        desc.setSymbolFile(new File(decks, "symbols.csv").toURI().toURL());
        JobDeck jd = JobDeck.loadFromJSFile(desc, true, dict);

        assertTrue(jd.isMaster());
        assertEquals("master", jd.getName());
        StringBuilder symbols = new StringBuilder();
        for (Surrogate s : jd.getSymbols())
            symbols.append(s.getName()).append(':').append(s.getDatatype()).append(' ');
        // Symbols keep the file's order, NX, LBL, XS, and each carries its own datatype.
        assertEquals("NX:" + Datatype.Int32 + " LBL:" + Datatype.String + " XS:" + Datatype.Float64s + " ",
                symbols.toString());
        Parameter count = step(jd, 0).findParameterByPath("count", false);
        // count refers to a symbol, and that symbol's datatype is Int32, the type of NX.
        assertTrue(count.hasSymbol());
        assertEquals(Datatype.Int32, count.getSymbol().getDatatype());
    }

    @Test
    public void loadsAMasterDeckOfAProjectWithoutGeodeskRegisters() throws Exception {
        URLJobDeckDescriptor desc = JobFiles.descriptor(new File(decks, "master.mjs"));
        // With a project set and no symbol file, the loader finds no symbols, yet the master
        // deck's one step still loads.
        desc.setProject("P1");
        JobDeck jd = JobDeck.loadFromJSFile(desc, true, dict);

        assertTrue(jd.getSymbols().isEmpty());
        assertEquals(1, steps(jd).size());
    }

    @Test
    public void tellsWhenTheAssignedVersionChangedSinceTheDeckWasWritten() throws Exception {
        // the deck's folder assigns demo v2; the session's folder assigns v3
        Files.write(new File(decks, "tango3_mod").toPath(), "demo /TANGO/3/ram/demo/v2/\n".getBytes("UTF-8"));
        File session = tmp.newFolder("session");
        Files.write(new File(session, "tango3_mod").toPath(), "demo /TANGO/3/ram/demo/v3/\n".getBytes("UTF-8"));
        Files.write(new File(decks, "one.js").toPath(), "demo(count=20, bogus=1)\n".getBytes("UTF-8"));

        // The dictionary uses the session folder, not decks/, as its current folder, so its v3
        // assignment wins; the warning names the change from the deck folder's v2.
        JobDeck jd = JobDeck.loadFromJSFile(JobFiles.descriptor(new File(decks, "one.js")), true,
                JobFiles.dictionary(root, session));

        assertEquals("v3", step(jd, 0).getModuleVersion());
        assertEquals("[Information: Module version changed from v2 to v3, "
                + "Warning: Deleted unknown parameter 'bogus' from procedure '[demo.v3]']", warnings(jd, 0).toString());
    }

    @Test
    public void reportsASymbolDefinitionAsAParseError() throws Exception {
        // A symbol definition line is not accepted in a plain JS deck, and the load fails on it
        // with the exact message.
        Files.write(new File(decks, "sym.js").toPath(), "{NX}=10\ndemo(count={NX})\n".getBytes("UTF-8"));
        try {
            loadJS("sym.js");
            fail();
        } catch (JobDeckException e) {
            assertEquals("JS parse error: Expected a process, found '{NX}='", e.getMessage());
        }
    }

    /** A deck of one line, read with the demo module of specs/v3/all.xml (a switch bank, a parameter set). */
    private JobDeck loadWithXmlSpec(String line) throws Exception {
        // Places the XML spec in the demo v3 folder and builds a dictionary reading .xml specs, so
        // demo resolves to that spec rather than the .id one.
        Files.copy(new File(getClass().getResource("/specs/v3/all.xml").toURI()).toPath(),
                new File(root, "TANGO/3/ram/demo/v3/demo.xml").toPath());
        Files.write(new File(decks, "x.js").toPath(), (line + "\n").getBytes("UTF-8"));
        return JobDeck.loadFromJSFile(JobFiles.descriptor(new File(decks, "x.js")), true,
                new T3ModuleDictionary(null, root.getPath(), "xml", false, decks.getPath()));
    }

    @Test
    public void readsAFirstPositionalValueIntoTheFirstRepeat() throws Exception {
        // points(1.5) gives a value without a name; it lands in x of the single repeat created.
        Files.write(new File(decks, "pos.js").toPath(), "demo(count=12, points(1.5))\n".getBytes("UTF-8"));
        Parameter points = step(loadJS("pos.js"), 0).findParameterByPath("points", false);
        assertEquals(1, points.getRepeatCount());
        assertEquals("1.5", points.findParameterByPath("x", false).getText());
    }

    @Test
    public void writesEachRepeatOfAParameterSetOnce() throws Exception {
        String js = JSExporter.toString(loadWithXmlSpec("demo(grid(dx=(1,2,3), flip=(true,false,true)))"));
        // Splitting on "grid(" gives one more piece than there are occurrences, so a count of 1
        // means the three-value lists are written in a single grid call; js is the message on
        // failure.
        assertEquals(js, 1, js.split("grid\\(").length - 1);
    }

    /**
     * The timeout turns a loader that never returns on this input into a failure instead of a hung
     * run.
     */
    @Test(timeout = 30000)
    public void reportsAProcedureInASwitchBankAsAParseError() throws Exception {
        try {
            // NO_fast() puts a procedure call inside the switch list flags; the load must fail
            // with exactly this parse message.
            loadWithXmlSpec("demo(flags=(verbose,NO_fast()))");
            fail();
        } catch (JobDeckException e) {
            assertEquals("JS parse error: Unexpected text; found 'NO_fast('. Ignored.", e.getMessage());
        }
    }
}
