/*
 * Action listener for the Description button; each click goes to onDescriptionEdit, which
 * spell-checks on Ctrl-click and opens the text editor otherwise.
 */
package com.taldatec.designer.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MIBComplianceModuleEditor$6 implements java.awt.event.ActionListener {
  private MIBComplianceModuleEditor editor;

  MIBComplianceModuleEditor$6(MIBComplianceModuleEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(java.awt.event.ActionEvent e) {
    editor.onDescriptionEdit(e);
  }
}
