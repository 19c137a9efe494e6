/*
 * Tests preview and conversion in the running editor. In G2 mode Preview shows the specification
 * as text; in Geovation mode the Conversion menu and Save As turn it into DtModule XML whose id is
 * the module name entered in the GCTModuleDialog. conversionPreferences fills in and confirms that
 * dialog, and preview waits for TextPreviewDialog and returns its text. Dialogs are answered in
 * the order the editor raises them, because each helper waits until its window shows.
 */
package ru.telbeza.tango.mse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.telbeza.tango.mse.EditorFixture.edt;
import static ru.telbeza.tango.mse.EditorFixture.find;
import static ru.telbeza.tango.mse.EditorFixture.later;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

import ru.cluster.dict.DtMatrixProperties;
import ru.telbeza.converter.GCTModuleDialog;
import ru.telbeza.converter.GCTModuleErrorsDialog;
import ru.telbeza.converter.MatrixPropertiesPanel;

/**
 * Preview in both modes, and in JMSE mode the conversion to a PVR JobEditor dictionary module.
 */
public class MSEFrameConversionTest
{
    @Rule
    public EditorFixture mse = new EditorFixture();

    @Test(timeout = 60000)
    public void previewShowsTheSpecInLemonMode() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        mse.toolbar("Preview...");
        String text = preview();
        // In G2 mode the preview is the spec's own notation, starting with the root module and its
        // type.
        assertTrue(text, text.startsWith("demo {type=process,"));
        assertTrue(text, text.contains("linear {type=optional,"));
    }

    @Test(timeout = 60000)
    public void previewShowsTheConvertedModuleInJmseMode() throws Exception
    {
        mse.start("Geovation", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        mse.menu("Conversion", "Preview...");
        // the first conversion asks for the conversion preferences
        conversionPreferences("DEMOX");
        String text = preview();
        assertTrue(text, text.contains("<DtModule"));
        assertTrue(text, text.contains("id=\"DEMOX\""));
    }

    @Test(timeout = 60000)
    public void conversionPreferencesNameTheModule() throws Exception
    {
        mse.start("Geovation", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        mse.menu("Conversion", "Preferences...");
        conversionPreferences("DEM");
        // DEM has 3 characters and is refused with this message, after which the dialog is
        // expected to show again so SCALE can be entered.
        assertEquals("Module name must be 5 characters long", mse.answer("OK"));
        conversionPreferences("SCALE");
        mse.menu("Conversion", "Preview...");
        assertTrue(preview().contains("id=\"SCALE\""));
    }

    @Test(timeout = 60000)
    public void savesAsPvrJobEditorDictionaryAfterShowingTheConversionErrors() throws Exception
    {
        File spec = mse.copy("/converter/v2/faults.id");
        File out = new File(spec.getParentFile(), "BADXX.xml");
        mse.start("Geovation", "-t", "tango", spec.getPath());
        mse.menu("File", "Save As...");
        mse.chooseFile("PVR JobEditor Dictionary XML", out);
        // faults.id is invalid, so the editor first asks whether to convert it anyway.
        assertEquals(spec.getPath() + " is not valid, convert anyway?", mse.answer("Convert"));
        conversionPreferences("BADXX");
        // Details opens the error list, and the same question is asked again once that list is
        // closed; Save is the answer then.
        assertEquals("BADXX has 7 conversion errors, save anyway?", mse.answer("Details..."));
        GCTModuleErrorsDialog errors = mse.window(GCTModuleErrorsDialog.class);
        assertEquals(7, find(errors, JTable.class).getRowCount());
        // Closes the errors window the way its title bar button does, with a WINDOW_CLOSING event.
        edt(() -> errors.dispatchEvent(new WindowEvent(errors, WindowEvent.WINDOW_CLOSING)));
        assertEquals("BADXX has 7 conversion errors, save anyway?", mse.answer("Save"));
        // An empty run on the event thread lets the work queued behind the Save click finish
        // before the file is read.
        edt(() -> {});
        assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("id=\"BADXX\""));
    }

    /** Answers the conversion preferences dialog with a module name. */
    void conversionPreferences(String name) throws Exception
    {
        GCTModuleDialog dialog = mse.window(GCTModuleDialog.class);
        edt(() -> find(dialog, JTextField.class).setText(name));
        JButton ok = find(dialog, JButton.class, b -> b.getText().equals("OK"));
        // Clicked with later rather than edt, because the click may open a modal dialog that would
        // block a waiting edt call until it closed.
        later(() -> ok.doClick(0));
    }

    String preview() throws Exception
    {
        // Waits until a preview dialog shows, then returns the text of its text area.
        return find(mse.window(TextPreviewDialog.class), JTextArea.class).getText();
    }

    @Test(timeout = 60000)
    public void closingThePreferencesKeepsTheModuleName() throws Exception
    {
        mse.start("Geovation", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        mse.menu("Conversion", "Preferences...");
        conversionPreferences("SCALE");
        mse.menu("Conversion", "Preferences...");
        GCTModuleDialog dialog = mse.window(GCTModuleDialog.class);
        edt(() -> find(dialog, JTextField.class).setText("OTHER"));
        // Closing without OK must drop OTHER, so the next preview still shows SCALE.
        edt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        mse.menu("Conversion", "Preview...");
        assertTrue(preview().contains("id=\"SCALE\""));
    }

    @Test(timeout = 60000)
    public void cancellingTheConversionOfAnInvalidNewSpecKeepsItOpen() throws Exception
    {
        mse.start("Geovation", "-t", "tango");
        mse.contextMenu(mse.node(), "New", "Argument");
        // The test expects a spec with an argument named 9count to fail validation.
        mse.typeName("9count");
        // Closing an unsaved editor asks whether to save, and choosing the XML type leads to the
        // validity question.
        mse.menu("Window", "Close");
        mse.answer("Save");
        mse.chooseFile("PVR JobEditor Dictionary XML", mse.newFile("MODUL.xml"));
        assertTrue(mse.answer("Cancel").endsWith(" is not valid, convert anyway?"));
        edt(() -> {});
        // After Cancel the editor stays open, so one internal frame remains.
        assertEquals(1, edt(() -> find(mse.frame, JDesktopPane.class).getAllFrames().length).intValue());
    }

    @Test(timeout = 60000)
    public void matrixPropertiesLabelsKeepToTheirColumn() throws Exception
    {
        File schema = mse.newFile("matrix.xsd");
        // A minimal schema giving DtMatrixProperties two attributes, name and version, for the
        // panel to show as rows.
        Files.write(schema.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"ru.cluster.dict\">"
                + "<xs:complexType name=\"DtMatrixProperties\"><xs:attribute name=\"name\" type=\"xs:string\"/>"
                + "<xs:attribute name=\"version\" type=\"xs:string\"/></xs:complexType></xs:schema>").getBytes("UTF-8"));
        MatrixPropertiesPanel panel = new MatrixPropertiesPanel(schema, new DtMatrixProperties());
        edt(() -> {
            panel.setSize(400, 100);
            // Laid out at a fixed size on the event thread, with no window needed.
            panel.doLayout();
        });
        // the label of the second row and its editor
        assertFalse(panel.getComponent(2).getBounds().intersects(panel.getComponent(3).getBounds()));
    }
}
