/*
 * Wraps one option specification as a Transferable. The base constructor turns the option's own
 * path into a dotted string, and the option is kept as the result of copy(). getTransferData
 * serves that object under OptionFlavor or the string under PathFlavor, and throws
 * UnsupportedFlavorException for anything else.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.modspec.OptionSpecification;

public class TransferableOptionSpecification
  extends BaseTransferableNode implements Transferable
{
  /** Определяет флавор для хранения в TransferableOptionSpecification */  
  public static DataFlavor OptionFlavor =
    new DataFlavor(OptionSpecification.class, "Option");
  
  private final OptionSpecification myOption;

  /**
   * Вспомогательный конструктор TransferableOptionSpecification'а.
   * @param opt - OptionSpecification для которой делается Transferable
   */
  public TransferableOptionSpecification(OptionSpecification opt)
  {
    super(new TreePath(opt.getPath()));
    // The cast relies on copy() returning an OptionSpecification; any other type would fail here
    // with ClassCastException.
    myOption = (OptionSpecification)opt.copy();
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (OptionFlavor.equals(flavor))
      return myOption;
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {OptionFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // Must agree with getTransferDataFlavors, so callers that test a flavor first and then fetch
    // it never hit the exception.
    return OptionFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }
}
