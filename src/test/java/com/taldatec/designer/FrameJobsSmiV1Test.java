/*
 * Runs deletion, table editing, notification creation and Correct Case on an SMIv1 module that
 * holds a table, checking the saved SMI text, the resulting OIDs and the undo history. Each test
 * opens TABLE_V1_MIB and acts through menus on the event thread. Most tests then save with save()
 * and end with check(), which requires the Check MIB tool to report no errors, so each change must
 * keep the module valid SMIv1.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObjectType;

import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The main window's jobs on an SMIv1 module, which has no MODULE-IDENTITY of its own.
 */
public class FrameJobsSmiV1Test extends FrameJobsTest {

  /**
   * The index column is named AcmeIndex with a capital letter, which is what Correct Case renames.
   * Its range 1..100 has no negative values.
   */
  static final String TABLE_V1_MIB = String.join("\n",
      "TABLE-V1-MIB DEFINITIONS ::= BEGIN",
      "IMPORTS",
      "    enterprises, Counter FROM RFC1155-SMI",
      "    OBJECT-TYPE FROM RFC-1212",
      "    TRAP-TYPE FROM RFC-1215;",
      "acme OBJECT IDENTIFIER ::= { enterprises 4711 }",
      "acmeName OBJECT-TYPE",
      "    SYNTAX  OCTET STRING",
      "    ACCESS  read-write",
      "    STATUS  mandatory",
      "    DESCRIPTION \"A name.\"",
      "    ::= { acme 1 }",
      "acmeTable OBJECT-TYPE",
      "    SYNTAX  SEQUENCE OF AcmeEntry",
      "    ACCESS  not-accessible",
      "    STATUS  mandatory",
      "    DESCRIPTION \"The ports.\"",
      "    ::= { acme 2 }",
      "acmeEntry OBJECT-TYPE",
      "    SYNTAX  AcmeEntry",
      "    ACCESS  not-accessible",
      "    STATUS  mandatory",
      "    DESCRIPTION \"A port.\"",
      "    INDEX   { AcmeIndex }",
      "    ::= { acmeTable 1 }",
      "AcmeEntry ::= SEQUENCE { AcmeIndex INTEGER, acmeCount Counter }",
      "AcmeIndex OBJECT-TYPE",
      "    SYNTAX  INTEGER (1..100)",
      "    ACCESS  read-only",
      "    STATUS  mandatory",
      "    DESCRIPTION \"The index.\"",
      "    ::= { acmeEntry 1 }",
      "acmeCount OBJECT-TYPE",
      "    SYNTAX  Counter",
      "    ACCESS  read-only",
      "    STATUS  mandatory",
      "    DESCRIPTION \"The packets.\"",
      "    ::= { acmeEntry 2 }",
      "END", "");

  /**
   * Selects the named object in the current panel's tree; the menu actions below work on that
   * selection.
   */
  private void select(String name) throws Exception {
    edt(() -> frame.getCurrentPanel().selectUserObject(frame.currentModule.getObject(name)));
  }

  /**
   * Saves over open.mib, the file open() wrote, and waits for the event thread before reading it
   * back.
   */
  private String save() throws Exception {
    click(frame.jMenuFile, "Save");
    edt(() -> null);
    return Files.readString(home.resolve("open.mib"));
  }

  private void check() throws Exception {
    // invokeLater because Check MIB shows a modal dialog; the message is read only after its OK is
    // pressed.
    SwingUtilities.invokeLater(() -> frame.jMenuToolsCheck.doClick());
    press(dialog("Check MIB"), "OK");
    assertEquals("No errors found in TABLE-V1-MIB", frame.getMessage());
  }

  @Test
  void deletingAndEditingATableChangeTheSavedModule() throws Exception {
    open(TABLE_V1_MIB);
    select("acmeName");
    click(frame.jMenuObject, "Delete");
    select("acmeTable");
    click(frame.jMenuObject, "Edit...");
    // Saving the table without edits still rewrites the SEQUENCE in the layout asserted below,
    // with one column per line.
    press(dialog("Table Editor"), "Save");
    String smi = save();
    assertFalse(smi.contains("acmeName"), smi);
    assertTrue(smi.contains("AcmeEntry ::= SEQUENCE {\n    AcmeIndex  INTEGER,\n" +
                            "    acmeCount  Counter\n}"), smi);
    check();
  }

  /**
   * The new definition's dialog is cancelled, yet the caller relies on the trap being added and
   * left selected.
   */
  private MIBNotifyType addTrap() throws Exception {
    SwingUtilities.invokeLater(() -> frame.addDefinition("NOTIFICATION-TYPE"));
    press(GuiTestSupport.waitForWindow(javax.swing.JDialog.class), "Cancel");
    return (MIBNotifyType) edt(() -> frame.getCurrentPanel().getSelectedMIBObject());
  }

  @Test
  void aNewNotificationIsATrapOfTheSelectedNodeOrOfAFoldersLastNode() throws Exception {
    open(TABLE_V1_MIB);
    select("acme");
    MIBNotifyType trap = addTrap();
    assertTrue(trap.isV1Trap());
    // The trap hangs below the selected acme node (1.3.6.1.4.1.4711), with trap number 1 under arc
    // 0.
    assertEquals("1.3.6.1.4.1.4711.0.1", trap.getPrintableOid());
    edt(() -> {
      MIBDesignerPanel panel = frame.getCurrentPanel();
      panel.getTree().setSelectionPath(
          new TreePath(((DefaultMutableTreeNode) panel.getRoot().getChildAt(1)).getPath()));
      return null;
    });
    // With the second root child, a folder, selected, the trap goes under the folder's last node.
    // That gives 1.3.6.1.4.1.0.1, so its ENTERPRISE is enterprises.
    MIBNotifyType folderTrap = addTrap();
    assertEquals("1.3.6.1.4.1.0.1", folderTrap.getPrintableOid());
    // the empty folder of the conventions has no node to be the ENTERPRISE
    edt(() -> {
      MIBDesignerPanel panel = frame.getCurrentPanel();
      panel.getTree().setSelectionPath(
          new TreePath(((DefaultMutableTreeNode) panel.getRoot().getChildAt(2)).getPath()));
      frame.addDefinition("NOTIFICATION-TYPE");
      return null;
    });
    assertEquals("Select a node to add the NOTIFICATION-TYPE below", frame.getMessage());
    String smi = save();
    assertTrue(smi.contains(trap.getName() + " TRAP-TYPE\n    ENTERPRISE  acme\n"));
    assertTrue(smi.contains(folderTrap.getName() + " TRAP-TYPE\n    ENTERPRISE  enterprises\n"));
    check();
  }

  @Test
  void correctCaseRenamesAnIndexColumnInItsRowInOneUndoStep() throws Exception {
    open(TABLE_V1_MIB);
    click(frame.jMenuTools, "Correct Case");
    edt(() -> null);
    MIBObjectType row = (MIBObjectType) frame.currentModule.getObject("acmeEntry");
    // The first name in acmeEntry's INDEX is renamed to acmeIndex together with the SEQUENCE
    // member.
    assertEquals("acmeIndex", row.getIndexPart().getIndexPart()[0]);
    assertTrue(frame.smiEditor.getText().contains("SEQUENCE {\n    acmeIndex  INTEGER,\n"));
    check();

    SwingUtilities.invokeAndWait(() -> frame.jMenuEditUndo.doClick());
    row = (MIBObjectType) frame.currentModule.getObject("acmeEntry");
    assertEquals("AcmeIndex", row.getIndexPart().getIndexPart()[0]);
    // One undo restores AcmeIndex and leaves nothing more to undo, so the rename was a single
    // step.
    assertFalse(frame.jMenuEditUndo.isEnabled());
  }
}
