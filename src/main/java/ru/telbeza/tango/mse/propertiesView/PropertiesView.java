/*
 * Hosts the single properties panel shown for the selected tree node. Panels are built lazily by
 * PropertiesViewFactory and cached per node. The view listens to the module specification so that
 * entries for removed nodes, and for all their descendants, leave the cache. Clipboard calls and
 * focus queries are passed to the displayed panel.
 */
package ru.telbeza.tango.mse.propertiesView;

import java.awt.datatransfer.Transferable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.mse.EditorFrame;
import ru.telbeza.tango.util.TreeNode;

public class PropertiesView extends JPanel implements TreeModelListener
{
  /**
   * The cache is keyed by node, so reselecting a node shows the same panel instance with its
   * existing editors.
   */
  private final Map<TreeNode, PropertiesPanel> myViewerMap = new HashMap<TreeNode, PropertiesPanel>();

  private PropertiesPanel myCurrentViewer;

  private final EditorFrame myEditor;

  public PropertiesView(ModuleSpecification spec, EditorFrame editor)
  {
    myEditor = editor;

    // Registering with the specification is how treeNodesRemoved gets called; the other tree
    // events are ignored.
    spec.addTreeModelListener(this);
  }

  /**
   * Looks up the node in the cache and builds and stores a panel only on a miss. It then replaces
   * whatever was displayed with that panel.
   */
  public void view(TreeNode node)
  {
    myCurrentViewer = myViewerMap.get(node);

    if (myCurrentViewer == null)
    {
      myCurrentViewer = PropertiesViewFactory.createViewer(node, myEditor);
      myViewerMap.put(node, myCurrentViewer);
    }

    removeAll();
    add(myCurrentViewer);
    repaint();
  }

  /**
   * Empties the cache and forgets the current panel. The next view call then builds fresh panels,
   * for example after a model setting has changed.
   */
  public void reset()
  {
    myViewerMap.clear();
    myCurrentViewer = null;
  }

  public void cut()
  {
    if (myCurrentViewer != null)
      myCurrentViewer.cut();
  }

  public void copy()
  {
    if (myCurrentViewer != null)
      myCurrentViewer.copy();
  }

  public void paste()
  {
    if (myCurrentViewer != null)
      myCurrentViewer.paste();
  }

  public boolean canCut()
  {
    return myCurrentViewer == null ? false : myCurrentViewer.canCut();
  }

  public boolean canCopy()
  {
    return myCurrentViewer == null ? false : myCurrentViewer.canCopy();
  }

  public boolean canPaste(Transferable t)
  {
    return myCurrentViewer == null ? false : myCurrentViewer.canPaste(t);
  }

  /**
   * This overrides the Swing method. The view counts as focus owner only when its current panel
   * has a direct child viewer with focus.
   */
  public boolean isFocusOwner()
  {
    return myCurrentViewer == null ? false : myCurrentViewer.getFocusOwner() != null;
  }

  public void treeNodesChanged(TreeModelEvent e)
  {
  }

  public void treeNodesInserted(TreeModelEvent e)
  {
  }

  /**
   * Each removed child is cleaned up together with its whole subtree, since removing a node takes
   * its descendants out of the tree as well.
   */
  public void treeNodesRemoved(TreeModelEvent e)
  {
    for (Object child : e.getChildren())
      cleanupViewers((TreeNode)child);
  }

  public void treeStructureChanged(TreeModelEvent e)
  {
  }

  /**
   * Depth-first: the children are removed from the cache first, then the node itself. A node with
   * no cache entry is simply skipped by remove.
   */
  void cleanupViewers(TreeNode n)
  {
    for (int i = 0; i < n.getChildCount(); i++)
      cleanupViewers((TreeNode)n.getChildAt(i));

    myViewerMap.remove(n);
  }

  public void fireSelectionChanged()
  {
    // Reached from PropertiesPanel.fireSelectionChanged; asks the editor frame to recheck its
    // actions.
    myEditor.checkActions();
  }
}
