package com.taldatec.smiparser;

import java.util.Vector;

/**
 * A clause of a macro, e.g. "STATUS current", "INDEX { ifIndex }" or "SYNTAX Integer32"; a
 * syntax is its SMIType child.
 */
public class SMIClause extends SimpleNode {

  public Token keyword;
  /** The value: one token, or the tokens inside the braces. */
  public Vector<Token> values = new Vector<Token>();
  /** The text inside the braces of a value in braces, e.g. of DEFVAL. */
  public String text;

  /**
   * The image of the first value token, null without a value.
   */
  public String getValue() {
    return values.isEmpty() ? null : values.get(0).image;
  }

  public SMIType getType() {
    return children.isEmpty() ? null : (SMIType) children.get(0);
  }
}
