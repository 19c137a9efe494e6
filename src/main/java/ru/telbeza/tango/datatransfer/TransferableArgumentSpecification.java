/*
 * Packages one argument specification for transfer. The constructor records the argument's tree
 * path as a dotted string through BaseTransferableNode and keeps the result of copy().
 * getTransferData then hands out either that object under ArgumentFlavor or the path under
 * PathFlavor, and the two flavor queries report exactly those two.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.modspec.ArgumentSpecification;

public class TransferableArgumentSpecification
  extends BaseTransferableNode implements Transferable
{
  /** Определяет флавор для хранения в TransferableArgumentSpecification */  
  public static DataFlavor ArgumentFlavor =
    new DataFlavor(ArgumentSpecification.class, "Argument");
  
  private final ArgumentSpecification myArgument;

  /**
   * Вспомогательный конструктор TransferableArgumentSpecification'а.
   * @param arg - ArgumentSpecification, для которого создается Transferable
   */
  public TransferableArgumentSpecification(ArgumentSpecification arg)
  {
    // The path comes from the argument itself, so the string names where it sat in the tree when
    // the transfer began.
    super(new TreePath(arg.getPath()));
    myArgument = (ArgumentSpecification)arg.copy();
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (ArgumentFlavor.equals(flavor))
      return myArgument;
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    // ArgumentFlavor comes first because Transferable lists flavors from most to least
    // descriptive. This list, isDataFlavorSupported and getTransferData must all name the same
    // flavors.
    return new DataFlavor[] {ArgumentFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return ArgumentFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }
}
