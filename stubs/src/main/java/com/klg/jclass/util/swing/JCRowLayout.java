/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.util.swing;

import java.awt.FlowLayout;

/**
 * Lays the components out in a row, left to right, at their preferred sizes.
 */
public class JCRowLayout extends FlowLayout {

  public JCRowLayout() {
    super(LEFT, 0, 0);
  }
}
