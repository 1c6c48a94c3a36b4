package com.taldatec.common.table;

/**
 * Table whose popup menu the user of the table extends by its own items, which follow the
 * standard items after a separator.
 */
public class PopupTable extends ExtendedTable
{
  public PopupTable()
  {
    getPopupMenu().addSeparator();
  }
}
