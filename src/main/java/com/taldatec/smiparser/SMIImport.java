package com.taldatec.smiparser;

import java.util.Vector;

/**
 * One "names FROM Source" clause of the IMPORTS of a module.
 */
public class SMIImport extends SimpleNode {

  public Token source;
  public Vector<Token> names = new Vector<Token>();
}
