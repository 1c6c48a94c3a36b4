/*
 * Forwards clicks on the working-directory chooser button to
 * ToolEditorPanel.jButtonChooseWorkDir_actionPerformed, passing the event through unchanged.
 */
package com.taldatec.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolEditorPanel_jButtonChooseWorkDir_actionAdapter
  implements ActionListener {
  ToolEditorPanel adaptee;

  ToolEditorPanel_jButtonChooseWorkDir_actionAdapter(ToolEditorPanel
      adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonChooseWorkDir_actionPerformed(e);
  }
}
