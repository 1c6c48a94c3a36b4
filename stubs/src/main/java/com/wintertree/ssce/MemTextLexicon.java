/*
 * Stand-in for the MemTextLexicon class of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A lexicon held in memory only, such as the words the user ignores or changes for the rest of
 * a session.
 */
public class MemTextLexicon implements EditableLexicon {
  // word -> action code followed by the other word
  private Hashtable entries = new Hashtable();

  public void addWord(String word) {
    addWord(word, 'i', null);
  }

  public void addWord(String word, int action, String otherWord) {
    entries.put(word, (char) action + (otherWord == null ? "" : otherWord));
  }

  public void deleteWord(String word) {
    entries.remove(word);
  }

  public int findWord(String word, boolean caseSensitive, StringBuffer otherWord) {
    String entry = (String) entries.get(word);
    for (Enumeration en = entries.keys(); entry == null && !caseSensitive && en.hasMoreElements(); ) {
      String key = (String) en.nextElement();
      if (key.equalsIgnoreCase(word))
        entry = (String) entries.get(key);
    }
    if (entry == null)
      return 0;
    otherWord.append(entry.substring(1));
    return entry.charAt(0);
  }

  public int size() {
    return entries.size();
  }

  public Enumeration words() {
    return entries.keys();
  }
}
