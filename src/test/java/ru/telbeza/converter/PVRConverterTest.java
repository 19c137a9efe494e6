/*
 * Runs PVRConverter as a child process in a fresh temporary folder and checks its exit code, its
 * console output and the module XML it writes there. run builds the java command from the current
 * JVM and class path, collects the merged output into the output field and returns the exit
 * status. written and JAXB reading then inspect the file. The tests cover a successful conversion,
 * a spec without help, faults with and without -f, the coding flags, usage errors, and input or
 * output paths that fail.
 */
package ru.telbeza.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.cluster.dict.DtModule;
import ru.cluster.dict.DtOption;
import ru.cluster.util.JaxBWrapper;

/**
 * The command line conversion job, run as a user runs it (main ends in System.exit).
 */
public class PVRConverterTest
{
    /**
     * Each test gets a new folder as the child's working directory, so no test sees an ABCDE.xml
     * left by another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Holds the output of the latest run. It is passed as the assertion message, so a failure
     * shows what the converter printed.
     */
    private String output;

    /**
     * Resolves a resource under /converter/v2/ to a file path; GCTModuleSpecConverterTest uses it
     * too.
     */
    static String spec(String name) throws Exception
    {
        return new File(PVRConverterTest.class.getResource("/converter/v2/" + name).toURI()).getPath();
    }

    /** Runs PVRConverter in the temporary folder; returns its exit code and keeps its output. */
    private int run(String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
                PVRConverter.class.getName()));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).directory(dir.getRoot()).redirectErrorStream(true).start();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The stream is read to its end before waitFor, so the child never blocks on a full output
        // pipe. read returns -1 at end of stream, which ends the loop.
        try (InputStream in = p.getInputStream())
        {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0;)
                buf.write(b, 0, n);
        }
        output = buf.toString("UTF-8");
        return p.waitFor();
    }

    private String written(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(dir.getRoot(), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void convertsSpecIntoModuleFileThatReadsBack() throws Exception
    {
        // The module name is given in lower case, but the file is written as ABCDE.xml and its id
        // reads back as ABCDE.
        assertEquals(output, 0, run(spec("full.id"), "abcde"));
        assertTrue(output, output.endsWith("Wrote ABCDE.xml\n"));

        DtModule module = (DtModule) new JaxBWrapper("ru.cluster.dict").unmarshallXMLString(new File(dir.getRoot(), "ABCDE.xml"));
        assertEquals("ABCDE", module.getId());
        DtOption option = module.getOptions().get(0);
        assertEquals("Demo module", option.getName());
        assertEquals(module.getOptionGroups(), option.getGroups());
        // 21 is the number of top-group children listed in GCTModuleSpecConverterTest for the same
        // spec.
        assertEquals(21, option.getGroups().get(0).getChildren().size());
        assertEquals("count", option.getRelations().get(0).getMembers().get(0).getName());
    }

    @Test
    public void convertsAnXmlSpecWithoutHelp() throws Exception
    {
        File spec = new File(dir.getRoot(), "nohelp.xml");
        Files.write(spec.toPath(), ("<ModuleSpecification><ModuleVersion Name=\"nohelp\" Version=\"v1\" Type=\"tango\" Title=\"No help\">"
                + "<ArgList><Argument Name=\"count\" Type=\"int32\" Required=\"true\" Repeatable=\"false\"/></ArgList>"
                + "</ModuleVersion></ModuleSpecification>").getBytes(StandardCharsets.UTF_8));
        assertEquals(output, 0, run(spec.getPath(), "abcde"));
        assertTrue(written("ABCDE.xml").contains("<xhtml:p/>"));
    }

    @Test
    public void faultsFailTheConversionUnlessForced() throws Exception
    {
        // Without -f the 7 errors fail the run with status 255 and no file is written. With -f the
        // same errors are reported, the file is written and the status is 0.
        assertEquals(255, run(spec("faults.id"), "abcde"));
        assertTrue(output, output.contains("Option \"Faults\" / Group \"Faults\" / Value \"span\" : Minimum value exceeds maximum value \\N\\C31SPAN=#,\n"));
        assertTrue(output, output.endsWith("7 errors, conversion failed\n"));
        assertFalse(new File(dir.getRoot(), "ABCDE.xml").exists());

        assertEquals(0, run(spec("faults.id"), "abcde", "-f"));
        assertTrue(output, output.contains("7 errors, writing converted xml anyway...\nWrote ABCDE.xml"));
        assertTrue(new File(dir.getRoot(), "ABCDE.xml").exists());
    }

    @Test
    public void wrappedMatrixAndOptionNameTakeEffect() throws Exception
    {
        // -wrapped gives the lower-case codes, and -moduleopt sets the description name.
        assertEquals(output, 0, run(spec("full.id"), "abcde", "-wrapped", "-moduleopt", "Mine"));
        String xml = written("ABCDE.xml");
        assertTrue(xml.contains("<Code default=\"true\">\\N\\C31demo(#)</Code>"));
        assertTrue(xml.contains("<Code default=\"true\">\\N\\C33count=#,</Code>"));
        assertTrue(xml.contains("<Option coding=\"JS\" level=\"STD\" mainInputBuffer=\"false\" mainOutputBuffer=\"false\""));
        assertTrue(xml.contains("<Description name=\"Mine\"/>"));

        assertEquals(output, 0, run(spec("full.id"), "abcde", "-matrix", spec("matrix.xml")));
        xml = written("ABCDE.xml");
        assertTrue(xml.contains("<Option coding=\"MX\""));
        assertTrue(xml.contains("<Matrix name=\"demo\" version=\"v2\"/>"));

        // A matrix file that does not exist fails the run with status 255, and the message names
        // the file.
        assertEquals(255, run(spec("full.id"), "abcde", "-matrix", "absent.xml"));
        assertTrue(output, output.endsWith("Couldn't load matrix properties file 'absent.xml', conversion failed\n"));
    }

    @Test
    public void usageErrorsAndVersion() throws Exception
    {
        // Each usage error exits with 1 and prints one line: a missing module name, both -wrapped
        // and -matrix, or -matrix without a file.
        assertEquals(1, run(spec("full.id")));
        assertEquals("Usage: pvrconverter idfile modulename [-moduleopt name] [-wrapped | -matrix propsfile] [-f]\n", output);
        assertEquals(1, run(spec("full.id"), "abcde", "-wrapped", "-matrix", spec("matrix.xml")));
        assertEquals("The -wrapped and -matrix flags are mutually exclusive\n", output);
        assertEquals(1, run(spec("full.id"), "abcde", "-matrix"));
        assertEquals("No -matrix propsfile specified\n", output);
        assertEquals(0, run("-version"));
        assertEquals("PVR Converter-0.1.32, 16th March 2011\n", output);
    }

    @Test
    public void failingToLoadOrSaveFailsTheConversion() throws Exception
    {
        assertEquals(255, run(new File(dir.getRoot(), "v2/absent.id").getPath(), "abcde"));
        assertFalse(output, output.contains("Wrote"));

        // A folder named ABCDE.xml occupies the output path, so saving fails and the run ends with
        // 255 without reporting a write.
        dir.newFolder("ABCDE.xml");
        assertEquals(255, run(spec("full.id"), "abcde"));
        assertFalse(output, output.contains("Wrote"));
    }
}
