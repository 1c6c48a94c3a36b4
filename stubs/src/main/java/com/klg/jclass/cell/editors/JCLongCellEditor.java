/*
 * Stand-in for the JClass cell library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.cell.editors;

/**
 * Cell editor for whole numbers, stored as Long. Empty text stores null; text that is not a
 * number is refused with a beep.
 */
public class JCLongCellEditor extends JCStringCellEditor {

  public JCLongCellEditor() {
    setHorizontalAlignment(RIGHT);
  }

  protected Object toValue(Object text) {
    String s = text == null ? "" : text.toString().trim();
    return s.length() == 0 ? null : Long.valueOf(s);
  }
}
