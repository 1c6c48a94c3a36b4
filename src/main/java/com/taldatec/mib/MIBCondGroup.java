package com.taldatec.mib;

/**
 * A conditionally required GROUP of a MODULE-COMPLIANCE module.
 */
public class MIBCondGroup extends MIBVariation {

  public MIBCondGroup(String group, String description) {
    super(group, description);
  }

  void write(MIBObject.SMIWriter w, String accessKeyword) {
    w.keyword("GROUP").ref(getVariation()).nl();
    w.quotedClause("DESCRIPTION", getDescription(), true);
  }
}
