/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

/**
 * Table data whose items can be changed.
 */
public interface EditableTableDataModel extends TableDataModel {

  /**
   * Stores value at row, column.
   *
   * @return false if the model rejects the value; the item is then unchanged.
   */
  boolean setTableDataItem(Object value, int row, int column);
}
