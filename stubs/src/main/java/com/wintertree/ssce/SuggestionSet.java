/*
 * Stand-in for the SuggestionSet class of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

import java.util.Vector;

/**
 * The suggestions for a word, best first, up to a fixed number.
 */
public class SuggestionSet {
  private Vector words = new Vector();
  private int capacity;

  public SuggestionSet(int capacity) {
    this.capacity = capacity;
  }

  public int size() {
    return words.size();
  }

  public String wordAt(int i) {
    return (String) words.elementAt(i);
  }

  // Appends a word after the better ones; a word already held, or one past the capacity, is
  // dropped.
  void add(String word) {
    if (words.size() < capacity && !words.contains(word))
      words.addElement(word);
  }
}
