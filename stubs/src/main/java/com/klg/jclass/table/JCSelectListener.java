/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Told about selection changes of a JCTable, in the order beforeSelect, select, afterSelect.
 */
public interface JCSelectListener extends EventListener {

  void beforeSelect(JCSelectEvent e);

  void select(JCSelectEvent e);

  void afterSelect(JCSelectEvent e);
}
