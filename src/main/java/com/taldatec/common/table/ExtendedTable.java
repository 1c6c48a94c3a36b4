package com.taldatec.common.table;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.TableDataModel;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The default table of the application: a JCTable whose popup menu copies the selected rows.
 */
public class ExtendedTable extends JCTable
{
  public ExtendedTable()
  {
    getPopupMenu().addItem("Copy", new ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        copy();
      }
    });
    setPopupMenuEnabled(true);
  }

  /**
   * Copies the selected rows to the clipboard, one line per row with the items separated by tabs.
   */
  void copy()
  {
    TableDataModel data = getDataSource();
    int[] rows = TableUtils.getSelectedRows(this);
    StringBuffer text = new StringBuffer();
    for (int i=0; i<rows.length; i++) {
      for (int c=0; c<data.getNumColumns(); c++) {
        Object item = data.getTableDataItem(rows[i], c);
        text.append((c > 0) ? "\t" : "").append((item == null) ? "" : item.toString());
      }
      text.append('\n');
    }
    StringSelection selection = new StringSelection(text.toString());
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
  }
}
