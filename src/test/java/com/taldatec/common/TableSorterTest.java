/*
 * Tests that a TableSorter reorders only the table's view of a two-column source of numbers and
 * names, while the data source keeps its rows in insertion order. Each test builds the sorter over
 * the shared table and data before it attaches the data source. It then reads the displayed order
 * through view(). Sorting is triggered three ways: by sort columns set in code, by a click on the
 * row sorter with a given comparator, and with click sorting switched off.
 */
package com.taldatec.common;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.common.table.PopupTable;
import com.taldatec.common.table.TableUtils;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.JCEditableVectorDataSource;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class TableSorterTest {

  /**
   * JUnit makes a new instance for each test, so every test starts from fresh rows and a fresh
   * table.
   */
  private JCEditableVectorDataSource data = new JCEditableVectorDataSource();
  private JCTable table = new PopupTable();

  TableSorterTest() {
    data.setNumColumns(2);
    Object[][] rows = { { 10L, "ten" }, { 9L, "nine" }, { 100L, "hundred" } };
    for (Object[] row : rows) {
      // Adding each row at Integer.MAX_VALUE puts it last, which is why the unsorted view reads
      // ten nine hundred.
      data.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(row)));
    }
  }

  /** The names in the order the table shows them, as the editors read them on save. */
  private String view() {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < table.getDataView().getNumRows(); i++) {
      s.append(table.getDataView().getTableDataItem(i, 1)).append(' ');
    }
    return s.toString().trim();
  }

  @Test
  void sortsTheViewBySortColumnsAndKeepsTheData() {
    TableSorter sorter = new TableSorter(table, data);
    table.setDataSource(data);
    assertEquals("ten nine hundred", view(), "unsorted at first");
    sorter.addSortColumn(0);
    // Compared as strings, the order would be 10, 100, 9. Compared as numbers, 9 < 10 < 100 gives
    // nine ten hundred.
    assertEquals("nine ten hundred", view(), "numbers compare as numbers");
    // The view shows data rows 1, 0, 2, so the parallel vector c10 c9 c100 is reordered to c9 c10
    // c100.
    assertEquals(Arrays.asList("c9", "c10", "c100"),
                 TableUtils.sortVectorByView(table, new Vector(Arrays.asList("c10", "c9", "c100"))));
    // Row 2's number becomes 5, so re-sorting gives 5, 9, 10, which reads hundred nine ten.
    data.setTableDataItem(5L, 2, 0);
    sorter.sort();
    assertEquals("hundred nine ten", view());
    assertEquals(10L, data.getTableDataItem(0, 0), "the data source keeps its order");
    sorter.unsort();
    assertEquals("ten nine hundred", view());
  }

  @Test
  void aClickSortsByTheGivenComparator() {
    // Reverses the natural order, so an ascending sort on the numbers shows 100, 10, 9.
    Comparator reverse = (a, b) -> ((Comparable)b).compareTo(a);
    new TableSorter(table, data, reverse);
    table.setDataSource(data);
    table.getJTable().getRowSorter().toggleSortOrder(0);
    assertEquals("hundred ten nine", view());
  }

  @Test
  void clicksDoNotSortIfSwitchedOff() {
    // The false argument switches off click sorting. Sorting from code with addSortColumn still
    // works, and on the names it gives the alphabetical order hundred, nine, ten.
    TableSorter sorter = new TableSorter(table, data, false);
    table.setDataSource(data);
    table.getJTable().getRowSorter().toggleSortOrder(1);
    assertEquals("ten nine hundred", view());
    sorter.addSortColumn(1);
    assertEquals("hundred nine ten", view());
  }
}
