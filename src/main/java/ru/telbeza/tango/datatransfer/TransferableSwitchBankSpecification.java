/*
 * Wraps a switch set specification as a Transferable and exposes it under the SwitchBank flavor.
 * Construction fixes both payloads: the dotted path string built by the base class from
 * bank.getPath(), and the object returned by bank.copy(). The three flavor methods then only
 * choose between these two values and reject any other flavor.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.modspec.SwitchSetSpecification;

public class TransferableSwitchBankSpecification
  extends BaseTransferableNode implements Transferable
{
  /**
   * Receivers get a SwitchSetSpecification from this flavor, even though its presentable name is
   * SwitchBank.
   */
  public static DataFlavor SwitchBankFlavor =
    new DataFlavor(SwitchSetSpecification.class, "SwitchBank");

  private final SwitchSetSpecification mySwitchBank;

  /**
   * Конструктор создает Transferable для спецификации банка переключателей
   * в дереве.
   * @param bank спецификация банка
   */
  public TransferableSwitchBankSpecification(SwitchSetSpecification bank)
  {
    super(new TreePath(bank.getPath()));
    mySwitchBank = (SwitchSetSpecification)bank.copy();
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (SwitchBankFlavor.equals(flavor)) return mySwitchBank;
    if (PathFlavor.equals(flavor)) return getPath();
    // Thrown for any flavor outside the two listed by getTransferDataFlavors.
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {SwitchBankFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return SwitchBankFlavor.equals(flavor) || PathFlavor.equals(flavor);
  }
}
