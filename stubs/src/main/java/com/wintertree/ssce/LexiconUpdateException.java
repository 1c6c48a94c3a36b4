/*
 * Stand-in for the LexiconUpdateException class of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

import java.io.IOException;

/**
 * Thrown on a lexicon change that could not be written to its file.
 */
public class LexiconUpdateException extends IOException {

  public LexiconUpdateException(String message) {
    super(message);
  }
}
