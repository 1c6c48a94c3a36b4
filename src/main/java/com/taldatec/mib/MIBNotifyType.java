package com.taldatec.mib;

import java.util.Vector;

/**
 * A NOTIFICATION-TYPE (trap type 3) or an SMIv1 TRAP-TYPE (trap type 2). A trap's OID is the
 * enterprise's OID, 0 and the specific trap number.
 */
public class MIBNotifyType extends MIBObject {

  private Vector variables;
  private int trapType = 3;
  private String enterprise;

  /**
   * 2 for a TRAP-TYPE, 3 for a NOTIFICATION-TYPE.
   */
  public int getType() {
    return trapType;
  }

  public Vector getVariablesVector() {
    return variables;
  }

  public void setVariablesVector(Vector variables) {
    this.variables = variables;
  }

  public boolean hasVariables() {
    return (variables != null) && (variables.size() > 0);
  }

  public boolean isV1Trap() {
    return trapType == 2;
  }

  public void setTrapType(int trapType) {
    this.trapType = trapType;
  }

  /**
   * The ENTERPRISE of a TRAP-TYPE, a name or a dotted OID.
   */
  public void setEnterprise(String enterprise) {
    this.enterprise = enterprise;
  }

  public MIBObject getClone() {
    MIBNotifyType copy = (MIBNotifyType) super.getClone();
    copy.variables = (variables == null) ? null : new Vector(variables);
    return copy;
  }

  /**
   * A TRAP-TYPE without enterprise takes the object at its OID without the last two arcs.
   */
  protected void writeSMI(SMIWriter w) {
    if (!isV1Trap()) {
      writeHeader(w, "NOTIFICATION-TYPE");
      if (hasVariables()) {
        w.refList("OBJECTS", variables);
      }
      writeStatusDescription(w);
      w.oidAssignment(this);
      return;
    }
    writeHeader(w, "TRAP-TYPE");
    String ent = enterprise;
    if ((ent == null) && (oid != null) && (oid.size() > 2)) {
      ent = oid.trim().trim().toString();
      MIBObject entObject = (w.rep == null) ? null : w.rep.getObject(oid.trim().trim());
      if (entObject != null) {
        ent = entObject.getName();
      }
    }
    if (ent != null) {
      w.keyword("ENTERPRISE").ref(ent).nl();
    }
    if (hasVariables()) {
      w.refList("VARIABLES", variables);
    }
    w.quotedClause("DESCRIPTION", description, true);
    w.quotedClause("REFERENCE", reference, true);
    if (w.oidComments()) {
      w.text(w.indent + "-- " + getPrintableOid()).nl();
    }
    String oidText = getPrintableOid();
    w.text(w.indent + "::= " + oidText.substring(oidText.lastIndexOf('.') + 1)).nl();
  }
}
