package com.taldatec.common.table;

import com.klg.jclass.table.JCCellPosition;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.JCEditableVectorDataSource;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;

/**
 * Row helpers for JCTables. Rows are rows of the table's data source, also when the table shows
 * them sorted.
 */
public class TableUtils
{
  private TableUtils()
  {
  }

  /**
   * Returns the selected rows in ascending order.
   */
  public static int[] getSelectedRows(JCTable table)
  {
    JTable view = table.getJTable();
    int[] rows = view.getSelectedRows();
    for (int i=0; i<rows.length; i++) {
      rows[i] = view.convertRowIndexToModel(rows[i]);
    }
    Arrays.sort(rows);
    return rows;
  }

  /**
   * Returns the first selected row, -1 if no row is selected.
   */
  public static int getFirstSelectedRow(JCTable table)
  {
    int[] rows = getSelectedRows(table);
    return (rows.length > 0) ? rows[0] : -1;
  }

  /**
   * Returns the rows to act on: the selected rows, or the row of the current cell if no row is
   * selected.
   */
  public static int[] getMarkedRows(JCTable table)
  {
    int[] rows = getSelectedRows(table);
    JCCellPosition current = table.getCurrentCell();
    if ((rows.length == 0) && (current != null) && (current.row >= 0)) {
      rows = new int[] { current.row };
    }
    return rows;
  }

  /**
   * Returns the first marked row (see getMarkedRows), -1 if there is none.
   */
  public static int getFirstMarkedRow(JCTable table)
  {
    int[] rows = getMarkedRows(table);
    return (rows.length > 0) ? rows[0] : -1;
  }

  /**
   * Removes the given rows; the highest row goes first, so the others keep their index.
   */
  public static void removeRows(JCEditableVectorDataSource model, int[] rows)
  {
    int[] sorted = rows.clone();
    Arrays.sort(sorted);
    for (int i=sorted.length-1; i>=0; i--) {
      model.deleteRows(sorted[i], 1);
    }
  }

  public static void removeSelectedRows(JCTable table, JCEditableVectorDataSource model)
  {
    removeRows(model, getSelectedRows(table));
  }

  /**
   * Moves the selected rows one row up (direction < 0) or down and keeps them selected.
   * @param model
   *    the table's data source, which must be a JCEditableVectorDataSource.
   */
  public static void moveSelectedRow(JCTable table, JCVectorDataSource model, int direction)
  {
    int[] rows = getSelectedRows(table);
    if (rows.length > 0) {
      new RowMove(table, (JCEditableVectorDataSource)model, rows[0], rows.length, direction);
    }
  }

  /**
   * Returns the items, given in the order of the table's data source, in the order the table
   * shows its rows.
   */
  public static Vector sortVectorByView(JCTable table, Vector items)
  {
    Vector sorted = new Vector(items.size());
    for (int i=0; i<items.size(); i++) {
      sorted.add(items.get(table.getJTable().convertRowIndexToModel(i)));
    }
    return sorted;
  }
}
