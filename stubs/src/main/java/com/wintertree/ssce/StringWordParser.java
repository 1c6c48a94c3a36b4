/*
 * Stand-in for the StringWordParser class of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers and from its subclass
 * JTextAreaWordParser.
 */
package com.wintertree.ssce;

import com.wintertree.util.UniCharacter;

import java.util.NoSuchElementException;

/**
 * Walks the words of a string. A word is a run of letters and digits; an apostrophe, and a
 * hyphen unless hyphens delimit words, joins the letters on both sides of it.
 */
public class StringWordParser implements WordParser {
  protected StringBuffer theString;
  protected int cursor;
  // length of the word at the cursor; 0 until the next word is found from the cursor
  protected int subWordLength;
  private boolean hyphenDelim;

  public StringWordParser(String text, boolean isHyphenDelim) {
    theString = new StringBuffer(text);
    hyphenDelim = isHyphenDelim;
  }

  public boolean hasMoreElements() {
    findWord();
    return subWordLength > 0;
  }

  public String getWord() {
    if (!hasMoreElements())
      throw new NoSuchElementException();
    return theString.substring(cursor, cursor + subWordLength);
  }

  public void nextWord() {
    findWord();
    cursor += subWordLength;
    subWordLength = 0;
  }

  public int getCursor() {
    findWord();
    return cursor;
  }

  public void setCursor(int cursor) {
    this.cursor = cursor;
    subWordLength = 0;
  }

  public void replaceWord(String newWord) {
    String word = getWord();
    theString.replace(cursor, cursor + word.length(), newWord);
    subWordLength = 0;
  }

  public int deleteWord(StringBuffer removed) {
    String word = getWord();
    removed.append(word);
    deleteText(word.length());
    return cursor;
  }

  public void deleteText(int numChars) {
    theString.delete(cursor, cursor + numChars);
    subWordLength = 0;
  }

  public void insertText(int pos, String text) {
    theString.insert(pos, text);
    // text put before the current word moves it; text put at the cursor becomes the current word
    if (pos < cursor)
      cursor += text.length();
    subWordLength = 0;
  }

  public void highlightWord() {
    // A plain string has no view to show the word in; JTextAreaWordParser selects it.
  }

  // Moves the cursor to the start of the next word and measures the word, unless that is done.
  private void findWord() {
    if (subWordLength > 0)
      return;
    int n = theString.length();
    while (cursor < n && !UniCharacter.isLetterOrDigit(theString.charAt(cursor)))
      cursor++;
    int end = cursor;
    while (end < n) {
      char c = theString.charAt(end);
      if (UniCharacter.isLetterOrDigit(c))
        end++;
      else if ((UniCharacter.isApostrophe(c) || (c == '-' && !hyphenDelim)) &&
               end + 1 < n && UniCharacter.isLetterOrDigit(theString.charAt(end + 1)))
        end += 2;
      else
        break;
    }
    subWordLength = end - cursor;
  }
}
