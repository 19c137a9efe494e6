package ru.telbeza.tango.tchain;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JSUtilsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** What JSUtils prints for the file. */
    static String tree(String file) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try
        {
            JSUtils.main(new String[] { file });
        }
        finally
        {
            System.setOut(out);
        }
        return buf.toString("UTF-8");
    }

    @Test
    public void printsTheTreeOfASpec() throws Exception
    {
        String spec = new File(getClass().getResource("/specs/v3/demo.id").toURI()).getPath();
        String tree = tree(spec);
        assertTrue(tree.contains("\n    count : ArgumentSpecification\n"));
        assertTrue(tree.contains("\n    flags : SwitchSetSpecification\n        verbose : SwitchSpecification\n        fast : SwitchSpecification\n"));
        assertTrue(tree.contains("\n    method : OptionSpecification\n        linear : ProcedureSpecification\n            order : ArgumentSpecification\n"));
        assertTrue(tree.contains("\n    window : ProcedureSpecification\n        start : ArgumentSpecification\n"));
        assertTrue(tree.contains("\n    points : TableSpecification\n        x : ArgumentSpecification\n"));
    }

    @Test
    public void reportsSyntaxErrors() throws Exception
    {
        String[][] cases = {
            { "m {type=process, help=\"h\" } (a {type=int, help=\"h\" )", "unmatched" },
            { "m {type=process, help=\"h\" } (a {type=int, colour=red, help=\"h\" })", "In argument 'a' unknown key colour" },
            { "m {type=process, help=\"h\" } (a {type=int, type=float, help=\"h\" })", "In argument 'a' key type= can only be used once" },
            { "m {type=process, help=\"h\" } (a {type=complex, help=\"h\" })", "Unrecognised type=complex in argument specification" },
            { "m {type=process, title=\"t\", title=\"u\", help=\"h\" } (a {type=int, help=\"h\" })", "In procedure 'm' key title= can only be used once" },
            { "m {type=process, class=(sometimes), help=\"h\" } (a {type=int, help=\"h\" })", "Unrecognised class=sometimes in procedure specification" },
        };
        for (String[] c : cases)
        {
            File f = tmp.newFile();
            Files.write(f.toPath(), c[0].getBytes("UTF-8"));
            try
            {
                JSUtils.main(new String[] { f.getPath() });
                fail("No error for " + c[0]);
            }
            catch (JSException e)
            {
                assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
            }
        }
    }

    @Test
    public void readsATypeGivenInParentheses() throws Exception
    {
        File f = new File(tmp.newFolder("v1"), "m.id");
        Files.write(f.toPath(), ("m {type=(process), help=\"h\" } (a {type=(int), help=\"h\" },\n"
                + "  p {type=(parameter), help=\"h\" } (b {type=int, help=\"h\" }))").getBytes("UTF-8"));
        assertTrue(tree(f.getPath()).contains("\n    a : ArgumentSpecification\n    p : ProcedureSpecification\n"));
    }

    @Test
    public void namesABracedSymbolWithoutItsBraces() throws Exception
    {
        File f = tmp.newFile("s.js");
        Files.write(f.toPath(), "{NX}=10\ndemo(count={NX})\n".getBytes("UTF-8"));
        SymbolTable symbols = new SymbolTable();
        JSUtils.IDMakesym(JSUtils.buildTchainFromJS(f.getPath()), symbols);
        assertNotNull(symbols.toString(), symbols.getSymbol("NX"));
    }
}
