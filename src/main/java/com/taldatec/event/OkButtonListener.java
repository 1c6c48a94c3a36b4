package com.taldatec.event;

import java.awt.event.ActionEvent;
import java.util.EventListener;

/**
 * Notified when the OK button of an object editor was pressed, so that sub-editors can store
 * their field values into the edited object.
 */
public interface OkButtonListener extends EventListener
{
  public void okButtonPressed(ActionEvent e);
}
