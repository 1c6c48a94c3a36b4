package com.taldatec.common.table;

/**
 * Table shown as a list of rows: without grid lines.
 */
public class ExtendedListTable extends ExtendedTable
{
  public ExtendedListTable()
  {
    getJTable().setShowGrid(false);
  }
}
