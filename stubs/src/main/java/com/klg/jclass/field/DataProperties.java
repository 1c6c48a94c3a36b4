/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.field;

import com.klg.jclass.util.value.JCValueModel;

/**
 * What a field edits: its validator, its value model and what to do with invalid input.
 */
public class DataProperties {

  Object validator;
  JCValueModel valueModel;
  JCInvalidInfo invalidInfo;

  public DataProperties(Object validator, JCValueModel valueModel, JCInvalidInfo invalidInfo) {
    this.validator = validator;
    this.valueModel = valueModel;
    this.invalidInfo = invalidInfo;
  }
}
