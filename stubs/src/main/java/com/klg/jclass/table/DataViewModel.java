/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

/**
 * The rows of a JCTable's data source in the order the table shows them (a RowSorter set on the
 * table's JTable may sort them).
 */
public class DataViewModel {

  private JCTable table;

  DataViewModel(JCTable table) {
    this.table = table;
  }

  public int getNumRows() {
    return table.table.getRowCount();
  }

  /**
   * @param row a row in display order.
   */
  public Object getTableDataItem(int row, int column) {
    return getDataSource().getTableDataItem(table.table.convertRowIndexToModel(row), column);
  }

  public TableDataModel getDataSource() {
    return table.getDataSource();
  }
}
