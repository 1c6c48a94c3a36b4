/*
 * Forwards every action event it receives to the tool editor's insertMacro, ignoring the event's
 * contents.
 */
package com.taldatec.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MacroInsertListener implements ActionListener {
  private ToolEditorPanel editor;

  MacroInsertListener(ToolEditorPanel toolEditorPanel) {
    editor = toolEditorPanel;
  }

  public final void actionPerformed(ActionEvent actionEvent) {
    editor.insertMacro();
  }
}
