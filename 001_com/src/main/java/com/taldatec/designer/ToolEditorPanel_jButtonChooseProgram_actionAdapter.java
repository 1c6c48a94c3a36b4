/*
 * Forwards clicks on the program chooser button to
 * ToolEditorPanel.jButtonChooseProgram_actionPerformed, passing the event through unchanged.
 */
package com.taldatec.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolEditorPanel_jButtonChooseProgram_actionAdapter
  implements ActionListener {
  ToolEditorPanel adaptee;

  ToolEditorPanel_jButtonChooseProgram_actionAdapter(ToolEditorPanel
      adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonChooseProgram_actionPerformed(e);
  }
}
