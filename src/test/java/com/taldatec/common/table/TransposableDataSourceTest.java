/*
 * Tests a TransposableDataSource wrapped around a vector data source. Rows become columns when
 * transposed, and row and column labels swap. Writes reach the wrapped source at the swapped
 * position. Events from the wrapped source are forwarded to listeners with rows and columns
 * swapped and the wrapper as their source. A JCTable attached to the wrapper follows both the
 * switch and the forwarded changes.
 */
package com.taldatec.common.table;

import static org.junit.jupiter.api.Assertions.*;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.data.JCEditableVectorDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

public class TransposableDataSourceTest {

  @Test
  void swapsRowsAndColumnsOfTheTable() {
    JCEditableVectorDataSource data = new JCEditableVectorDataSource();
    data.setNumColumns(3);
    data.setColumnLabels(new String[] { "x", "y", "z" });
    // Two rows labelled r0 and r1 over columns x, y, z. The transposed view is therefore 3 rows by
    // 2 columns.
    data.addRow(Integer.MAX_VALUE, "r0", new Vector(Arrays.asList(1, 2, 3)));
    data.addRow(Integer.MAX_VALUE, "r1", new Vector(Arrays.asList(4, 5, 6)));
    TransposableDataSource transposable = new TransposableDataSource(data);
    JCTable table = new JCTable();
    table.setDataSource(transposable);
    JTable view = table.getJTable();
    assertEquals(2, view.getRowCount());
    transposable.setTransposed(true);
    assertEquals(3, view.getRowCount());
    assertEquals(2, view.getColumnCount());
    // Transposed cell (2, 1) is original cell (1, 2), which is 6.
    assertEquals(6, view.getValueAt(2, 1));
    // Labels swap: column 1 shows row label r1, and row 1 shows column label y.
    assertEquals("r1", view.getColumnName(1));
    assertEquals("y", transposable.getTableRowLabel(1));
    // Writing 0 at transposed row 2, column 0 replaces original cell (0, 2), which was 3.
    assertTrue(transposable.setTableDataItem(0, 2, 0));
    assertEquals(0, data.getTableDataItem(0, 2));
  }

  @Test
  void rowEventsBecomeColumnEvents() {
    JCEditableVectorDataSource data = new JCEditableVectorDataSource();
    data.setNumColumns(2);
    data.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList("a", "b")));
    TransposableDataSource transposable = new TransposableDataSource(data);
    transposable.setTransposed(true);
    JCTable table = new JCTable();
    table.setDataSource(transposable);
    List<JCTableDataEvent> events = new ArrayList<>();
    transposable.addTableDataListener(events::add);
    // Inserting at row 0 of the wrapped source puts c, d first. Transposed, this is column 0, so
    // cell (1, 0) shows d.
    data.addRow(0, null, new Vector(Arrays.asList("c", "d")));
    assertEquals(6, events.get(0).getCommand(), "row added becomes column added");
    assertEquals(0, events.get(0).getColumn());
    assertEquals(transposable, events.get(0).getSource());
    assertEquals(2, table.getJTable().getColumnCount());
    assertEquals("d", table.getJTable().getValueAt(1, 0));
    // Original cell (1, 1) is transposed cell (1, 1). The forwarded event carries row 1, and the
    // table shows the new value.
    data.setTableDataItem("e", 1, 1);
    assertEquals(1, events.get(1).getCommand());
    assertEquals(1, events.get(1).getRow());
    assertEquals("e", table.getJTable().getValueAt(1, 1));
  }
}
