package com.taldatec.mib;

/**
 * An OBJECT refinement of a MODULE-COMPLIANCE module: SYNTAX, WRITE-SYNTAX and MIN-ACCESS of
 * one object. It is no Java exception.
 */
public class MIBException extends MIBVariation {

  public MIBException(String object, String description) {
    super(object, description);
  }

  /**
   * Writes "OBJECT name" with its refinements at the same indentation.
   */
  void write(MIBObject.SMIWriter w, String accessKeyword) {
    w.keyword("OBJECT").ref(getVariation()).nl();
    writeRefinements(w, accessKeyword);
  }
}
