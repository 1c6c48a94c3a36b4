/*
 * Models one MODULE clause of a compliance statement and writes it as SMI text. A null or blank
 * module name stands for the current module and is written as a comment instead of a name. The
 * mandatory list holds group names. The variations list holds MIBVariation entries, which are
 * written after it with the access keyword that getMinAccessKeyword supplies.
 */
package com.taldatec.mib;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A MODULE clause of a MODULE-COMPLIANCE: the module (blank for the current one), its
 * MANDATORY-GROUPS and its GROUP (MIBCondGroup) and OBJECT (MIBException) clauses.
 */
public class MIBComplianceModule implements Cloneable {

  private String moduleName;
  private Vector mandatory = new Vector();
  private Vector variations;

  public MIBComplianceModule(String moduleName) {
    this.moduleName = moduleName;
  }

  /**
   * A deep copy.
   */
  public MIBComplianceModule(MIBComplianceModule other) {
    moduleName = other.moduleName;
    // The mandatory entries are names, so a new Vector with the same elements is enough; the
    // variations are copied one by one.
    mandatory = (other.mandatory == null) ? null : new Vector(other.mandatory);
    variations = copyVariations(other.variations);
  }

  /**
   * A deep copy of the same class.
   */
  MIBComplianceModule copy() {
    try {
      // clone() keeps the runtime class, so a subclass that overrides getMinAccessKeyword stays
      // that subclass. Only the two lists need fresh copies, because clone shares them.
      MIBComplianceModule c = (MIBComplianceModule) clone();
      c.mandatory = (mandatory == null) ? null : new Vector(mandatory);
      c.variations = copyVariations(variations);
      return c;
    }
    catch (CloneNotSupportedException ex) {
      // This cannot happen, since the class implements Cloneable.
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Null stays null, so hasVariations on the copy gives the same answer as on the original.
   */
  static Vector copyVariations(Vector variations) {
    if (variations == null) {
      return null;
    }
    Vector copy = new Vector(variations.size());
    for (Enumeration en = variations.elements(); en.hasMoreElements();) {
      copy.add(((MIBVariation) en.nextElement()).copy());
    }
    return copy;
  }

  public String getModuleName() {
    return moduleName;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  public boolean hasModuleName() {
    return (moduleName != null) && (moduleName.trim().length() > 0);
  }

  public String[] getMandatory() {
    return (mandatory == null) ? new String[0] :
        (String[]) mandatory.toArray(new String[mandatory.size()]);
  }

  public Vector getMandatoryVector() {
    return mandatory;
  }

  public void setMandatory(Vector mandatory) {
    this.mandatory = mandatory;
  }

  public boolean hasMandatory() {
    return (mandatory != null) && (mandatory.size() > 0);
  }

  public Vector getVariationsVector() {
    return variations;
  }

  public void setVariations(Vector variations) {
    this.variations = variations;
  }

  public boolean hasVariations() {
    // Unlike hasMandatory, this counts an empty but non-null list as having variations.
    return variations != null;
  }

  /**
   * The module name, as shown in lists (null for the current module).
   */
  public String toString() {
    return moduleName;
  }

  /**
   * The keyword of the access refinement of OBJECT clauses.
   */
  protected String getMinAccessKeyword() {
    return "MIN-ACCESS";
  }

  void write(MIBObject.SMIWriter w) {
    w.keyword("MODULE");
    if (hasModuleName()) {
      w.ref(moduleName.trim()).nl();
    }
    else {
      w.text("-- this module").nl();
    }
    // Nested clauses are indented four spaces deeper than MODULE. The outer indent is restored at
    // the end so the text that follows lines up again.
    String outer = w.indent;
    w.indent = outer + "    ";
    if (hasMandatory()) {
      w.refList("MANDATORY-GROUPS", mandatory);
    }
    for (int i = 0; (variations != null) && (i < variations.size()); i++) {
      ((MIBVariation) variations.get(i)).write(w, getMinAccessKeyword());
    }
    w.indent = outer;
  }
}
