/*
 * Swing form that edits one ToolDefinition's title, program path, parameter string and working
 * directory. setItem copies an item into the text fields, or blanks them for null. isItemValid
 * checks the fields and reports problems in dialogs. getItem writes the fields back into the item
 * given to setItem, or into a new one if there was none. The three buttons reach their handlers
 * through adapter classes: two open the shared file chooser, and one inserts a macro from
 * ToolDefinition.MACROS into the parameters.
 */
package com.taldatec.designer;

import com.taldatec.common.ListItemEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ToolEditorPanel  extends JPanel implements ListItemEditor
{
    /**
     * Layout grid: labels sit in column 0 and the title field spans columns 1 to 3. The other
     * fields sit in column 2 and their buttons in column 3.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel jLabelTitel = new JLabel();
    JLabel jLabelProgram = new JLabel();
    JTextField jTextFieldTitel = new JTextField();
    JTextField jTextFieldProgram = new JTextField();
    JButton jButtonChooseProgram = new JButton();
    JLabel jLabelParameters = new JLabel();
    JTextField jTextFieldParameters = new JTextField();
    JButton jButtonMakro = new JButton();
    /**
     * One chooser serves both the program and the directory buttons. Each handler therefore sets
     * the selection mode itself before showing it.
     */
    JFileChooser fc = new JFileChooser();
    /**
     * The item last passed to setItem. getItem writes into this same object, so edits change the
     * caller's instance in place.
     */
    private ToolDefinition item;
    JLabel jLabelWorkDir = new JLabel();
    JTextField jTextFieldWorkDir = new JTextField();
    JButton jButtonChooseWorkDir = new JButton();

    /**
     * Any exception from jbInit is only printed. The panel may then be shown partly built rather
     * than failing construction.
     */
    public ToolEditorPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * jbInit
     *
     * @throws Exception
     */
    void jbInit() throws Exception 
    {
        jLabelTitel.setText("Titel:");
        setLayout(gridBagLayout1);
        jLabelProgram.setText("Program:");
        jTextFieldTitel.setToolTipText("The title of the tool which will be displayed in the tools menu");
        jTextFieldTitel.setText("");
        jTextFieldProgram.setToolTipText("The path to the program executable");
        jTextFieldProgram.setText("");
        jButtonChooseProgram.setToolTipText("Choose an executable file");
        jButtonChooseProgram.setText("Choose...");
        jButtonChooseProgram.addActionListener(
          new ToolEditorPanel_jButtonChooseProgram_actionAdapter(this));
        jLabelParameters.setText("Parameters:");
        jTextFieldParameters.setToolTipText(
          "The parameters for the external tool. Macros can be used to access MIB data.");
        jTextFieldParameters.setText("");
        jButtonMakro.setToolTipText(
          "Inserts a MIB Designer macro into the tool's command line");
        jButtonMakro.setText("Add Makro...");
        jButtonMakro.addActionListener(
          new ToolEditorPanel_jButtonMakro_actionAdapter(this));
        // Minimum and preferred size are both 500x200, so a dialog that packs this panel starts at
        // that size.
        setMinimumSize(new Dimension(500, 200));
        setPreferredSize(new Dimension(500, 200));
        jLabelWorkDir.setText("Working Directory:");
        jTextFieldWorkDir.setToolTipText(
          "The working directory where the external is executed");
        jTextFieldWorkDir.setText("");
        jButtonChooseWorkDir.setToolTipText("Choose a working directory");
        jButtonChooseWorkDir.setText("Choose...");
        jButtonChooseWorkDir.addActionListener(
          new ToolEditorPanel_jButtonChooseWorkDir_actionAdapter(this));
        add(jLabelTitel,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, new Insets(10, 10, 10, 0),
                                   0, 0));
        add(jLabelProgram,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(10, 10, 10, 0),
                                   0, 0));
        // A width of 3 lets the title stretch over the columns used by field and button in the
        // rows below. A weightx of 1.0 makes it take extra width.
        add(jTextFieldTitel,
            new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 10, 10, 10), 0, 0));
        add(jTextFieldProgram,
            new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 10, 10, 10), 0, 0));
        add(jButtonChooseProgram,
            new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 10, 0, 10), 0, 0));
        add(jLabelParameters,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 10, 10, 10), 0, 0));
        add(jTextFieldParameters,
            new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 10, 10, 10), 0, 0));
        add(jButtonMakro,
            new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 10, 0, 10), 0, 0));
        add(jLabelWorkDir,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 10, 10, 10), 0, 0));
        // Unlike the program and parameter fields, this one has weightx 0.0, so spare width goes
        // to the other columns.
        add(jTextFieldWorkDir,
            new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 10, 10, 10), 0, 0));
        add(jButtonChooseWorkDir,
            new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 10, 5, 10), 0, 0));
    }

    /**
     * getEditorPanel
     *
     * @return JPanel
     */
    public JPanel getEditorPanel() {
        return this;
    }
    /**
     * isItemValid
     *
     * @return boolean
     */
    public boolean isItemValid() {
        // A blank or whitespace-only title is the only program-related case that fails validation
        // before the working directory is checked.
        if (jTextFieldTitel.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Please enter a title!",
                    "Missing Value",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        else {
            // A blank or missing program path only shows a warning and does not return false, so
            // the item is still accepted. The existence test uses the untrimmed text.
            if (jTextFieldProgram.getText().trim().length() == 0 ||
                    !(new File(jTextFieldProgram.getText())).exists()) {
                JOptionPane.showMessageDialog(this, "Program path does not exists!",
                        "Wrong Value",
                        JOptionPane.WARNING_MESSAGE);
            }
        }
        // A blank working directory is allowed. Non-blank text must name an existing directory, so
        // a path to a plain file fails here.
        if (jTextFieldWorkDir.getText().trim().length()>0) {
          if (!(new File(jTextFieldWorkDir.getText())).isDirectory()) {
            JOptionPane.showMessageDialog(this, "Specified working directory is not a directory!",
                    "Wrong Value",
                    JOptionPane.ERROR_MESSAGE);
            return false;
          }
        }
        return true;
    }
    /**
     * getItem
     *
     * @return Object
     */
    public Object getItem() {
        // With no item from setItem (or after setItem(null)), a fresh ToolDefinition is created
        // and kept, so later calls return that same object.
        if (item == null) {
            item = new ToolDefinition();
        }
        item.setParameters(jTextFieldParameters.getText());
        item.setProgram(jTextFieldProgram.getText());
        // ToolDefinition.setTitle also stores the title as the Action name, so a menu entry built
        // from the action shows the edited title.
        item.setTitle(jTextFieldTitel.getText());
        item.setWorkDirectory(jTextFieldWorkDir.getText());
        return item;
    }
    /**
     * setItem
     *
     * @param newItem Object
     */
    public void setItem(Object newItem) 
    {
        // Any non-null argument that is not a ToolDefinition throws ClassCastException here,
        // before any field changes.
        item = (ToolDefinition)newItem;
        if (newItem!=null) 
        {
            jTextFieldParameters.setText(item.getParameters());
            jTextFieldProgram.setText(item.getProgram());
            jTextFieldTitel.setText(item.getTitle());
            jTextFieldWorkDir.setText(item.getWorkDirectory());
        }
        else 
        {
            // Clearing all four fields means a following getItem creates a new definition with
            // empty strings rather than null values.
            jTextFieldParameters.setText("");
            jTextFieldProgram.setText("");
            jTextFieldTitel.setText("");
            jTextFieldWorkDir.setText("");
        }
    }


    /**
     * jButtonChooseProgram_actionPerformed
     *
     * @param e ActionEvent
     */
    void jButtonChooseProgram_actionPerformed(ActionEvent e) {
        // The mode is reset on every call because the directory handler leaves the shared chooser
        // in DIRECTORIES_ONLY mode.
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
          jTextFieldProgram.setText(fc.getSelectedFile().getPath());
        }
    }

    /**
     * jButtonMakro_actionPerformed
     *
     * @param e ActionEvent
     */
    void jButtonMakro_actionPerformed(ActionEvent e) 
    {
      // The two-element string array shows as two message lines, and MACROS supplies the
      // selectable choices. The result is null when the dialog is cancelled.
      String meth = (String)JOptionPane.showInputDialog(this,
          new String[] {"Please choose one of the below MACROs",
                        "to be inserted in the parameter list."},
                        "MACRO Selection",
                        JOptionPane.QUESTION_MESSAGE, null, ToolDefinition.MACROS,
                        null);
      if (meth!=null) 
      {
          int pos = jTextFieldParameters.getCaretPosition();
          String prev = jTextFieldParameters.getText();
          String newParameterString;
          // Text is inserted at the caret. For "-f x" with the caret at 3 and $MODULE_NAME chosen,
          // the result is "-f $MODULE_NAMEx". A caret at the end falls to the else branch, which
          // appends and gives the same text.
          if ((pos >= 0) && (pos < prev.length())) 
          {
              newParameterString = prev.substring(0, pos) + meth + prev.substring(pos);
          }
          else 
          {
              newParameterString = prev + meth;
          }
          jTextFieldParameters.setText(newParameterString);
      }
    }

    void jButtonChooseWorkDir_actionPerformed(ActionEvent e) {
        // Directories only, so the chosen path fits the isDirectory check in isItemValid.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
          jTextFieldWorkDir.setText(fc.getSelectedFile().getPath());
        }
    }
}
