/*
 * Wraps a single switch specification as a Transferable. The base constructor records the switch's
 * tree path as a dotted string, and the constructor keeps the result of swtch.copy().
 * getTransferData returns that object under SwitchFlavor or the string under PathFlavor.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.modspec.SwitchSpecification;

public class TransferableSwitchSpecification
  extends BaseTransferableNode implements Transferable
{
  /** Флавор для переключателя */
  public static DataFlavor SwitchFlavor =
    new DataFlavor(SwitchSpecification.class, "Switch");
  
  private final SwitchSpecification mySwitch;

  /**
   * Позволяет создавать TransferableSwitch'ы для одного переключателя
   * @param swtch - исходный переключатель
   */
  public TransferableSwitchSpecification(SwitchSpecification swtch)
  {
    super(new TreePath(swtch.getPath()));
    // swtch must be non-null, because getPath is called on it in the super call before this line,
    // so a null fails there.
    mySwitch = (SwitchSpecification)swtch.copy();
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (SwitchFlavor.equals(flavor))
      return mySwitch;
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {SwitchFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    // Accepts exactly the two flavors that getTransferData can serve.
    return SwitchFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }
}
