/*
 * Represents one IMPORTS clause: a source module name, the imported names in a Vector, and an
 * optional comment. equals and hashCode use the source and the ordered name list but ignore the
 * comment, so two clauses that differ only in their comment are equal.
 */
package com.taldatec.mib;

import java.util.Vector;

/**
 * One "names FROM Source" clause of the IMPORTS, with an optional ASN.1 comment. Equal clauses
 * have the same source and names.
 */
public class MIBImport {

  private String source;
  private Vector imports;
  private String comment;

  public MIBImport(MIBImport other) {
    // The copy gets its own name list, but the name elements themselves are shared.
    this(other.source, new Vector(other.imports), other.comment);
  }

  public MIBImport(String source) {
    this(source, new Vector(), null);
  }

  public MIBImport(String source, Vector imports) {
    this(source, imports, null);
  }

  /**
   * The given Vector is stored as is, so later changes the caller makes to it show up in this
   * clause.
   */
  public MIBImport(String source, Vector imports, String comment) {
    this.source = source;
    this.imports = imports;
    this.comment = comment;
  }

  public String getSource() {
    return source;
  }

  public String[] getImports() {
    return (String[]) imports.toArray(new String[imports.size()]);
  }

  public Vector getImportsVector() {
    return imports;
  }

  public void setImportsVector(Vector imports) {
    this.imports = imports;
  }

  public void addImport(String name) {
    imports.add(name);
  }

  public boolean imports(String name) {
    return imports.contains(name);
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public boolean hasComment() {
    return comment != null;
  }

  public boolean equals(Object o) {
    if (!(o instanceof MIBImport)) {
      return false;
    }
    MIBImport other = (MIBImport) o;
    return ((source == null) ? (other.source == null) : source.equals(other.source)) &&
           imports.equals(other.imports);
  }

  public int hashCode() {
    // Combines the same two parts that equals compares, using 0 for a null source, so equal
    // clauses get equal hashes.
    return ((source == null) ? 0 : source.hashCode()) * 31 + imports.hashCode();
  }

  /**
   * The source module name, as shown in the tree.
   */
  public String toString() {
    return source;
  }
}
