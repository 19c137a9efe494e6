/*
 * Checks edits to the tree of a spec through the EditorFixture: nodes are added, cut, copied,
 * pasted, deleted, moved, dragged, renamed, expanded and collapsed by context menu, Edit menu or
 * keys. Each result is compared as a one-line outline of the whole spec, built by a depth-first
 * walk on the event thread. Undo and redo are checked by comparing outlines taken before and after
 * the edits. The last test passes as long as painting after a removal does not throw.
 */
package ru.telbeza.tango.mse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.telbeza.tango.mse.EditorFixture.edt;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.mse.treeview.TreeView;
import ru.telbeza.tango.util.TreeNode;

/**
 * Editing the tree of a spec from the context menu, the Edit menu and the keys.
 */
public class TreeEditingTest
{
    @Rule
    public EditorFixture mse = new EditorFixture();

    /**
     * Modifier mask passed with the key codes of the Ctrl shortcuts.
     */
    static final int CTRL = KeyEvent.CTRL_DOWN_MASK;

    @Test(timeout = 60000)
    public void addsEachKindOfNodeFromTheContextMenu() throws Exception
    {
        mse.start("G2", "-t", "tango");
        TreeNode root = mse.node();
        add(root, "count", "New", "Argument");
        add(root, "flags", "New", "Switch");
        add(root, "method", "New", "Option");
        // The outline below shows these two under the option, which offers them through its Add
        // submenu.
        add(mse.node(2), "linear", "Add", "New", "Procedure");
        add(mse.node(2), "rows", "Add", "New", "Table");
        add(root, "window", "New", "Procedure");
        add(root, "points", "New", "Table");
        // The switch set holds a child named switch that no add call made, so creating a switch
        // set also creates one switch.
        assertEquals("Root MODUL[Argument count, SwitchSet flags[Switch switch], Option method[Procedure linear, Table rows],"
            + " Procedure window, Table points]", outline());
    }

    @Test(timeout = 60000)
    public void addsParameterSetsToVegaModules() throws Exception
    {
        mse.start("G2", "-t", "vega");
        // Started with vega rather than tango; the set goes directly under the root.
        add(mse.node(), "grid", "New", "Parameter Set");
        assertEquals("Root MODUL[ParameterSet grid]", outline());
    }

    @Test(timeout = 60000)
    public void cutsCopiesPastesAndDeletes() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        // Each route is used once: copy by context menu, paste by Ctrl+V, cut by the Edit menu,
        // paste by context menu and delete by key.
        mse.contextMenu(mse.node(1), "Copy");
        mse.select(mse.node(8));
        mse.key(mse.tree(), KeyEvent.VK_V, CTRL);
        mse.select(mse.node(0));
        mse.menu("Edit", "Cut");
        mse.contextMenu(mse.node(6), "Paste");
        mse.select(mse.node(1));
        mse.key(mse.tree(), KeyEvent.VK_DELETE, 0);
        assertEquals("Root demo[Argument levels, Argument label, Argument color, SwitchSet flags[Switch verbose, Switch fast],"
            + " Option method[Procedure linear[Argument order], Procedure cubic[Argument tension]],"
            + " Procedure window[Argument start, Argument stop, Argument count], Table points[Argument x, Argument levels]]",
            outline());
        // what is pasted into a table is required there
        assertFalse(((ParameterSpecification) mse.node(0)).isRequired());
        assertTrue(((ParameterSpecification) mse.node(6, 1)).isRequired());
    }

    @Test(timeout = 60000)
    public void undoesAndRedoes() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        // Outlines are plain strings, so equality covers the order, kinds and names of every node.
        String original = outline();
        mse.select(mse.node(0));
        mse.key(mse.tree(), KeyEvent.VK_DELETE, 0);
        // The outline then starts with scale, so the second delete removes the node that took the
        // first one's place.
        mse.key(mse.tree(), KeyEvent.VK_DELETE, 0);
        String deleted = outline();
        mse.key(mse.tree(), KeyEvent.VK_Z, CTRL);
        // One undo by key and one by menu, so both routes reach the same undo history.
        mse.menu("Edit", "Undo");
        assertEquals(original, outline());
        mse.menu("Edit", "Redo");
        mse.key(mse.tree(), KeyEvent.VK_Y, CTRL);
        assertEquals(deleted, outline());
        // Without this check, deletes that did nothing would let both equalities above pass.
        assertTrue(deleted.startsWith("Root demo[Argument scale,"));
    }

    @Test(timeout = 60000)
    public void renamesOneOrAllOptionalProceduresOfAName() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/mse/shared.id").getPath());
        mse.select(mse.node(1, 0));
        // F2 renames only the selected procedure: its namesake under method keeps the name linear.
        mse.key(mse.tree(), KeyEvent.VK_F2, 0);
        mse.typeName("lin");
        assertEquals("Root shared[Option method[Procedure linear[Argument order], Procedure cubic[Argument tension]],"
            + " Option smooth[Procedure lin[Argument order]]]", outline());
        mse.key(mse.tree(), KeyEvent.VK_Z, CTRL);
        // With the single rename undone, Rename All starts from two procedures named linear and
        // renames both.
        mse.menu("Edit", "Rename All");
        mse.typeName("lin");
        assertEquals("Root shared[Option method[Procedure lin[Argument order], Procedure cubic[Argument tension]],"
            + " Option smooth[Procedure lin[Argument order]]]", outline());
    }

    @Test(timeout = 60000)
    public void editsInAnOptionalProcedureAreCopiedToItsNamesakes() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/mse/shared.id").getPath());
        String original = outline();
        // The argument is added to the procedure under method, and the namesake under smooth gets
        // it too.
        add(mse.node(0, 0), "degree", "New", "Argument");
        String added = outline();
        assertEquals("Root shared[Option method[Procedure linear[Argument order, Argument degree], Procedure cubic[Argument tension]],"
            + " Option smooth[Procedure linear[Argument order, Argument degree]]]", added);
        // undone and redone together: the rename, then the new argument
        mse.key(mse.tree(), KeyEvent.VK_Z, CTRL);
        mse.key(mse.tree(), KeyEvent.VK_Z, CTRL);
        // Reaching the original takes two undos, so adding and naming count as two steps.
        assertEquals(original, outline());
        mse.key(mse.tree(), KeyEvent.VK_Y, CTRL);
        mse.key(mse.tree(), KeyEvent.VK_Y, CTRL);
        assertEquals(added, outline());
    }

    @Test(timeout = 60000)
    public void movesNodesUpAndDown() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        mse.select(mse.node(0));
        // Each Move Down puts the node after its next sibling: count goes from first to third, and
        // Move Up brings it back one place.
        mse.menu("Edit", "Move Down");
        mse.menu("Edit", "Move Down");
        assertTrue(outline().startsWith("Root demo[Argument levels, Argument scale, Argument count,"));
        mse.menu("Edit", "Move Up");
        assertTrue(outline().startsWith("Root demo[Argument levels, Argument count, Argument scale,"));
    }

    @Test(timeout = 60000)
    public void expandsAndCollapsesBranches() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        mse.select(mse.node());
        mse.key(mse.tree(), KeyEvent.VK_EQUALS, CTRL);
        // Ctrl+Equals expands everything below the selected root into 19 visible rows; Ctrl+Minus
        // collapses back to the root's single row.
        assertEquals(19, rows());
        mse.key(mse.tree(), KeyEvent.VK_MINUS, CTRL);
        assertEquals(1, rows());
        mse.select(mse.node());
        mse.menu("Edit", "Expand");
        assertEquals(19, rows());
    }

    @Test(timeout = 60000)
    public void dragAndDropMovesNodesButNotIntoThemselves() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        // Dropping count on window makes it window's last child, so levels becomes the root's
        // first child.
        mse.drag(mse.node(0), mse.node(7));
        String moved = outline();
        // The outline is passed as the message so a failure prints it.
        assertTrue(moved, moved.contains("Procedure window[Argument start, Argument stop, Argument count]"));
        assertTrue(moved, moved.startsWith("Root demo[Argument levels,"));
        // Dropping a branch on its own child is refused and leaves the outline unchanged.
        mse.drag(mse.node(5), mse.node(5, 0));
        assertEquals(moved, outline());
    }

    /** Adds a node from the context menu of a parent and names it. */
    void add(TreeNode parent, String name, String... path) throws Exception
    {
        // path lists the menu entries in order, from the top level to the entry that creates the
        // node.
        mse.contextMenu(parent, path);
        mse.typeName(name);
    }

    int rows() throws Exception
    {
        // Counts visible rows only, so descendants of collapsed nodes are left out.
        return edt(() -> mse.tree().getRowCount());
    }

    /** The kinds and names of the nodes of the spec in the selected editor. */
    String outline() throws Exception
    {
        TreeNode root = mse.node();
        // Only the walk runs on the event thread; the root is fetched before it.
        return edt(() -> outline(root));
    }

    static String outline(TreeNode n)
    {
        // Kind and name: for a class named ArgumentSpecification whose toString is count, this
        // gives Argument count.
        StringBuilder b = new StringBuilder(n.getClass().getSimpleName().replace("Specification", "")).append(' ').append(n);
        for (int i = 0; i < n.getChildCount(); i++)
        {
            // The first child opens the bracket and later ones follow a comma and space, so a
            // parent P with children a and b gives P[a, b].
            b.append(i == 0 ? "[" : ", ").append(outline((TreeNode) n.getChildAt(i)));
        }
        // A node without children gets no brackets at all.
        return n.getChildCount() == 0 ? b.toString() : b.append(']').toString();
    }

    @Test(timeout = 60000)
    public void undoPutsBackSiblingsDeletedInAnyOrder() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/specs/v3/demo.id").getPath());
        String original = outline();
        TreeNode label = mse.node(3);
        TreeNode levels = mse.node(1);
        TreeView tree = mse.tree();
        // label is selected before levels, the reverse of tree order, so undo must put each back
        // at its own index whatever the order of selection.
        edt(() -> {
            tree.setSelectionPath(new TreePath(label.getPath()));
            tree.addSelectionPath(new TreePath(levels.getPath()));
        });
        mse.key(tree, KeyEvent.VK_DELETE, 0);
        // count, scale and color now lead, so both label and levels are gone.
        assertTrue(outline().startsWith("Root demo[Argument count, Argument scale, Argument color,"));
        mse.key(tree, KeyEvent.VK_Z, CTRL);
        assertEquals(original, outline());
    }

    @Test(timeout = 60000)
    public void paintsAfterAHighlightedNodeIsRemoved() throws Exception
    {
        mse.start("G2", "-t", "tango", mse.copy("/mse/shared.id").getPath());
        // selecting an optional procedure highlights its namesakes
        mse.select(mse.node(0, 0));
        TreeNode namesake = mse.node(1, 0);
        ModuleSpecification spec = mse.spec();
        TreeView tree = mse.tree();
        edt(() -> {
            // The namesake is removed through the model while it is still highlighted, then the
            // tree is painted into an off-screen image of its own size; that size must be non-zero
            // for the image to be made.
            spec.removeNodeFromParent(namesake);
            tree.paint(new BufferedImage(tree.getWidth(), tree.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        });
    }
}
