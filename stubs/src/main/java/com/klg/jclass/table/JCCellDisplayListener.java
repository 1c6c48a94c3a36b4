/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import java.util.EventListener;

public interface JCCellDisplayListener extends EventListener {

  void cellDisplay(JCCellDisplayEvent e);
}
