package ru.telbeza.tango.mse.treeview;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import ru.cluster.gui.resources.ResourceManager;
import ru.telbeza.tango.datatransfer.TransferableNodeList;
import ru.telbeza.tango.modspec.ArgumentSpecification;
import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.OptionSpecification;
import ru.telbeza.tango.modspec.ParameterSetSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.modspec.ProcedureBaseSpecification;
import ru.telbeza.tango.modspec.ProcedureSpecification;
import ru.telbeza.tango.modspec.SpecificationParent;
import ru.telbeza.tango.modspec.SwitchSetSpecification;
import ru.telbeza.tango.modspec.SwitchSpecification;
import ru.telbeza.tango.modspec.TableSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.mse.undo.UndoableCommand;
import ru.telbeza.tango.util.TreeNode;
import ru.telbeza.tango.util.ValidationError;

/**
 * Tree of a module specification whose edits (add, paste, delete, move, rename) all run as
 * undoable commands through the editor frame. Renaming is tracked in renamingNode, and the tree is
 * editable only while a rename is in progress.
 */
public class TreeView extends JTree implements CellEditorListener {

  private final ModuleSpecification mySpecification;
  private final EditorFrame myEditor;
  private final List<TreeNode> myHighlightedNodes = new ArrayList<>();
  private TreeNode renamingNode;
  private boolean renamingAll = false;

  private TreePath[] copiedPaths;
  private TreeNode firstDroppedNode;

  public TreeView(final ModuleSpecification spec, final EditorFrame editor) {
    super(spec);
    mySpecification = spec;
    myEditor = editor;
    final TreeViewCellRenderer cellRenderer = new TreeViewCellRenderer();
    final TreeViewCellEditor cellEditor = new TreeViewCellEditor(this, cellRenderer);
    cellEditor.addCellEditorListener(this);
    setCellRenderer(cellRenderer);
    setCellEditor(cellEditor);
    getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    // Allow multiple selections for copy and paste operations. Enable drag and
    // drop functionality.
    setDragEnabled(true);
    // ON_OR_INSERT lets a drop target either a node (its child index is then -1, so importData
    // appends) or a gap between siblings.
    setDropMode(DropMode.ON_OR_INSERT);
    setTransferHandler(new TreeViewTransferHandler());
    

    // JTree shows the renderer's tooltips only once it is registered with the tooltip manager.
    ToolTipManager.sharedInstance().registerComponent(this);
    // An edit that is interrupted (by a selection change, for example) is committed instead of
    // cancelled, so editingStopped still records the rename.
    setInvokesStopCellEditing(true);
    getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "rename");
    getActionMap().put("rename", myEditor.getRenameAction());
  }

  /************************************************************************
   * ACTIONS
   ************************************************************************/

  public void ensureVisible(TreeNode node) {
    // Replaces the whole selection with this one node as well as scrolling to it.
    final TreePath path = new TreePath(node.getPath());
    setSelectionPath(path);
    scrollPathToVisible(path);
  }
  

  /**
   * Keeps a multiple selection among siblings of the lead (most recently selected) path. If the
   * lead is the root, or any selected path has a different parent, only the lead stays selected.
   * deleteNodes relies on all selected nodes sharing the lead's parent.
   */
  public void checkSelection(TreeNode node) {
    final TreeSelectionModel model = getSelectionModel();
    final TreePath justSelected = model.getLeadSelectionPath();
    final TreePath parentPath = justSelected.getParentPath();
    for (TreePath path : model.getSelectionPaths()) {

      if (parentPath == null || !parentPath.equals(path.getParentPath())) {
        // User tried to make selection disjoint - in other words keep the
        // very last selected node, deselect all the rest.
        model.clearSelection();
        model.addSelectionPath(justSelected);
        break;
      }
    }
  }

  public TreeNode addArgument() {
    ParameterSpecification parameterSpecification = new ArgumentSpecification();
    return addNode(parameterSpecification, true);
  }

  public TreeNode addOption() {
    ParameterSpecification parameterSpecification = new OptionSpecification();
    return addNode(parameterSpecification, true);
  }

  public TreeNode addParameterSet() {
    ParameterSpecification parameterSpecification = new ParameterSetSpecification();
    return addNode(parameterSpecification, true);
  }

  public TreeNode addProcedure() {
    ParameterSpecification parameterSpecification = new ProcedureSpecification();
    return addNode(parameterSpecification, true);
  }

  public TreeNode addSwitch() {
    // A new switch set starts with one switch already inside it.
    SwitchSetSpecification sw = new SwitchSetSpecification();
    sw.add(new SwitchSpecification());
    return addNode(sw, true);
  }

  public TreeNode addTable() {
    ParameterSpecification parameterSpecification = new TableSpecification();
    return addNode(parameterSpecification, true);
  }

  /**
   * Inserts a copy of the procedure with its whole subtree expanded, and does not start a rename.
   */
  public TreeNode reuseOptionalProcedure(ProcedureBaseSpecification proc) {
    ParameterSpecification parameterSpecification = proc.copy();
    addNode(parameterSpecification, false);
    expandChildren(parameterSpecification, true);
    return parameterSpecification;
  }

  /**
   * Appends the node under the currently selected node, which must exist. The index is taken
   * before the command runs, so every execute puts the node in the same slot that undo clears.
   */
  public TreeNode addNode(final ParameterSpecification ps, boolean rename) {
    final TreeNode parent = (TreeNode) getLastSelectedPathComponent();
    final int index = parent.getChildCount();
    myEditor.execute(new UndoableCommand() {

      @Override
      public Object getChangedObject() {
        return parent;
      }

      @Override
      public void execute() {
        mySpecification.insertNodeInto(ps, parent, index);
        ensureVisible(ps);
      }

      @Override
      public void undo() {
        mySpecification.removeNodeFromParent(ps);
        ensureVisible(parent);
      }
    });

    // This runs after execute, which has selected the new node, so renameNode edits that node.
    if (rename) {
      renameNode(false);
    }

    return ps;
  }

  /**
   * Paste the specified nodes into the tree view at the specified index.
   * 
   * @param nodes
   *          The copy nodes to paste into the tree view.
   * @param idx
   *          The index to paste the nodes at, or a negative value to append
   *          them after the existing children.
   * @param parent
   *          The node to paste the nodes into.
   */
  public void pasteNodes(final List<ParameterSpecification> nodes, final int idx, final TreeNode parent) {
    // Example: a parent with 3 children and idx -1 receives the nodes at 3, 4, 5, in list order.
    // The list must not be empty, because execute scrolls to its first element.
    int index = idx < 0 ? parent.getChildCount() : idx;
    // Remember whether the pasted node was originally optional or required so
    // that we can reset that state on undo.
    final boolean[] requireds = new boolean[nodes.size()];
    for (int i = 0; i < nodes.size(); ++i) {
      requireds[i] = nodes.get(i).isRequired();
    }

    myEditor.execute(new UndoableCommand() {

      @Override
      public Object getChangedObject() {
        return parent;
      }

      @Override
      public void execute() {
        int pos = index;
        for (ParameterSpecification node : nodes) {
          // Children of a table are always required. The flags recorded above are restored on
          // undo.
          if (parent instanceof TableSpecification) {
            node.setRequired(true);
          }

          mySpecification.insertNodeInto(node, parent, pos++);
        }
        ensureVisible(nodes.get(0));
      }

      @Override
      public void undo() {
        for (int i = 0; i < nodes.size(); ++i) {
          ParameterSpecification node = nodes.get(i);
          mySpecification.removeNodeFromParent(node);
          node.setRequired(requireds[i]);
        }
        ensureVisible(parent);
      }
    });

  }

  /**
   * Cut the parameter specification nodes which are currently selected in the
   * tree view to the clipboard.
   */
  public void cut() {
    TreeViewTransferHandler.getCutAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
  }

  /**
   * Copy the parameter specification nodes which are currently selected in the
   * tree view to the clipboard.
   */
  public void copy() {
    TreeViewTransferHandler.getCopyAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
  }

  /**
   * Paste the parameter specification nodes on the clipboard into the tree view.
   */
  public void paste() {
    TreeViewTransferHandler.getPasteAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
  }

  /**
   * Determine whether the current selection in the tree view can be cut to the
   * clipboard.
   * 
   * @return True if the current selection can be cut to the clipboard, or false
   *         if there is no selection or it consists of the root node and
   *         therefore cannot be cut.
   */
  public boolean canCut() {
    // No cut for the root node.
    TreePath p = getSelectionPath();
    return p != null && p.getPathCount() > 1;
  }

  /**
   * Determine whether the current selection in the tree view can be copied to
   * the clipboard.
   * 
   * @return True if the current selection can be copied to the clipboard, or
   *         false if there is no selection or it consists of the root node and
   *         therefore cannot be copied.
   */
  public boolean canCopy() {
    // No copy for the root node.
    TreePath p = getSelectionPath();
    return p != null && p.getPathCount() > 1;
  }

  /**
   * Determine whether the provided clipboard contents can be pasted into the
   * tree view.
   * 
   * @param t The contents of the clipboard.
   * @return True if the clipboard contents can be pasted into the tree view,
   *         or false otherwise.
   */
  public boolean canPaste(Transferable t) {
    return getTransferHandler().canImport(new TransferHandler.TransferSupport(this, t));
  }

  /**
   * Delete all of the nodes which are currently selected in the tree view.
   */
  public void deleteNodes() {
    // Expects a lead selection that is not the root.
    final int count = getSelectionCount();
    final TreeNode current = (TreeNode) getLeadSelectionPath().getLastPathComponent();
    final TreeNode parent = (TreeNode) current.getParent();

    // focusIndex will identify which sibling should receive focus once the
    // specified nodes are deleted.
    final int[] indexes = new int[count];
    final TreeNode[] nodes = new TreeNode[count];
    // In tree order, so that undo inserts each node where its index is valid.
    final int[] rows = getSelectionRows();
    Arrays.sort(rows);
    for (int i = 0; i < count; ++i) {
      TreePath p = getPathForRow(rows[i]);
      nodes[i] = (TreeNode) p.getLastPathComponent();
      indexes[i] = parent.getIndex(nodes[i]);
    }
    // Picks the sibling that gets focus after the delete. Example with 5 children: deleting
    // indexes 1,2 gives 1 < 3, so index 1 (the former index 3). Deleting 3,4 gives 3 < 3 false, so
    // index 2, the last survivor. Deleting all of them gives -1, and the parent gets focus.
    final int focusIndex;
    if (indexes[0] < parent.getChildCount() - count) {
      focusIndex = indexes[0];
    } else if (parent.getChildCount() > count) {
      focusIndex = indexes[0] - 1;
    } else {
      focusIndex = -1;
    }

    myEditor.execute(new UndoableCommand() {

      @Override
      public Object getChangedObject() {
        return parent;
      }

      @Override
      public void execute() {
        for (int i = 0; i < count; ++i) {
          mySpecification.removeNodeFromParent(nodes[i]);
        }
        ensureVisible(focusIndex == -1 ? parent : (TreeNode) parent.getChildAt(focusIndex));
      }

      @Override
      public void undo() {
        for (int i = 0; i < count; ++i) {
          mySpecification.insertNodeInto(nodes[i], parent, indexes[i]);
        }
        ensureVisible(nodes[0]);
      }
    });
  }

  public void moveNodeUp() {
    final TreeNode node = (TreeNode) getLastSelectedPathComponent();
    final TreeNode parent = (TreeNode) node.getParent();
    // The index is captured once. Undo moves the node back there, and execute always moves it from
    // there.
    final int index = parent.getIndex(node);

    // The first child cannot move up, and no command is recorded for it.
    if (index > 0) {
      myEditor.execute(new UndoableCommand() {

        @Override
        public Object getChangedObject() {
          return parent;
        }

        @Override
        public void execute() {
          mySpecification.removeNodeFromParent(node);
          mySpecification.insertNodeInto(node, parent, index - 1);
          ensureVisible(node);
        }

        @Override
        public void undo() {
          mySpecification.removeNodeFromParent(node);
          mySpecification.insertNodeInto(node, parent, index);
          ensureVisible(node);
        }
      });
    }
  }

  public void moveNodeDown() {
    final TreeNode node = (TreeNode) getLastSelectedPathComponent();
    final TreeNode parent = (TreeNode) node.getParent();
    final int index = parent.getIndex(node);

    // The last child cannot move down.
    if (index < parent.getChildCount() - 1) {
      myEditor.execute(new UndoableCommand() {

        @Override
        public Object getChangedObject() {
          return parent;
        }

        @Override
        public void execute() {
          mySpecification.removeNodeFromParent(node);
          mySpecification.insertNodeInto(node, parent, index + 1);
          ensureVisible(node);
        }

        @Override
        public void undo() {
          mySpecification.removeNodeFromParent(node);
          mySpecification.insertNodeInto(node, parent, index);
          ensureVisible(node);
        }
      });
    }
  }

  public void renameNode(boolean all) {
    // Ignored while a rename is already in progress. Both editingStopped and editingCanceled clear
    // renamingNode and switch editing off again.
    if (renamingNode == null) {
      setEditable(true);
      renamingNode = (TreeNode) getLastSelectedPathComponent();
      renamingAll = all;
      startEditingAtPath(getSelectionPath());
    }
  }

  public void highlightNodes(List<? extends TreeNode> nodes, boolean expand) {
    if (nodes == null) {
      myHighlightedNodes.clear();
    } else {
      if (expand) {
        for (TreeNode n : nodes) {
          expandChildren(n, true);
        }
      }
      myHighlightedNodes.clear();
      myHighlightedNodes.addAll(nodes);
    }
    repaint();
  }

  /**
   * Returns true as soon as one highlighted node passes node.isNodeAncestor. When none does, all
   * highlights are cleared as a side effect.
   */
  public boolean checkHighlightedNodes(TreeNode node) {
    for (TreeNode n : myHighlightedNodes) {
      if (node.isNodeAncestor(n)) {
        return true;
      }
    }
    highlightNodes(null, false);
    return false;
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

    if (!myHighlightedNodes.isEmpty()) {
      // Track the rows for which the "here" or "inhere" icons have already
      // been drawn so we don't duplicate.
      Set<Integer> markedRows = new TreeSet<>();

      // Icons are drawn at x 0 and 4 pixels above the row top. A row is marked at most once,
      // whichever icon reaches it first.
      Image solid = ResourceManager.HERE_ICON_24.getImage();
      Image trans = ResourceManager.INHERE_ICON_24.getImage();

      // Paint icons identifying which branches contain one or more of the
      // specified set of highlighted nodes.
      for (TreeNode node : myHighlightedNodes) {
        int row = getRowForPath(new TreePath(node.getPath()));
        if (row >= 0) {
          if (!markedRows.contains(row)) {
            // This is the first highlighted node that we've found with this
            // row. In other words, this node itself is highlighted rather than
            // merely having a highlighted descendant. Paint the corresponding
            // icon and remember this row so that we don't paint it again.
            Rectangle r = getRowBounds(row);
            if (r != null) {
              g.drawImage(solid, 0, r.y - 4, null);
              markedRows.add(row);
            }
          }
        } else {
          // This node does not appear in the tree view at present, so walk up
          // to its lowest visible ancestor.
          while (row < 0 && node.getParent() != null) {
            node = (TreeNode) node.getParent();
            row = getRowForPath(new TreePath(node.getPath()));
          }
          if (!markedRows.contains(row)) {
            // This node's lowest visible ancestor is not currently highlighted,
            // so paint a transparent highlight icon.
            Rectangle r = getRowBounds(row);
            if (r != null) {
              g.drawImage(trans, 0, r.y - 4, null);
              markedRows.add(row);
            }
          }
        }
      }
    }
  }

  public void expandNode(boolean recurse) {
    TreePath tp = getSelectionPath();
    if (tp != null) {
      expandPath(tp);
      if (recurse) {
        expandChildren((TreeNode) getLastSelectedPathComponent(), true);
      }
    }
  }

  public void collapseNode(boolean recurse) {
    TreePath tp = getSelectionPath();
    if (tp != null) {
      collapsePath(tp);
      if (recurse) {
        expandChildren((TreeNode) getLastSelectedPathComponent(), false);
      }
    }
  }

  /**
   * Post-order walk: every descendant is expanded or collapsed before the node itself. Expanding a
   * leaf path has no effect in JTree.
   */
  public void expandChildren(TreeNode node, boolean expand) {
    for (int i = 0; i < node.getChildCount(); ++i) {
      expandChildren((TreeNode) node.getChildAt(i), expand);
    }
    if (expand) {
      expandPath(new TreePath(mySpecification.getPathToRoot(node)));
    } else {
      collapsePath(new TreePath(mySpecification.getPathToRoot(node)));
    }
  }

  public Object[] find(String lookFor) {
    List<TreeNode> matches = new ArrayList<>();
    // An empty search string gives no matches instead of matching every name. The match is a
    // case-sensitive substring test, and results come in pre-order.
    if (!lookFor.isEmpty()) {
      findChildren(mySpecification.getRoot(), lookFor, matches);
    }
    return matches.toArray();
  }

  public void findChildren(TreeNode node, String lookFor, List<TreeNode> matches) {
    if (node instanceof ParameterSpecification) {
      String n = ((ParameterSpecification) node).getName();
      if (n.contains(lookFor)) {
        matches.add(node);
      }
    }
    for (int i = 0; i < node.getChildCount(); ++i) {
      findChildren((TreeNode) node.getChildAt(i), lookFor, matches);
    }
  }

  public void findNext(boolean forwards) {
    System.out.println("Finding next " + (forwards ? "forwards" : "backwards"));
  }

  /**
   * Move to and make visible the specified node in the tree.
   * 
   * @param node
   *          The node to display in the tree view.
   */
  public void moveToNode(Object node) {
    TreePath tp = new TreePath(((TreeNode) node).getPath());
    // makeVisible expands the collapsed ancestors so the path has a row before it is selected.
    makeVisible(tp);
    setSelectionPath(tp);
    scrollPathToVisible(tp);
  }

  @Override
  public void editingStopped(ChangeEvent e) {
    if (renamingNode == null) {
      return;
    }
    if (renamingNode instanceof ParameterSpecification) {
      final ParameterSpecification ps = (ParameterSpecification) renamingNode;
      final String oldValue = ps.getName();
      final String newValue = (String) ((DefaultCellEditor) e.getSource()).getCellEditorValue();

      // Check specification names for uniqueness.
      if (ps instanceof ProcedureBaseSpecification && ((ProcedureBaseSpecification) ps).nameMatchesOtherProcedures(true, newValue)) {
        renamingNode = null;
        setEditable(false);
        JOptionPane.showMessageDialog(this, "Name already in use for optional procedure", "Duplicate",
                                      JOptionPane.WARNING_MESSAGE);
        return;
      }
      myEditor.execute(new UndoableCommand() {

        @Override
        public Object getChangedObject() {
          return ps;
        }

        @Override
        public String getChangedName() {
          // Gives the old name only for a rename-all, and null otherwise.
          return renamingAll ? oldValue : null;
        }

        @Override
        public void execute() {
          ps.setName(newValue);
        }

        @Override
        public void undo() {
          ps.setName(oldValue);
          ensureVisible(ps);
        }

        @Override
        public void redo() {
          ps.setName(newValue);
          ensureVisible(ps);
        }
      });
    } else if (renamingNode instanceof ModuleSpecification.Root) {
      final ModuleSpecification.Root root = (ModuleSpecification.Root) renamingNode;
      final String oldValue = root.getModel().getModuleName();
      final String newValue = (String) ((DefaultCellEditor) e.getSource()).getCellEditorValue();

      myEditor.execute(new UndoableCommand() {

        @Override
        public Object getChangedObject() {
          return root.getModel();
        }

        @Override
        public void execute() {
          root.getModel().setModuleName(newValue);
        }

        @Override
        public void undo() {
          root.getModel().setModuleName(oldValue);
          ensureVisible(root);
        }

        @Override
        public void redo() {
          root.getModel().setModuleName(newValue);
          ensureVisible(root);
        }
      });
    }
    renamingNode = null;
    setEditable(false);
  }

  @Override
  public void editingCanceled(ChangeEvent e) {
    renamingNode = null;
    setEditable(false);
  }

  /**********************************************************************
   * HELPER CLASSES
   *********************************************************************/

  // Shows the node's own icon while editing and commits the edit when the
  // editing component loses focus.
  static class TreeViewCellEditor extends DefaultTreeCellEditor implements FocusListener {

    public TreeViewCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
      super(tree, renderer);
    }

    @Override
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                boolean leaf, int row) {
      super.getTreeCellEditorComponent(tree, value, sel, expanded, leaf, row);
      // Shows the node's own icon next to the editing field, in place of the renderer's default.
      editingIcon = ((TreeNode) value).getIcon();
      // Removing before adding keeps a single listener on the reused editing component.
      editingComponent.removeFocusListener(this);
      editingComponent.addFocusListener(this);
      return editingContainer;
    }

    @Override
    public void focusGained(FocusEvent e) {
    // Do nothing.
    }

    @Override
    public void focusLost(FocusEvent e) {
      // Losing focus commits the edit, which reaches editingStopped.
      stopCellEditing();
    }

  }

  class TreeViewCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      TreeNode node = (TreeNode) value;
      setIcon(new TreeViewIcon(node));
      StringBuilder msg = new StringBuilder();
      // The tooltip lists this node's errors and then its warnings, one per HTML line.
      if (!node.isNodeValid() || !node.isNodeSafe()) {
        for (ValidationError e : node.getErrors()) {
          if (msg.length() == 0) {
            msg = new StringBuilder("<html>");
          } else {
            msg.append("<br>");
          }
          msg.append(e.getMessage());
        }
        for (ValidationError e : node.getWarnings()) {
          if (msg.length() == 0) {
            msg = new StringBuilder("<html>");
          } else {
            msg.append("<br>");
          }
          msg.append(e.getMessage());
        }
        setToolTipText(msg.toString());
      } else if (!node.isBranchValid() || !node.isBranchSafe()) {
        // Problems that exist only in descendants are summarised only while the node is collapsed.
        // Once expanded, each descendant shows its own markers.
        if (isCollapsed(new TreePath(((ModuleSpecification) TreeView.this.getModel()).getPathToRoot(node)))) {
          setToolTipText("Problem with descendants");
        } else {
          setToolTipText(null);
        }
      } else {
        setToolTipText(null);
      }
      return this;
    }
  }

  /**
   * Base node icon with a warning overlay at (9,5) and an error overlay at (9,0). Branch problems
   * are overlaid only while the node is collapsed. The size is the base icon's size.
   */
  class TreeViewIcon implements Icon {

    private final TreeNode myNode;
    private final Icon myBaseIcon;

    TreeViewIcon(TreeNode node) {
      myNode = node;
      myBaseIcon = node.getIcon();
    }

    @Override
    public int getIconHeight() {
      return myBaseIcon.getIconHeight();
    }

    @Override
    public int getIconWidth() {
      return myBaseIcon.getIconWidth();
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      TreePath path = new TreePath(((ModuleSpecification) TreeView.this.getModel()).getPathToRoot(myNode));
      myBaseIcon.paintIcon(c, g, x, y);
      if (!myNode.isNodeSafe()) {
        g.drawImage(ResourceManager.WARNING_ICON_12.getImage(), 9, 5, null);
      } else if (!myNode.isBranchSafe() && isCollapsed(path)) {
        g.drawImage(ResourceManager.WARNING_ICON_12.getImage(), 9, 5, null);
      }
      if (!myNode.isNodeValid()) {
        g.drawImage(ResourceManager.ERROR_ICON.getImage(), 9, 0, null);
      } else if (!myNode.isBranchValid() && isCollapsed(path)) {
        g.drawImage(ResourceManager.ERROR_ICON.getImage(), 9, 0, null);
      }
    }
  }

  public class TreeViewTransferHandler extends TransferHandler {

    @Override
    public int getSourceActions(JComponent c) {
      return COPY_OR_MOVE;
    }

    @Override
    public Transferable createTransferable(JComponent c) {
      // The selection is kept so exportDone can delete the originals after a move. The first
      // path's parent is sent along as the parent-path flavor, which importData uses for its drop
      // check.
      copiedPaths = getSelectionPaths();
      if (copiedPaths[0].getLastPathComponent() instanceof ParameterSpecification) {
        // Create the transferrable node list for the set of selected nodes.
        return new TransferableNodeList(copiedPaths[0].getParentPath().toString(), copiedPaths);
      } else {
        // Null when the first selected node is not a ParameterSpecification (the root, for
        // example), so nothing is exported.
        return null;
      }
    }

    @Override
    public void exportDone(JComponent c, Transferable t, int action) {
      // For a move, importData has already inserted the dropped nodes. The source nodes are
      // reselected and deleted afterwards. Focus then goes back to the first dropped node, because
      // deleteNodes moves the selection.
      if (action == MOVE && copiedPaths != null) {
        setSelectionPaths(copiedPaths);
        deleteNodes();
        if (firstDroppedNode != null) {
          ensureVisible(firstDroppedNode);
        }
        copiedPaths = null;
        firstDroppedNode = null;
      }
    }

    @Override
    public boolean canImport(TransferSupport support) {
      // A drop only needs a target path and the node-list flavor here. importData checks the
      // allowed child classes.
      if (support.isDrop()) {
        JTree.DropLocation loc = (JTree.DropLocation) support.getDropLocation();
        return loc.getPath() != null && support.isDataFlavorSupported(TransferableNodeList.NodeListFlavor);
      } else {
        // A paste is possible when at least one transferred node's class is allowed under the
        // selected node. A failure to read the data counts as not importable.
        final TreeNode parent = (TreeNode) getLastSelectedPathComponent();
        if (parent instanceof SpecificationParent) {
          SpecificationParent ps = (SpecificationParent) parent;
          if (support.isDataFlavorSupported(TransferableNodeList.NodeListFlavor)) {
            try {
              for (Object obj : (List) support.getTransferable().getTransferData(TransferableNodeList.NodeListFlavor)) {
                TreeNode t = (TreeNode) obj;
                if (ps.getAllowedChildClasses().contains(t.getClass())) {
                  return true;
                }
              }
            } catch (UnsupportedFlavorException | IOException | RuntimeException e) {
              e.printStackTrace();
            }
          }
        }
      }
      return false;
    }

    @Override
    public boolean importData(TransferSupport support) {
      if (!canImport(support)) {
        return false;
      }

      try {

        if (support.isDataFlavorSupported(TransferableNodeList.NodeListFlavor)) {
          TreeNode parent;
          int index;
          if (support.isDrop()) {
            JTree.DropLocation locn = (JTree.DropLocation) support.getDropLocation();
            index = locn.getChildIndex();
            parent = (TreeNode) locn.getPath().getLastPathComponent();
          } else {
            // -1 makes pasteNodes append after the existing children. The drop child index is also
            // -1 when dropping onto a node.
            index = -1;
            parent = (TreeNode) getLastSelectedPathComponent();
          }
          String parentPath = new TreePath(parent.getPath()).toString();
          String pastedPath = (String) support.getTransferable().getTransferData(TransferableNodeList.ParentPathFlavor);

          // Confirm that the children are acceptable.
          SpecificationParent ps = (SpecificationParent) parent;
          List<ParameterSpecification> pasted = new ArrayList<>();
          for (Object obj : (List) support.getTransferable().getTransferData(TransferableNodeList.NodeListFlavor)) {
            TreeNode t = (TreeNode) obj;
            // Nodes of classes the parent does not allow are silently skipped.
            if (ps.getAllowedChildClasses().contains(t.getClass())) {
              if (support.isDrop()) {
                // Builds the source path of this node from the parent path string. Example:
                // "[Root, P]" with name "x" becomes "[Root, P, x]". Trimmed to "[Root, P, x" it is
                // a prefix of the target "[Root, P, x, y]", so that drop is refused.
                StringBuilder fullPath = new StringBuilder(pastedPath);
                fullPath.insert(fullPath.length() - 1, ", " + ((ParameterSpecification) t).getName());
                if (parentPath.startsWith(fullPath.substring(0, fullPath.length() - 1))) {
                  // Refuse to drop a node into itself or one of its own
                  // descendants.
                  return false;
                }
              }
              pasted.add((ParameterSpecification) t);
            }
          }

          // See if we pasted a set of nodes that are acceptable to paste.
          if (pasted.isEmpty()) {
            return false;
          }
          pasteNodes(pasted, index, parent);
          if (support.isDrop()) {
            // exportDone scrolls back to this node once it has deleted the originals.
            firstDroppedNode = pasted.get(0);
          }
          return true;
        } else {
          return false;
        }

      } catch (UnsupportedFlavorException | RuntimeException | IOException e) {
        e.printStackTrace();
        return false;
      }
    }
  }
}
