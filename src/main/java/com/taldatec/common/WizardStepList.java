package com.taldatec.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The list of all steps of a wizard, shown left of the step panel, with the current step in bold.
 */
public class WizardStepList extends JPanel
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * @param icon
   *    an image shown above the steps, or <code>null</code>.
   * @param steps
   *    the descriptions of the steps (Strings).
   * @param currentStep
   *    the index of the current step.
   * @param fontSize
   *    the size of the font the steps are written in.
   */
  public WizardStepList(Icon icon, Vector steps, int currentStep, int fontSize)
  {
    this.setLayout(gridBagLayout1);
    this.setBackground(Color.white);
    this.setPreferredSize(new Dimension(200, 100));
    int y = 0;
    if (icon != null) {
      this.add(new JLabel(icon), new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    }
    for (int i=0; i<steps.size(); i++) {
      JTextArea step = new JTextArea("" + (i+1) + ". " + steps.get(i));
      step.setEditable(false);
      step.setFocusable(false);
      step.setOpaque(false);
      step.setLineWrap(true);
      step.setWrapStyleWord(true);
      step.setFont(new Font("Dialog", (i == currentStep) ? Font.BOLD : Font.PLAIN, fontSize));
      this.add(step, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0
          ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    }
    // the last row takes the remaining height, so the steps stay at the top
    this.add(new JLabel(), new GridBagConstraints(0, y, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }
}
