/*
 * Stand-in for the JClass cell library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.cell;

/**
 * The cell an editor is started on; row is a data source row.
 */
public class JCCellInfo {

  public final int row;
  public final int column;

  public JCCellInfo(int row, int column) {
    this.row = row;
    this.column = column;
  }
}
