/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * A change of table data. The command says what changed; the codes are those the project passes as
 * numbers. Each row command has a column variant (2/5, 3/6, 4/7, 8/9), which a transposing model
 * swaps.
 */
public class JCTableDataEvent extends EventObject {

  /** One item changed (row, column). */
  public static final int CHANGE_VALUE = 1;
  /** The items of one row changed. */
  public static final int CHANGE_ROW = 2;
  /** numAffected rows were added at row. */
  public static final int ADD_ROW = 3;
  /** numAffected rows were removed at row. */
  public static final int REMOVE_ROW = 4;
  /** A column was added at column. */
  public static final int ADD_COLUMN = 6;
  /** numAffected rows moved from row to before destination. */
  public static final int MOVE_ROW = 8;
  /** Anything may have changed: sizes, labels, items. */
  public static final int RESET = 14;

  /** Row or column number that stands for all rows or columns. */
  public static final int ALL = -998;

  private int row;
  private int column;
  private int numAffected;
  private int destination;
  private int command;

  public JCTableDataEvent(Object source, int row, int column, int numAffected,
                          int destination, int command) {
    super(source);
    this.row = row;
    this.column = column;
    this.numAffected = numAffected;
    this.destination = destination;
    this.command = command;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }

  public int getNumAffected() {
    return numAffected;
  }

  public int getDestination() {
    return destination;
  }

  public int getCommand() {
    return command;
  }
}
