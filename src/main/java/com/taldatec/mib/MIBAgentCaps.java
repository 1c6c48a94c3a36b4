/*
 * Holds an AGENT-CAPABILITIES definition, reported as type 9: a PRODUCT-RELEASE text and a list of
 * MIBSupportedModule clauses. getClone gives the copy its own list of newly built supported
 * modules. writeSMI emits the header, PRODUCT-RELEASE, status and description, then each supported
 * module in list order, and last the OID assignment.
 */
package com.taldatec.mib;

import java.util.Vector;

/**
 * An AGENT-CAPABILITIES; its SUPPORTS clauses are MIBSupportedModules.
 */
public class MIBAgentCaps extends MIBObject {

  private Vector modules = new Vector();
  private String productRelease;

  public int getType() {
    return 9;
  }

  public Vector getModules() {
    return modules;
  }

  public void setModules(Vector modules) {
    this.modules = modules;
  }

  public String getProductRelease() {
    return productRelease;
  }

  public void setProductRelease(String productRelease) {
    this.productRelease = productRelease;
  }

  public MIBObject getClone() {
    MIBAgentCaps copy = (MIBAgentCaps) super.getClone();
    // A null list, possible through setModules, is not copied here and is skipped by writeSMI.
    if (modules != null) {
      copy.modules = new Vector(modules.size());
      for (int i = 0; i < modules.size(); i++) {
        copy.modules.add(new MIBSupportedModule((MIBSupportedModule) modules.get(i)));
      }
    }
    return copy;
  }

  protected void writeSMI(SMIWriter w) {
    writeHeader(w, "AGENT-CAPABILITIES");
    w.quotedClause("PRODUCT-RELEASE", productRelease, false);
    writeStatusDescription(w);
    for (int i = 0; (modules != null) && (i < modules.size()); i++) {
      ((MIBSupportedModule) modules.get(i)).write(w);
    }
    w.oidAssignment(this);
  }
}
