/*
 * Checks the text that IDGenerator and IdFileVisitor write for module specifications. generate
 * captures what IDGenerator.main prints for one spec file. One test compares the output for the id
 * and XML forms of the same spec and looks for sample fragments. The other builds a small XML spec
 * in a temporary folder and visits its first parameter directly.
 */
package ru.telbeza.tango.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;

public class IDGeneratorTest
{
    static String spec(String name) throws Exception
    {
        return new File(IDGeneratorTest.class.getResource("/specs/v3/" + name).toURI()).getPath();
    }

    static String generate(String file) throws Exception
    {
        // System.out is swapped for a UTF-8 buffer and restored in finally, so a failing main does
        // not leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try
        {
            IDGenerator.main(new String[] { file });
        }
        finally
        {
            System.setOut(out);
        }
        // The first "Time to load" line is removed so that the output of two runs can be compared
        // as text.
        return buf.toString("UTF-8").replaceFirst("Time to load .*\n", "");
    }

    @Test
    public void idAndXmlGiveTheSameText() throws Exception
    {
        String fromId = generate(spec("demo.id"));
        assertEquals(fromId, generate(spec("demo.xml")));
        assertTrue(fromId.contains("range=(1,2,4,8)"));
        assertTrue(fromId.contains("range=(1:100)"));
        assertTrue(fromId.contains("range=(0.5:*)"));
        assertTrue(fromId.contains("range=(\"red\",\"green\")"));
        assertTrue(fromId.contains("default=(verbose,NO_fast)"));
        assertTrue(fromId.contains("method=(qed1,qed2)"));
        assertTrue(fromId.contains("linear {type=optional"));
        assertTrue(fromId.contains("repeats=(1:10)"));
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheSwitchesOfArgumentsWhoseNamesHoldCapitals() throws Exception
    {
        // The file sits in a folder named v3, the same layout as the resource specs under
        // /specs/v3/.
        File xml = new File(tmp.newFolder("v3"), "sw.xml");
        String arg = "<Argument Name=\"Mode_%s\" Type=\"bool\" Required=\"false\" Repeatable=\"false\" Help=\"h\">"
                + "<Default Value=\"%s\"/></Argument>";
        Files.write(xml.toPath(), ("<ModuleSpecification><ModuleVersion Name=\"sw\" Version=\"v3\" Type=\"tango\" "
                + "Creator=\"root\" Help=\"h\" Title=\"t\"><ArgList>" + String.format(arg, "Fast", "true")
                + String.format(arg, "Slow", "false") + "</ArgList></ModuleVersion></ModuleSpecification>").getBytes("UTF-8"));
        ModuleSpecification spec = ModuleSpecification.loadSpecification(xml.getPath());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The arguments Mode_Fast and Mode_Slow are expected to give the switch list
        // range=(fast,slow), and accept on the root's first child must return 2.
        assertEquals(2, ((ParameterSpecification) spec.getRoot().getChildAt(0))
                .accept(new IdFileVisitor(new PrintStream(buf, true, "UTF-8"))));
        assertTrue(buf.toString("UTF-8"), buf.toString("UTF-8").contains("range=(fast,slow),"));
    }
}
