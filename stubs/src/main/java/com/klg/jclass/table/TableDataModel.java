/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

/**
 * Read-only table data: rows of items with row and column labels, and listeners told about every
 * change.
 */
public interface TableDataModel {

  int getNumRows();

  int getNumColumns();

  Object getTableDataItem(int row, int column);

  Object getTableRowLabel(int row);

  Object getTableColumnLabel(int column);

  void addTableDataListener(JCTableDataListener l);

  void removeTableDataListener(JCTableDataListener l);
}
