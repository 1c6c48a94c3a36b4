/*
 * Stand-in for the JClass library (com.klg.jclass), which no registry serves. Written for this
 * project from its callers.
 */
package com.klg.jclass.field.validate;

import javax.swing.ListModel;

/**
 * Validator of String values with a pick list. When the value must match the pick list, only its
 * entries are valid; null is valid only if allowed.
 */
public class JCStringValidator {

  private ListModel pickList;
  private boolean matchPickList;
  private boolean allowNull = true;

  public JCStringValidator() {
  }

  /**
   * Of the arguments this stand-in uses the pick list and whether values must match it.
   */
  public JCStringValidator(Object o1, String s1, int i1, String s2, ListModel pickList,
                           boolean matchPickList, String s3, String s4, boolean b1, String s5) {
    this.pickList = pickList;
    this.matchPickList = matchPickList;
  }

  public void setPickList(ListModel pickList) {
    this.pickList = pickList;
  }

  public ListModel getPickList() {
    return pickList;
  }

  public void setMatchPickList(boolean matchPickList) {
    this.matchPickList = matchPickList;
  }

  public void setAllowNull(boolean allowNull) {
    this.allowNull = allowNull;
  }

  public boolean isValid(Object value) {
    if (value == null) {
      return allowNull;
    }
    if (!matchPickList || pickList == null) {
      return true;
    }
    for (int i = 0; i < pickList.getSize(); i++) {
      if (value.toString().equals(String.valueOf(pickList.getElementAt(i)))) {
        return true;
      }
    }
    return false;
  }
}
