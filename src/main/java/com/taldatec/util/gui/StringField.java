package com.taldatec.util.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field that accepts only the characters of a pattern (or only the characters not in it).
 * Letters may be turned to upper case, and the first character to lower or upper case, before
 * they are checked. Typed, pasted and set text is filtered alike; a rejected character beeps.
 */
public class StringField extends JTextField
{
  private String pattern = null;
  private boolean allowPattern = true;
  private boolean upperCase = false;
  private boolean firstLowerCase = false;
  private boolean firstUpperCase = false;

  public StringField()
  {
  }

  /**
   * @param pattern
   *    the characters the field checks.
   * @param allowPattern
   *    <code>true</code> if only the characters of the pattern are allowed, <code>false</code>
   *    if they are forbidden.
   * @param columns
   *    the number of columns.
   * @param upperCase
   *    <code>true</code> to turn all letters to upper case.
   */
  public StringField(String pattern, boolean allowPattern, int columns, boolean upperCase)
  {
    super(columns);
    this.pattern = pattern;
    this.allowPattern = allowPattern;
    this.upperCase = upperCase;
  }

  protected Document createDefaultModel()
  {
    return new StringDocument();
  }

  public void setPattern(String pattern)
  {
    this.pattern = pattern;
  }

  public void setAllowPattern(boolean allowPattern)
  {
    this.allowPattern = allowPattern;
  }

  public void setUpperCase(boolean upperCase)
  {
    this.upperCase = upperCase;
  }

  public void setFirstLowerCase(boolean firstLowerCase)
  {
    this.firstLowerCase = firstLowerCase;
  }

  public void setFirstUpperCase(boolean firstUpperCase)
  {
    this.firstUpperCase = firstUpperCase;
  }

  class StringDocument extends PlainDocument
  {
    public void insertString(int offset, String str, AttributeSet a)
      throws BadLocationException
    {
      if (str == null) {
        return;
      }
      StringBuffer accepted = new StringBuffer(str.length());
      for (int i=0; i<str.length(); i++) {
        char c = str.charAt(i);
        if (upperCase) {
          c = Character.toUpperCase(c);
        }
        if ((offset + accepted.length()) == 0) {
          if (firstLowerCase) {
            c = Character.toLowerCase(c);
          }
          else if (firstUpperCase) {
            c = Character.toUpperCase(c);
          }
        }
        if ((pattern == null) || ((pattern.indexOf(c) >= 0) == allowPattern)) {
          accepted.append(c);
        }
        else {
          Toolkit.getDefaultToolkit().beep();
        }
      }
      super.insertString(offset, accepted.toString(), a);
    }
  }
}
