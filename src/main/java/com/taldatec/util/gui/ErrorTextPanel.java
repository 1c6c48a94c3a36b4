package com.taldatec.util.gui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the lines of an error message, one label per line.
 */
public class ErrorTextPanel extends JPanel
{
  GridLayout gridLayout1 = new GridLayout(0, 1);

  public ErrorTextPanel(String[] lines)
  {
    this.setLayout(gridLayout1);
    for (int i=0; i<lines.length; i++) {
      this.add(new JLabel(lines[i]));
    }
  }
}
