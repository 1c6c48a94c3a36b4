/*
 * Holds one variation of a supported object: its name and description, plus optional refinements
 * of access, syntax, write syntax, default value and creation requirements, each null when absent.
 * copy() gives a copy whose mutable parts are independent, and write() emits the clause with its
 * refinements one indent level deeper, using an access keyword that the caller chooses.
 */
package com.taldatec.mib;

import java.util.Vector;

/**
 * A VARIATION of an AGENT-CAPABILITIES SUPPORTS clause. Every refinement is optional and null
 * when absent; the description is quoted.
 */
public class MIBVariation implements Cloneable {

  private String variation;
  private String description;
  private String access;
  private MIBSyntax syntax;
  private MIBSyntax writeSyntax;
  private String defval;
  /**
   * Names written by CREATION-REQUIRES; a null and an empty vector both mean the clause is left
   * out.
   */
  private Vector creationRequires;

  public MIBVariation(String variation, String description) {
    this.variation = variation;
    this.description = description;
  }

  public String getVariation() {
    return variation;
  }

  public void setVariation(String variation) {
    this.variation = variation;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean hasAccess() {
    return access != null;
  }

  public String getAccess() {
    return access;
  }

  public void setAccess(String access) {
    this.access = access;
  }

  public boolean hasSyntax() {
    return syntax != null;
  }

  public MIBSyntax getSyntax() {
    return syntax;
  }

  public void setSyntax(MIBSyntax syntax) {
    this.syntax = syntax;
  }

  public boolean hasWriteSyntax() {
    return writeSyntax != null;
  }

  public MIBSyntax getWriteSyntax() {
    return writeSyntax;
  }

  public void setWriteSyntax(MIBSyntax writeSyntax) {
    this.writeSyntax = writeSyntax;
  }

  public boolean hasDefaultValue() {
    return defval != null;
  }

  public String getDefval() {
    return defval;
  }

  public void setDefval(String defval) {
    this.defval = defval;
  }

  public boolean hasCreationRequires() {
    return creationRequires != null;
  }

  public Vector getCreationRequiresVector() {
    return creationRequires;
  }

  public void setCreationRequires(Vector creationRequires) {
    this.creationRequires = creationRequires;
  }

  /**
   * The name of the varied object, as shown in lists.
   */
  public String toString() {
    return variation;
  }

  /**
   * A deep copy of the same class.
   */
  MIBVariation copy() {
    try {
      // clone() copies the fields shallowly; the strings are immutable, so only the syntaxes and
      // the vector are replaced below.
      MIBVariation c = (MIBVariation) clone();
      c.syntax = (syntax == null) ? null : new MIBSyntax(syntax);
      c.writeSyntax = (writeSyntax == null) ? null : new MIBSyntax(writeSyntax);
      // A new vector with the same elements, so adding or removing names on the copy leaves this
      // variation's list unchanged.
      c.creationRequires = (creationRequires == null) ? null : new Vector(creationRequires);
      return c;
    }
    catch (CloneNotSupportedException ex) {
      // The class implements Cloneable, so clone() does not throw here; the checked exception is
      // only wrapped.
      throw new IllegalStateException(ex);
    }
  }

  /**
   * Writes "VARIATION name" and its refinements, indented below it.
   */
  void write(MIBObject.SMIWriter w, String accessKeyword) {
    w.keyword("VARIATION").ref(variation).nl();
    // The indent is raised by four spaces for the refinements and then set back, so clauses
    // written after this variation keep the outer indent.
    String outer = w.indent;
    w.indent = outer + "    ";
    writeRefinements(w, accessKeyword);
    w.indent = outer;
  }

  /**
   * Writes SYNTAX, WRITE-SYNTAX, the access clause, CREATION-REQUIRES, DEFVAL and DESCRIPTION.
   */
  void writeRefinements(MIBObject.SMIWriter w, String accessKeyword) {
    MIBObjectType.writeSyntax(w, "SYNTAX", syntax);
    MIBObjectType.writeSyntax(w, "WRITE-SYNTAX", writeSyntax);
    if (access != null) {
      // The access clause name comes from the caller, and the value is written only when it is
      // set.
      w.clause(accessKeyword, access);
    }
    if ((creationRequires != null) && (creationRequires.size() > 0)) {
      w.refList("CREATION-REQUIRES", creationRequires);
    }
    MIBObjectType.writeDefaultValue(w, defval);
    w.quotedClause("DESCRIPTION", description, true);
  }
}
