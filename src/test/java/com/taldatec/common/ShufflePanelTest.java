/*
 * Tests ShuffleDialog moving rows between its two one-column tables. One items helper builds the
 * data and the other reads it back as a string.
 */
package com.taldatec.common;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.GuiTestSupport;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class ShufflePanelTest {

  static JCVectorDataSource items(String... items) {
    JCVectorDataSource data = new JCVectorDataSource();
    data.setNumColumns(1);
    for (String item : items) {
      // Each row's label is its own item, so a moved row can be checked by its label.
      data.addRow(Integer.MAX_VALUE, item, new Vector(Arrays.asList(item)));
    }
    return data;
  }

  static String items(JCVectorDataSource data) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < data.getNumRows(); i++) {
      s.append(data.getTableDataItem(i, 0));
    }
    return s.toString();
  }

  @Test
  void movesTheSelectedOrAllRowsBetweenTheTables() {
    ShuffleDialog dialog = new ShuffleDialog(null, "Choose Index", false, items("a", "b", "c", "d"),
                                             items("x"));
    // Rows 1 to 2, b and c, move to the right after x. The third right row's label c shows that
    // labels travel with their rows.
    dialog.getLeftTable().setRowSelection(1, 2);
    GuiTestSupport.findButton(dialog, ">").doClick();
    assertEquals("ad", items(dialog.getLeftData()));
    assertEquals("xbc", items(dialog.getRightData()));
    assertEquals("c", dialog.getRightData().getTableRowLabel(2), "rows keep their labels");
    dialog.getRightTable().setRowSelection(0, 0);
    GuiTestSupport.findButton(dialog, "<").doClick();
    assertEquals("adx", items(dialog.getLeftData()));
    // "<<" moves every right row to the end of the left table; ">>" then moves all left rows to
    // the right.
    GuiTestSupport.findButton(dialog, "<<").doClick();
    assertEquals("adxbc", items(dialog.getLeftData()));
    assertEquals(0, dialog.getRightData().getNumRows());
    GuiTestSupport.findButton(dialog, ">>").doClick();
    assertEquals("adxbc", items(dialog.getRightData()));
    // Checks the JTable's view of the rows too, not only the data source.
    assertEquals(5, dialog.getRightTable().getJTable().getRowCount(), "the table shows the rows");
    dialog.dispose();
  }
}
