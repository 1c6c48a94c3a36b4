package com.taldatec.common;

import javax.swing.JPanel;

/**
 * Editor of one item of a ListEditorPanel. The list panel shows the editor panel in a dialog and
 * takes the item back if it is valid.
 */
public interface ListItemEditor
{
  public JPanel getEditorPanel();

  /**
   * Sets the item to edit; <code>null</code> starts a new, empty item.
   */
  public void setItem(Object item);

  /**
   * Checks the edited item and tells the user what is wrong with it.
   */
  public boolean isItemValid();

  public Object getItem();
}
