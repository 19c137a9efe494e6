/*
 * Carries several tree nodes together with the path of their parent, so a multi-node selection
 * moves as one transfer. The constructor takes the parent path as given and stores a copy() of the
 * last component of each selected path. getTransferData returns the parent path under
 * ParentPathFlavor or the node list under NodeListFlavor, and throws for any other flavor.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.util.TreeNode;

public class TransferableNodeList implements Transferable
{
  public static DataFlavor ParentPathFlavor =
    new DataFlavor(String.class, "ParentPath");

  public static DataFlavor NodeListFlavor =
    new DataFlavor(TreeNode.class, "NodeList");

  String myParentPath;
  List<TreeNode> myNodes;

  /**
   * Вспомогательный конструктор TransferableNodeList'а.
   * @param path - полный путь родительской ноды
   * @param nodes - ноды, из которых производится выбор
   */
  public TransferableNodeList(String path, TreePath[] nodes)
  {
    myParentPath = path;
    // Capacity is preset to the selection size, but the list may end up shorter.
    myNodes = new ArrayList<TreeNode>(nodes.length);
    for (TreePath p : nodes)
    {
      Object lpc = p.getLastPathComponent();
      // Paths whose last component is not a TreeNode are skipped silently, so three selected paths
      // with one foreign leaf give a two-element list.
      if (lpc instanceof TreeNode)
        myNodes.add(((TreeNode)lpc).copy());
    }
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (ParentPathFlavor.equals(flavor))
      return myParentPath;
    if (NodeListFlavor.equals(flavor))
      return myNodes;
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {ParentPathFlavor, NodeListFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return ParentPathFlavor.equals(flavor) || NodeListFlavor.equals(flavor);
  }
}
