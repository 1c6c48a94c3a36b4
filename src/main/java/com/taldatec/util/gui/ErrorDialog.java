package com.taldatec.util.gui;

import com.taldatec.common.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Dialog showing an error message with an error icon, with OK and optionally Cancel.
 * The result is OK (0) after OK, and CANCEL (1) after Cancel or when the window was closed.
 */
public class ErrorDialog extends StandardDialog
{
  public static final int OK = 0;
  public static final int CANCEL = 1;

  JPanel jPanelMessage = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout(20, 0);
  JLabel jLabelIcon = new JLabel();
  private int result = CANCEL;

  public ErrorDialog(Frame frame, String title, boolean modal, boolean isCancelButton,
                     ErrorTextPanel message)
  {
    super(frame, title, modal, isCancelButton);
    jPanelMessage.setLayout(borderLayout1);
    jPanelMessage.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    jLabelIcon.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
    jPanelMessage.add(jLabelIcon, BorderLayout.WEST);
    jPanelMessage.add(message, BorderLayout.CENTER);
    setCenterPanel(jPanelMessage);
  }

  public boolean ok()
  {
    result = OK;
    return true;
  }

  public int getResult()
  {
    return result;
  }
}
