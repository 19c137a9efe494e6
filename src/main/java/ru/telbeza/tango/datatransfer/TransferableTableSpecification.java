/*
 * Wraps one table specification as a Transferable. Its path string comes from
 * BaseTransferableNode, built once from tab.getPath(), and the table is stored as the result of
 * copy(). The flavor methods offer TableFlavor and then PathFlavor, and getTransferData returns
 * the matching stored value or throws UnsupportedFlavorException.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.modspec.TableSpecification;

public class TransferableTableSpecification
  extends BaseTransferableNode implements Transferable
{
  /** Определяет флавор для хранения в TransferableTableSpecification */  
  public static DataFlavor TableFlavor =
    new DataFlavor(TableSpecification.class, "Table");
  
  private final TableSpecification myTable;

  /**
   * Вспомогательный конструктор TransferableTableSpecification'а.
   * @param tab - TableSpecification, для которого делается Transferable
   */
  public TransferableTableSpecification(TableSpecification tab)
  {
    super(new TreePath(tab.getPath()));
    // The cast requires copy() to return a TableSpecification here.
    myTable = (TableSpecification)tab.copy();
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (TableFlavor.equals(flavor))
      return myTable;
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    // Builds a new array on each call, so callers cannot change the wrapper's flavor list through
    // it.
    return new DataFlavor[] {TableFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return TableFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }
}
