/*
 * Writes a two-step deck into a temporary copy of the job files, loads it with the module
 * dictionary of that copy, and converts each step. The out step becomes a tree for in.v1 whose
 * nested choices are reached by dotted paths, each choice level adding its chosen name as a path
 * segment. The demo step converts to null.
 */
package ru.telbeza.tango.paramtree.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.telbeza.tango.jobdeck.JobDeck;
import ru.telbeza.tango.jobdeck.JobFiles;
import ru.telbeza.tango.modspec.dict.T3ModuleDictionary;
import ru.telbeza.tango.paramtree.ParameterTree;

/** A job step converted to the module of the next generation. */
public class ParameterTreeConverterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsAnOutStepToAnInStep() throws Exception {
        File root = JobFiles.copyTo(tmp.getRoot());
        File decks = new File(root, "decks");
        T3ModuleDictionary dict = JobFiles.dictionary(root, decks);
        // Line one is the out step to convert; line two, a demo step, shows that a step with no
        // conversion yields null.
        Files.write(new File(decks, "conv.js").toPath(),
                "out(data=g2data(project=alpha, g2format=acorn(name=lines)))\ndemo(count=12)\n".getBytes("UTF-8"));
        JobDeck jd = JobDeck.loadFromJSFile(JobFiles.descriptor(new File(decks, "conv.js")), true, dict);

        ParameterTree in = ParameterTreeConverter.convert(JobFiles.step(jd, 0), dict);

        assertEquals("in.v1", in.getModuleName() + "." + in.getModuleVersion());
        // Each choice has two paths: data gives the chosen g2data, and data.g2data.project reaches
        // a field inside that choice.
        assertEquals("g2data", in.findParameterByPath("data", false).getText());
        assertEquals("alpha", in.findParameterByPath("data.g2data.project", false).getText());
        assertEquals("acorn", in.findParameterByPath("data.g2data.g2format", false).getText());
        assertEquals("lines", in.findParameterByPath("data.g2data.g2format.acorn.name", false).getText());
        assertNull(ParameterTreeConverter.convert(JobFiles.step(jd, 1), dict));
    }
}
