/*
 * Stand-in for the UniCharacter class of the Wintertree spelling engine's utilities, which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.util;

public class UniCharacter {

  /**
   * True for the plain apostrophe and its typographic forms (right single quote, modifier
   * letter apostrophe).
   */
  public static boolean isApostrophe(char c) {
    return c == '\'' || c == '\u2019' || c == '\u02BC';
  }

  public static boolean isLetterOrDigit(char c) {
    return Character.isLetterOrDigit(c);
  }
}
