/*
 * Tests the Up and Down buttons of a TablePanel with its move pane on the right. The test finds
 * the MoveUpDownPanel among the panel's direct children and clicks its buttons. It checks the row
 * order in the data and the enabled state after each selection change or move. It also counts how
 * often the panel's move listeners fire. Missing button icons are provided by the setup before any
 * panel is built.
 */
package com.taldatec.common.table;

import static org.junit.jupiter.api.Assertions.*;

import com.klg.jclass.table.data.JCEditableVectorDataSource;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import javax.swing.JButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class TablePanelTest {

  /**
   * TablePanel loads its Up/Down icons through the context class loader; while the build has
   * none, empty ones are served from a temporary folder.
   */
  @BeforeAll
  static void icons() throws Exception {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    // Icons are created only when the current loader cannot find them.
    if (loader.getResource("toolbarButtonGraphics/navigation/Up16.gif") == null) {
      File dir = Files.createTempDirectory("icons").toFile();
      File icons = new File(dir, "toolbarButtonGraphics/navigation");
      icons.mkdirs();
      new File(icons, "Up16.gif").createNewFile();
      new File(icons, "Down16.gif").createNewFile();
      // The new loader delegates to the old one first, so it serves the empty files only for
      // resources the old loader lacks.
      Thread.currentThread().setContextClassLoader(
          new URLClassLoader(new URL[] { dir.toURI().toURL() }, loader));
    }
  }

  @Test
  void upAndDownMoveTheSelectedRow() {
    TablePanel panel = new TablePanel(TablePanel.MOVE_PANE_RIGHT);
    JCEditableVectorDataSource data = RowMoveTest.rows("abcde");
    panel.getTable().setDataSource(data);
    MoveUpDownPanel buttons = null;
    for (Component c : panel.getComponents()) {
      if (c instanceof MoveUpDownPanel) {
        buttons = (MoveUpDownPanel)c;
      }
    }
    JButton up = buttons.jButtonUp;
    JButton down = buttons.jButtonDown;
    // A one-element array lets the lambda count calls despite Java's effectively-final rule.
    int[] moves = { 0 };
    panel.addMoveActionListener(e -> moves[0]++);
    assertFalse(up.isEnabled());
    // With row 0 selected, only Down is possible.
    panel.getTable().setSelection(0, 0, 0, 1);
    assertFalse(up.isEnabled(), "the first row cannot move up");
    assertTrue(down.isEnabled());
    // Moving a down one gives b a c d e. The moved row is reselected at index 1, which enables Up.
    down.doClick();
    assertEquals("bacde", RowMoveTest.rows(data));
    assertTrue(up.isEnabled(), "the moved row is selected again");
    up.doClick();
    assertEquals("abcde", RowMoveTest.rows(data));
    // Each of the two clicks fires the move listeners once.
    assertEquals(2, moves[0]);
    panel.getTable().setSelection(4, 0, 4, 1);
    assertFalse(down.isEnabled(), "the last row cannot move down");
    assertTrue(up.isEnabled());
    // Clearing the selection disables both buttons.
    panel.getTable().getJTable().clearSelection();
    assertFalse(up.isEnabled(), "no selection, no move");
    assertFalse(down.isEnabled());
  }
}
