/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.field.validate;

/**
 * Validator of Long values. Of the constructor's arguments this stand-in uses the range, the
 * increment, the format and the default value.
 */
public class JCLongValidator extends NumberValidator {

  public JCLongValidator(Object o1, Long min, Long max, Object o2, boolean b1,
      Object o3, Long increment, String format, boolean b2, boolean b3, boolean b4, Object o4,
      Long defaultValue) {
    super(min, max, increment, format, defaultValue);
  }
}
