/*
 * Wraps copies of Table nodes as a Transferable, giving the copied list, its first table, or the
 * tree path of the first source table. Flavor lookup in getTransferData runs list, single, then
 * path, and anything else raises UnsupportedFlavorException.
 */
package ru.telbeza.tango.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import ru.telbeza.tango.paramtree.Table;

public class TransferableTable extends BaseTransferableNode implements Transferable
{
  /** Флавор для списка таблиц */
  public static DataFlavor TableListFlavor =
    new DataFlavor(Table.class, "TableList");

  /** Флавор для одной таблицы */
  public static DataFlavor TableFlavor =
    new DataFlavor(Table.class, "Table");
  
  /**
   * Filled only by the constructors; getTransferData hands out this list itself, not a copy of it.
   */
  private final List<Table> myTables = new ArrayList<Table>();

  /**
   * Позволяет создавать TransferableTable'ы для списка таблиц.
   * @param tabs - исходный список таблиц
   */
  public TransferableTable(List<Table> tabs)
  {
    // tabs must not be empty: the path is read from its first table before copying.
    super(new TreePath(tabs.get(0).getPath()));
    for (Table tab : tabs) myTables.add((Table)tab.copy());
  }

  /**
   * Позволяет создавать TransferableTable'ы для одной таблицы.
   * @param tab - исходная таблица
   */
  public TransferableTable(Table tab)
  {
    super(new TreePath(tab.getPath()));
    myTables.add((Table)tab.copy());
  }

  @Override
  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    // TableListFlavor and TableFlavor are equal by DataFlavor.equals, so this identity check keeps
    // a request for the exact TableFlavor object out of the list branch.
    if (TableListFlavor.equals(flavor) && flavor != TableFlavor)
      return myTables;
    if (TableFlavor.equals(flavor))
      return myTables.get(0);
    if (PathFlavor.equals(flavor))
      return getPath();
    throw new UnsupportedFlavorException(flavor);
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] {TableListFlavor, TableFlavor, PathFlavor};
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return TableListFlavor.equals(flavor) || TableFlavor.equals(flavor) ||
      PathFlavor.equals(flavor);
  }
}
