/*
 * Stand-in for the JClass cell library (com.klg.jclass), which no registry serves. Written for
 * this project: the common type of the cell editors a JCCellStyle takes.
 */
package com.klg.jclass.cell;

import java.awt.AWTEvent;

/**
 * A component that edits one table cell: initialize starts the edit with the cell's value,
 * stopCellEditing ends it (false keeps the edit open), and getCellEditorValue gives the value to
 * store. Implementations are Swing components.
 */
public interface JCCellEditor {

  void initialize(AWTEvent event, JCCellInfo info, Object value);

  Object getCellEditorValue();

  boolean stopCellEditing();

  void cancelCellEditing();
}
