/*
 * Holds one SUPPORTS clause of an agent capabilities definition and writes it back as SMI text
 * through the shared writer. The copy constructor gives the copy its own include list and
 * delegates variation copying to the compliance module helper.
 */
package com.taldatec.mib;

import java.util.Vector;

/**
 * A SUPPORTS clause of an AGENT-CAPABILITIES: the module (null or empty for the current one),
 * the INCLUDES groups and the VARIATIONs.
 */
public class MIBSupportedModule {

  private String supports;
  private Vector includes = new Vector();
  private Vector variations;

  public MIBSupportedModule(String supports) {
    this.supports = supports;
  }

  /**
   * A deep copy.
   */
  public MIBSupportedModule(MIBSupportedModule other) {
    supports = other.supports;
    includes = (other.includes == null) ? null : new Vector(other.includes);
    variations = MIBComplianceModule.copyVariations(other.variations);
  }

  public String getSupports() {
    return supports;
  }

  public void setSupports(String supports) {
    this.supports = supports;
  }

  public Vector getIncludes() {
    return includes;
  }

  public void setIncludes(Vector includes) {
    this.includes = includes;
  }

  public Vector getVariationsVector() {
    return variations;
  }

  public void setVariations(Vector variations) {
    this.variations = variations;
  }

  public boolean hasVariations() {
    return variations != null;
  }

  /**
   * The supported module's name, as shown in lists.
   */
  public String toString() {
    return supports;
  }

  void write(MIBObject.SMIWriter w) {
    String module = supports;
    // An empty or null module name falls back to the module the writer is currently emitting;
    // without one, the null or empty value is written as is.
    if (((module == null) || (module.length() == 0)) && (w.module != null)) {
      module = w.module.getModuleName();
    }
    w.keyword("SUPPORTS").ref(module).nl();
    // The outer indent is saved so the INCLUDES and VARIATION clauses sit four spaces deeper, then
    // restored so later clauses keep the writer's original indent.
    String outer = w.indent;
    w.indent = outer + "    ";
    w.refList("INCLUDES", includes);
    for (int i = 0; (variations != null) && (i < variations.size()); i++) {
      ((MIBVariation) variations.get(i)).write(w, "ACCESS");
    }
    w.indent = outer;
  }
}
