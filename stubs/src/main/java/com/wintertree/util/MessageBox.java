/*
 * Stand-in for the MessageBox class of the Wintertree spelling engine's utilities, which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.util;

import javax.swing.JOptionPane;

public class MessageBox {

  /**
   * Shows a message in a modal dialog and returns when the user closes it.
   */
  public static void createMessageBox(String title, String message) {
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
  }
}
