/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table.data;

import com.klg.jclass.table.EditableTableDataModel;
import com.klg.jclass.table.JCTableDataEvent;

import java.util.List;
import java.util.Vector;

/**
 * A JCVectorDataSource whose items can be set and whose rows can be deleted and moved.
 */
public class JCEditableVectorDataSource extends JCVectorDataSource
    implements EditableTableDataModel {

  /**
   * @return false, changing nothing, if the cell does not exist.
   */
  public boolean setTableDataItem(Object value, int row, int column) {
    if (row < 0 || row >= getNumRows() || column < 0 || column >= getNumColumns()) {
      return false;
    }
    ((Vector)cells.get(row)).set(column, value);
    setDataChanged(row, column, 1, 0, JCTableDataEvent.CHANGE_VALUE);
    return true;
  }

  public void deleteRows(int start, int count) {
    cells.subList(start, start + count).clear();
    rowLabels.subList(start, start + count).clear();
    setDataChanged(start, JCTableDataEvent.ALL, count, 0, JCTableDataEvent.REMOVE_ROW);
  }

  /**
   * Moves count rows from start to before row destination, counted before the move: with rows
   * A B C D, moveRows(0, 1, 2) gives B A C D.
   *
   * @return false, changing nothing, if the rows or the destination do not exist or the
   *         destination lies inside the moved rows.
   */
  public boolean moveRows(int start, int count, int destination) {
    if (start < 0 || count < 1 || start + count > getNumRows() || destination < 0 ||
        destination > getNumRows() || (destination > start && destination < start + count)) {
      return false;
    }
    int to = destination > start ? destination - count : destination;
    move(cells, start, count, to);
    move(rowLabels, start, count, to);
    setDataChanged(start, JCTableDataEvent.ALL, count, destination, JCTableDataEvent.MOVE_ROW);
    return true;
  }

  private static void move(Vector v, int start, int count, int to) {
    List block = v.subList(start, start + count);
    Vector moved = new Vector(block);
    block.clear();
    v.addAll(to, moved);
  }

  /**
   * Tells the listeners that the items of row changed.
   */
  public void fireRowChanged(int row) {
    setDataChanged(row, JCTableDataEvent.ALL, 1, 0, JCTableDataEvent.CHANGE_ROW);
  }
}
