package com.taldatec.mib.pib;

import com.taldatec.mib.MIBIndexPart;

import java.util.Vector;

/**
 * The PIB-INDEX (type 1), AUGMENTS (type 2) or EXTENDS (type 3) clause of a PIB row. In SMI
 * text for MIBs an extension is written as AUGMENTS.
 */
public class PIBIndexPart extends MIBIndexPart {

  public PIBIndexPart(int type, Vector indexPart) {
    super(type, indexPart);
  }

  protected String getKeyword(int smiVersion) {
    if (smiVersion < 0) {
      return new String[] { "PIB-INDEX", "AUGMENTS", "EXTENDS" }[getType() - 1];
    }
    return super.getKeyword(smiVersion);
  }
}
