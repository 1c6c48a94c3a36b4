/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * Sent for each cell a JCTable draws. A listener may replace what is shown; the data stays.
 */
public class JCCellDisplayEvent extends EventObject {

  private int column;
  private Object cellData;
  private Object displayData;

  public JCCellDisplayEvent(Object source, int column, Object cellData) {
    super(source);
    this.column = column;
    this.cellData = cellData;
    this.displayData = cellData;
  }

  public int getColumn() {
    return column;
  }

  public Object getCellData() {
    return cellData;
  }

  public Object getDisplayData() {
    return displayData;
  }

  public void setDisplayData(Object displayData) {
    this.displayData = displayData;
  }
}
