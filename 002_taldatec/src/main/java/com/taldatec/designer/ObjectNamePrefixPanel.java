/*
 * Panel that asks the user for a default prefix for object names. It shows a wrapped notice, then
 * a single-line input field, then an italic hint, stacked in one column of a GridBagLayout.
 * setPrefix and getPrefix pass text straight to and from the input field, so a caller can preset a
 * value and read back what was typed.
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

public class ObjectNamePrefixPanel extends JPanel {
  private GridBagLayout layout = new GridBagLayout();
  private JTextArea noticeArea = new JTextArea();
  /**
   * The first argument lists the upper- and lower-case Latin letters and the digits 0 to 9, with
   * no other characters.
   */
  private StringField prefixField =
      new StringField("qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789", true, 16, false);
  private JTextArea hintArea = new JTextArea();

  public ObjectNamePrefixPanel() {
    // This matches the notice's rule that the prefix must start with a lowercase letter.
    prefixField.setFirstLowerCase(true);
    // Any exception while building is printed and the constructor still returns, so the panel may
    // lack some parts.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Both text areas take the panel's background and are disabled and not editable, so they read
    // as static labels.
    noticeArea.setBackground(this.getBackground());
    noticeArea.setEnabled(false);
    noticeArea.setFont(new Font("Dialog", 0, 12));
    noticeArea.setRows(6);
    noticeArea.setColumns(60);
    // Disabled text is normally drawn greyed out; here it is given the label foreground colour so
    // the notice stays readable.
    noticeArea.setDisabledTextColor(UIManager.getColor("Label.foreground"));
    noticeArea.setEditable(false);
    noticeArea.setText(
    "There is currently no default object name prefix defined. "+
    "Because the object names of a MIB module should start with a common prefix, "+
    "typically uniquely identifying the organization and context of the MIB module, "+
    "it is recommended that you enter such a prefix here (first letter must be "+
    "lowercase):");
    noticeArea.setLineWrap(true);
    noticeArea.setWrapStyleWord(true);
    this.setLayout(layout);
    hintArea.setBackground(this.getBackground());
    hintArea.setEnabled(false);
    hintArea.setRows(3);
    hintArea.setColumns(60);
    // Style 2 is Font.ITALIC, which sets the hint apart from the notice, whose style 0 is
    // Font.PLAIN.
    hintArea.setFont(new Font("Dialog", 2, 12));
    // The disabled hint text is drawn in plain black rather than the greyed colour a disabled
    // component would otherwise use.
    hintArea.setDisabledTextColor(Color.black);
    hintArea.setEditable(false);
    hintArea.setText("* The default object name prefix can be changed at any time by "+
                     "using the Defaults tab of the Preferences dialog.");
    hintArea.setLineWrap(true);
    hintArea.setWrapStyleWord(true);
    // The three rows are gridy 0, 1 and 2 in one column. All three stretch across the width, but
    // only the hint row has weighty 1.0, so any extra height goes to it and the field stays pinned
    // under the notice.
    this.add(noticeArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    this.add(prefixField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(hintArea, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

  public void setPrefix(String prefix) {
    prefixField.setText(prefix);
  }

  public String getPrefix() {
    return prefixField.getText();
  }
}
