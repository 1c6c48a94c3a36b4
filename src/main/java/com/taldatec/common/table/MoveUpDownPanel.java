/*
 * Lays out an Up and a Down button in a grid-bag panel, stacked vertically by default or side by
 * side, and lets a caller replace each button's behaviour by attaching a Swing Action. The
 * orientation is read only while the buttons are being placed, so the constructors set it before
 * initUi runs.
 */
package com.taldatec.common.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class MoveUpDownPanel
  extends JPanel
{
  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;
  
  JButton jButtonUp = new JButton();
  JButton jButtonDown = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Read once, in initUi. Changing it after construction does not move the buttons.
   */
  private int orientation = VERTICAL;

  public MoveUpDownPanel()
  {
    try {
      initUi();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public MoveUpDownPanel(int orientation)
  {
    this.orientation = orientation;
    try {
      initUi();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  private void initUi() throws Exception 
  {
    this.setLayout(gridBagLayout1);
    jButtonUp.setToolTipText("Move item up");
    jButtonUp.setActionCommand("moveUp");
    jButtonUp.setText("Up");
    jButtonDown.setActionCommand("moveDown");
    jButtonDown.setText("Down");
    // The Up button always sits at column 0, row 0, with a 10-pixel inset on every side. Only the
    // Down button's cell depends on the orientation.
    this.add(jButtonUp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    // Any value other than HORIZONTAL, including an unknown number, takes the else branch and puts
    // Down at column 0, row 1, under Up.
    if (orientation == HORIZONTAL) {
      this.add(jButtonDown, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    } else {
      this.add(jButtonDown, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    }
  }
  
  /**
   * Swing's setAction takes the button's text, enabled state and listener from the action, so the
   * "Up" label and tooltip set in initUi may be replaced.
   */
  public void setUpAction(Action upAction)
  {
    jButtonUp.setAction(upAction);
  }

  public void setDownAction(Action downAction)
  {
    jButtonDown.setAction(downAction);
  }
}
