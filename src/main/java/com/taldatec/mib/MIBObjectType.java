package com.taldatec.mib;

import java.util.Arrays;
import java.util.Vector;

/**
 * An OBJECT-TYPE. A table has the syntax type 2 (SEQUENCE OF the row type). Its conceptual row
 * (isTable()) owns the column names of the SEQUENCE type and the INDEX or AUGMENTS clause; the
 * SEQUENCE type itself is generated from them. Columns are marked with setColumnarObject.
 */
public class MIBObjectType extends MIBObject {

  protected MIBSyntax syntax;
  protected String access;
  protected String units;
  protected String defaultValue;
  protected boolean columnarObject = false;
  protected MIBIndexPart indexPart;
  // column names of the SEQUENCE type, null unless this is a conceptual row
  protected Vector tableEntries;

  public MIBObjectType() {
  }

  public MIBObjectType(ObjectID oid, String name, Long moduleID) {
    super(oid, name, moduleID);
  }

  public int getType() {
    return 1;
  }

  public MIBSyntax getSyntax() {
    return syntax;
  }

  public void setSyntax(MIBSyntax syntax) {
    this.syntax = syntax;
  }

  public String getAccess() {
    return access;
  }

  public void setAccess(String access) {
    this.access = access;
  }

  public String getUnits() {
    return units;
  }

  public void setUnits(String units) {
    this.units = units;
  }

  public boolean hasUnits() {
    return units != null;
  }

  /**
   * The DEFVAL value without the braces.
   */
  public String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  public boolean hasDefaultValue() {
    return defaultValue != null;
  }

  /**
   * True for a conceptual row, i.e. an object type with the column list of a SEQUENCE type.
   */
  public boolean isTable() {
    return tableEntries != null;
  }

  public boolean isColumnarObject() {
    return columnarObject;
  }

  public void setColumnarObject(boolean columnarObject) {
    this.columnarObject = columnarObject;
  }

  public MIBIndexPart getIndexPart() {
    return indexPart;
  }

  public void setIndexPart(MIBIndexPart indexPart) {
    this.indexPart = indexPart;
  }

  public boolean hasIndexPart() {
    return indexPart != null;
  }

  public String[] getTableEntries() {
    return (tableEntries == null) ? null :
        (String[]) tableEntries.toArray(new String[tableEntries.size()]);
  }

  public void setTableEntries(String[] tableEntries) {
    this.tableEntries = new Vector(Arrays.asList(tableEntries));
  }

  public Vector getTableEntriesVector() {
    return tableEntries;
  }

  public void setTableEntriesVector(Vector tableEntries) {
    this.tableEntries = tableEntries;
  }

  public void addTableEntry(String column) {
    if (tableEntries == null) {
      tableEntries = new Vector();
    }
    tableEntries.add(column);
  }

  public void renameTableEntry(String oldName, String newName) {
    for (int i = 0; (tableEntries != null) && (i < tableEntries.size()); i++) {
      if (tableEntries.get(i).equals(oldName)) {
        tableEntries.set(i, newName);
      }
    }
  }

  /**
   * "table", "row", "column" or "scalar".
   */
  public String getSubTypeString() {
    if ((syntax != null) && (syntax.getType() == 2)) {
      return "table";
    }
    if (isTable()) {
      return "row";
    }
    return columnarObject ? "column" : "scalar";
  }

  public MIBObject getClone() {
    MIBObjectType copy = (MIBObjectType) super.getClone();
    copy.syntax = (syntax == null) ? null : new MIBSyntax(syntax);
    copy.indexPart = (indexPart == null) ? null : indexPart.copy();
    copy.tableEntries = (tableEntries == null) ? null : new Vector(tableEntries);
    return copy;
  }

  /**
   * Writes the OBJECT-TYPE with the clauses of the SMI version, a row followed by its SEQUENCE
   * type.
   */
  protected void writeSMI(SMIWriter w) {
    writeHeader(w, "OBJECT-TYPE");
    writeSyntax(w, "SYNTAX", syntax);
    if (w.smiVersion != 1) {
      w.quotedClause("UNITS", units, false);
    }
    if (access != null) {
      w.clause((w.smiVersion == 1) ? "ACCESS" : "MAX-ACCESS", access);
    }
    writeStatusDescription(w);
    writeIndexClauses(w);
    writeDefaultValue(w, defaultValue);
    w.oidAssignment(this);
    writeSequence(w);
  }

  /**
   * Writes a syntax clause, e.g. "SYNTAX INTEGER { up(1) }".
   */
  protected static void writeSyntax(SMIWriter w, String keyword, MIBSyntax s) {
    if (s != null) {
      w.keyword(keyword);
      s.write(w, w.indent + "            ");
      w.nl();
    }
  }

  /**
   * Writes the INDEX or AUGMENTS clause of a row.
   */
  protected void writeIndexClauses(SMIWriter w) {
    if (indexPart != null) {
      writeIndexPart(w, indexPart);
    }
  }

  protected static void writeIndexPart(SMIWriter w, MIBIndexPart part) {
    part.write(w);
  }

  protected static void writeDefaultValue(SMIWriter w, String value) {
    if (value != null) {
      w.clause("DEFVAL", "{ " + value + " }");
    }
  }

  /**
   * Writes the SEQUENCE type of a row from its columns' syntaxes; columns that cannot be found
   * are left out.
   */
  protected void writeSequence(SMIWriter w) {
    if (!isTable()) {
      return;
    }
    String typeName = ((syntax != null) && (syntax.getSyntax() != null)) ? syntax.getSyntax() :
        Character.toUpperCase(name.charAt(0)) + name.substring(1);
    Vector columns = new Vector(tableEntries.size());
    int width = 0;
    for (int i = 0; i < tableEntries.size(); i++) {
      MIBObject col = w.lookup(tableEntries.get(i).toString());
      if ((col instanceof MIBObjectType) && (((MIBObjectType) col).getSyntax() != null)) {
        columns.add(col);
        width = Math.max(width, col.getName().length());
      }
    }
    w.nl().name(typeName).text(" ::= SEQUENCE {").nl();
    for (int i = 0; i < columns.size(); i++) {
      MIBObjectType col = (MIBObjectType) columns.get(i);
      MIBSyntax s = col.getSyntax();
      StringBuffer pad = new StringBuffer("  ");
      while (pad.length() < width - col.getName().length() + 2) {
        pad.append(' ');
      }
      w.text(w.indent).ref(col.getName()).text(pad.toString());
      w.text((s.getType() == 2) ? "SEQUENCE OF " : "").ref(s.getSyntax());
      w.text((i < columns.size() - 1) ? "," : "").nl();
    }
    w.text("}").nl();
  }
}
