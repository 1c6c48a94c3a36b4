/*
 * Checks how several dialogs report the way they were closed, by clicking their buttons through
 * GuiTestSupport.findButton or by sending WINDOW_CLOSING. An ErrorDialog gives 0 for OK and 1 for
 * Cancel or closing. A TextInputDialog has text only after OK. An EditTextDialog is approved only
 * by OK, and a StandardDialog closed by its window has a result other than OK_OPTION.
 */
package com.taldatec.util.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.common.StandardDialog;
import com.taldatec.designer.GuiTestSupport;

import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

public class DialogResultTest {

  /**
   * Each case builds a fresh dialog, so every result comes from a dialog that has not been closed
   * yet.
   */
  static ErrorDialog errorDialog() {
    return new ErrorDialog(null, "Removing Released Revision", false, true,
                           new ErrorTextPanel(new String[] { "Caution!", "Press 'OK'" }));
  }

  @Test
  void anErrorDialogGivesOneForCancelAndClose() {
    ErrorDialog dialog = errorDialog();
    GuiTestSupport.findButton(dialog, "OK").doClick();
    assertEquals(0, dialog.getResult());
    dialog = errorDialog();
    GuiTestSupport.findButton(dialog, "Cancel").doClick();
    assertEquals(1, dialog.getResult());
    dialog = errorDialog();
    // Closing by the window counts the same as Cancel.
    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    assertEquals(1, dialog.getResult());
  }

  @Test
  void anInputDialogHasNoTextUnlessClosedWithOk() {
    TextInputDialog dialog = new TextInputDialog("Enter a MIB module name", "ACME-MIB", null,
                                                 "Enter MIB Module Name", false);
    // A dialog closed by its window gives null instead of the field's text.
    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    assertNull(dialog.getText());
    dialog = new TextInputDialog("Enter a MIB module name", "ACME-MIB", null,
                                 "Enter MIB Module Name", false);
    // With upper case on, the field turns the typed "acme-foo-mib" into "ACME-FOO-MIB", which OK
    // then returns.
    dialog.getStringField().setUpperCase(true);
    dialog.getStringField().setText("acme-foo-mib");
    GuiTestSupport.findButton(dialog, "OK").doClick();
    assertEquals("ACME-FOO-MIB", dialog.getText());
  }

  @Test
  void aTextIsApprovedOnlyWithOk() {
    EditTextDialog editor = new EditTextDialog(null, "ASN.1 Comment", false);
    editor.setText("-- a comment");
    GuiTestSupport.findButton(editor, "Cancel").doClick();
    assertFalse(editor.isApproved());
    editor = new EditTextDialog(null, "ASN.1 Comment", false);
    editor.setText("-- a comment");
    GuiTestSupport.findButton(editor, "OK").doClick();
    assertTrue(editor.isApproved());
    assertEquals("-- a comment", editor.getText());
  }

  @Test
  void aStandardDialogClosedByItsWindowIsNotConfirmed() {
    StandardDialog dialog = new StandardDialog(null, "Edit IMPORTs", false, true);
    dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
    // Only the inequality is checked, so any result code other than OK_OPTION passes.
    assertNotEquals(JOptionPane.OK_OPTION, dialog.getResult());
  }
}
