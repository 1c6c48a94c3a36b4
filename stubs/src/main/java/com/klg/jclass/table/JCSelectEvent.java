/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * A change of the selected rows of a JCTable: the first and last selected data source rows.
 */
public class JCSelectEvent extends EventObject {

  /** Rows were selected. */
  public static final int SELECT = 1;
  /** The selection was cleared; start and end row are -1. */
  public static final int DESELECT = 3;

  private int startRow;
  private int endRow;
  private int action;

  public JCSelectEvent(Object source, int startRow, int endRow, int action) {
    super(source);
    this.startRow = startRow;
    this.endRow = endRow;
    this.action = action;
  }

  public int getStartRow() {
    return startRow;
  }

  public int getEndRow() {
    return endRow;
  }

  public int getAction() {
    return action;
  }
}
