package com.taldatec.mib.pib;

import com.taldatec.mib.MIBComplianceModule;

/**
 * A MODULE clause of a PIB's MODULE-COMPLIANCE, whose OBJECT clauses refine PIB-MIN-ACCESS.
 */
public class PIBComplianceModule extends MIBComplianceModule {

  public PIBComplianceModule(String moduleName) {
    super(moduleName);
  }

  public PIBComplianceModule(PIBComplianceModule other) {
    super(other);
  }

  protected String getMinAccessKeyword() {
    return "PIB-MIN-ACCESS";
  }
}
