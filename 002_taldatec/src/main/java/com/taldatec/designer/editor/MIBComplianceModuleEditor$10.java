/*
 * Forwards every state change of the Write-Syntax check box to
 * MIBComplianceModuleEditor.onWriteSyntaxToggled on the editor it was built with.
 */
package com.taldatec.designer.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MIBComplianceModuleEditor$10 implements java.awt.event.ItemListener {
  private MIBComplianceModuleEditor editor;

  MIBComplianceModuleEditor$10(MIBComplianceModuleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent e) {
    editor.onWriteSyntaxToggled(e);
  }
}
