/*
 * Shows a prompt label above a 30-column StringField in a grid bag panel, set as the dialog's
 * center panel. Through getStringField the caller can set a pattern or case rules before showing
 * the dialog. The text is captured only in ok().
 */
package com.taldatec.util.gui;

import com.taldatec.common.StandardDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog asking for one line of text, entered into a StringField.
 */
public class TextInputDialog extends StandardDialog
{
  JPanel jPanelInput = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelPrompt = new JLabel();
  StringField stringField = new StringField();
  private String text = null;

  public TextInputDialog(String prompt, String initialText, JFrame frame, String title,
                         boolean modal)
  {
    super(frame, title, modal);
    jLabelPrompt.setText(prompt);
    stringField.setColumns(30);
    // The field has no pattern yet, so the initial text is not filtered; a pattern set later
    // through getStringField applies only to new input.
    stringField.setText(initialText);
    jPanelInput.setLayout(gridBagLayout1);
    jPanelInput.add(jLabelPrompt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
    // With weightx 1.0 and horizontal fill, the field widens with the dialog while the label keeps
    // its size.
    jPanelInput.add(stringField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
    setCenterPanel(jPanelInput);
  }

  public StringField getStringField()
  {
    return stringField;
  }

  public boolean ok()
  {
    text = stringField.getText();
    return true;
  }

  /**
   * Returns the entered text, or <code>null</code> if the dialog was cancelled.
   */
  public String getText()
  {
    return text;
  }
}
