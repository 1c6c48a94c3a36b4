/*
 * Stand-in for the WordComparator interface of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers, which only hand it on to
 * SpellingSession.suggest.
 */
package com.wintertree.ssce;

/**
 * Names the way suggestions are ranked.
 */
public interface WordComparator {
}
