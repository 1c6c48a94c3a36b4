package com.taldatec.mib.pib;

import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.ObjectID;

import java.util.ArrayList;
import java.util.List;

/**
 * An SPPI OBJECT-TYPE. The access is the PIB-ACCESS of a table. A row keeps its PIB-INDEX,
 * AUGMENTS or EXTENDS clause as index part and an optional INDEX clause as MIB index part.
 */
public class PIBObjectType extends MIBObjectType {

  private MIBIndexPart mibIndexPart;
  private List installErrors;
  private List uniqueObjects;
  private String pibReferences;
  private String tag;

  public PIBObjectType(ObjectID oid, String name, Long moduleID) {
    super(oid, name, moduleID);
  }

  public MIBIndexPart getMibIndexPart() {
    return mibIndexPart;
  }

  public void setMibIndexPart(MIBIndexPart mibIndexPart) {
    this.mibIndexPart = mibIndexPart;
  }

  /**
   * The INSTALL-ERRORS as named numbers (MIBEnum), or null.
   */
  public List getInstallErrors() {
    return installErrors;
  }

  public void setInstallErrors(List installErrors) {
    this.installErrors = installErrors;
  }

  /**
   * The column names of the UNIQUENESS clause, or null.
   */
  public List getUniqueObjects() {
    return uniqueObjects;
  }

  public void setUniqueObjects(List uniqueObjects) {
    this.uniqueObjects = uniqueObjects;
  }

  /**
   * The table named by PIB-REFERENCES, null for none.
   */
  public String getPibReferences() {
    return pibReferences;
  }

  public void setPibReferences(String pibReferences) {
    this.pibReferences = pibReferences;
  }

  /**
   * The object named by PIB-TAG, null for none.
   */
  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public MIBObject getClone() {
    PIBObjectType copy = (PIBObjectType) super.getClone();
    copy.mibIndexPart = (mibIndexPart == null) ? null : new MIBIndexPart(mibIndexPart);
    if (installErrors != null) {
      copy.installErrors = new ArrayList(installErrors.size());
      for (Object e : installErrors) {
        copy.installErrors.add(new MIBEnum((MIBEnum) e));
      }
    }
    copy.uniqueObjects = (uniqueObjects == null) ? null : new ArrayList(uniqueObjects);
    return copy;
  }

  /**
   * Outside a PIB the INDEX is the MIB index part, if there is one.
   */
  protected void writeIndexClauses(SMIWriter w) {
    if ((w.smiVersion >= 0) && (mibIndexPart != null)) {
      writeIndexPart(w, mibIndexPart);
    }
    else {
      super.writeIndexClauses(w);
    }
  }

  /**
   * Writes the SPPI clauses in a PIB; in other modules the definition is an OBJECT-TYPE whose
   * INDEX is the MIB index part, if there is one.
   */
  protected void writeSMI(SMIWriter w) {
    if (w.smiVersion >= 0) {
      super.writeSMI(w);
      return;
    }
    writeHeader(w, "OBJECT-TYPE");
    writeSyntax(w, "SYNTAX", syntax);
    w.quotedClause("UNITS", units, false);
    if (access != null) {
      w.clause("PIB-ACCESS", access);
    }
    if (pibReferences != null) {
      w.keyword("PIB-REFERENCES").text("{ ").ref(pibReferences).text(" }").nl();
    }
    if (tag != null) {
      w.keyword("PIB-TAG").text("{ ").ref(tag).text(" }").nl();
    }
    if (status != null) {
      w.clause("STATUS", status);
    }
    w.quotedClause("DESCRIPTION", description, true);
    if ((installErrors != null) && (installErrors.size() > 0)) {
      w.keyword("INSTALL-ERRORS").text("{");
      for (int i = 0; i < installErrors.size(); i++) {
        w.text(((i > 0) ? ", " : " ") + installErrors.get(i));
      }
      w.text(" }").nl();
    }
    w.quotedClause("REFERENCE", reference, true);
    super.writeIndexClauses(w);
    if ((mibIndexPart != null) && (mibIndexPart.getIndexPartVector().size() > 0)) {
      writeIndexPart(w, mibIndexPart);
    }
    if (uniqueObjects != null) {
      w.refList("UNIQUENESS", uniqueObjects);
    }
    writeDefaultValue(w, defaultValue);
    w.oidAssignment(this);
    writeSequence(w);
  }
}
