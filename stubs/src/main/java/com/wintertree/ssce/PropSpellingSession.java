/*
 * Stand-in for the PropSpellingSession class of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

import java.io.IOException;

/**
 * The spelling session the editors share: American English, with the settings the dialogs
 * read (comparator, suggestion depth, user lexicons) and a temporary lexicon for the words
 * ignored or changed for the rest of the session.
 */
public class PropSpellingSession extends SpellingSession {
  public WordComparator comparator = new TypographicalComparator();
  public int minSuggestDepth = 10;
  public FileTextLexicon[] userLexicons;
  private MemTextLexicon tempLexicon;

  /**
   * Opens a session that strips possessives (option 16384) and keeps hyphenated words whole
   * (option 4096 off).
   */
  public PropSpellingSession() throws IOException {
    super(new MemTextLexicon(), 16384);
    tempLexicon = (MemTextLexicon) getLexicons()[5];
  }

  public WordComparator getComparator() {
    return comparator;
  }

  public int getMinSuggestDepth() {
    return minSuggestDepth;
  }

  public MemTextLexicon getTempLexicon() {
    return tempLexicon;
  }

  public FileTextLexicon[] getUserLexicons() {
    return userLexicons;
  }

  // PreferencesDialog puts one instance of the user lexicon in the lexicon list and another in
  // userLexicons, and words are added to either, so both are searched.
  int findWord(String word, StringBuffer otherWord) {
    int action = findWord(userLexicons, word, otherWord);
    return action != 0 ? action : super.findWord(word, otherWord);
  }
}
