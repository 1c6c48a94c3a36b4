package com.taldatec.smiparser;

/**
 * A module: its imports (SMIImport) and definitions (SMIObjectEntry) in source order.
 */
public class SMIModuleNode extends SimpleNode {

  public Token nameToken;
  /** 1 for SMIv1, 2 for SMIv2, -1 for SPPI. */
  public int smiVersion;
}
