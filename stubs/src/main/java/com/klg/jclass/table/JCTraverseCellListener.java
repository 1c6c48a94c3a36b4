/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import java.util.EventListener;

/**
 * Told when the current cell of a JCTable moves: traverseCell before, afterTraverseCell after.
 */
public interface JCTraverseCellListener extends EventListener {

  void traverseCell(JCTraverseCellEvent e);

  void afterTraverseCell(JCTraverseCellEvent e);
}
