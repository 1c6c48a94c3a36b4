/*
 * Presents a wrapped editable table model either as is or with rows and columns swapped,
 * exchanging indexes, counts and labels on every read and write while transposed. The constructor
 * registers the wrapper as a listener on the wrapped model. Change events from it are relayed to
 * this wrapper's own listeners, with row and column commands exchanged while transposed. Listeners
 * are kept in a copy-on-write vector, so firing walks a snapshot without locking.
 */
package com.taldatec.common.table;

import com.klg.jclass.table.EditableTableDataModel;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.util.Vector;

/**
 * A wrapper around an <code>EditableTableDataModel</code>. This class
 * can transpose the table data such that column numbers become row numbers
 * and row numbers become column numbers.
 */
public class TransposableDataSource
    implements EditableTableDataModel, JCTableDataListener
{
  protected EditableTableDataModel tableData;
  protected boolean transposed = false;
  /**
   * Stays null until the first listener is added. The vector is replaced rather than changed in
   * place, so a fire already in progress keeps the old list.
   */
  private transient Vector listeners;

  public TransposableDataSource(EditableTableDataModel tableData) {
    this.tableData = tableData;
    // A null model fails here with a NullPointerException. The null checks in the accessors
    // therefore matter only if a subclass later clears the protected field.
    tableData.addTableDataListener(this);
  }

  /**
   * Sets whether rows and columns are swapped.
   *
   * @param value <code>true</code> to transpose the table data.
   */
  public void setTransposed(boolean value) {
    transposed = value;
    // A change event is raised here only for a JCVectorDataSource model. For any other model type,
    // switching the flag raises no event.
    if (tableData instanceof JCVectorDataSource) {
      ( (JCVectorDataSource) tableData).setDataChanged(-998, -998, 0, 0, 14);
    }
  }

  /**
   * @return <code>true</code> if rows and columns are swapped.
   */
  public boolean getTransposed() {
    return transposed;
  }

  public Object getTableDataItem(int row, int column) {
    if (tableData == null) {
      return null;
    }
    if (transposed) {
      // Indexes are swapped. For example, when transposed, asking for row 1, column 4 reads the
      // wrapped model's row 4, column 1.
      return tableData.getTableDataItem(column, row);
    }
    return tableData.getTableDataItem(row, column);
  }

  public boolean setTableDataItem(Object o, int row, int column) {
    if (tableData == null) {
      return false;
    }
    if (transposed) {
      return tableData.setTableDataItem(o, column, row);
    }
    return tableData.setTableDataItem(o, row, column);
  }

  public int getNumRows() {
    if (tableData == null) {
      return 0;
    }
    if (transposed) {
      // A wrapped model of 3 rows by 5 columns reports 5 rows and 3 columns while transposed.
      return tableData.getNumColumns();
    }
    return tableData.getNumRows();
  }

  public int getNumColumns() {
    if (tableData == null) {
      return 0;
    }
    if (transposed) {
      return tableData.getNumRows();
    }
    return tableData.getNumColumns();
  }

  public Object getTableRowLabel(int row) {
    if (tableData == null) {
      return null;
    }
    if (transposed) {
      return tableData.getTableColumnLabel(row);
    }
    return tableData.getTableRowLabel(row);
  }

  public Object getTableColumnLabel(int column) {
    if (tableData == null) {
      return null;
    }
    if (transposed) {
      return tableData.getTableRowLabel(column);
    }
    return tableData.getTableColumnLabel(column);
  }

  public synchronized void removeTableDataListener(JCTableDataListener l) {
    // The list is cloned before editing, so iteration in fireDataChanged is never disturbed.
    // Removing an unregistered listener leaves the list untouched.
    Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
    if (v.contains(l)) {
      v.removeElement(l);
      listeners = v;
    }
  }

  public synchronized void addTableDataListener(JCTableDataListener l) {
    Vector v = listeners == null ? new Vector(2) : (Vector) listeners.clone();
    // Duplicates are ignored, so a listener registered twice is still called once per event.
    if (!v.contains(l)) {
      v.addElement(l);
      listeners = v;
    }
  }

  protected void fireDataChanged(JCTableDataEvent e) {
    if (listeners != null) {
      // Reads the field once, so the whole loop uses one consistent snapshot even if listeners
      // change meanwhile.
      Vector listeners = this.listeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ( (JCTableDataListener) listeners.elementAt(i)).dataChanged(e);
      }
    }
  }

  public void dataChanged(JCTableDataEvent event) {
    if (transposed) {

      // swap the row and column variants of each command
      int cmd = event.getCommand();
      // Codes pair as 2↔5, 3↔6, 4↔7, 8↔9, 10↔11 and 12↔13. Any other code passes through
      // unchanged.
      switch (cmd) {
        case 2:
          cmd = 5;
          break;
        case 3:
          cmd = 6;
          break;
        case 4:
          cmd = 7;
          break;
        case 5:
          cmd = 2;
          break;
        case 6:
          cmd = 3;
          break;
        case 7:
          cmd = 4;
          break;
        case 8:
          cmd = 9;
          break;
        case 9:
          cmd = 8;
          break;
        case 10:
          cmd = 11;
          break;
        case 11:
          cmd = 10;
          break;
        case 12:
          cmd = 13;
          break;
        case 13:
          cmd = 12;
          break;
      }
      // The new event names this wrapper as its source and swaps row and column. The affected
      // count and destination are copied as is.
      JCTableDataEvent e = new JCTableDataEvent(this, event.getColumn(),
                                                event.getRow(),
                                                event.getNumAffected(),
                                                event.getDestination(), cmd);
      fireDataChanged(e);
    }
    else {
      // When not transposed, the wrapped model's own event is forwarded, so its source is that
      // model rather than this wrapper.
      fireDataChanged(event);
    }
  }
}
