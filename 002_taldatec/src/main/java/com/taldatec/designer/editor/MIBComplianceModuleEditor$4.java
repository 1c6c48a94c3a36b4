/*
 * Action listener for the Save button; each click goes to MIBComplianceModuleEditor.onSave, which
 * writes both tables back and closes the dialog.
 */
package com.taldatec.designer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MIBComplianceModuleEditor$4 implements java.awt.event.ActionListener {
  private MIBComplianceModuleEditor editor;

  MIBComplianceModuleEditor$4(MIBComplianceModuleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(java.awt.event.ActionEvent e) {
    editor.onSave(e);
  }
}
