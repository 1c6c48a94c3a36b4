package com.taldatec.mib;

/**
 * Thrown when an object identifier operation would leave the range of sub-identifiers or of the
 * object identifier's arcs.
 */
public class ObjectIDFormatException extends Exception {

  public ObjectIDFormatException(String message) {
    super(message);
  }
}
