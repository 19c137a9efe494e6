/*
 * Drives the find dialog and its stepping commands through EditorFixture on the demo spec. Ctrl+F
 * opens the dialog, typing t fills its result list, and Ctrl+G, Shift+Ctrl+G and the Edit menu
 * items move the tree selection through the matches, wrapping at the ends.
 */
package ru.telbeza.tango.mse;

import static org.junit.Assert.assertEquals;
import static ru.telbeza.tango.mse.EditorFixture.edt;
import static ru.telbeza.tango.mse.EditorFixture.find;

import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;

/**
 * Find, Find Next and Find Previous.
 */
public class FindTest
{
    @Rule
    public EditorFixture mse = new EditorFixture();

    @Test(timeout = 60000)
    public void findsNodesByNameAndStepsThroughThem() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        // Sent to the tree as a key press, so the window's menu shortcut acts without waiting for
        // focus.
        mse.key(mse.tree(), KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK);
        JMSEFindDialog find = mse.window(JMSEFindDialog.class);
        edt(() -> find(find, JTextField.class).setText("t"));
        // The result list is expected to hold 7 matches for t.
        assertEquals(7, edt(() -> find(find, JList.class).getModel().getSize()).intValue());

        mse.key(mse.tree(), KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK);
        assertEquals("[demo, count]", selected());
        mse.menu("Edit", "Find Next");
        assertEquals("[demo, flags, fast]", selected());
        mse.key(mse.tree(), KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK);
        assertEquals("[demo, count]", selected());
        // from the first back to the last
        mse.menu("Edit", "Find Previous");
        assertEquals("[demo, points]", selected());
    }

    String selected() throws Exception
    {
        // Runs on the event thread and prints the path as [root, …, node], or null when nothing is
        // selected.
        return edt(() -> String.valueOf(mse.tree().getSelectionPath()));
    }
}
