package com.taldatec.smiparser;

import java.util.Vector;

/**
 * The root of the syntax tree of one parsed text: its children are the modules
 * (SMIModuleNode), or for a snippet of a module the definitions (SMIObjectEntry).
 */
public class SMIRepository extends SimpleNode {

  /** The comments of the text, in source order. */
  public Vector<Token> comments;
}
