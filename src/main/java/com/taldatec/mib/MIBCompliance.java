/*
 * Holds a MODULE-COMPLIANCE definition, reported as type 8, as a list of MIBComplianceModule
 * clauses. writeSMI emits the header, status and description, then each MODULE clause in order,
 * and last the OID assignment.
 */
package com.taldatec.mib;

import java.util.Vector;

/**
 * A MODULE-COMPLIANCE; its MODULE clauses are MIBComplianceModules.
 */
public class MIBCompliance extends MIBObject {

  private Vector modules = new Vector();

  public int getType() {
    return 8;
  }

  public Vector getModules() {
    return modules;
  }

  public void setModules(Vector modules) {
    this.modules = modules;
  }

  public MIBObject getClone() {
    MIBCompliance copy = (MIBCompliance) super.getClone();
    if (modules != null) {
      copy.modules = new Vector(modules.size());
      for (int i = 0; i < modules.size(); i++) {
        // copy() keeps each module's own class and gives it separate mandatory and variation
        // lists.
        copy.modules.add(((MIBComplianceModule) modules.get(i)).copy());
      }
    }
    return copy;
  }

  protected void writeSMI(SMIWriter w) {
    writeHeader(w, "MODULE-COMPLIANCE");
    writeStatusDescription(w);
    for (int i = 0; (modules != null) && (i < modules.size()); i++) {
      ((MIBComplianceModule) modules.get(i)).write(w);
    }
    w.oidAssignment(this);
  }
}
