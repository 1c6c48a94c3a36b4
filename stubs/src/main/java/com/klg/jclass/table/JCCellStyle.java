/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;

/**
 * How the cells a JCTable gives this style are edited. The table reads the style each time a cell
 * is edited or drawn, so changes to an installed style take effect at once.
 */
public class JCCellStyle {

  boolean editable = true;
  /** null: the table's default editor for the data type. */
  JCCellEditor cellEditor;
  Class dataType = Object.class;

  public JCCellStyle() {
  }

  public JCCellStyle(JCCellStyle style) {
    editable = style.editable;
    cellEditor = style.cellEditor;
    dataType = style.dataType;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setCellEditor(JCCellEditor cellEditor) {
    this.cellEditor = cellEditor;
  }

  /**
   * Sets the class of the items, which picks the default editor and renderer (numbers are edited
   * as numbers and shown right-aligned).
   */
  public void setDataType(Class dataType) {
    this.dataType = dataType;
  }
}
