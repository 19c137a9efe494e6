package ru.telbeza.tango.mse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.junit.rules.TemporaryFolder;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.mse.treeview.TreeView;
import ru.telbeza.tango.util.TreeNode;

/**
 * Starts the editor as its start does (MSEFrame.main), drives it from the test thread as a user would, answers
 * its modal dialogs, and after each test disposes its windows and fails on what went wrong on the event thread.
 * Files go to a temporary folder.
 */
public class EditorFixture extends TemporaryFolder
{
    /**
     * The handler adds from the event thread while after() reads from the test thread.
     */
    private final List<Throwable> edtErrors = new CopyOnWriteArrayList<Throwable>();
    private Thread.UncaughtExceptionHandler handler;
    MSEFrame frame;

    @Override
    protected void before() throws Throwable
    {
        super.before();
        // Kept so after() can restore it and later tests get the previous handler back.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on the event thread would otherwise only be printed; they are collected here
        // so after() fails the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            edtErrors.add(e);
            e.printStackTrace();
        });
    }

    @Override
    protected void after()
    {
        try
        {
            edt(() -> {
                // Clears any open menu first, so no popup stays selected for the next test.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                // Disposes every window, including dialogs a failing test left open.
                for (Window w : Window.getWindows())
                {
                    w.dispose();
                }
            });
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
        finally
        {
            // Cleared so the next start sets its own mode.
            System.clearProperty("mode");
            Thread.setDefaultUncaughtExceptionHandler(handler);
            super.after();
        }
        // Checked after the cleanup, so windows are disposed and the handler restored even when
        // the test fails. Only the first error is thrown; all were printed.
        if (!edtErrors.isEmpty())
        {
            throw new AssertionError("on the event thread: " + edtErrors.get(0), edtErrors.get(0));
        }
    }

    /** Starts the editor as MSEFrame.main does, in the mode ("G2" or "Geovation") the README's start sets. */
    MSEFrame start(String mode, String... args) throws Exception
    {
        // Set before main, because the mode chosen at start comes from this property.
        System.setProperty("mode", mode);
        MSEFrame.main(args);
        // The frame may show only after main returns, so this waits for a showing MSEFrame.
        frame = await(() -> {
            for (Frame f : Frame.getFrames())
            {
                if (f instanceof MSEFrame && f.isShowing())
                {
                    return (MSEFrame) f;
                }
            }
            return null;
        });
        return frame;
    }

    /** A test resource copied into a folder named as the module version, as specs are kept. */
    File copy(String resource) throws Exception
    {
        // Every copy goes into the same v3 folder. Files.copy throws if a file of that name is
        // already there.
        File dir = new File(getRoot(), "v3");
        dir.mkdirs();
        File file = new File(dir, resource.substring(resource.lastIndexOf('/') + 1));
        try (InputStream in = getClass().getResourceAsStream(resource))
        {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    EditorFrame editor() throws Exception
    {
        // The selected internal frame of the desktop, which is the editor being driven.
        return edt(() -> (EditorFrame) find(frame, JDesktopPane.class).getSelectedFrame());
    }

    TreeView tree() throws Exception
    {
        EditorFrame editor = editor();
        return edt(() -> find(editor, TreeView.class));
    }

    ModuleSpecification spec() throws Exception
    {
        return (ModuleSpecification) tree().getModel();
    }

    /** The node at the given child indexes below the root of the spec in the selected editor. */
    TreeNode node(int... indexes) throws Exception
    {
        TreeNode node = spec().getRoot();
        for (int i : indexes)
        {
            // One index per level; with no indexes the root itself is returned.
            node = (TreeNode) node.getChildAt(i);
        }
        return node;
    }

    void select(TreeNode node) throws Exception
    {
        TreeView tree = tree();
        edt(() -> tree.moveToNode(node));
    }

    /** Clicks a menu item of the menu bar, such as "File", "Save As...". */
    void menu(String... path)
    {
        // later, not edt: an item may open a modal dialog, and waiting for the click would block
        // the test before it could answer.
        later(() -> {
            MenuElement item = frame.getJMenuBar();
            for (String text : path)
            {
                item = item(item, text);
                if (item instanceof JMenu)
                {
                    // as when the user opens it: menus that build their items do it now
                    ((JMenu) item).setSelected(true);
                    ((JMenu) item).setSelected(false);
                }
            }
            ((JMenuItem) item).doClick(0);
        });
    }

    /** Clicks a tool bar button, found by the name of its action. */
    void toolbar(String name) throws Exception
    {
        // The button is looked up on the event thread, then clicked later, since it may open a
        // modal dialog.
        AbstractButton b = edt(() -> find(find(frame, JToolBar.class), AbstractButton.class,
            x -> name.equals(x.getAction().getValue(Action.NAME))));
        later(() -> b.doClick(0));
    }

    /** Opens the context menu on a node as a right click does and clicks an item of it, such as "New", "Argument". */
    void contextMenu(TreeNode node, String... path) throws Exception
    {
        TreeView tree = tree();
        edt(() -> {
            TreePath p = new TreePath(node.getPath());
            tree.scrollPathToVisible(p);
            Rectangle r = tree.getPathBounds(p);
            // popupTrigger is true, so the tree opens its context menu as it would for a right
            // click.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                MouseEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        later(() -> {
            // The open context menu is the first element of the selected path.
            MenuElement item = MenuSelectionManager.defaultManager().getSelectedPath()[0];
            for (String text : path)
            {
                item = item(item, text);
            }
            // Closes the popup before the click, as releasing the mouse would, so the popup is
            // gone before the action runs.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            ((JMenuItem) item).doClick(0);
        });
    }

    /**
     * Drags a node onto another as a drag and drop in the tree does: the tree's transfer handler exports the
     * selection, the tree's drop target gets the drop, and the export is done with a move if the drop succeeded.
     */
    void drag(TreeNode node, TreeNode onto) throws Exception
    {
        select(node);
        TreeView tree = tree();
        edt(() -> {
            TreeView.TreeViewTransferHandler handler = (TreeView.TreeViewTransferHandler) tree.getTransferHandler();
            Transferable t = handler.createTransferable(tree);
            // getPathBounds gives null for a row whose parent is collapsed, so the row is made
            // visible first.
            tree.makeVisible(new TreePath(onto.getPath()));
            Rectangle r = tree.getPathBounds(new TreePath(onto.getPath()));
            // Drops on the middle of the target row.
            Point p = new Point(r.x + r.width / 2, r.y + r.height / 2);
            DropTarget target = tree.getDropTarget();
            int move = DnDConstants.ACTION_MOVE;
            // dragEnter comes first, as in a real drag, so the drop target sees a drag in progress
            // when the drop arrives.
            target.dragEnter(new DropTargetDragEvent(target.getDropTargetContext(), p, move, move));
            // An array, so the anonymous event below can set it.
            boolean[] success = new boolean[1];
            // No native drag stands behind this event, so the transferable and its flavors come
            // from the export.
            target.drop(new DropTargetDropEvent(target.getDropTargetContext(), p, move, move)
            {
                @Override
                public Transferable getTransferable()
                {
                    return t;
                }

                @Override
                public boolean isDataFlavorSupported(DataFlavor flavor)
                {
                    return t.isDataFlavorSupported(flavor);
                }

                @Override
                public void dropComplete(boolean ok)
                {
                    success[0] = ok;
                }
            });
            // exportDone gets MOVE only when dropComplete reported success, otherwise NONE.
            handler.exportDone(tree, t, success[0] ? TransferHandler.MOVE : TransferHandler.NONE);
        });
    }

    private static MenuElement item(MenuElement parent, String text)
    {
        // A JMenu's items sit under its popup menu, not directly under the menu.
        for (MenuElement e : parent instanceof JMenu ? ((JMenu) parent).getPopupMenu().getSubElements() : parent.getSubElements())
        {
            // items may be HTML, and window items show the whole path
            if (((AbstractButton) e.getComponent()).getText().replaceAll("<[^>]*>", "").endsWith(text))
            {
                // The first match wins, so a shorter text can match an earlier item that ends the
                // same way.
                return e;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /**
     * Presses a key on a component as when it has the focus: its key bindings and the menu shortcuts of its window
     * act on it, without waiting for the window to get the focus.
     */
    void key(Component c, int keyCode, int modifiers)
    {
        // Sent later, since a key may open a modal dialog.
        later(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(c, new KeyEvent(c,
            KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Types a name into the tree's name editor and ends the editing. */
    void typeName(String name) throws Exception
    {
        TreeView tree = tree();
        // Editing may start only after the event that triggers it, so this waits for the tree's
        // text field.
        JTextField field = await(() -> tree.isEditing() ? find(tree, JTextField.class) : null);
        edt(() -> {
            field.setText(name);
            tree.stopEditing();
        });
    }

    /** Waits for a message or question and clicks one of its buttons; returns the message. */
    String answer(String button) throws Exception
    {
        JOptionPane pane = await(() -> find(null, JOptionPane.class));
        AbstractButton b = find(pane, AbstractButton.class, x -> button.equals(x.getText()));
        // Read before the click, since the click closes the pane.
        String message = String.valueOf(pane.getMessage());
        edt(() -> b.doClick(0));
        return message;
    }

    /** Waits for a file chooser and chooses a file, in the file type with the given description unless null. */
    void chooseFile(String filter, File file) throws Exception
    {
        JFileChooser chooser = await(() -> find(null, JFileChooser.class));
        edt(() -> {
            for (FileFilter f : chooser.getChoosableFileFilters())
            {
                // If no description matches, which includes a null filter, the current filter is
                // kept.
                if (f.getDescription().equals(filter))
                {
                    chooser.setFileFilter(f);
                }
            }
            // approveSelection closes the chooser as if the user had clicked its approve button.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /** Waits for a showing window of the given type. */
    <T extends Window> T window(Class<T> type) throws Exception
    {
        return await(() -> find(null, type));
    }

    /**
     * The first showing component of the given type that fulfils the test, depth first, within a container or, for
     * null, within all showing windows.
     */
    static <T> T find(Container c, Class<T> type, Predicate<T> test)
    {
        // null searches all windows; components that are not showing are skipped together with
        // their children.
        for (Component child : c == null ? Window.getWindows() : c.getComponents())
        {
            if (!child.isShowing())
            {
                continue;
            }
            if (type.isInstance(child) && test.test(type.cast(child)))
            {
                return type.cast(child);
            }
            if (child instanceof Container)
            {
                T found = find((Container) child, type, test);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> T find(Container c, Class<T> type)
    {
        return find(c, type, x -> true);
    }

    /** Polls on the event thread for up to 10 seconds until the call gives something. */
    static <T> T await(Callable<T> call) throws Exception
    {
        // A 10 s deadline, with a 50 ms pause between polls. Each poll runs on the event thread,
        // so Swing state is read there.
        long end = System.currentTimeMillis() + 10000;
        T found;
        while ((found = edt(call)) == null)
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("waited in vain");
            }
            Thread.sleep(50);
        }
        return found;
    }

    static void later(Runnable action)
    {
        SwingUtilities.invokeLater(action);
    }

    static void edt(Runnable action) throws Exception
    {
        edt(() -> {
            action.run();
            return null;
        });
    }

    /** Runs on the event thread and waits for the result. */
    static <T> T edt(Callable<T> call) throws Exception
    {
        // Already on the event thread: calls directly, since invokeAndWait throws an Error there.
        if (SwingUtilities.isEventDispatchThread())
        {
            return call.call();
        }
        // The FutureTask keeps the call's result or exception for get below.
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        // An exception from the call comes back here wrapped in an ExecutionException.
        return task.get();
    }
}
