package ru.telbeza.tango.mse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.telbeza.tango.mse.EditorFixture.edt;
import static ru.telbeza.tango.mse.EditorFixture.find;

import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;

import com.xmlmind.xmledit.styledview.StyledDocumentPane;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.mse.propertiesView.XhtmlEditor;

public class XhtmlEditorTest
{
    @Rule
    public EditorFixture mse = new EditorFixture();

    static final String EDITED = "<xhtml:body xmlns:xhtml=\"http://www.w3.org/1999/xhtml\">"
        + "<xhtml:p>Scales <xhtml:i>all</xhtml:i> traces</xhtml:p></xhtml:body>";

    @Test(timeout = 60000)
    public void editsInThePadChangeTheHelpUndoablyAndAreSaved() throws Exception
    {
        File file = mse.copy("/specs/v3/xhelp.xml");
        mse.start("G2", file.getPath());
        EditorFrame editor = mse.editor();
        ModuleSpecification spec = mse.spec();
        StyledDocumentPane pane = find(find(editor, XhtmlEditor.class), StyledDocumentPane.class);
        String original = edt(spec::getXhelp);
        assertEquals(original, edt(() -> pane.getText()));

        // an edit reaches the help, written with the xhtml prefix and without the whitespace between tags
        edt(() -> pane.setText("<body xmlns=\"http://www.w3.org/1999/xhtml\">\n  <p>Scales <i>all</i> traces</p>\n</body>"));
        long end = System.currentTimeMillis() + 5000;
        while (original.equals(edt(spec::getXhelp)) && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
        }
        assertEquals(EDITED, edt(spec::getXhelp));

        // undo restores it and reloads the pad, and the reload is not taken for a new edit
        edt(editor::undo);
        assertEquals(original, edt(spec::getXhelp));
        assertEquals(original, edt(() -> pane.getText()));
        Thread.sleep(500);
        assertEquals(original, edt(spec::getXhelp));
        assertTrue(editor.canRedo());
        edt(editor::redo);
        assertEquals(EDITED, edt(spec::getXhelp));

        // a text that is not well-formed leaves the help as it is
        edt(() -> pane.setText("<body xmlns=\"http://www.w3.org/1999/xhtml\"><p>Scales</body>"));
        Thread.sleep(1000);
        assertEquals(EDITED, edt(spec::getXhelp));

        // saved and loaded again, the edited help is kept
        mse.key(mse.tree(), KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK);
        edt(() -> {});
        ModuleSpecification loaded = ModuleSpecification.loadSpecification(file.getPath());
        assertTrue(loaded.isUsingXHTML());
        assertEquals(EDITED, loaded.getXhelp());
    }
}
