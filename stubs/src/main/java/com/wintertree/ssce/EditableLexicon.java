/*
 * Stand-in for the EditableLexicon interface of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

import java.util.Enumeration;

/**
 * A lexicon of words the user keeps. Each word has an action code: 'i' ignore (accepted), 'A'/'a'
 * change automatically and 'C'/'c' change conditionally to its other word (upper case: in the
 * case of the checked word), 'e' exclude (misspelled).
 */
public interface EditableLexicon extends Lexicon {

  /**
   * Adds the word, or replaces its entry. otherWord may be null.
   */
  void addWord(String word, int action, String otherWord) throws LexiconUpdateException;

  void deleteWord(String word) throws LexiconUpdateException;

  /**
   * Returns the action code of the word, 0 if the lexicon does not hold it, and appends its
   * other word to otherWord.
   */
  int findWord(String word, boolean caseSensitive, StringBuffer otherWord);

  int size();

  /**
   * Enumerates the words (String).
   */
  Enumeration words();
}
