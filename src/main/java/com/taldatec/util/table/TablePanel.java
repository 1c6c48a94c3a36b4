package com.taldatec.util.table;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Panel with a Swing JTable in a scroll pane. The rows can be sorted by clicking a column header.
 * The table is created by create() from the model set before.
 */
public class TablePanel extends JPanel
{
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  private JTable table = null;
  private TableModel model = null;

  public TablePanel()
  {
    this.setLayout(borderLayout1);
    this.add(jScrollPane1, BorderLayout.CENTER);
  }

  /**
   * Sets the model of the table that create() makes.
   */
  public void setModel(TableModel model)
  {
    this.model = model;
  }

  /**
   * Creates the table for the model set before.
   */
  public void create()
  {
    table = new JTable(model);
    table.setAutoCreateRowSorter(true);
    jScrollPane1.getViewport().add(table);
  }

  public JTable getJTable()
  {
    return table;
  }

  /**
   * Returns the selected rows as indices into the table model (not into the sorted view).
   */
  public int[] getSelectedRowsInTableModel()
  {
    int[] rows = table.getSelectedRows();
    for (int i=0; i<rows.length; i++) {
      rows[i] = table.convertRowIndexToModel(rows[i]);
    }
    return rows;
  }
}
