/*
 * Action listener for the Write-Syntax Edit button; each click goes to
 * MIBComplianceModuleEditor.editWriteSyntax on the editor passed at construction.
 */
package com.taldatec.designer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MIBComplianceModuleEditor$8 implements java.awt.event.ActionListener {
  private MIBComplianceModuleEditor editor;

  MIBComplianceModuleEditor$8(MIBComplianceModuleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(java.awt.event.ActionEvent e) {
    editor.editWriteSyntax();
  }
}
