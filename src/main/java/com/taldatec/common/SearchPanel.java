/*
 * Lays out the search expression field, one radio button per search part and an ignore-case box,
 * and answers the SearchConfig questions straight from those widgets. The buttons are built from
 * OPTION_LABELS, so label order, button index and the index in getSearchOptions() all agree. The
 * constructor selects the first option, All. Nothing is cached: each getter reads the current
 * state of the widgets.
 */
package com.taldatec.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The <code>SearchPanel</code> lets the user enter the expression of a repository search,
 * choose the part of the definitions it is matched against and whether case is ignored.
 */
public class SearchPanel extends JPanel implements SearchConfig
{
  // in the order of the search options of SearchConfig
  private static final String[] OPTION_LABELS =
      new String[] { "All", "OID", "Name", "Description", "References" };

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelExpression = new JLabel();
  JTextField expression = new JTextField();
  JLabel jLabelSearchIn = new JLabel();
  /**
   * Filled in jbInit(); entry i is the button for search option i.
   */
  JRadioButton[] options = new JRadioButton[OPTION_LABELS.length];
  /**
   * Makes the option buttons exclusive, so at most one is selected at a time.
   */
  ButtonGroup optionGroup = new ButtonGroup();
  JCheckBox ignoreCase = new JCheckBox();

  public SearchPanel()
  {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Selects All as the default; with the group this leaves exactly one option selected.
    setSearchConfig(0);
  }

  void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    jLabelExpression.setText("Search for:");
    jLabelSearchIn.setText("Search in:");
    ignoreCase.setText("Ignore case");
    this.add(jLabelExpression, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
    // Spans as many columns as there are option buttons, so the field is as wide as the row of
    // buttons below it.
    this.add(expression, new GridBagConstraints(1, 0, OPTION_LABELS.length, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 5, 10), 0, 0));
    this.add(jLabelSearchIn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
    for (int i=0; i<options.length; i++) {
      options[i] = new JRadioButton(OPTION_LABELS[i]);
      optionGroup.add(options[i]);
      // Button i goes to column 1+i, right of the "Search in:" label in column 0.
      this.add(options[i], new GridBagConstraints(1+i, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
    }
    this.add(ignoreCase, new GridBagConstraints(1, 2, OPTION_LABELS.length, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
  }

  /**
   * Selects the part of the definitions to search.
   * @param option
   *    the index of the search option, see SearchConfig.getSearchOptions().
   */
  public void setSearchConfig(int option)
  {
    // option must be 0 to 4; any other index throws ArrayIndexOutOfBoundsException. Selecting one
    // button through the group deselects the previous one.
    options[option].setSelected(true);
  }

  public void setIgnoreCase(boolean ignore)
  {
    ignoreCase.setSelected(ignore);
  }

  public String getSearchExpression()
  {
    return expression.getText();
  }

  public boolean isIgnoreCase()
  {
    return ignoreCase.isSelected();
  }

  public boolean[] getSearchOptions()
  {
    // Example: with Name selected the result is {false, false, true, false, false}.
    boolean[] flags = new boolean[options.length];
    for (int i=0; i<options.length; i++) {
      flags[i] = options[i].isSelected();
    }
    return flags;
  }
}
