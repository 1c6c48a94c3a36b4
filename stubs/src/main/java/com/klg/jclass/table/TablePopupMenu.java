/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The popup menu of a JCTable, shown on the popup trigger over a cell once enabled.
 */
public class TablePopupMenu extends JPopupMenu {

  public void addItem(String label, ActionListener listener) {
    JMenuItem item = add(label);
    item.addActionListener(listener);
  }
}
