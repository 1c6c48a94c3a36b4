/*
 * Stand-in for the FileFormatException class of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

import java.io.IOException;

/**
 * Thrown on reading a lexicon file whose lines are not lexicon entries.
 */
public class FileFormatException extends IOException {

  public FileFormatException(String message) {
    super(message);
  }
}
