/*
 * Exercises the SYNTAX editor: rows added through its enumeration and range table models are
 * checked on Save and written into the MIBSyntax, or refused with a message dialog that leaves the
 * editor open. Each test opens the editor on the EDT with a fresh repository, changes cells
 * through the table models on the EDT, then reads the syntax back through enums. saveAnswering
 * queues the Save click so this thread can answer the message it raises, then drains the EDT
 * before returning that dialog.
 */
package com.taldatec.designer.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.GuiTestSupport;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.smiparser.SMIBaseModules;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The SYNTAX editor: enumerations and ranges edited in its tables (SyntaxTableModel) are checked
 * and saved into the syntax (needs a display, e.g. Xvfb).
 */
public class MIBSyntaxEditorTest {

  /**
   * Created on the EDT by edit and used by later EDT jobs and by the assertions.
   */
  MIBSyntaxEditor editor;

  @AfterEach
  void close() throws Exception {
    GuiTestSupport.disposeAll();
  }

  /** Opens the editor on a syntax as the OBJECT-TYPE editor does. */
  void edit(MIBSyntax syntax) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      editor = new MIBSyntaxEditor(syntax, null, null);
      // Each test gets a fresh repository; the DisplayString test builds one holding the SNMPv2-TC
      // definitions instead.
      editor.setRepository(new MIBRepository());
    });
  }

  void onEdt(Runnable job) throws Exception {
    SwingUtilities.invokeAndWait(job);
  }

  /** Saves, answers the message shown with the given button, and returns the message. */
  JDialog saveAnswering(String button) throws Exception {
    // Queued with invokeLater so this thread stays free to answer the message dialog the save
    // raises.
    SwingUtilities.invokeLater(() -> editor.jButtonSave.doClick());
    JDialog message = GuiTestSupport.pressInDialog(button);
    // Drains the EDT so the work after the answered message has finished.
    onEdt(() -> {
    });
    return message;
  }

  /**
   * Renders each enumeration as label(value), followed directly by its comment if any, separated
   * by spaces; up(1) with comment "-- on" gives "up(1)-- on".
   */
  static String enums(MIBSyntax syntax) {
    StringBuilder s = new StringBuilder();
    for (Object o : syntax.getEnumsVector()) {
      MIBEnum e = (MIBEnum) o;
      s.append(e.getLabel()).append('(').append(e.getValue()).append(')');
      if (e.getComment() != null) {
        s.append(e.getComment());
      }
      s.append(' ');
    }
    return s.toString().trim();
  }

  /**
   * Arguments alternate label and value, so an even count is expected; "up", "1", "down", "2"
   * gives up(1) and down(2).
   */
  static MIBSyntax integer(String... labelsAndValues) {
    MIBSyntax syntax = new MIBSyntax("INTEGER", 0);
    Vector v = new Vector();
    for (int i = 0; i < labelsAndValues.length; i += 2) {
      v.add(new MIBEnum(labelsAndValues[i], labelsAndValues[i+1]));
    }
    syntax.setEnumsVector(v);
    return syntax;
  }

  @Test
  void rowsAreSavedAsEnumerations() throws Exception {
    MIBSyntax syntax = integer();
    edit(syntax);
    onEdt(() -> {
      editor.jButtonAddEnum.doClick();
      editor.jButtonAddEnum.doClick();
      assertEquals("1", editor.enumModel.getTableDataItem(0, 0), "numbering starts at 1");
      assertEquals("2", editor.enumModel.getTableDataItem(1, 0), "then follows the last row");
      // Column 1 holds the label and column 2 the comment; the saved comment gets a leading "-- ",
      // as the result shows.
      editor.enumModel.setTableDataItem("up", 0, 1);
      editor.enumModel.setTableDataItem("down", 1, 1);
      editor.enumModel.setTableDataItem("the normal state", 0, 2);
      editor.jButtonSave.doClick();
    });
    // A valid save closes the editor.
    assertFalse(editor.isDisplayable());
    assertEquals("up(1)-- the normal state down(2)", enums(syntax));
    assertFalse(syntax.hasRanges());
  }

  @Test
  void rowsAreSavedAsRanges() throws Exception {
    MIBSyntax syntax = new MIBSyntax("OCTET STRING", 0);
    edit(syntax);
    onEdt(() -> {
      editor.jButtonAddRange.doClick();
      // Only the upper bound in column 1 is set; the new row's lower bound is 0, as asserted
      // below.
      editor.rangeModel.setTableDataItem(Long.valueOf(255), 0, 1);
      editor.jButtonSave.doClick();
    });
    assertEquals(1, syntax.getRangesVector().size());
    MIBRange range = (MIBRange) syntax.getRangesVector().get(0);
    assertEquals(0L, range.getLower().longValue());
    assertEquals(255L, range.getUpper().longValue());
    assertFalse(syntax.hasEnums(), "OCTET STRING has no enumerations");
    assertEquals("OCTET STRING", syntax.getSyntax());
  }

  @Test
  void invalidValueKeepsTheEditorOpenAndCancelRestores() throws Exception {
    MIBSyntax syntax = integer("up", "1", "down", "2");
    edit(syntax);
    onEdt(() -> {
      editor.jButtonAddEnum.doClick();
      assertEquals("3", editor.enumModel.getTableDataItem(2, 0));
      // A non-numeric value in the number column makes the save fail.
      editor.enumModel.setTableDataItem("x", 2, 0);
      editor.enumModel.setTableDataItem("other", 2, 1);
    });
    assertEquals("Invalid Value", saveAnswering("OK").getTitle());
    assertTrue(editor.isDisplayable(), "the value can still be corrected");

    onEdt(() -> editor.jButtonCancel.doClick());
    // Cancel leaves the syntax with its two original enumerations.
    assertEquals("up(1) down(2)", enums(syntax));
  }

  @Test
  void emptyLabelIsRejected() throws Exception {
    edit(integer());
    onEdt(() -> editor.jButtonAddEnum.doClick());
    assertEquals("Invalid Label", saveAnswering("OK").getTitle());
    assertTrue(editor.isDisplayable());
  }

  @Test
  void enumerationsAndRangesTogetherAskWhichToKeep() throws Exception {
    MIBSyntax syntax = integer("up", "1");
    edit(syntax);
    onEdt(() -> {
      editor.jButtonAddRange.doClick();
      // Enumerations and a range on the same INTEGER raise a question; the OK answer keeps the
      // enumerations and drops the range.
      editor.rangeModel.setTableDataItem(Long.valueOf(9), 0, 1);
    });
    assertEquals("Inconsistent Sub-Typing", saveAnswering("OK").getTitle());
    assertEquals("up(1)", enums(syntax), "OK keeps the enumerations");
    assertFalse(syntax.hasRanges());
  }

  @Test
  void rangesOfATypeWithoutSubtypingAreDropped() throws Exception {
    MIBSyntax syntax = new MIBSyntax("Counter32", 0);
    // Saving a Counter32 with a range removes the range but keeps the type name.
    syntax.addRange(new MIBRange(1L, 5L));
    edit(syntax);
    onEdt(() -> editor.jButtonSave.doClick());
    assertFalse(syntax.hasRanges());
    assertEquals("Counter32", syntax.getSyntax());
  }

  @Test
  void enumerationsAreSavedInTheSortedOrderByNumber() throws Exception {
    MIBSyntax syntax = integer("ten", "10", "nine", "9");
    edit(syntax);
    onEdt(() -> {
      // Toggling the sorter on the number column once orders the view 9 before 10, and save
      // follows that view order rather than the model's ten, nine.
      editor.tablePanelEnums.getJTable().getRowSorter().toggleSortOrder(0);
      editor.jButtonSave.doClick();
    });
    assertEquals("nine(9) ten(10)", enums(syntax));
  }

  @Test
  void cancelKeepsTheCommentsOfTheEnumerations() throws Exception {
    MIBSyntax syntax = integer("up", "1");
    ((MIBEnum) syntax.getEnumsVector().get(0)).setComment("-- on");
    edit(syntax);
    onEdt(() -> editor.jButtonCancel.doClick());
    assertEquals("up(1)-- on", enums(syntax));
  }

  @Test
  void aConventionWithASizeKeepsTheSizeOfItsRefinement() throws Exception {
    MIBSyntax syntax = new MIBSyntax("DisplayString", 3);
    syntax.addRange(new MIBRange(0L, 32L));
    SwingUtilities.invokeAndWait(() -> {
      editor = new MIBSyntaxEditor(syntax, null, null);
      // With the SNMPv2-TC definitions in the repository, DisplayString can be looked up when the
      // syntax is saved.
      editor.setRepository(new MIBRepository(
          SMIBaseModules.getModule("SNMPv2-TC").getObjects()));
    });
    onEdt(() -> editor.jButtonSave.doClick());
    assertTrue(syntax.hasRanges(), "DisplayString (SIZE (0..32)) keeps its SIZE");
    assertEquals(3, syntax.getType());
  }
}
