/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.util.value;

import javax.swing.event.ChangeListener;

/**
 * A value that components show and edit; listeners are told when it changes.
 */
public interface JCValueModel {

  Object getValue();

  void setValue(Object value);

  void addChangeListener(ChangeListener l);

  void removeChangeListener(ChangeListener l);
}
