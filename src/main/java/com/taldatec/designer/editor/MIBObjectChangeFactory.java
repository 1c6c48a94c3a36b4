package com.taldatec.designer.editor;

import com.taldatec.mib.MIBObject;

/**
 * Creates the undo records of object changes, so that editors can record their changes
 * without knowing who keeps the undo history.
 */
public interface MIBObjectChangeFactory {

  /**
   * Creates the record of an update of an object.
   * @param oldObject a copy of the object before the change.
   * @return the change record, to be completed with {@link MIBObjectChange#setNewValue}.
   */
  MIBObjectChange createUpdateEdit(MIBObject oldObject);
}
