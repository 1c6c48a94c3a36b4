/*
 * Stand-in for the JClass cell library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.cell.validate;

import java.util.EventListener;

/**
 * Told when a cell editor ends an edit: valueChangedBegin before the value is taken (it may veto
 * or replace it), then valueChangedEnd, or stateIsInvalid if the value was refused.
 */
public interface JCValidateListener extends EventListener {

  void valueChangedBegin(JCValidateEvent e);

  void valueChangedEnd(JCValidateEvent e);

  void stateIsInvalid(JCValidateEvent e);
}
