/*
 * Wraps one procedure specification for transfer. The constructor lets BaseTransferableNode join
 * the procedure's path components into a dotted string and stores the result of copy().
 * getTransferData returns that stored object for ProcedureFlavor and the path for PathFlavor, so a
 * receiver can take either the procedure object or only its path string.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.modspec.ProcedureSpecification;

public class TransferableProcedureSpecification
  extends BaseTransferableNode implements Transferable
{
  /** Определяет флавор для хранения в TransferableProcedureSpecification */  
  public static DataFlavor ProcedureFlavor =
    new DataFlavor(ProcedureSpecification.class, "Procedure");
  
  private final ProcedureSpecification myProcedure;

  /**
   * Вспомогательный конструктор TransferableProcedureSpecification'а.
   * @param proc - ProcedureSpecification, для которой делается Transferable
   */
  public TransferableProcedureSpecification(ProcedureSpecification proc)
  {
    super(new TreePath(proc.getPath()));
    // Every call to getTransferData with ProcedureFlavor returns this same stored object.
    myProcedure = (ProcedureSpecification)proc.copy();
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (ProcedureFlavor.equals(flavor))
      return myProcedure;
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    // The preference order puts the procedure object before its path.
    return new DataFlavor[] {ProcedureFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return ProcedureFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }
}
