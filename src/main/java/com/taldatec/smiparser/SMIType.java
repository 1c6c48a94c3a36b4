package com.taldatec.smiparser;

import java.util.Vector;

/**
 * A type: a base type or type name with named numbers and ranges, "SEQUENCE OF" its element
 * type (the child), or a SEQUENCE or CHOICE of its members (the children, with memberName).
 */
public class SMIType extends SimpleNode {

  /** "INTEGER", "OCTET STRING", "OBJECT IDENTIFIER", "BITS", "SEQUENCE", "SEQUENCE OF",
   *  "CHOICE" or a type name. */
  public String name;
  public Token nameToken;
  /** The name of a SEQUENCE or CHOICE member. */
  public Token memberName;
  /** The named numbers, label and number token by turns. */
  public Vector<Token> namedNumbers = new Vector<Token>();
  /** The ranges, lower and upper bound token by turns. */
  public Vector<Token> ranges = new Vector<Token>();
  /** Whether the ranges restrict the size. */
  public boolean size = false;
}
