/*
 * Action listener for the Cancel button; each click goes to MIBComplianceModuleEditor.onCancel,
 * which clears the approval and disposes the dialog.
 */
package com.taldatec.designer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MIBComplianceModuleEditor$5 implements java.awt.event.ActionListener {
  private MIBComplianceModuleEditor editor;

  MIBComplianceModuleEditor$5(MIBComplianceModuleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(java.awt.event.ActionEvent e) {
    editor.onCancel();
  }
}
