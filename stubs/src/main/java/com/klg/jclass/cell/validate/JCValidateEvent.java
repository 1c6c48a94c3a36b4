/*
 * Stand-in for the JClass cell library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.cell.validate;

import java.util.EventObject;

/**
 * The value a cell editor is about to store. Listeners may replace it or mark it invalid, which
 * keeps the edit open (with a beep if asked).
 */
public class JCValidateEvent extends EventObject {

  private Object value;
  private boolean valid = true;
  private boolean beep;

  public JCValidateEvent(Object source, Object value) {
    super(source);
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public boolean isValid() {
    return valid;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public boolean isBeep() {
    return beep;
  }

  public void setBeep(boolean beep) {
    this.beep = beep;
  }
}
