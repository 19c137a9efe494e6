/*
 * Packages copies of one or more Argument nodes for drag-and-drop and clipboard transfer, handing
 * out the copied list, its first element, or a tree path. Both constructors store what copy()
 * returns and give BaseTransferableNode the path of the first source node, which the inherited
 * PathFlavor and getPath() serve back.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.paramtree.Argument;

public class TransferableArgument extends BaseTransferableNode implements Transferable
{
  /** Флавор для списка аргументов */
  public static DataFlavor ArgumentListFlavor =
    new DataFlavor(Argument.class, "ArgumentList");

  /** Флавор для одного аргумента */
  public static DataFlavor ArgumentFlavor =
    new DataFlavor(Argument.class, "Argument");
  
  private final List<Argument> myArguments = new ArrayList<Argument>();

  /**
   * Позволяет создавать TransferableArgument'ы для списка аргументов.
   * @param args - исходный список аргументов
   */
  public TransferableArgument(List<Argument> args)
  {
    // The path comes from the first argument only, so an empty list throws
    // IndexOutOfBoundsException here.
    super(new TreePath(args.get(0).getPath()));
    for (Argument arg : args) myArguments.add((Argument)arg.copy());
  }

  /**
   * Позволяет создавать TransferableArgument'ы для одного аргумента.
   * @param arg - исходный аргумент
   */
  public TransferableArgument(Argument arg)
  {
    super(new TreePath(arg.getPath()));
    myArguments.add((Argument)arg.copy());
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // The two Argument flavors have the same representation class and MIME type, and
    // DataFlavor.equals ignores the presentable name, so this identity test is what sends the
    // exact ArgumentFlavor instance to the single-element branch; every other equal flavor gets
    // the list.
    if (ArgumentListFlavor.equals(flavor) && flavor != ArgumentFlavor)
      return myArguments;
    if (ArgumentFlavor.equals(flavor))
      return myArguments.get(0);
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {ArgumentListFlavor, ArgumentFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return ArgumentListFlavor.equals(flavor) || ArgumentFlavor.equals(flavor) ||
      PathFlavor.equals(flavor);
  }
}
