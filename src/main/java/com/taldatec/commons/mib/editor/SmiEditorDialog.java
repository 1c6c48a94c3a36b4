package com.taldatec.commons.mib.editor;

import com.taldatec.notepad.SMIEditorPanel;
import com.taldatec.util.UserConfigFile;
import com.talvador.smi.SmiCompiler;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Dialog with an SMI editor on a file, for example to fix the errors of a MIB file and import
 * it. Its size is stored in the config under "smi.editor.with" and "smi.editor.height" when it
 * is closed.
 */
public class SmiEditorDialog extends JDialog {
  SMIEditorPanel editorPanel = new SMIEditorPanel();
  private UserConfigFile config;

  /**
   * Creates the dialog with the file loaded into the editor.
   * @throws IOException if the file cannot be read.
   */
  public SmiEditorDialog(JFrame owner, int width, int height, File file) throws IOException {
    super(owner);
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    setSize(width, height);
    editorPanel.load(file);
  }

  void jbInit() throws Exception {
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.getContentPane().add(editorPanel, BorderLayout.CENTER);
  }

  /**
   * Sets the config, which gives the syntax highlighting and keeps the dialog size.
   */
  public void setConfig(UserConfigFile config) {
    this.config = config;
    editorPanel.setConfig(config);
  }

  /**
   * Sets the compiler that checks and imports the text.
   */
  public void setImporter(SmiCompiler importer) {
    editorPanel.setImporter(importer);
  }

  public SMIEditorPanel getEditorPanel() {
    return editorPanel;
  }

  public void dispose() {
    if (config != null) {
      config.putInteger("smi.editor.with", getWidth());
      config.putInteger("smi.editor.height", getHeight());
    }
    super.dispose();
  }
}
