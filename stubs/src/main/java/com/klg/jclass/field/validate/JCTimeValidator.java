/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.field.validate;

import java.util.Calendar;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.text.DefaultFormatter;

/**
 * Validator of times, shown and typed in a SimpleDateFormat pattern. With masked input a keystroke
 * that would not leave a valid time is refused, and typing overwrites.
 */
public class JCTimeValidator {

  private String format = "HH:mm:ss";
  private boolean maskInput;

  public void setFormat(String format) {
    this.format = format;
  }

  public void setMaskInput(boolean maskInput) {
    this.maskInput = maskInput;
  }

  /**
   * Makes the spinner spin a time in the format, by the minute.
   */
  public void install(JSpinner spinner) {
    spinner.setModel(new SpinnerDateModel(new Date(), null, null, Calendar.MINUTE));
    JSpinner.DateEditor editor = new JSpinner.DateEditor(spinner, format);
    spinner.setEditor(editor);
    JFormattedTextField field = editor.getTextField();
    ((DefaultFormatter)field.getFormatter()).setAllowsInvalid(!maskInput);
    ((DefaultFormatter)field.getFormatter()).setOverwriteMode(maskInput);
  }
}
