package com.taldatec.mib.pib;

import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An SPPI PIB module (SMI version -1), whose MODULE-IDENTITY names the SUBJECT-CATEGORIES.
 */
public class PIBModule extends MIBModule {

  private List<MIBEnum> categories = new ArrayList<MIBEnum>();
  private Date lastChange;

  public PIBModule(String moduleName, Long moduleID) {
    setModuleName(moduleName);
    setModuleID(moduleID);
    setSMIVersion(-1);
  }

  /**
   * The subject categories; the category "all" has no value.
   */
  public List<MIBEnum> getCategories() {
    return categories;
  }

  public void setCategories(List categories) {
    this.categories = categories;
  }

  /**
   * Time of the last change of the module.
   */
  public void setLastChange(Date lastChange) {
    this.lastChange = lastChange;
  }

  public MIBObject getClone() {
    PIBModule copy = (PIBModule) super.getClone();
    if (categories != null) {
      copy.categories = new ArrayList<MIBEnum>(categories.size());
      for (MIBEnum e : categories) {
        copy.categories.add(new MIBEnum(e));
      }
    }
    copy.lastChange = (lastChange == null) ? null : new Date(lastChange.getTime());
    return copy;
  }

  /**
   * Writes SUBJECT-CATEGORIES before the clauses of a MODULE-IDENTITY.
   */
  protected void writeIdentityClauses(SMIWriter w) {
    if ((categories != null) && (categories.size() > 0)) {
      w.keyword("SUBJECT-CATEGORIES").text("{");
      for (int i = 0; i < categories.size(); i++) {
        w.text(((i > 0) ? ", " : " ") + categories.get(i));
      }
      w.text(" }").nl();
    }
    super.writeIdentityClauses(w);
  }
}
