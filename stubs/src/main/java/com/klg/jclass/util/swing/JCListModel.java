/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.util.swing;

import javax.swing.DefaultListModel;

/**
 * A list model filled from an array.
 */
public class JCListModel extends DefaultListModel {

  public JCListModel() {
  }

  public JCListModel(Object[] items) {
    for (int i = 0; i < items.length; i++) {
      addElement(items[i]);
    }
  }
}
