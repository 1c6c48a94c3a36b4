package com.taldatec.mib;

/**
 * A range "lower..upper" of a SYNTAX restriction; a single value when both bounds are equal.
 */
public class MIBRange {

  private long lower;
  private long upper;

  public MIBRange(long lower, long upper) {
    this.lower = lower;
    this.upper = upper;
  }

  public Long getLower() {
    return Long.valueOf(lower);
  }

  public Long getUpper() {
    return Long.valueOf(upper);
  }

  public long getLowerValue() {
    return lower;
  }

  public long getUpperValue() {
    return upper;
  }

  public void setLower(long lower) {
    this.lower = lower;
  }

  public void setUpperValue(long upper) {
    this.upper = upper;
  }
}
