package com.taldatec.common;

/**
 * A sink for one-line status messages, like the status line of a main window.
 */
public interface StatusBar {

  /**
   * Shows a message.
   * @param message the message text.
   */
  void setMessage(String message);

  /**
   * Gets the message shown last.
   * @return the message text.
   */
  String getMessage();
}
