/*
 * Stand-in for the WordParser interface of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

/**
 * Walks the words of a text and edits it. The cursor is the offset of the current word in the
 * text.
 */
public interface WordParser {

  boolean hasMoreElements();

  /**
   * Returns the current word; NoSuchElementException past the last word.
   */
  String getWord();

  void nextWord();

  int getCursor();

  void setCursor(int cursor);

  /**
   * Puts the new text in place of the current word.
   */
  void replaceWord(String newWord);

  /**
   * Removes the current word, appends it to removed, and returns its offset.
   */
  int deleteWord(StringBuffer removed);

  /**
   * Removes numChars characters at the cursor.
   */
  void deleteText(int numChars);

  void insertText(int pos, String text);

  /**
   * Shows the current word to the user.
   */
  void highlightWord();
}
