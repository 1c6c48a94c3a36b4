/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.util.value;

/**
 * A String value, null at first.
 */
public class StringValueModel extends MutableValueModel {

  public StringValueModel() {
    super(String.class, null);
  }
}
