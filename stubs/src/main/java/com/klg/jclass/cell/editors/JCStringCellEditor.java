/*
 * Stand-in for the JClass cell library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.cell.editors;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.validate.JCValidateEvent;
import com.klg.jclass.cell.validate.JCValidateListener;

import java.awt.AWTEvent;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * Text cell editor. Ending an edit runs the validate listeners on the typed text; a refused text
 * keeps the edit open.
 */
public class JCStringCellEditor extends JTextField implements JCCellEditor {

  private Vector validateListeners = new Vector();
  private Object value;

  public void addValidateListener(JCValidateListener l) {
    validateListeners.addElement(l);
  }

  public void initialize(AWTEvent event, JCCellInfo info, Object value) {
    this.value = value;
    setText(value == null ? "" : value.toString());
  }

  public Object getCellEditorValue() {
    return value;
  }

  public boolean stopCellEditing() {
    JCValidateEvent e = new JCValidateEvent(this, getText());
    for (int i = 0; i < validateListeners.size(); i++) {
      ((JCValidateListener)validateListeners.get(i)).valueChangedBegin(e);
    }
    Object v = null;
    if (e.isValid()) {
      try {
        v = toValue(e.getValue());
      }
      catch (NumberFormatException ex) {
        e.setValid(false);
        e.setBeep(true);
      }
    }
    if (!e.isValid()) {
      if (e.isBeep()) {
        getToolkit().beep();
      }
      for (int i = 0; i < validateListeners.size(); i++) {
        ((JCValidateListener)validateListeners.get(i)).stateIsInvalid(e);
      }
      return false;
    }
    value = v;
    for (int i = 0; i < validateListeners.size(); i++) {
      ((JCValidateListener)validateListeners.get(i)).valueChangedEnd(e);
    }
    return true;
  }

  public void cancelCellEditing() {
  }

  /**
   * Turns the validated text into the value to store: the text itself here.
   */
  protected Object toValue(Object text) {
    return text;
  }
}
