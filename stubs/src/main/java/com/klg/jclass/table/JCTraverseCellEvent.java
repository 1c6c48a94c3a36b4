/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * The move of the current cell of a JCTable from (row, column) to (nextRow, nextColumn); rows are
 * data source rows, -1 when there is no cell. Only the next row is kept: it is all the project
 * reads.
 */
public class JCTraverseCellEvent extends EventObject {

  private int nextRow;

  public JCTraverseCellEvent(Object source, int type, int row, int column,
                             int nextRow, int nextColumn, int traverseType) {
    super(source);
    this.nextRow = nextRow;
  }

  public int getNextRow() {
    return nextRow;
  }
}
