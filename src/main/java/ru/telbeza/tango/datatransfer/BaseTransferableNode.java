/*
 * Flattens a Swing tree path into one dot-separated string, which the transferable subclasses
 * offer under PathFlavor next to their own node flavor. The constructor builds the string once
 * from each component's name, and getPath returns that stored value, so the string shows the tree
 * as it was when the transfer object was made.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.modspec.ModuleSpecification;
import ru.telbeza.tango.modspec.ParameterSpecification;
import ru.telbeza.tango.paramtree.Parameter;
import ru.telbeza.tango.paramtree.ParameterTree;
import ru.telbeza.tango.util.TreeNode;

public class BaseTransferableNode
{
  /**
   * Every subclass uses this as its second flavor, and the data it yields is the string from
   * getPath.
   */
  public static DataFlavor PathFlavor =
    new DataFlavor(String.class, "String");
  
  String myPath;

  /**
   * Вспомогательный конструктор BaseTransferableNode'а.
   * @param path ноды, для которой создается TransferableNode.
   */
  public BaseTransferableNode(TreePath path)
  {
    StringBuilder pbuf = new StringBuilder();
    int nc = path.getPathCount();
    // Each component is cast to TreeNode, so a component of another type fails with
    // ClassCastException. Nodes a, b, c give "a.b.c", and a one-component path gives just its name
    // with no dot.
    for (int i = 0; i < nc; ++i)
    {
      if (i > 0) pbuf.append('.');
      TreeNode node = (TreeNode)path.getPathComponent(i);
      // Tree roots contribute their label, parameter nodes their name, and any other node its node
      // name.
      if (node instanceof ParameterTree)
        pbuf.append(node.getLabel());
      else if (node instanceof ModuleSpecification.Root)
        pbuf.append(node.getLabel());
      else if (node instanceof Parameter)
        pbuf.append(((Parameter)node).getName());
      else if (node instanceof ParameterSpecification)
        pbuf.append(((ParameterSpecification)node).getName());
      else
        pbuf.append(node.getNodename());
    }
    myPath = pbuf.toString();
  }

  /**
   * Возвращает полный путь по дереву ноды, "склеенный" в строку.
   */
  public String getPath()
  {
    return myPath;
  }
}
