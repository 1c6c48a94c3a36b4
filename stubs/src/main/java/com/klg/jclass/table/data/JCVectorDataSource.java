/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table.data;

import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.TableDataModel;

import java.util.Vector;

/**
 * Table data held in a Vector of row Vectors, each as long as the number of columns, with a row
 * label per row and a column label per column. Every change is sent to the listeners.
 */
public class JCVectorDataSource implements TableDataModel {

  protected Vector cells = new Vector();
  protected Vector rowLabels = new Vector();
  protected Vector columnLabels = new Vector();
  protected int numColumns;
  private Vector listeners = new Vector();

  public JCVectorDataSource() {
  }

  /**
   * Creates rows x columns cells, filled from cells, rowLabels and columnLabels where given.
   */
  public JCVectorDataSource(int rows, int columns, Object[][] cells,
                            Object[] rowLabels, Object[] columnLabels) {
    setNumColumns(columns);
    setNumRows(rows);
    for (int r = 0; cells != null && r < rows; r++) {
      for (int c = 0; c < columns; c++) {
        ((Vector)this.cells.get(r)).set(c, cells[r][c]);
      }
    }
    for (int r = 0; rowLabels != null && r < rows; r++) {
      this.rowLabels.set(r, rowLabels[r]);
    }
    for (int c = 0; columnLabels != null && c < columns; c++) {
      this.columnLabels.set(c, columnLabels[c]);
    }
  }

  public int getNumRows() {
    return cells.size();
  }

  public int getNumColumns() {
    return numColumns;
  }

  /**
   * Gets a cell; null for a cell the data no longer has (the table may paint while another
   * thread shrinks the data).
   */
  public Object getTableDataItem(int row, int column) {
    Vector cells = this.cells;
    synchronized (cells) {
      if ((row < 0) || (row >= cells.size())) {
        return null;
      }
      Vector values = (Vector)cells.get(row);
      return ((column >= 0) && (column < values.size())) ? values.get(column) : null;
    }
  }

  public Object getTableRowLabel(int row) {
    return rowLabels.get(row);
  }

  public Object getTableColumnLabel(int column) {
    return columnLabels.get(column);
  }

  /**
   * Adds empty rows at the end or drops rows from the end.
   */
  public void setNumRows(int rows) {
    while (cells.size() > rows) {
      cells.removeElementAt(cells.size() - 1);
    }
    while (cells.size() < rows) {
      Vector row = new Vector();
      row.setSize(numColumns);
      cells.addElement(row);
    }
    rowLabels.setSize(rows);
    setDataChanged(JCTableDataEvent.ALL, JCTableDataEvent.ALL, 0, 0, JCTableDataEvent.RESET);
  }

  /**
   * Adds empty columns at the end or drops columns from the end.
   */
  public void setNumColumns(int columns) {
    numColumns = columns;
    for (int r = 0; r < cells.size(); r++) {
      ((Vector)cells.get(r)).setSize(columns);
    }
    columnLabels.setSize(columns);
    setDataChanged(JCTableDataEvent.ALL, JCTableDataEvent.ALL, 0, 0, JCTableDataEvent.RESET);
  }

  /**
   * Replaces all rows by the given Vector of row Vectors, which is kept (see getCells); rows are
   * padded or cut to the number of columns.
   */
  public void setCells(Vector cells) {
    this.cells = cells;
    for (int r = 0; r < cells.size(); r++) {
      ((Vector)cells.get(r)).setSize(numColumns);
    }
    rowLabels.setSize(cells.size());
    setDataChanged(JCTableDataEvent.ALL, JCTableDataEvent.ALL, 0, 0, JCTableDataEvent.RESET);
  }

  /**
   * @return the Vector of row Vectors itself.
   */
  public Vector getCells() {
    return cells;
  }

  public void setColumnLabels(String[] labels) {
    for (int c = 0; c < numColumns; c++) {
      columnLabels.set(c, c < labels.length ? labels[c] : null);
    }
    setDataChanged(JCTableDataEvent.ALL, JCTableDataEvent.ALL, 0, 0, JCTableDataEvent.RESET);
  }

  public void setColumnLabel(int column, String label) {
    columnLabels.set(column, label);
    setDataChanged(JCTableDataEvent.ALL, column, 0, 0, JCTableDataEvent.RESET);
  }

  /**
   * Inserts a row before position (Integer.MAX_VALUE or any position past the end appends).
   *
   * @param values the row's items, copied; missing items are null.
   */
  public void addRow(int position, Object label, Vector values) {
    Vector row = values == null ? new Vector() : new Vector(values);
    row.setSize(numColumns);
    if (position > cells.size()) {
      position = cells.size();
    }
    cells.insertElementAt(row, position);
    rowLabels.insertElementAt(label, position);
    setDataChanged(position, JCTableDataEvent.ALL, 1, 0, JCTableDataEvent.ADD_ROW);
  }

  /**
   * Inserts a column before position (Integer.MAX_VALUE or any position past the end appends).
   *
   * @param values the column's items by row; missing items are null.
   */
  public void addColumn(int position, Object label, Vector values) {
    if (position > numColumns) {
      position = numColumns;
    }
    for (int r = 0; r < cells.size(); r++) {
      Object item = values != null && r < values.size() ? values.get(r) : null;
      ((Vector)cells.get(r)).insertElementAt(item, position);
    }
    columnLabels.insertElementAt(label, position);
    numColumns++;
    setDataChanged(JCTableDataEvent.ALL, position, 1, 0, JCTableDataEvent.ADD_COLUMN);
  }

  /**
   * Sends a JCTableDataEvent with these values to the listeners.
   */
  public void setDataChanged(int row, int column, int numAffected, int destination,
                             int command) {
    JCTableDataEvent e = new JCTableDataEvent(this, row, column, numAffected, destination,
                                              command);
    Vector v = (Vector)listeners.clone();
    for (int i = 0; i < v.size(); i++) {
      ((JCTableDataListener)v.get(i)).dataChanged(e);
    }
  }

  public void addTableDataListener(JCTableDataListener l) {
    if (!listeners.contains(l)) {
      listeners.addElement(l);
    }
  }

  public void removeTableDataListener(JCTableDataListener l) {
    listeners.removeElement(l);
  }
}
