/*
 * Tests RowMove, which moves a block of rows one step up or down in the data source when it is
 * constructed. It also reselects the moved rows in the table and can undo and redo the move. Row
 * order is checked as a string of the letters in column 0, built by the two rows helpers.
 */
package com.taldatec.common.table;

import static org.junit.jupiter.api.Assertions.*;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.JCEditableVectorDataSource;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.undo.CannotUndoException;

import org.junit.jupiter.api.Test;

public class RowMoveTest {

  /** A one-column data source holding the letters of rows. */
  static JCEditableVectorDataSource rows(String rows) {
    JCEditableVectorDataSource data = new JCEditableVectorDataSource();
    data.setNumColumns(1);
    for (char c : rows.toCharArray()) {
      // Adding at Integer.MAX_VALUE appends, so the letters keep the order of the string.
      data.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(String.valueOf(c))));
    }
    return data;
  }

  /**
   * Concatenates column 0 of every row in data order, so "abcde" means the rows are unmoved.
   */
  static String rows(JCEditableVectorDataSource data) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < data.getNumRows(); i++) {
      s.append(data.getTableDataItem(i, 0));
    }
    return s.toString();
  }

  @Test
  void movesRowsAndUndoPutsThemBack() {
    JCEditableVectorDataSource data = rows("abcde");
    JCTable table = new JCTable();
    table.setDataSource(data);
    // Moves the 2 rows starting at index 1 (b, c) down by one, giving a d b c e.
    RowMove down = new RowMove(table, data, 1, 2, 1);
    assertEquals("adbce", rows(data));
    // The selection follows the moved rows from 1..2 to 2..3, and undo sets it back.
    assertArrayEquals(new int[] { 2, 3 }, table.getJTable().getSelectedRows());
    assertEquals("d", table.getJTable().getValueAt(1, 0), "the table shows the moved rows");
    down.undo();
    assertEquals("abcde", rows(data));
    assertArrayEquals(new int[] { 1, 2 }, table.getJTable().getSelectedRows());
    down.redo();
    assertEquals("adbce", rows(data));
    // Moves c and e (indices 3 and 4) up one in a d b c e, which puts b last: a d c e b.
    RowMove up = new RowMove(table, data, 3, 2, -1);
    assertEquals("adceb", rows(data));
    up.undo();
    assertEquals("adbce", rows(data));
  }

  @Test
  void moveOverTheEdgeIsRefused() {
    JCEditableVectorDataSource data = rows("abc");
    JCTable table = new JCTable();
    table.setDataSource(data);
    // Moving rows 1..2 down would pass the last row, and moving rows 0..1 up would go before the
    // first. Both constructors throw and leave the data unchanged.
    assertThrows(CannotUndoException.class, () -> new RowMove(table, data, 1, 2, 1));
    assertThrows(CannotUndoException.class, () -> new RowMove(table, data, 0, 1, -1));
    assertEquals("abc", rows(data));
  }
}
