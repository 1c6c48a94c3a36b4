/*
 * Forwards clicks on the macro button to ToolEditorPanel.jButtonMakro_actionPerformed, passing the
 * event through unchanged.
 */
package com.taldatec.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolEditorPanel_jButtonMakro_actionAdapter
  implements ActionListener
{
  ToolEditorPanel adaptee;

  ToolEditorPanel_jButtonMakro_actionAdapter(ToolEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jButtonMakro_actionPerformed(e);
  }
}
