/*
 * Shows two non-editable tables, each over its own JCVectorDataSource, and moves whole rows
 * between those sources with four buttons. Every button calls move() with the table and data of
 * one side and the data of the other, passing the selected rows or null for all. move() empties
 * the source and rebuilds it, so the rows left behind keep their order and the moved rows follow
 * the existing rows of the target. The data sources can be replaced later with
 * setLeftData/setRightData, which also rebind the tables, and the buttons then work on the new
 * sources.
 */
package com.taldatec.common;

import com.taldatec.common.table.ExtendedListTable;
import com.taldatec.common.table.TableUtils;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Two tables side by side with buttons between them that move the selected or all rows from the
 * left table to the right one and back. Moved rows are added at the end of the other table.
 */
public class ShufflePanel extends JPanel
{
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabelLeft = new JLabel();
  JLabel jLabelRight = new JLabel();
  JCTable leftTable = new ExtendedListTable();
  JCTable rightTable = new ExtendedListTable();
  JPanel jPanelButtons = new JPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton jButtonAdd = new JButton();
  JButton jButtonAddAll = new JButton();
  JButton jButtonRemove = new JButton();
  JButton jButtonRemoveAll = new JButton();
  /**
   * Set only through setLeftData(), so the buttons always work on the data source the left table
   * shows.
   */
  private JCVectorDataSource leftData;
  private JCVectorDataSource rightData;

  public ShufflePanel()
  {
    // Starts with two empty data sources.
    this(new JCVectorDataSource(), new JCVectorDataSource());
  }

  public ShufflePanel(JCVectorDataSource leftData, JCVectorDataSource rightData)
  {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    // Bound through the setters so the fields and the tables' data sources match.
    setLeftData(leftData);
    setRightData(rightData);
  }

  void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    jPanelButtons.setLayout(gridBagLayout2);
    leftTable.setRowLabelDisplay(false);
    rightTable.setRowLabelDisplay(false);
    leftTable.getDefaultCellStyle().setEditable(false);
    rightTable.getDefaultCellStyle().setEditable(false);
    jButtonAdd.setText(">");
    jButtonAdd.setToolTipText("Move the selected rows to the right");
    jButtonAdd.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        // leftData and rightData are read when the button is pressed, not when the listener is
        // made, so later calls to setLeftData/setRightData are followed.
        move(leftTable, leftData, rightData, TableUtils.getSelectedRows(leftTable));
      }
    });
    jButtonAddAll.setText(">>");
    jButtonAddAll.setToolTipText("Move all rows to the right");
    jButtonAddAll.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        // null moves every row, whatever is selected.
        move(leftTable, leftData, rightData, null);
      }
    });
    jButtonRemove.setText("<");
    jButtonRemove.setToolTipText("Move the selected rows to the left");
    jButtonRemove.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        // The same move in the other direction, from the right data to the end of the left data.
        move(rightTable, rightData, leftData, TableUtils.getSelectedRows(rightTable));
      }
    });
    jButtonRemoveAll.setText("<<");
    jButtonRemoveAll.setToolTipText("Move all rows to the left");
    jButtonRemoveAll.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        move(rightTable, rightData, leftData, null);
      }
    });
    jPanelButtons.add(jButtonAdd, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    jPanelButtons.add(jButtonAddAll, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    jPanelButtons.add(jButtonRemove, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    jPanelButtons.add(jButtonRemoveAll, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.add(jLabelLeft, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
    this.add(jLabelRight, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
    // Both tables have weights 1.0, so they share the extra space equally while the button column
    // keeps its preferred size.
    this.add(leftTable, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
    this.add(jPanelButtons, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
    this.add(rightTable, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
  }

  /**
   * Moves rows (row Vectors with their labels) from one data source to the end of the other.
   * @param rows
   *    the rows to move in ascending order, <code>null</code> for all rows.
   */
  void move(JCTable fromTable, JCVectorDataSource from, JCVectorDataSource to, int[] rows)
  {
    fromTable.commitEdit(false);
    // The cells are copied into a new Vector and the row labels gathered first, so the rows are
    // still at hand after setNumRows(0) empties the source.
    Vector cells = new Vector(from.getCells());
    Vector labels = new Vector();
    for (int r=0; r<cells.size(); r++) {
      labels.add(from.getTableRowLabel(r));
    }
    from.setNumRows(0);
    // next walks through rows alongside r, so each index is matched once, in ascending order.
    // Example: with 4 rows and rows {0, 2}, rows 0 and 2 go to the target in that order and rows 1
    // and 3 are added back to the source. An empty array moves nothing and leaves the source as it
    // was.
    int next = 0;
    for (int r=0; r<cells.size(); r++) {
      if ((rows == null) || ((next < rows.length) && (rows[next] == r))) {
        // The row label travels with its cells, so a moved row keeps its label in the other table.
        to.addRow(Integer.MAX_VALUE, labels.get(r), (Vector)cells.get(r));
        next++;
      }
      else {
        from.addRow(Integer.MAX_VALUE, labels.get(r), (Vector)cells.get(r));
      }
    }
  }

  public void setLeftData(JCVectorDataSource data)
  {
    leftData = data;
    // Replaces the source the table shows; later moves use this source.
    leftTable.setDataSource(data);
  }

  public void setRightData(JCVectorDataSource data)
  {
    rightData = data;
    rightTable.setDataSource(data);
  }

  public JCVectorDataSource getLeftData()
  {
    return leftData;
  }

  public JCVectorDataSource getRightData()
  {
    return rightData;
  }

  public JCTable getLeftTable()
  {
    return leftTable;
  }

  public JCTable getRightTable()
  {
    return rightTable;
  }

  public void setLeftTitle(String title)
  {
    jLabelLeft.setText(title);
  }

  public void setRightTitle(String title)
  {
    jLabelRight.setText(title);
  }

  /**
   * Enables the button that moves the selected rows back to the left.
   */
  public void setRemoveEnabled(boolean enabled)
  {
    // Only the moves to the left can be disabled here; the two buttons that move rows to the right
    // stay enabled.
    jButtonRemove.setEnabled(enabled);
  }

  /**
   * Enables the button that moves all rows back to the left.
   */
  public void setRemoveAllEnabled(boolean enabled)
  {
    jButtonRemoveAll.setEnabled(enabled);
  }
}
