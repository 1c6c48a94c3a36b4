package com.taldatec.designer.editor;

import com.taldatec.mib.MIBObject;

import javax.swing.undo.UndoableEdit;

/**
 * The undo record of a change of one MIB object, created by a {@link MIBObjectChangeFactory}
 * with the object's state before the change.
 */
public interface MIBObjectChange extends UndoableEdit {

  /**
   * Sets the state of the object after the change.
   * @param newValue the changed object.
   */
  void setNewValue(MIBObject newValue);
}
