/*
 * Bundles copies of Procedure nodes for Swing data transfer, exposing them as a list, as the first
 * copy, or as the tree path of the first procedure passed in. The single-procedure constructor
 * builds a one-element list, so both forms answer all three flavors the same way.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.paramtree.Procedure;

public class TransferableProcedure
  extends BaseTransferableNode implements Transferable
{
  /** Флавор для списка процедур */
  public static DataFlavor ProcedureListFlavor =
    new DataFlavor(Procedure.class, "ProcedureList");

  /** Флавор для одной процедуры */
  public static DataFlavor ProcedureFlavor =
    new DataFlavor(Procedure.class, "Procedure");
  
  private final List<Procedure> myProcedures = new ArrayList<Procedure>();

  /**
   * Позволяет создавать TransferableProcedure'ы для списка процедур.
   * @param procs - исходный список процедур
   */
  public TransferableProcedure(List<Procedure> procs)
  {
    // An empty list fails here with IndexOutOfBoundsException.
    super(new TreePath(procs.get(0).getPath()));
    for (Procedure proc : procs)
      myProcedures.add((Procedure)proc.copy());
  }

  /**
   * Позволяет создавать TransferableProcedure'ы для одной процедуры.
   * @param proc - исходная процедура
   */
  public TransferableProcedure(Procedure proc)
  {
    super(new TreePath(proc.getPath()));
    myProcedures.add((Procedure)proc.copy());
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // ProcedureListFlavor equals ProcedureFlavor under DataFlavor.equals, so the identity test
    // routes only the ProcedureFlavor instance itself to the single-procedure branch.
    if (ProcedureListFlavor.equals(flavor) && flavor != ProcedureFlavor)
      return myProcedures;
    if (ProcedureFlavor.equals(flavor))
      return myProcedures.get(0);
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {ProcedureListFlavor, ProcedureFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // Because the two Procedure flavors compare equal, the first two tests accept the same
    // flavors.
    return ProcedureListFlavor.equals(flavor) ||
      ProcedureFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }
}
