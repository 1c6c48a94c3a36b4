/*
 * Tests ChangeManager's undo and redo of row moves on a five-row table, reading the row order back
 * as a string such as "abcde". The tests check the order of undo and redo, that a new change drops
 * the changes still to redo, and that the oldest changes are dropped beyond the limit. They also
 * check that the last changes can be removed and replaced by one CompoundEdit.
 */
package com.taldatec.common;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.common.table.RowMove;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.JCEditableVectorDataSource;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class ChangeManagerTest {

  private JCEditableVectorDataSource data = new JCEditableVectorDataSource();
  private JCTable table = new JCTable();

  ChangeManagerTest() {
    data.setNumColumns(1);
    for (String row : "a b c d e".split(" ")) {
      // Each row is added at index Integer.MAX_VALUE; the tests expect this to put it after the
      // last, giving the start order abcde.
      data.addRow(Integer.MAX_VALUE, null, new Vector(Arrays.asList(row)));
    }
    table.setDataSource(data);
  }

  @AfterEach
  void defaultLimit() {
    // The limit is set through a static method, so it is put back to 50 after each test to keep
    // one test's limit of 2 from carrying over.
    ChangeManager.setMaximumNumberOfChanges(50);
  }

  private String rows() {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < data.getNumRows(); i++) {
      s.append(data.getTableDataItem(i, 0));
    }
    return s.toString();
  }

  /** Moves a row down by one, as a recorded change. */
  private RowMove move(ChangeManager changes, int row) {
    RowMove edit = new RowMove(table, data, row, 1, 1);
    changes.addEdit(edit);
    return edit;
  }

  @Test
  void undoAndRedoWalkTheChangesBackAndForth() {
    ChangeManager changes = new ChangeManager();
    assertFalse(changes.canUndo());
    move(changes, 0);
    move(changes, 2);
    // Moving row 0 down gives bacde; moving row 2 down then swaps c and d.
    assertEquals("badce", rows());
    changes.undo();
    assertEquals("bacde", rows());
    changes.undo();
    assertEquals("abcde", rows());
    assertFalse(changes.canUndo());
    assertTrue(changes.canRedo());
    changes.redo();
    assertEquals("bacde", rows());
    // a new change drops the change still to redo
    move(changes, 3);
    assertEquals("baced", rows());
    assertFalse(changes.canRedo());
    // After the new change only two undos are possible, baced to bacde to abcde, so the third
    // throws.
    assertThrows(CannotUndoException.class, () -> {
      changes.undo();
      changes.undo();
      changes.undo();
    });
    assertEquals("abcde", rows());
  }

  @Test
  void theOldestChangesAreDroppedBeyondTheMaximum() {
    ChangeManager changes = new ChangeManager();
    ChangeManager.setMaximumNumberOfChanges(2);
    move(changes, 0);
    move(changes, 1);
    move(changes, 2);
    // The three moves give bacde, bcade, bcdae. With a limit of 2, only the last two can be
    // undone, which leaves bacde.
    assertEquals("bcdae", rows());
    changes.undo();
    changes.undo();
    assertFalse(changes.canUndo());
    assertEquals("bacde", rows());
  }

  @Test
  void theLastTwoChangesCanBeReplacedByOneThatKeepsWorking() {
    // what the designer panel does to merge the last two actions
    ChangeManager changes = new ChangeManager();
    RowMove first = move(changes, 0);
    RowMove second = move(changes, 1);
    Vector done = changes.getChanges();
    assertEquals(Arrays.asList(first, second), done);
    // Removing the changes leaves the rows as they are, bcade, without undoing them.
    changes.removeLast();
    changes.removeLast();
    assertFalse(changes.canUndo());
    CompoundEdit merged = new CompoundEdit();
    merged.addEdit(first);
    merged.addEdit(second);
    merged.end();
    changes.addEdit(merged);
    assertEquals(1, changes.getChanges().size());
    // The compound edit undoes both moves in reverse order, back to abcde, and redo does both
    // again.
    changes.undo();
    assertEquals("abcde", rows());
    changes.redo();
    assertEquals("bcade", rows());
  }
}
