/*
 * Action listener for the Syntax Edit button; each click goes to
 * MIBComplianceModuleEditor.editSyntax on the editor passed at construction.
 */
package com.taldatec.designer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MIBComplianceModuleEditor$7 implements java.awt.event.ActionListener {
  private MIBComplianceModuleEditor editor;

  MIBComplianceModuleEditor$7(MIBComplianceModuleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(java.awt.event.ActionEvent e) {
    editor.editSyntax();
  }
}
