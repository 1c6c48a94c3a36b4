package com.taldatec.designer.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Registered on the Syntax check box; it forwards its changes to onSyntaxToggled.
 */
final class MIBComplianceModuleEditor$9 implements java.awt.event.ItemListener {
  private MIBComplianceModuleEditor editor;

  MIBComplianceModuleEditor$9(MIBComplianceModuleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent e) {
    editor.onSyntaxToggled(e);
  }
}
