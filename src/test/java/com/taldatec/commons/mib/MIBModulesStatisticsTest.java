/*
 * Tests the statistics table. It gets one row per module added and a final Total row. A module
 * named alone is read from the repository, while a module passed in is counted as given under the
 * name supplied. Rows are built off the caller's thread, so each test flushes the event queue
 * before it reads the JTable found in the statistics panel. Unreadable modules and additions after
 * stop() leave no row.
 */
package com.taldatec.commons.mib;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.common.TestRepository;
import com.taldatec.repository.DefaultRepositoryManager;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The statistics of the modules the statistics job adds: repository modules by name, the open
 * module as it is.
 */
public class MIBModulesStatisticsTest {

  @TempDir
  File dir;

  /**
   * Returns the first JTable found depth-first below c, or null.
   */
  private static JTable table(Container c) {
    for (Component child : c.getComponents()) {
      JTable t = (child instanceof JTable) ? (JTable)child :
          (child instanceof Container) ? table((Container)child) : null;
      if (t != null) {
        return t;
      }
    }
    return null;
  }

  // the cells of a row from column 1 on
  private static String row(JTable table, int row) {
    // Joins columns 1 onward with single spaces and no trailing space, skipping the module name.
    StringBuilder s = new StringBuilder();
    for (int c = 1; c < table.getColumnCount(); c++) {
      s.append(table.getValueAt(row, c)).append(c + 1 < table.getColumnCount() ? " " : "");
    }
    return s.toString();
  }

  @Test
  void countsTheDefinitionsOfEachModuleAndTheTotals() throws Exception {
    DefaultRepositoryManager repMan = TestRepository.create(dir);
    MIBModulesStatistics statistics = new MIBModulesStatistics(repMan);
    // With null, the module is read from the repository by its name.
    statistics.addModule("TEST-MIB", null);
    // The parsed SNMPv2-TC module is counted under the name OPEN-MIB.
    statistics.addModule("OPEN-MIB", repMan.getModule("SNMPv2-TC", true));
    // Flushes the event queue so the rows built on the event thread are in the table.
    SwingUtilities.invokeAndWait(() -> { });
    JTable table = table(statistics.getPanel());
    assertEquals(3, table.getRowCount());
    assertEquals("TEST-MIB", table.getValueAt(0, 0));
    // SMI, last updated, revisions, scalars, tables, rows, columns, notifications, TCs,
    // OID nodes, groups, compliances, capabilities, definitions
    assertEquals("SMIv2 202401010000Z 1 1 1 1 2 1 1 3 2 1 0 13", row(table, 0));
    assertEquals("OPEN-MIB", table.getValueAt(1, 0));
    // Column 9 is the textual-convention count in the column order given above. SNMPv2-TC defines
    // more than ten.
    int tcs = (Integer)table.getValueAt(1, 9);
    assertTrue(tcs > 10);
    assertEquals("Total (2 MIB modules)", table.getValueAt(2, 0));
    // TEST-MIB has one textual convention, so the total column is 1 plus the OPEN-MIB count.
    assertEquals(1 + tcs, table.getValueAt(2, 9));
  }

  @Test
  void addsNothingForUnreadableModulesOrAfterStop() throws Exception {
    MIBModulesStatistics statistics = new MIBModulesStatistics(TestRepository.create(dir));
    // An unknown module adds no row.
    statistics.addModule("NO-SUCH-MIB", null);
    statistics.stop();
    statistics.addModule("TEST-MIB", null);
    SwingUtilities.invokeAndWait(() -> { });
    JTable table = table(statistics.getPanel());
    assertEquals(1, table.getRowCount());
    // Only the Total row remains, counting 0 modules.
    assertEquals("Total (0 MIB modules)", table.getValueAt(0, 0));
  }
}
