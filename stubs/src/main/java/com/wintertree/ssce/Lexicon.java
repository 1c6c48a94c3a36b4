/*
 * Stand-in for the Lexicon interface of the Wintertree spelling engine (SSCE), which no registry
 * serves. Written for this project from its callers, which use it only as the element type of a
 * session's lexicon list.
 */
package com.wintertree.ssce;

/**
 * A word list a spelling session checks words against.
 */
public interface Lexicon {
}
