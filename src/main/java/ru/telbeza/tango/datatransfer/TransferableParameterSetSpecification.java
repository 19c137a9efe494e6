/*
 * Wraps one parameter set specification for transfer, following the same pattern as the other
 * specification wrappers. The base class builds a dotted path from the set's tree path once, and
 * the constructor keeps the result of copy(). The three Transferable methods expose that object
 * under ParameterSetFlavor and the path string under PathFlavor.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.modspec.ParameterSetSpecification;

public class TransferableParameterSetSpecification
  extends BaseTransferableNode implements Transferable
{
  /** Определяет флавор для хранения в TransferableParameterSetSpecification */  
  public static DataFlavor ParameterSetFlavor =
    new DataFlavor(ParameterSetSpecification.class, "ParameterSet");
  
  private final ParameterSetSpecification myParameterSet;

  /**
   * Вспомогательный конструктор TransferableParameterSetSpecification'а.
   * @param ps - ParameterSetSpecification, для которого делается Transferable
   */
  public TransferableParameterSetSpecification(ParameterSetSpecification ps)
  {
    super(new TreePath(ps.getPath()));
    myParameterSet = (ParameterSetSpecification)ps.copy();
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (ParameterSetFlavor.equals(flavor))
      return myParameterSet;
    if (PathFlavor.equals(flavor))
      return getPath();
    // Reached for any flavor other than the two listed by getTransferDataFlavors.
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {ParameterSetFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return ParameterSetFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }
}
