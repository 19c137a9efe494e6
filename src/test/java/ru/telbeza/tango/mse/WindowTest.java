/*
 * Checks the Window and Help menus through the EditorFixture: switching between, cascading and
 * closing the internal editor frames, with the save-or-discard prompt, the font size shared by all
 * editors and by the UIManager defaults, and the About text read from the manifest of the first
 * class path entry. The About test changes the java.class.path system property and puts it back in
 * a finally block.
 */
package ru.telbeza.tango.mse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.telbeza.tango.mse.EditorFixture.edt;
import static ru.telbeza.tango.mse.EditorFixture.find;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JDesktopPane;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;

import ru.telbeza.tango.mse.propertiesView.PropertiesPanel;

/**
 * The Window menu, font sizes and About.
 */
public class WindowTest
{
    @Rule
    public EditorFixture mse = new EditorFixture();

    @Test(timeout = 60000)
    public void windowMenuSelectsCascadesAndClosesEditors() throws Exception
    {
        File id = mse.copy("/specs/v3/demo.id");
        File xml = mse.copy("/specs/v3/demo.xml");
        mse.start("G2", "-t", "tango", id.getPath(), xml.getPath());
        // The first file opened is the selected editor, and it starts maximised.
        assertEquals(id.getPath(), mse.editor().getTitle());
        assertTrue(edt(mse.editor()::isMaximum));
        mse.menu("Window", "Cascade");
        assertFalse(edt(mse.editor()::isMaximum));
        // Cascade takes frames out of maximised state and gives them a fixed 700 by 500 size.
        assertEquals(new Dimension(700, 500), edt(() -> mse.editor().getSize()));
        // Window menu entries are the paths of open editors; picking one brings that editor to the
        // front.
        mse.menu("Window", xml.getPath());
        assertEquals(xml.getPath(), mse.editor().getTitle());
        assertFalse(edt(mse.editor()::isMaximum));

        // opening a module listed in the categories file sets its category, which is a change
        mse.menu("Window", "Close");
        // Discard closes the xml editor without saving, and the id editor becomes the selected
        // one.
        assertEquals(xml.getPath() + " has changes, save or discard?", mse.answer("Discard"));
        assertEquals(id.getPath(), mse.editor().getTitle());
        // Close All asks as Close does, and stops when cancelled
        mse.menu("Window", "Close All");
        assertEquals(id.getPath() + " has changes, save or discard?", mse.answer("Cancel"));
        assertEquals(id.getPath(), mse.editor().getTitle());
        mse.menu("Window", "Close All");
        assertEquals(id.getPath() + " has changes, save or discard?", mse.answer("Discard"));
        // After the last Discard no internal frame is left on the desktop pane.
        assertEquals(0, edt(() -> find(mse.frame, JDesktopPane.class).getAllFrames().length).intValue());
    }

    @Test(timeout = 60000)
    public void fontSizeAppliesToAllEditors() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        mse.menu("Window", "Font size", "Large");
        // Large changes the tree font, the Label.font default and the title width of property
        // panels together.
        assertEquals(15, edt(() -> mse.tree().getFont().getSize()).intValue());
        assertEquals(15, UIManager.getFont("Label.font").getSize());
        assertEquals(170, PropertiesPanel.getTitleWidth());
        mse.menu("Window", "Font size", "Normal");
        assertEquals(12, edt(() -> mse.tree().getFont().getSize()).intValue());
    }

    @Test(timeout = 60000)
    public void aboutShowsTheBuildOfTheFirstClassPathEntry() throws Exception
    {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("projectVersion", "1.0-SNAPSHOT");
        manifest.getMainAttributes().putValue("buildDate", "2026-12-01 10:00");
        manifest.getMainAttributes().putValue("builtBy", "builder");
        File jar = mse.newFile("tango-tools.jar");
        // An empty archive holding only the manifest; closing it finishes the archive so it can be
        // read.
        new JarOutputStream(new FileOutputStream(jar), manifest).close();
        String classPath = System.getProperty("java.class.path");
        // The jar goes first on the class path, where About reads projectVersion, buildDate and
        // builtBy from.
        System.setProperty("java.class.path", jar + File.pathSeparator + classPath);
        try
        {
            mse.start("G2", "-t", "tango");
            mse.menu("Help", "About lemon...");
            // The heading joins the name from the menu entry with projectVersion; the date and
            // builder follow in italics-labelled parts.
            assertEquals("<html><h2>lemon.1.0-SNAPSHOT</h2><br><i>Built on</i> 2026-12-01 10:00 <i>by</i> builder",
                mse.answer("OK"));
        }
        finally
        {
            // Restored even when an assertion fails, so later tests see the class path they
            // started with.
            System.setProperty("java.class.path", classPath);
        }
    }
}
