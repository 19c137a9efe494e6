/*
 * Tests the editor's file commands end to end through EditorFixture: new specs and their module
 * type, opening from the command line, the Open dialog and Open recent, and saving one module as
 * .id and as .xml. Saved files are loaded again with ModuleSpecification.loadSpecification and
 * compared with the open spec, as .id text through IdFileVisitor and as JAXB XML, so each format
 * must keep the module unchanged.
 */
package ru.telbeza.tango.mse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.telbeza.tango.mse.EditorFixture.await;
import static ru.telbeza.tango.mse.EditorFixture.edt;
import static ru.telbeza.tango.mse.EditorFixture.find;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.xml.bind.JAXB;

import org.junit.Rule;
import org.junit.Test;

import ru.telbeza.tango.id.IdFileVisitor;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ModuleType;

/**
 * New, Open, Open recent, Save and Save As.
 */
public class MSEFrameFilesTest
{
    @Rule
    public EditorFixture mse = new EditorFixture();

    @Test(timeout = 60000)
    public void newSpecsGetTheTypeGivenWithDashT() throws Exception
    {
        mse.start("G2", "-t", "tango");
        // A fresh start opens one numbered untitled editor, marked with * as unsaved.
        assertTrue(mse.editor().getTitle().matches("Untitled\\d+ \\*"));
        mse.menu("File", "New");
        assertEquals(2, editors());
        // New specs get the module name MODUL.
        assertEquals("MODUL", mse.spec().getModuleName());
        assertEquals(ModuleType.tango, mse.spec().getModuleType());
    }

    @Test(timeout = 60000)
    public void newSpecsAskForTheirTypeWithoutDashT() throws Exception
    {
        mse.start("G2");
        JOptionPane question = await(() -> find(null, JOptionPane.class));
        JComboBox<?> types = find(question, JComboBox.class);
        // The type is picked in the question's combo box before OK, and the returned message is
        // the question's own.
        edt(() -> types.setSelectedItem(ModuleType.vega));
        assertEquals("Please choose module type", mse.answer("OK"));
        assertEquals(ModuleType.vega, mse.spec().getModuleType());

        // without a type there is no new spec
        mse.menu("File", "New");
        // Cancelling the type question brings a second message and no new editor, so one editor
        // remains.
        mse.answer("Cancel");
        assertEquals("Unspecified module type", mse.answer("OK"));
        assertEquals(1, editors());
    }

    @Test(timeout = 60000)
    public void opensSpecsFromTheCommandLineTheMenuAndTheRecentFiles() throws Exception
    {
        File id = mse.copy("/specs/v3/demo.id");
        File xml = mse.copy("/specs/v3/demo.xml");
        mse.start("G2", "-t", "vega", id.getPath());
        assertEquals(id.getPath(), mse.editor().getTitle());
        assertEquals("demo", mse.spec().getModuleName());
        // demo.id shows 10 tree rows once opened.
        assertEquals(10, edt(() -> mse.tree().getRowCount()).intValue());
        // the type given with -t stands for the type of .id files, .xml files name theirs
        assertEquals(ModuleType.vega, mse.spec().getModuleType());

        mse.menu("File", "Open...");
        mse.chooseFile(null, xml);
        assertEquals(xml.getPath(), mse.editor().getTitle());
        assertEquals(ModuleType.tango, mse.spec().getModuleType());

        // The recent item is matched by the end of its text, here the full path.
        mse.menu("File", "Open recent", id.getPath());
        assertEquals(id.getPath(), mse.editor().getTitle());
        // Opening a file that is already open still adds an editor, so three are open.
        assertEquals(3, editors());
    }

    @Test(timeout = 60000)
    public void savesTheSameModuleAsIdAndXml() throws Exception
    {
        File xml = mse.copy("/specs/v3/demo.xml");
        File id = new File(xml.getParentFile(), "copy.id");
        File xml2 = new File(xml.getParentFile(), "copy.xml");
        mse.start("G2", xml.getPath());

        mse.menu("File", "Save As...");
        // Given without an extension, the file is saved as copy.id under the ID Files type, as the
        // title shows.
        mse.chooseFile("ID Files", new File(xml.getParentFile(), "copy"));
        assertEquals(id.getPath(), mse.editor().getTitle());
        assertEquals(idText(mse.spec()), idText(ModuleSpecification.loadSpecification(id.getPath())));

        mse.select(mse.node(0));
        // Deleting the first child marks the title with *, and Ctrl+S saves it again under the
        // same name.
        mse.key(mse.tree(), KeyEvent.VK_DELETE, 0);
        assertEquals(id.getPath() + " *", mse.editor().getTitle());
        mse.key(mse.tree(), KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK);
        assertEquals(id.getPath(), mse.editor().getTitle());
        // After the deletion, levels is expected to be the first child.
        assertEquals("levels", ModuleSpecification.loadSpecification(id.getPath()).getRoot().getChildAt(0).toString());

        mse.menu("File", "Save As...");
        mse.chooseFile("TangoV XML Module Specifications", xml2);
        assertEquals(xml2.getPath(), mse.editor().getTitle());
        assertEquals(xml(mse.spec()), xml(ModuleSpecification.loadSpecification(xml2.getPath())));
    }

    int editors() throws Exception
    {
        // Counts the internal frames of the desktop, one for each open editor.
        return edt(() -> find(mse.frame, JDesktopPane.class).getAllFrames().length);
    }

    static String idText(ModuleSpecification spec) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes the spec's .id text into memory, so two specs compare by the text they would
        // save.
        spec.accept(new IdFileVisitor(new PrintStream(out, true, "UTF-8")));
        return out.toString("UTF-8");
    }

    static String xml(ModuleSpecification spec)
    {
        StringWriter out = new StringWriter();
        // Marshals the spec's JAXB data into a string, so XML is compared without touching files.
        JAXB.marshal(spec.buildJAXBData(), out);
        return out.toString();
    }
}
