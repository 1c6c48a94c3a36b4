package com.taldatec.mib;

import com.taldatec.smi.IEnum;

/**
 * A named number "label(value)" of an enumeration, BITS, subject category or install error list.
 * The value is kept as text and may be null.
 */
public class MIBEnum implements IEnum {

  private String label;
  private String value;
  private String comment;

  public MIBEnum(String label, String value) {
    this(label, value, null);
  }

  public MIBEnum(String label, String value, String comment) {
    this.label = label;
    this.value = value;
    this.comment = comment;
  }

  public MIBEnum(MIBEnum other) {
    this(other.label, other.value, other.comment);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getValue() {
    return value;
  }

  /**
   * The value as number; throws NumberFormatException if it is no decimal number.
   */
  public long getLongValue() {
    return Long.parseLong(value.trim());
  }

  public boolean hasValidValue() {
    return (value != null) && value.trim().matches("-?[0-9]{1,18}");
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public boolean hasComment() {
    return comment != null;
  }

  /**
   * "label(value)", or the label alone without a value.
   */
  public String toString() {
    return (value == null) ? label : label + "(" + value + ")";
  }
}
