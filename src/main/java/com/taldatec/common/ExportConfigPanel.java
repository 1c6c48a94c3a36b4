/*
 * Builds a one-row form of label, text field and browse button for the export directory. The field
 * is filled once, at construction, from the "ExportPath" setting, with the working directory as
 * the second argument of that lookup. The browse button only rewrites the field, and
 * getExportPath() hands the text as typed to ExportThread, which stores it back under "ExportPath"
 * after an export.
 */
package com.taldatec.common;

import com.taldatec.util.UserConfigFile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The <code>ExportConfigPanel</code> lets the user choose the directory the MIB modules are
 * exported to. It starts with the directory of the last export (setting "ExportPath").
 */
public class ExportConfigPanel extends JPanel
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelExportPath = new JLabel();
  JTextField exportPath = new JTextField();
  JButton jButtonBrowse = new JButton();

  public ExportConfigPanel(UserConfigFile config)
  {
    try {
      // A failure while building the components is printed and construction goes on, so the field
      // is still filled below.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    exportPath.setText(config.get("ExportPath", System.getProperty("user.dir")));
  }

  void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    jLabelExportPath.setText("Export Directory:");
    jButtonBrowse.setText("...");
    jButtonBrowse.setToolTipText("Choose the export directory");
    jButtonBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonBrowse_actionPerformed(e);
      }
    });
    this.add(jLabelExportPath, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    // Weight 1.0 gives the text field all extra width, and the internal padding of 200 adds 200
    // pixels to its width.
    this.add(exportPath, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 200, 0));
    this.add(jButtonBrowse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

  void jButtonBrowse_actionPerformed(ActionEvent e)
  {
    // The chooser opens at the directory now in the field, so a path typed by hand is its starting
    // point.
    JFileChooser chooser = new JFileChooser(getExportPath());
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle("Export Directory");
    // On cancel or close the field keeps its text.
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      exportPath.setText(chooser.getSelectedFile().getPath());
    }
  }

  /**
   * Returns the directory to export to, as entered.
   */
  public String getExportPath()
  {
    return exportPath.getText();
  }
}
