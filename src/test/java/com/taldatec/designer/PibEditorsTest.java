/*
 * Checks that editing an SPPI module's columns, table and compliance from the main window keeps
 * its PIB-specific clauses and follows renames into the clauses that name a column. Each test
 * loads a module from a text block into the temporary home, opens an editor with openEditor from
 * the object editor tests, renames or saves through the dialog on the event thread, and reads the
 * model through object() or the SMI text. rename() is the shared editing step: it swaps the name
 * in the editor's text field and saves.
 */
package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;
import static com.taldatec.designer.ObjectEditorsTest.openEditor;
import static org.junit.jupiter.api.Assertions.*;

import com.klg.jclass.table.JCTable;
import com.taldatec.designer.editor.MIBComplianceModuleEditor;
import com.taldatec.designer.editor.MIBObjectEditor;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBVariation;
import com.taldatec.mib.pib.PIBObjectType;

import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The editors of an SPPI module's columns, tables and compliances opened from the main window
 * (needs a display).
 */
public class PibEditorsTest extends MainWindowTest {

  /**
   * tPort is named in four places, UNIQUENESS, the PIB-TAG of tPorts, the group and the
   * compliance, so renaming it shows which references follow; tId is the PIB-INDEX.
   */
  static final String PIB = """
      TEST-PIB PIB-DEFINITIONS ::= BEGIN
      IMPORTS
          MODULE-IDENTITY, OBJECT-TYPE, OBJECT-GROUP, MODULE-COMPLIANCE, Unsigned32, pib
              FROM COPS-PR-SPPI;
      tPib MODULE-IDENTITY
          SUBJECT-CATEGORIES { all }
          LAST-UPDATED "202401010000Z"
          ORGANIZATION "t"
          CONTACT-INFO "t"
          DESCRIPTION  "t"
          ::= { pib 4242 }
      tTable OBJECT-TYPE
          SYNTAX      SEQUENCE OF TEntry
          PIB-ACCESS  install
          STATUS      current
          DESCRIPTION "t"
          ::= { tPib 1 }
      tEntry OBJECT-TYPE
          SYNTAX      TEntry
          STATUS      current
          DESCRIPTION "t"
          PIB-INDEX   { tId }
          UNIQUENESS  { tPort }
          ::= { tTable 1 }
      TEntry ::= SEQUENCE { tId Unsigned32, tPort Unsigned32, tPorts Unsigned32 }
      tId OBJECT-TYPE
          SYNTAX      Unsigned32
          STATUS      current
          DESCRIPTION "t"
          ::= { tEntry 1 }
      tPort OBJECT-TYPE
          SYNTAX      Unsigned32
          STATUS      current
          DESCRIPTION "t"
          ::= { tEntry 2 }
      tPorts OBJECT-TYPE
          SYNTAX      Unsigned32
          PIB-TAG     { tPort }
          STATUS      current
          DESCRIPTION "t"
          ::= { tEntry 3 }
      tGroup OBJECT-GROUP
          OBJECTS     { tId, tPort, tPorts }
          STATUS      current
          DESCRIPTION "t"
          ::= { tPib 2 }
      tCompliance MODULE-COMPLIANCE
          STATUS      current
          DESCRIPTION "t"
          MODULE
              MANDATORY-GROUPS { tGroup }
              OBJECT      tPort
              PIB-MIN-ACCESS report-only
              DESCRIPTION "t"
          ::= { tPib 3 }
      END
      """;

  @Test
  void aRenamedColumnKeepsItsGroupAndIsRenamedInUniquenessAndPibTag() throws Exception {
    MIBDesignerFrame frame = startDesigner(home,
        Files.writeString(home.resolve("test.pib"), PIB).toFile());
    JDialog editor = openEditor(frame, "tPort");
    // Renaming through the column's own editor must rewrite the group entry in place, keeping its
    // position, and both the uniqueness list and the tag.
    rename(editor, "tPort", "tPortNo");
    onEdt(() -> {
      assertEquals(List.of("tId", "tPortNo", "tPorts"),
                   ((MIBGroup) object(frame, "tGroup")).getObjectsVector());
      assertEquals(List.of("tPortNo"), ((PIBObjectType) object(frame, "tEntry")).getUniqueObjects());
      assertEquals("tPortNo", ((PIBObjectType) object(frame, "tPorts")).getTag());
      // The one undo must restore both the uniqueness list and the tag.
      frame.jMenuEditUndo.doClick();
      assertEquals(List.of("tPort"), ((PIBObjectType) object(frame, "tEntry")).getUniqueObjects());
      assertEquals("tPort", ((PIBObjectType) object(frame, "tPorts")).getTag());
      return null;
    });
  }

  @Test
  void thePibIndexAndUniquenessNameColumnsRenamedInTheTableEditor() throws Exception {
    MIBDesignerFrame frame = startDesigner(home,
        Files.writeString(home.resolve("test.pib"), PIB).toFile());
    JDialog editor = openEditor(frame, "tTable");
    // The index column and the uniqueness column are renamed in turn from within the table editor,
    // then the table is saved once.
    for (String name : new String[] {"tId", "tPort"}) {
      // Queued, because rename waits on the test thread for the MIBObjectEditor that Edit opens;
      // the loop variable is a fresh final name each pass, so the lambda captures the right one.
      SwingUtilities.invokeLater(() -> {
        // The columns table is told from others by its three rows and a MIBObject in the second
        // cell of its first row.
        JCTable columns = findComponent(editor, JCTable.class, t -> (t.getNumRows() == 3) &&
            (t.getDataSource().getTableDataItem(0, 1) instanceof MIBObject));
        for (int row = 0; row < 3; row++) {
          // A row matches when the object in column 1 prints as the column's name; setting the
          // selection to that one row selects it.
          if (name.equals(columns.getDataSource().getTableDataItem(row, 1).toString())) {
            columns.setRowSelection(row, row);
          }
        }
        // Only the Edit button in the same parent as the add-column button, so an Edit button
        // elsewhere in the editor is not pressed.
        findComponent(editor, JButton.class, b -> "Edit".equals(b.getText()) &&
            (findComponent(b.getParent(), JButton.class,
                a -> "Add a column to the table".equals(a.getToolTipText())) != null)).doClick();
      });
      rename(waitForWindow(MIBObjectEditor.class), name, name + "No");
    }
    pressInDialog("Save");
    onEdt(() -> {
      PIBObjectType entry = (PIBObjectType) object(frame, "tEntry");
      // After the table editor's Save the index and uniqueness lists hold the new names, tIdNo and
      // tPortNo.
      assertEquals(List.of("tIdNo"), entry.getIndexPart().getIndexPartVector());
      assertEquals(List.of("tPortNo"), entry.getUniqueObjects());
      return null;
    });
  }

  @Test
  void theComplianceModuleEditorKeepsReportOnly() throws Exception {
    MIBDesignerFrame frame = startDesigner(home,
        Files.writeString(home.resolve("test.pib"), PIB).toFile());
    JDialog compliance = openEditor(frame, "tCompliance");
    SwingUtilities.invokeLater(() -> {
      // Select the compliance's one module row and open it; queued so the module editor can be
      // awaited by type.
      findComponent(compliance, JCTable.class, t -> t.getNumRows() == 1).setRowSelection(0, 0);
      findButton(compliance, "Edit...").doClick();
    });
    MIBComplianceModuleEditor module = waitForWindow(MIBComplianceModuleEditor.class);
    onEdt(() -> {
      // Making the refinement cell current and saving run in one event-thread task, so the save
      // sees the selection.
      findComponent(module, JCTable.class, t -> (t.getNumRows() == 1) &&
          (t.getDataSource().getTableDataItem(0, 0) instanceof MIBVariation)).setCurrentCell(0, 0);
      findButton(module, "Save").doClick();
      return null;
    });
    pressInDialog("Save");
    String smi = onEdt(() -> frame.smiEditor.getText());
    // After both Saves the PIB-MIN-ACCESS clause must still read report-only.
    assertTrue(smi.contains("PIB-MIN-ACCESS report-only"), smi);
  }

  @Test
  void savingAColumnKeepsItsPibReferencesAndPibTag() throws Exception {
    // rNext has a PIB-REFERENCES to sEntry and rSet a PIB-TAG naming rSetTag, each on a textual
    // convention defined here; the test saves both columns unchanged.
    String pib = """
        REF-PIB PIB-DEFINITIONS ::= BEGIN
        IMPORTS
            MODULE-IDENTITY, OBJECT-TYPE, Unsigned32, pib FROM COPS-PR-SPPI
            TEXTUAL-CONVENTION FROM SNMPv2-TC;
        rPib MODULE-IDENTITY
            SUBJECT-CATEGORIES { all }
            LAST-UPDATED "202401010000Z"
            ORGANIZATION "t"
            CONTACT-INFO "t"
            DESCRIPTION  "t"
            ::= { pib 4243 }
        TagId ::= TEXTUAL-CONVENTION STATUS current DESCRIPTION "t" SYNTAX Unsigned32
        ReferenceId ::= TEXTUAL-CONVENTION STATUS current DESCRIPTION "t" SYNTAX Unsigned32
        TagReferenceId ::= TEXTUAL-CONVENTION STATUS current DESCRIPTION "t" SYNTAX Unsigned32
        rTable OBJECT-TYPE SYNTAX SEQUENCE OF REntry PIB-ACCESS install STATUS current
            DESCRIPTION "t" ::= { rPib 1 }
        rEntry OBJECT-TYPE SYNTAX REntry STATUS current DESCRIPTION "t" PIB-INDEX { rId }
            ::= { rTable 1 }
        REntry ::= SEQUENCE { rId Unsigned32, rTag TagId, rSetTag TagId, rNext ReferenceId,
            rSet TagReferenceId }
        rId OBJECT-TYPE SYNTAX Unsigned32 STATUS current DESCRIPTION "t" ::= { rEntry 1 }
        rTag OBJECT-TYPE SYNTAX TagId STATUS current DESCRIPTION "t" ::= { rEntry 2 }
        rSetTag OBJECT-TYPE SYNTAX TagId STATUS current DESCRIPTION "t" ::= { rEntry 3 }
        rNext OBJECT-TYPE SYNTAX ReferenceId PIB-REFERENCES { sEntry } STATUS current
            DESCRIPTION "t" ::= { rEntry 4 }
        rSet OBJECT-TYPE SYNTAX TagReferenceId PIB-TAG { rSetTag } STATUS current
            DESCRIPTION "t" ::= { rEntry 5 }
        sTable OBJECT-TYPE SYNTAX SEQUENCE OF SEntry PIB-ACCESS install STATUS current
            DESCRIPTION "t" ::= { rPib 2 }
        sEntry OBJECT-TYPE SYNTAX SEntry STATUS current DESCRIPTION "t" PIB-INDEX { sId }
            ::= { sTable 1 }
        SEntry ::= SEQUENCE { sId Unsigned32 }
        sId OBJECT-TYPE SYNTAX Unsigned32 STATUS current DESCRIPTION "t" ::= { sEntry 1 }
        END
        """;
    MIBDesignerFrame frame = startDesigner(home,
        Files.writeString(home.resolve("test.pib"), pib).toFile());
    for (String name : new String[] {"rNext", "rSet"}) {
      JDialog editor = openEditor(frame, name);
      // Save is clicked and waited for before the next column's editor is opened.
      SwingUtilities.invokeAndWait(() -> findButton(editor, "Save").doClick());
    }
    String smi = onEdt(() -> frame.smiEditor.getText());
    // The SMI text is only the failure message, shown when a reference or tag went missing.
    assertEquals("sEntry", ((PIBObjectType) object(frame, "rNext")).getPibReferences(), smi);
    assertEquals("rSetTag", ((PIBObjectType) object(frame, "rSet")).getTag(), smi);
  }

  /**
   * Looks up by name in the module currently shown; the tests call it inside onEdt blocks.
   */
  private static MIBObject object(MIBDesignerFrame frame, String name) {
    return frame.currentModule.getObject(name);
  }

  /**
   * Gives the definition in an object editor a new name and saves it.
   */
  private static void rename(JDialog editor, String name, String newName) throws Exception {
    // Needs a text field whose text is exactly the old name; the change and the Save click happen
    // in one waited-for event-thread task.
    SwingUtilities.invokeAndWait(() -> {
      findComponent(editor, JTextField.class, f -> name.equals(f.getText())).setText(newName);
      findButton(editor, "Save").doClick();
    });
  }
}
