package com.taldatec.smi;

/**
 * A named number, such as an enumeration item, a named bit, a subject category or an install
 * error.
 */
public interface IEnum {

  String getLabel();

  /**
   * The number as text, or null when the item has none (e.g. the subject category "all").
   */
  String getValue();

  long getLongValue();
}
