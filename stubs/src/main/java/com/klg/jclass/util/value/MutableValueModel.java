/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.util.value;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A value of a given class. Numbers given to an Integer or Long model and any object given to a
 * String model are converted to that class.
 */
public class MutableValueModel implements JCValueModel {

  private Class valueClass;
  private Object value;
  private Vector listeners = new Vector();

  public MutableValueModel(Class valueClass, Object value) {
    this.valueClass = valueClass;
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Stores the value; the listeners are told only if it differs from the old one.
   */
  public void setValue(Object value) {
    if (value instanceof Number && valueClass == Integer.class) {
      value = Integer.valueOf(((Number)value).intValue());
    }
    else if (value instanceof Number && valueClass == Long.class) {
      value = Long.valueOf(((Number)value).longValue());
    }
    else if (value != null && valueClass == String.class) {
      value = value.toString();
    }
    if (value == null ? this.value == null : value.equals(this.value)) {
      return;
    }
    this.value = value;
    ChangeEvent e = new ChangeEvent(this);
    Vector v = (Vector)listeners.clone();
    for (int i = 0; i < v.size(); i++) {
      ((ChangeListener)v.get(i)).stateChanged(e);
    }
  }

  public void addChangeListener(ChangeListener l) {
    listeners.addElement(l);
  }

  public void removeChangeListener(ChangeListener l) {
    listeners.removeElement(l);
  }
}
