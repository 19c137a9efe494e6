/*
 * Holds copies of selected ParameterTree nodes for drag-and-drop and the clipboard, offered as the
 * list, its first copy, or the tree path of the first source node. After copying, the constructor
 * recounts the span of each copied comment so that it counts only nodes that were copied along
 * with it.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.paramtree.ParameterTree;

/**
 * Список узлов дерева параметров, поддерживающий DnD и clipboard.
 */
public class TransferableParameterTree extends BaseTransferableNode
  implements Transferable
{
  /** Определяет флавор для списка узлов, выбранных в дереве */
  public static DataFlavor ParameterTreeListFlavor =
    new DataFlavor(ParameterTree.class, "ParameterTreeList");

  /** Определяет флавор для одного узла, выбранного в дереве */
  public static DataFlavor ParameterTreeFlavor =
    new DataFlavor(ParameterTree.class, "ParameterTree");

  private final List<ParameterTree> myTrees = new ArrayList<ParameterTree>();

  /**
   * Вспомогательный конструктор TransferableParameterTree'а.
   * @param trees - исходный список узлов дерева
   */
  public TransferableParameterTree(List<ParameterTree> trees)
  {
    // The list must be non-empty, since the first node's path is taken before anything is copied.
    super(new TreePath(trees.get(0).getPath()));
    for (ParameterTree tree : trees)
      myTrees.add((ParameterTree)tree.copy());
    // Must run after the loop, because it reads and rewrites the copies in myTrees, not the
    // caller's nodes.
    fixupCommentSpans();
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // Both tree flavors compare equal, so the identity check is what lets ParameterTreeFlavor
    // reach the single-node branch below.
    if (ParameterTreeListFlavor.equals(flavor) && flavor != ParameterTreeFlavor)
      return myTrees;
    if (ParameterTreeFlavor.equals(flavor))
      return myTrees.get(0);
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {ParameterTreeListFlavor, ParameterTreeFlavor,
      PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return ParameterTreeListFlavor.equals(flavor) ||
      ParameterTreeFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }

  /**
   * Пересчитывает охват скопированных комментариев: учитываются только
   * узлы, которые попали в копию вслед за комментарием.
   */
  void fixupCommentSpans()
  {
    for (int i = 0; i < myTrees.size(); ++i) {
      final ParameterTree tree = myTrees.get(i);
      if (!tree.getModuleName().equals("comment")) continue;
      final int oldspan = tree.getCopiedCommentSpan();
      // A span of zero or less covers nothing and is left as it is.
      if (oldspan <= 0) continue;
      // Example: a comment with original ordinal 5 and span 3 covers ordinals 6 to 8; if the copy
      // holds ordinals 5, 6, 8 and 12, j scans the next three entries, counts 6 and 8, rejects 12,
      // and the new span is 2.
      int newspan = 0;
      for (int j = i + 1; j < myTrees.size() && j <= i+oldspan; ++j) {
        if (myTrees.get(j).getOrigOrdinal() <= tree.getOrigOrdinal() + oldspan)
          newspan++;
      }
      tree.setCopiedCommentSpan(newspan);
    }
  }
}
