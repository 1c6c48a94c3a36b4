/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.field.validate;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Base of the number validators: a range (null bounds are open), the step of a spinner, the
 * display format and the value to start with.
 */
public abstract class NumberValidator {

  private Number min;
  private Number max;
  private Number increment;
  private String format;
  private Number defaultValue;

  NumberValidator(Number min, Number max, Number increment, String format, Number defaultValue) {
    this.min = min;
    this.max = max;
    this.increment = increment;
    this.format = format;
    this.defaultValue = defaultValue;
  }

  /**
   * @return true if value is a number within the range.
   */
  public boolean isValid(Object value) {
    if (!(value instanceof Number)) {
      return false;
    }
    long v = ((Number)value).longValue();
    return (min == null || v >= min.longValue()) && (max == null || v <= max.longValue());
  }

  /**
   * Makes the spinner spin from value (the default value if value is not valid) within the range
   * by the increment, showing the format. Typed text outside the range is refused.
   */
  public void install(JSpinner spinner, Object value) {
    spinner.setModel(new SpinnerNumberModel(isValid(value) ? (Number)value : defaultValue,
                                            (Comparable)min, (Comparable)max, increment));
    spinner.setEditor(new JSpinner.NumberEditor(spinner, format));
  }
}
