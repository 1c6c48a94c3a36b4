/*
 * Shows a panel that explains why MIB object names need a common prefix, takes that prefix in a
 * text field, and adds a note on where it can be changed later. setPrefix and getPrefix read and
 * write the field's text directly, and the two text areas are made to look like labels.
 */
package com.taldatec.designer;

import com.taldatec.util.gui.StringField;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The <code>ObjectNamePrefixPanel</code> displays a panel where a default
 * prefix for the object names of MIB module can be entered.
 *
 */
public class ObjectNamePrefixPanel extends JPanel {
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTextArea text = new JTextArea();
  /**
   * The first argument lists the ASCII lower and upper case letters and the digits.
   */
  private StringField prefix = new StringField("qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789", 
                                               true, 16, false);
  private JTextArea comment = new JTextArea();

  public ObjectNamePrefixPanel() {
    // This matches the text shown, which says that the first letter of the prefix must be
    // lowercase.
    prefix.setFirstLowerCase(true);
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    text.setBackground(getBackground());
    // Disabling the area keeps it out of the user's way, and the disabled text colour set below
    // keeps the text from looking grayed out.
    text.setEnabled(false);
    // Style 0 is Font.PLAIN, and the comment's style 2 is Font.ITALIC.
    text.setFont(new Font("Dialog", 0, 12));
    text.setRows(6);
    text.setColumns(60);
    text.setDisabledTextColor(UIManager.getColor("Label.foreground"));
    text.setEditable(false);
    text.setText("There is currently no default object name prefix defined. " +
                 "Because the object names of a MIB module should start with a common " +
                 "prefix, typically uniquely identifying the organization and context of " +
                 "the MIB module, it is recommended that you enter such a prefix here (first letter must be lowercase):");
    // The text wraps at word boundaries within the 60 columns set above.
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    this.setLayout(gridBagLayout1);
    comment.setBackground(getBackground());
    comment.setEnabled(false);
    comment.setRows(3);
    comment.setColumns(60);
    comment.setFont(new Font("Dialog", 2, 12));
    comment.setDisabledTextColor(Color.black);
    comment.setEditable(false);
    comment.setText("* The default object name prefix can be changed at any time by using the Defaults tab of the Preferences dialog.");
    comment.setLineWrap(true);
    comment.setWrapStyleWord(true);
    this.add(text, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 10, 10, 10), 0, 0));
    this.add(prefix, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                            , GridBagConstraints.NORTH,
                                            GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    // Only this row has a vertical weight of 1.0, so extra height goes to the note and the input
    // field stays directly under the explanation.
    this.add(comment, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                             , GridBagConstraints.NORTH,
                                             GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * Sets the prefix displayed in the input field of this component.
   * @param prefix
   *   a string.
   */
  public void setPrefix(String prefix) {
    this.prefix.setText(prefix);
  }

  /**
   * Gets the prefix as entered by the user.
   * @return
   *   a prefix or an empty string if no prefix has been entered.
   */
  public String getPrefix() {
    // This returns whatever the field holds, with no further check or trimming here.
    return prefix.getText();
  }

}
