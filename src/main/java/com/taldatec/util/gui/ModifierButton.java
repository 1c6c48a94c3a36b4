package com.taldatec.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

/**
 * Button whose ActionEvent carries the modifier keys (Shift, Ctrl, Meta, Alt) held down when the
 * mouse was pressed on it, so that e.g. a Ctrl-click can be told from a plain click.
 */
public class ModifierButton extends JButton
{
  private static final int KEY_MASKS = ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK |
      ActionEvent.META_MASK | ActionEvent.ALT_MASK;
  private int pressModifiers = 0;

  public ModifierButton()
  {
  }

  protected void processMouseEvent(MouseEvent e)
  {
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      pressModifiers = e.getModifiers() & KEY_MASKS;
    }
    super.processMouseEvent(e);
    if (e.getID() == MouseEvent.MOUSE_RELEASED) {
      pressModifiers = 0;
    }
  }

  protected void fireActionPerformed(ActionEvent e)
  {
    super.fireActionPerformed(new ActionEvent(e.getSource(), e.getID(), e.getActionCommand(),
                                              e.getWhen(), e.getModifiers() | pressModifiers));
  }
}
