import java.io.File;
import java.nio.file.Files;

import ru.telbeza.tango.jobdeck.JobDeck;
import ru.telbeza.tango.jobdeck.ParameterModelWarningList;
import ru.telbeza.tango.jobdeck.URLJobDeckDescriptor;
import ru.telbeza.tango.modspec.dict.T3ModuleDictionary;

/**
 * Loads examples/decks/deck.xml with the module dictionary of its folder (examples/decks/tango3_mod, whose module
 * locations are read under examples/), prints the import warnings and writes the deck as JS to the temp folder.
 * Run from the repository root: java -cp target/tango-tools.jar examples/LoadDeck.java
 */
public class LoadDeck {
    public static void main(String[] args) throws Exception {
        File examples = new File("examples").getAbsoluteFile();
        File decks = new File(examples, "decks");
        T3ModuleDictionary dict = new T3ModuleDictionary(null, examples.getPath(), "id", false, decks.getPath());

        File xml = new File(decks, "deck.xml");
        JobDeck deck = JobDeck.loadFromXMLFile(new URLJobDeckDescriptor(xml.toURI().toURL(), xml.getPath()), true, dict);
        for (ParameterModelWarningList warnings : deck.getImportWarnings())
            System.out.print(warnings);

        File js = new File(System.getProperty("java.io.tmpdir"), "deck.js");
        deck.setDescriptor(new URLJobDeckDescriptor(js.toURI().toURL(), js.getPath()));
        deck.saveToJSFile(false);
        System.out.println("Wrote " + js + ":");
        System.out.print(new String(Files.readAllBytes(js.toPath()), "UTF-8"));
    }
}
