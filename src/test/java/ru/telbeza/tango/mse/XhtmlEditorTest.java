package ru.telbeza.tango.mse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;

import com.xmlmind.xmledit.styledview.StyledDocumentPane;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.mse.propertiesView.XhtmlEditor;
import ru.telbeza.tango.mse.treeview.TreeView;

public class XhtmlEditorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The module's property view reads the categories from $VREL/SystemFiles/ModuleCategories.csv, and VREL is
     * read from the environment, so the editor runs in a JVM of its own, with VREL set to a folder holding one.
     */
    @Test
    public void editsTheXhtmlHelpOfASpec() throws Exception
    {
        File dir = tmp.getRoot();
        File categories = new File(dir, "SystemFiles/ModuleCategories.csv");
        categories.getParentFile().mkdirs();
        Files.write(categories.toPath(), "Module Name,Module Category\nxhelp,Utilities\n".getBytes("UTF-8"));
        try (InputStream spec = getClass().getResourceAsStream("/specs/v3/xhelp.xml"))
        {
            Files.copy(spec, new File(dir, "xhelp.xml").toPath());
        }
        File log = new File(dir, "editor.log");
        ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
            "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"),
            JUnitCore.class.getName(), InEditor.class.getName());
        pb.environment().put("VREL", dir.getPath());
        Process p = pb.directory(dir).redirectErrorStream(true).redirectOutput(log).start();
        boolean finished = p.waitFor(2, TimeUnit.MINUTES);
        p.destroyForcibly();
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(out, finished && p.exitValue() == 0);
    }

    /**
     * Run by editsTheXhtmlHelpOfASpec in a JVM with VREL set, in the folder holding xhelp.xml.
     */
    public static class InEditor
    {
        static final String EDITED = "<xhtml:body xmlns:xhtml=\"http://www.w3.org/1999/xhtml\">"
            + "<xhtml:p>Scales <xhtml:i>all</xhtml:i> traces</xhtml:p></xhtml:body>";

        @Test(timeout = 60000)
        public void editsInThePadChangeTheHelpUndoablyAndAreSaved() throws Exception
        {
            String file = new File("xhelp.xml").getAbsolutePath();
            MSEFrame mse = onEdt(() -> new MSEFrame(file, null, MSEFrame.Mode.G2));
            EditorFrame editor = find(mse, EditorFrame.class);
            ModuleSpecification spec = (ModuleSpecification) find(editor, TreeView.class).getModel();
            StyledDocumentPane pane = find(find(editor, XhtmlEditor.class), StyledDocumentPane.class);
            String original = onEdt(spec::getXhelp);
            assertEquals(original, onEdt(() -> pane.getText()));

            // an edit reaches the help, written with the xhtml prefix and without the whitespace between tags
            onEdt(() -> pane.setText("<body xmlns=\"http://www.w3.org/1999/xhtml\">\n  <p>Scales <i>all</i> traces</p>\n</body>"));
            long end = System.currentTimeMillis() + 5000;
            while (original.equals(onEdt(spec::getXhelp)) && System.currentTimeMillis() < end)
            {
                Thread.sleep(50);
            }
            assertEquals(EDITED, onEdt(spec::getXhelp));

            // undo restores it and reloads the pad, and the reload is not taken for a new edit
            onEdt(editor::undo);
            assertEquals(original, onEdt(spec::getXhelp));
            assertEquals(original, onEdt(() -> pane.getText()));
            Thread.sleep(500);
            assertEquals(original, onEdt(spec::getXhelp));
            assertTrue(editor.canRedo());
            onEdt(editor::redo);
            assertEquals(EDITED, onEdt(spec::getXhelp));

            // a text that is not well-formed leaves the help as it is
            onEdt(() -> pane.setText("<body xmlns=\"http://www.w3.org/1999/xhtml\"><p>Scales</body>"));
            Thread.sleep(1000);
            assertEquals(EDITED, onEdt(spec::getXhelp));

            // saved and loaded again, the edited help is kept
            onEdt(() -> {
                editor.save();
                mse.dispose();
                return null;
            });
            ModuleSpecification loaded = ModuleSpecification.loadSpecification(file);
            assertTrue(loaded.isUsingXHTML());
            assertEquals(EDITED, loaded.getXhelp());
        }

        static void onEdt(Runnable action) throws Exception
        {
            SwingUtilities.invokeAndWait(action);
        }

        static <T> T onEdt(Callable<T> call) throws Exception
        {
            FutureTask<T> task = new FutureTask<T>(call);
            SwingUtilities.invokeAndWait(task);
            return task.get();
        }

        static <T> T find(Container c, Class<T> type)
        {
            for (Component child : c.getComponents())
            {
                if (type.isInstance(child))
                {
                    return type.cast(child);
                }
                if (child instanceof Container)
                {
                    T found = find((Container) child, type);
                    if (found != null)
                    {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
