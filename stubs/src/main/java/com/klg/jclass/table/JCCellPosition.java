/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

/**
 * A cell of a JCTable; row is a row of the data source.
 */
public class JCCellPosition {

  public int row;
  public int column;

  public JCCellPosition(int row, int column) {
    this.row = row;
    this.column = column;
  }
}
