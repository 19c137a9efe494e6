/*
 * Drives the property view of the editor through the EditorFixture rule: each test starts the
 * editor on a copy of a spec, selects a tree node, and looks up labels, fields and combo boxes by
 * type in the component hierarchy. Problems are checked three ways: by the tooltip of a
 * PropertyLabel, by pixels the label paints at its right end, and by the tooltip the tree gives
 * over a node. Reads and writes of Swing state go through edt so they run on the event thread.
 */
package ru.telbeza.tango.mse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.telbeza.tango.mse.EditorFixture.edt;
import static ru.telbeza.tango.mse.EditorFixture.find;

import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;

import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.mse.propertiesView.ModeView;
import ru.telbeza.tango.mse.propertiesView.PropertiesView;
import ru.telbeza.tango.mse.propertiesView.PropertyLabel;
import ru.telbeza.tango.mse.treeview.TreeView;
import ru.telbeza.tango.util.TreeNode;

/**
 * The property view of the selected node: edits, and the validation marks with their tooltips.
 */
public class PropertiesTest
{
    /**
     * JUnit builds a new test object for each test method, so each test gets its own fixture.
     */
    @Rule
    public EditorFixture mse = new EditorFixture();

    @Test(timeout = 60000)
    public void editsMarkWhatIsWrongAndUndoClearsTheMarks() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        TreeNode count = mse.node(0);
        mse.select(count);
        PropertiesView view = find(mse.editor(), PropertiesView.class);
        JTextField name = find(view, JTextField.class);
        // The Enter key follows setText so the typed name reaches the spec, which the getName
        // assertion reads rather than the field.
        edt(() -> name.setText("9count"));
        mse.key(name, KeyEvent.VK_ENTER, 0);
        // Emptying the help area adds the second problem without any key press.
        edt(() -> find(view, JTextArea.class).setText(""));
        assertEquals("9count", edt(((ParameterSpecification) count)::getName));
        assertEquals("<html>Name is invalid at character 1", label(view, "Name").getToolTipText());
        // A label with a problem has both a tooltip and a painted mark; Long name has no problem
        // and stays unmarked.
        assertTrue(marked(label(view, "Name")));
        assertEquals("<html>Help is missing", label(view, "Help").getToolTipText());
        assertTrue(marked(label(view, "Help")));
        assertFalse(marked(label(view, "Long name")));
        // The tree tip for the node joins the label messages with <br>, Name before Help.
        assertEquals("<html>Name is invalid at character 1<br>Help is missing", treeTip(count));
        // a collapsed branch tells of the problems below it
        mse.select(mse.node());
        // Ctrl+Minus collapses the selected root, so its tip sums up its children instead of
        // listing their messages.
        mse.key(mse.tree(), KeyEvent.VK_MINUS, KeyEvent.CTRL_DOWN_MASK);
        assertEquals("Problem with descendants", treeTip(mse.node()));

        // Two undos, one per edit: the help change first, then the rename.
        mse.key(mse.tree(), KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
        mse.key(mse.tree(), KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK);
        assertEquals("count", edt(((ParameterSpecification) count)::getName));
        assertEquals("Number of traces", edt(() -> find(view, JTextArea.class).getText()));
        // With both edits undone the label tooltip is null, not an empty string, and the tree
        // gives no tip for the node.
        assertNull(label(view, "Name").getToolTipText());
        assertFalse(marked(label(view, "Name")));
        assertNull(treeTip(count));
    }

    @Test(timeout = 60000)
    public void showsTheCategoryOfTheModuleFromTheCategoriesFile() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        JComboBox<?> category = find(find(mse.editor(), PropertiesView.class), JComboBox.class);
        assertEquals("Utilities", category.getSelectedItem());
        // Checking the count as well as the selection makes an extra or missing category fail the
        // test.
        assertEquals(7, category.getItemCount());
    }

    static PropertyLabel label(PropertiesView view, String title) throws Exception
    {
        // The label text is trimmed before comparing, so padding around a title does not stop the
        // match.
        return edt(() -> find(view, PropertyLabel.class, l -> l.getText().trim().equals(title)));
    }

    /** Whether the label paints a mark at its right end, where its text leaves room for one. */
    static boolean marked(PropertyLabel label) throws Exception
    {
        return edt(() -> {
            // A fully transparent ARGB image reads 0 at every pixel until painted; a label of zero
            // width or height makes this constructor throw, so the label must be laid out.
            BufferedImage image = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_ARGB);
            label.paint(image.getGraphics());
            // Scans only the rightmost 12 columns: for a 100-pixel-wide label, x runs from 88 to
            // 99, and any non-zero pixel there counts as a mark.
            for (int x = label.getWidth() - 12; x < label.getWidth(); x++)
            {
                for (int y = 0; y < label.getHeight(); y++)
                {
                    if (image.getRGB(x, y) != 0)
                    {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** The tooltip the tree shows over a node. */
    String treeTip(TreeNode node) throws Exception
    {
        TreeView tree = mse.tree();
        return edt(() -> {
            // getPathBounds gives null for a node hidden in a collapsed branch, so the node must
            // be visible; the event is placed 5 pixels inside the top-left corner of its row.
            Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
            return tree.getToolTipText(new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 5, r.y + 5, 0, false));
        });
    }

    @Test(timeout = 60000)
    public void aBooleanDefaultTakesNoPaste() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/converter/v2/full.id").getPath());
        mse.select(mse.node(6));
        ModeView mode = find(mse.editor(), ModeView.class);
        // Even the text true is refused as a paste into a boolean default.
        assertFalse(edt(() -> mode.canPaste(new StringSelection("true"))));
    }
}
