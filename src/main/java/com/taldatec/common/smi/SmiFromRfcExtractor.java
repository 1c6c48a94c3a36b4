package com.taldatec.common.smi;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Extracts the MIB modules of an RFC text file into one file per module. The page breaks of the
 * RFC (the form feed with the page footer before it and the page header after it) are removed.
 */
public class SmiFromRfcExtractor extends JPanel {

  private static final Pattern MODULE_START =
      Pattern.compile("^\\s*([A-Za-z][-A-Za-z0-9]*)\\s+(PIB-)?DEFINITIONS\\s*::=\\s*BEGIN\\b.*");
  private static final Pattern MACRO_START = Pattern.compile(".*\\bMACRO\\s*::=\\s*BEGIN\\b.*");
  private static final Pattern END = Pattern.compile("^\\s*END\\s*(--.*)?$");

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelSource = new JLabel();
  JTextField jTextFieldSource = new JTextField();
  JButton jButtonSource = new JButton();
  JLabel jLabelTarget = new JLabel();
  JTextField jTextFieldTarget = new JTextField();
  JButton jButtonTarget = new JButton();
  JLabel jLabelSkip = new JLabel();
  JSpinner jSpinnerSkip = new JSpinner(new SpinnerNumberModel(5, 0, 100, 1));

  public SmiFromRfcExtractor() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    jLabelSource.setText("RFC text file:");
    jTextFieldSource.setColumns(30);
    jButtonSource.setText("Browse...");
    jButtonSource.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browse(jTextFieldSource, JFileChooser.FILES_ONLY);
      }
    });
    jLabelTarget.setText("Target directory:");
    jTextFieldTarget.setColumns(30);
    jButtonTarget.setText("Browse...");
    jButtonTarget.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        browse(jTextFieldTarget, JFileChooser.DIRECTORIES_ONLY);
      }
    });
    jLabelSkip.setText("Lines to skip at page breaks:");
    addRow(0, jLabelSource, jTextFieldSource, jButtonSource);
    addRow(1, jLabelTarget, jTextFieldTarget, jButtonTarget);
    addRow(2, jLabelSkip, jSpinnerSkip, null);
  }

  private void addRow(int row, Component label, Component field, Component button) {
    this.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    this.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           (button == null) ? GridBagConstraints.NONE :
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 5), 0, 0));
    if (button != null) {
      this.add(button, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    }
  }

  private void browse(JTextField field, int mode) {
    JFileChooser chooser = new JFileChooser(field.getText());
    chooser.setFileSelectionMode(mode);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      field.setText(chooser.getSelectedFile().getPath());
    }
  }

  /**
   * Asks for an RFC text file, a target directory and the number of lines to skip at page breaks,
   * extracts the MIB modules of the RFC into the target directory and reports the files written.
   * @param owner the owner of the dialogs.
   * @param sourcePath the RFC text file proposed.
   * @param targetPath the target directory proposed.
   * @param skipLinesAtPageBreak the number of lines proposed to skip at each page break.
   * @return the source path, the target path and the skip count chosen, or <code>null</code> if
   *    the user cancelled.
   */
  public static String[] extractGUI(Component owner, String sourcePath, String targetPath,
                                    int skipLinesAtPageBreak) {
    SmiFromRfcExtractor panel = new SmiFromRfcExtractor();
    panel.jTextFieldSource.setText(sourcePath);
    panel.jTextFieldTarget.setText(targetPath);
    panel.jSpinnerSkip.setValue(Integer.valueOf(skipLinesAtPageBreak));
    if (JOptionPane.showConfirmDialog(owner, panel, "Extract SMI from RFC",
                                      JOptionPane.OK_CANCEL_OPTION,
                                      JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
      return null;
    }
    String[] result = new String[] {
        panel.jTextFieldSource.getText(), panel.jTextFieldTarget.getText(),
        panel.jSpinnerSkip.getValue().toString() };
    try {
      Vector files = extract(new File(result[0]), new File(result[1]),
                             ((Integer)panel.jSpinnerSkip.getValue()).intValue());
      Vector message = new Vector();
      message.add((files.isEmpty()) ? "No MIB module found in "+result[0]+"." :
                  files.size()+" MIB module(s) extracted:");
      message.addAll(files);
      JOptionPane.showMessageDialog(owner, message.toArray(), "Extract SMI from RFC",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(owner, ex.getMessage(), "Extract SMI from RFC",
                                    JOptionPane.ERROR_MESSAGE);
    }
    return result;
  }

  /**
   * Extracts the MIB modules of an RFC text file.
   * @param source the RFC text file.
   * @param targetDir the directory the modules are written to, one file per module named after
   *    the module with the extension ".mib".
   * @param skipLines the number of lines removed at each page break, counted from the page
   *    footer (the last non-blank line before the form feed).
   * @return the paths of the files written.
   * @throws IOException if the RFC cannot be read or a module cannot be written.
   */
  public static Vector extract(File source, File targetDir, int skipLines) throws IOException {
    Vector lines = new Vector();
    try (BufferedReader in = new BufferedReader(new FileReader(source))) {
      for (String line; (line = in.readLine()) != null; ) {
        int ff = line.indexOf('\f');
        if (ff < 0) {
          lines.add(line);
          continue;
        }
        // the page footer is the last non-blank line before the form feed
        int footer = lines.size();
        while ((footer > 0) && (((String)lines.get(footer-1)).trim().length() == 0)) {
          footer--;
        }
        footer = Math.max(footer-1, 0);
        int removed = Math.min(lines.size() - footer, skipLines);
        lines.setSize(lines.size() - removed);
        // the form feed line counts as one line, the rest are the page header and blank lines
        int skip = skipLines - removed - 1;
        if ((skip < 0) && (line.substring(ff+1).trim().length() > 0)) {
          lines.add(line.substring(ff+1));
        }
        for (; (skip > 0) && (in.readLine() != null); skip--) {
        }
      }
    }
    Vector files = new Vector();
    Writer out = null;
    int macros = 0;
    try {
      for (int i=0; i<lines.size(); i++) {
        String line = (String)lines.get(i);
        if (out == null) {
          Matcher m = MODULE_START.matcher((i+1 < lines.size()) ?
                                           line+" "+lines.get(i+1) : line);
          if (m.matches() && line.contains(m.group(1))) {
            File file = new File(targetDir, m.group(1)+".mib");
            targetDir.mkdirs();
            out = new FileWriter(file);
            files.add(file.getPath());
            macros = 0;
          }
        }
        if (out != null) {
          out.write(line);
          out.write("\n");
          if (MACRO_START.matcher(line).matches()) {
            macros++;
          }
          else if (END.matcher(line).matches() && (macros-- == 0)) {
            out.close();
            out = null;
          }
        }
      }
    }
    finally {
      if (out != null) {
        out.close();
      }
    }
    return files;
  }
}
