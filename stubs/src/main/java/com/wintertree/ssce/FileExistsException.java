/*
 * Stand-in for the FileExistsException class of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

import java.io.IOException;

/**
 * Thrown on creating a lexicon file that already exists.
 */
public class FileExistsException extends IOException {

  public FileExistsException(String message) {
    super(message);
  }
}
