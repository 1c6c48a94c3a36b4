package com.taldatec.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action event listener for executing the "insert MACRO" command in
 * the tool editor panel.
 */
final class MacroButtonListener implements ActionListener {

  private ToolEditorPanel panel;

  MacroButtonListener(ToolEditorPanel panel) {
    this.panel = panel;
  }

  /**
   * Opens the macro selection dialog; nothing is inserted if the user cancels it.
   */
  public final void actionPerformed(ActionEvent e) {
    panel.insertMacro();
  }

}
