/*
 * Carries copies of ParameterSet nodes through Swing data transfer, offering them as a list, as
 * the first copy alone, or as the tree path of the first source node. Copies are taken in the
 * constructor, so getTransferData returns the same stored list on every call, while the path is
 * kept by BaseTransferableNode for its PathFlavor.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.paramtree.ParameterSet;

public class TransferableParameterSet
  extends BaseTransferableNode implements Transferable
{
  /** Флавор для списка наборов параметров */
  public static DataFlavor ParameterSetListFlavor =
    new DataFlavor(ParameterSet.class, "ParameterSetList");

  /** Флавор для одного набора параметров */
  public static DataFlavor ParameterSetFlavor =
    new DataFlavor(ParameterSet.class, "ParameterSet");
  
  private final List<ParameterSet> myParameterSets=new ArrayList<ParameterSet>();

  /**
   * Позволяет создавать TransferableParameterSet'ы для списка наборов параметров.
   * @param procs - исходный список наборов
   */
  public TransferableParameterSet(List<ParameterSet> procs)
  {
    // procs must hold at least one set; its first element fixes the path even when later sets lie
    // elsewhere in the tree.
    super(new TreePath(procs.get(0).getPath()));
    for (ParameterSet proc : procs)
      myParameterSets.add((ParameterSet)proc.copy());
  }

  /**
   * Позволяет создавать TransferableParameterSet'ы для одного набора
   * параметров.
   * @param proc - исходный набор параметров
   */
  public TransferableParameterSet(ParameterSet proc)
  {
    super(new TreePath(proc.getPath()));
    myParameterSets.add((ParameterSet)proc.copy());
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // ParameterSetListFlavor and ParameterSetFlavor are equal under DataFlavor.equals, which
    // compares MIME type and representation class only, so without the identity test a request for
    // ParameterSetFlavor would receive the whole list.
    if (ParameterSetListFlavor.equals(flavor) && flavor != ParameterSetFlavor)
      return myParameterSets;
    if (ParameterSetFlavor.equals(flavor))
      return myParameterSets.get(0);
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {ParameterSetListFlavor, ParameterSetFlavor,
      PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // Because the list and single flavors compare equal, the first two tests accept exactly the
    // same flavors.
    return ParameterSetListFlavor.equals(flavor) ||
      ParameterSetFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }
}
