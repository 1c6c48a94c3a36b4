package com.taldatec.designer.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Registered on the Min-Access check box; it forwards its changes to onAccessToggled.
 */
final class MIBComplianceModuleEditor$2 implements java.awt.event.ItemListener {
  private MIBComplianceModuleEditor editor;

  MIBComplianceModuleEditor$2(MIBComplianceModuleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void itemStateChanged(java.awt.event.ItemEvent e) {
    editor.onAccessToggled(e);
  }
}
