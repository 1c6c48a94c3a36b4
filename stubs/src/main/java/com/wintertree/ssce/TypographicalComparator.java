/*
 * Stand-in for the TypographicalComparator class of the Wintertree spelling engine (SSCE), which
 * no registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

/**
 * Ranks suggestions by the typing errors that lead from them to the checked word: the fewest
 * edits first, then the most frequent word. The ranking itself is done by the dictionary
 * engine in SpellingSession.suggest.
 */
public class TypographicalComparator implements WordComparator {
}
