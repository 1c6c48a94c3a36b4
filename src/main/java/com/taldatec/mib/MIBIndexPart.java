package com.taldatec.mib;

import java.util.Arrays;
import java.util.Vector;

/**
 * The INDEX (type 1) or AUGMENTS (type 2) clause of a conceptual row: the names of the index
 * objects, the last one possibly IMPLIED, or the augmented row.
 */
public class MIBIndexPart implements Cloneable {

  private int type = 1;
  private Vector indexPart = new Vector();
  private boolean implied = false;

  public MIBIndexPart() {
  }

  public MIBIndexPart(int type, Vector indexPart) {
    this.type = type;
    this.indexPart = indexPart;
  }

  public MIBIndexPart(MIBIndexPart other) {
    type = other.type;
    indexPart = new Vector(other.indexPart);
    implied = other.implied;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public boolean getImplied() {
    return implied;
  }

  public boolean isImplied() {
    return implied;
  }

  public void setImplied(boolean implied) {
    this.implied = implied;
  }

  public boolean isAugment() {
    return type == 2;
  }

  public String[] getIndexPart() {
    return (String[]) indexPart.toArray(new String[indexPart.size()]);
  }

  public void setIndexPart(String[] indexPart) {
    this.indexPart = new Vector(Arrays.asList(indexPart));
  }

  public Vector getIndexPartVector() {
    return indexPart;
  }

  public void setIndexPartVector(Vector indexPart) {
    this.indexPart = indexPart;
  }

  /**
   * A copy of the same class with its own name list.
   */
  MIBIndexPart copy() {
    try {
      MIBIndexPart c = (MIBIndexPart) clone();
      c.indexPart = new Vector(indexPart);
      return c;
    }
    catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * The clause keyword in the given SMI version.
   */
  protected String getKeyword(int smiVersion) {
    return (type == 1) ? "INDEX" : "AUGMENTS";
  }

  /**
   * Writes "INDEX { a, IMPLIED b }" or "AUGMENTS { row }".
   */
  void write(MIBObject.SMIWriter w) {
    w.keyword(getKeyword(w.smiVersion)).text("{");
    for (int i = 0; i < indexPart.size(); i++) {
      w.text((i > 0) ? ", " : " ");
      if (implied && (i == indexPart.size() - 1)) {
        w.text("IMPLIED ");
      }
      w.ref(indexPart.get(i).toString());
    }
    w.text(" }").nl();
  }
}
