package ru.telbeza.tango.jobdeck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.telbeza.tango.modspec.dict.T3ModuleDictionary;

import static ru.telbeza.tango.jobdeck.JobFiles.step;
import static ru.telbeza.tango.jobdeck.JobFiles.value;
import static ru.telbeza.tango.jobdeck.JobFiles.warnings;

/** J15: job decks in XML. */
public class JobDeckTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File decks;
	private T3ModuleDictionary dict;

	@Before
	public void setUp() throws Exception {
		File root = JobFiles.copyTo(tmp.getRoot());
		decks = new File(root, "decks");
		dict = JobFiles.dictionary(root, decks);
	}

	@Test
	public void loadsAnXmlDeckWithTheAssignedVersionsAndSavesItBack() throws Exception {
		JobDeck jd = JobDeck.loadFromXMLFile(JobFiles.descriptor(new File(decks, "deck.xml")), true, dict);

		assertEquals("deck", jd.getName());
		assertEquals("v3", step(jd, 0).getModuleVersion());
		assertEquals("12", value(jd, 0, "count"));
		assertEquals("cubic", value(jd, 0, "method"));
		assertEquals("0.5", value(jd, 0, "method.cubic.tension"));
		assertEquals("[Information: Replaced module demo.v2 with version v3]", warnings(jd, 0).toString());
		assertEquals("[Lime: Missing module version assignment]", warnings(jd, 1).toString());
		assertTrue(jd.getJoblets().get(0).getParameterModels().get(1).isMissing());

		File saved = new File(decks, "saved.xml");
		jd.setDescriptor(JobFiles.descriptor(saved));
		jd.saveToXMLFile();
		JobDeck again = JobDeck.loadFromXMLFile(JobFiles.descriptor(saved), true, dict);

		assertEquals("saved", again.getName());
		assertEquals("v3", step(again, 0).getModuleVersion());
		assertEquals("12", value(again, 0, "count"));
		assertEquals("0.5", value(again, 0, "method.cubic.tension"));
		assertTrue(warnings(again, 0).isEmpty());
		assertEquals("gone", step(again, 1).getModuleName());
	}

	@Test
	public void reportsDecksThatCannotBeRead() throws Exception {
		File notADeck = new File(decks, "other.xml");
		Files.write(notADeck.toPath(), "<Joblet Name=\"x\" Ordinal=\"1\"/>".getBytes("UTF-8"));
		String[][] cases = {
				{"missing.xml", "Can't read URL 'missing.xml'"},
				{"deck.js", "XML parse error"},
				{"other.xml", "XML parse error"},
		};
		for (String[] c : cases)
			try {
				JobDeck.loadFromXMLFile(JobFiles.descriptor(new File(decks, c[0])), true, dict);
				fail(c[0]);
			} catch (JobDeckException e) {
				assertTrue(c[0] + ": " + e.getMessage(), e.getMessage().startsWith(c[1]));
			}
	}
}
