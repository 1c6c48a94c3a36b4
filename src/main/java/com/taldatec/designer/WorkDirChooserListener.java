package com.taldatec.designer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/**
 * An action event listener to show the file chooser for selecting
 * a work dir for a tool.
 */
final class WorkDirChooserListener implements ActionListener {

  private ToolEditorPanel panel;

  WorkDirChooserListener(ToolEditorPanel panel) {
    this.panel = panel;
  }

  /**
   * The selection mode is reset each time because the program button leaves the shared chooser in
   * FILES_ONLY mode.
   */
  public final void actionPerformed(ActionEvent e) {
    // browse for directory
    panel.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (panel.fileChooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
      panel.workDirField.setText(panel.fileChooser.getSelectedFile().getPath());
    }
  }
}
