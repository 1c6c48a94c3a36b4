/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.field;

import java.awt.Color;

/**
 * What a field does with a value its validator refuses: it keeps the old value and beeps if beep
 * is set. The policy and the colours are not used by this stand-in.
 */
public class JCInvalidInfo {

  boolean beep;

  public JCInvalidInfo(boolean beep, int policy, Color foreground, Color background) {
    this.beep = beep;
  }
}
