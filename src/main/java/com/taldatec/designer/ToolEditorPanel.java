/*
 * Edits one external tool definition through a form with title, program, parameters and working
 * directory fields, and moves values between those fields and a ToolDefinition. setItem fills the
 * fields from a definition or clears them on null, and getItem writes the field text back into
 * that same definition, or into a new one if none was set. isItemValid shows message dialogs: it
 * rejects a blank title or a working directory that is not a directory, but only warns about a
 * missing program. The choose and macro buttons act through listener objects that reach this
 * panel's package-visible fields and its shared file chooser.
 */
package com.taldatec.designer;

import com.taldatec.common.ListItemEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for editing external tools.
 */
public class ToolEditorPanel
    extends JPanel
    implements ListItemEditor {

  private GridBagLayout layout1 = new GridBagLayout();
  private JLabel titleLabel = new JLabel();
  private JLabel programLabel = new JLabel();
  private JTextField titleField = new JTextField();
  /**
   * Package-visible so that ExecutableChooserListener can write the chosen path into it.
   */
  JTextField programField = new JTextField();
  private JButton programButton = new JButton();
  private JLabel parametersLabel = new JLabel();
  private JTextField parametersField = new JTextField();
  private JButton macroButton = new JButton();
  /**
   * One chooser serves both the program and the working directory buttons, so each use sets its
   * selection mode before it opens the dialog.
   */
  JFileChooser fileChooser = new JFileChooser();
  /**
   * The definition being edited. It stays null until setItem or getItem provides one, and getItem
   * writes the field values into this same object.
   */
  private ToolDefinition tool;
  private JLabel workDirLabel = new JLabel();
  /**
   * Package-visible so that the working directory listener can fill it.
   */
  JTextField workDirField = new JTextField();
  private JButton workDirButton = new JButton();

  public ToolEditorPanel() {
    // Any exception from building the layout is printed and swallowed, so construction still
    // succeeds with whatever components were added before the failure.
    try {
      buildLayout();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Sets texts, tooltips and listeners, then places the components in a four-row grid: labels in
   * column 0, text fields in column 2 and buttons in column 3.
   */
  private void buildLayout() throws Exception {
    titleLabel.setText("Titel:");
    this.setLayout(layout1);
    programLabel.setText("Program:");
    titleField.setToolTipText(
        "The title of the tool which will be displayed in the tools menu");
    titleField.setText("");
    programField.setToolTipText("The path to the program executable");
    programField.setText("");
    programButton.setToolTipText("Choose an executable file");
    programButton.setText("Choose...");
    // Each listener gets this panel so it can reach the package-visible fields and the chooser.
    programButton.addActionListener(new ExecutableChooserListener(this));
    parametersLabel.setText("Parameters:");
    parametersField.setToolTipText(
        "The parameters for the external tool. Macros can be used to access MIB data.");
    parametersField.setText("");
    macroButton.setToolTipText(
        "Inserts a MIB Designer macro into the tool's command line");
    macroButton.setText("Add Makro...");
    macroButton.addActionListener(new MacroButtonListener(this));
    this.setMinimumSize(new Dimension(500, 200));
    this.setPreferredSize(new Dimension(500, 200));
    workDirLabel.setText("Working Directory:");
    workDirField.setToolTipText(
        "The working directory where the external is executed");
    workDirField.setText("");
    workDirButton.setToolTipText("Choose a working directory");
    workDirButton.setText("Choose...");
    workDirButton.addActionListener(new WorkDirChooserListener(this));
    this.add(titleLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 0), 0, 0));
    this.add(programLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 0), 0, 0));
    // The title row has no button, so its field starts at column 1 and spans three columns;
    // weightx 1.0 gives it the extra width when the panel grows.
    this.add(titleField,
             new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(programField,
             new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(programButton,
             new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 10, 0, 10), 0, 0));
    this.add(parametersLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(parametersField,
             new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(macroButton,
             new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 10, 0, 10), 0, 0));
    this.add(workDirLabel,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(workDirField,
             new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 10, 10), 0, 0));
    this.add(workDirButton,
             new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 5, 10), 0, 0));
  }

  public JPanel getEditorPanel() {
    return this;
  }

  public boolean isItemValid() {
    // The title must contain at least one non-whitespace character. Otherwise an error is shown
    // and the item is rejected.
    if (titleField.getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(this, "Please enter a title!",
                                    "Missing Value",
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // a missing program only produces a warning
    if ( (programField.getText().trim().length() == 0) ||
        (!new File(programField.getText()).exists())) {
      // An empty path or one that does not exist only shows a warning, and validation continues,
      // so the item can still be accepted. The existence check uses the untrimmed text.
      JOptionPane.showMessageDialog(this, "Program path does not exists!",
                                    "Wrong Value",
                                    JOptionPane.WARNING_MESSAGE);
    }
    // An empty or whitespace-only working directory is allowed. Any other text must name an
    // existing directory, so a path to a regular file shows an error and returns false.
    if ( (workDirField.getText().trim().length() > 0) &&
        (!new File(workDirField.getText()).isDirectory())) {
      JOptionPane.showMessageDialog(this,
                                    "Specified working directory is not a directory!",
                                    "Wrong Value", JOptionPane.ERROR_MESSAGE);
      return false;
    }

    return true;
  }

  /**
   * Copies the field text without validating it, so it can return a blank title that isItemValid
   * would reject.
   */
  public Object getItem() {
    // A definition is created only when none was set. Otherwise the object passed to setItem is
    // changed in place and returned.
    if (tool == null) {
      tool = new ToolDefinition();
    }
    tool.setParameters(parametersField.getText());
    tool.setProgram(programField.getText());
    tool.setTitle(titleField.getText());
    tool.setWorkDirectory(workDirField.getText());
    return tool;
  }

  public void setItem(Object item) {
    // The cast runs before the null check, which is harmless for null; an argument of any other
    // type throws ClassCastException.
    tool = (ToolDefinition)item;
    if (item != null) {
      parametersField.setText(tool.getParameters());
      programField.setText(tool.getProgram());
      titleField.setText(tool.getTitle());
      workDirField.setText(tool.getWorkDirectory());
    }
    else {
      // Null clears every field, so the form starts empty for a new tool.
      parametersField.setText("");
      programField.setText("");
      titleField.setText("");
      workDirField.setText("");
    }
  }

  /**
   * Works like ExecutableChooserListener on this panel: files only, and the field changes only
   * when the dialog is approved.
   */
  final void browseProgram() {
    // browse for file
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      programField.setText(fileChooser.getSelectedFile().getPath());
    }
  }

  final void insertMacro() {
    // Offers ToolDefinition.MACROS as a selection list with nothing preselected. The dialog
    // returns the chosen entry, or null when cancelled.
    String macro = (String)JOptionPane.showInputDialog(this,
        new String[] {"Please choose one of the below MACROs",
                      "to be inserted in the parameter list."},
        "MACRO Selection", JOptionPane.QUESTION_MESSAGE, null,
        ToolDefinition.MACROS,
        null);
    if (macro != null) {
      // insert macro at current cursor position
      int pos = parametersField.getCaretPosition();
      String params = parametersField.getText();
      String newParams;
      // Inserts at the caret when the caret lies inside the text. A caret at the end falls to the
      // append branch, which gives the same result. Example: text "-f x" with the caret at 3 gives
      // "-f " + macro + "x", and empty text gives just the macro.
      if ( (pos >= 0) && (pos < params.length())) {
        newParams = params.substring(0, pos) + macro +
            params.substring(pos);
      }
      else {
        newParams = params + macro;
      }
      parametersField.setText(newParams);
    }
  }

  final void browseWorkDir() {
    // browse for directory
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      workDirField.setText(fileChooser.getSelectedFile().getPath());
    }
  }
}
