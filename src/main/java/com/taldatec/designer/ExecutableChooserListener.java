/*
 * Opens the panel's shared file chooser in files-only mode when its button fires, and on approval
 * copies the chosen file's path into the panel's program field; cancelling leaves the field
 * unchanged.
 */
package com.taldatec.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

final class ExecutableChooserListener implements ActionListener {

  private ToolEditorPanel panel;

  ExecutableChooserListener(ToolEditorPanel panel) {
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent e) {
    // browse for file
    panel.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    if (panel.fileChooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
      panel.programField.setText(panel.fileChooser.getSelectedFile().getPath());
    }
  }
}
