/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.field.cell;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.field.JCComboField;

import java.awt.AWTEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * Combo box cell editor. Ending an edit checks the chosen or typed value with the validator and
 * stores it in the value model only if it is valid; getState tells how the edit ended.
 */
public class JCComboFieldCellEditor extends JCComboField implements JCCellEditor {

  /** 1: valid value stored; 0: editing, or cancelled; -1: value refused. */
  private int state;
  private boolean autoComplete;

  public JCComboFieldCellEditor() {
    setEditable(true);
    getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        complete((JTextField)e.getSource(), e.getKeyChar());
      }
    });
  }

  /**
   * Turns completion of typed text on or off. Only the first flag is used by this stand-in.
   */
  public void setAutoComplete(boolean autoComplete, boolean b1, boolean b2, boolean b3,
                              Object o) {
    this.autoComplete = autoComplete;
  }

  /**
   * Completes the text before the caret to the first pick list entry it starts (ignoring case),
   * selecting the added part.
   */
  void complete(JTextField field, char c) {
    if (!autoComplete || c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c)) {
      return;
    }
    String typed = field.getText().substring(0, field.getCaretPosition());
    for (int i = 0; i < getItemCount(); i++) {
      String item = String.valueOf(getItemAt(i));
      if (item.regionMatches(true, 0, typed, 0, typed.length())) {
        field.setText(item);
        field.select(typed.length(), item.length());
        return;
      }
    }
  }

  /**
   * While set, arrow keys only move through the list and Enter takes the entry.
   */
  public void setSelectOnEnter(boolean selectOnEnter) {
    putClientProperty("JComboBox.isTableCellEditor", Boolean.valueOf(selectOnEnter));
  }

  public int getState() {
    return state;
  }

  /**
   * @return the value in the value model: the last valid value or the one the edit started with.
   */
  public Object getValue() {
    return valueModel.getValue();
  }

  public void initialize(AWTEvent event, JCCellInfo info, Object value) {
    state = 0;
    valueModel.setValue(value);
    setSelectedItem(value);
    getEditor().setItem(value);
  }

  public Object getCellEditorValue() {
    return getValue();
  }

  public boolean stopCellEditing() {
    Object value = isEditable() ? getEditor().getItem() : getSelectedItem();
    if (validator == null || validator.isValid(value)) {
      valueModel.setValue(value);
      state = 1;
    }
    else {
      state = -1;
    }
    hidePopup();
    return true;
  }

  public void cancelCellEditing() {
    state = 0;
    hidePopup();
  }
}
