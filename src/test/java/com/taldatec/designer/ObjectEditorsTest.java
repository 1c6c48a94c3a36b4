/*
 * Opens definition editors from the main window as a user would and checks what saving them does
 * to the tree, the model and the SMI text. Each test writes a module into the temporary home,
 * starts the designer on it and opens an editor through openEditor, which the PIB editor tests
 * also use. Clicks that open a further dialog are queued with invokeLater so the test thread can
 * wait for that dialog by type or title, while reads and checks of Swing state run on the event
 * thread through onEdt.
 */
package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.klg.jclass.table.JCTable;
import com.taldatec.common.ShuffleDialog;
import com.taldatec.designer.editor.ObjectsEditor;
import com.taldatec.mib.MIBVariation;

import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * The table editor and the agent capabilities editor opened from the main window (needs a
 * display).
 */
public class ObjectEditorsTest extends MainWindowTest {

  /**
   * An SPPI module with one table whose row acmeEntry is indexed by PIB-INDEX on its one column
   * acmeId.
   */
  static final String PIB = """
      ACME-PIB PIB-DEFINITIONS ::= BEGIN
      IMPORTS MODULE-IDENTITY, OBJECT-TYPE, Unsigned32, pib FROM COPS-PR-SPPI;
      acmePib MODULE-IDENTITY
          SUBJECT-CATEGORIES { all }
          LAST-UPDATED "202401010000Z"
          ORGANIZATION "Acme"
          CONTACT-INFO "acme@example.com"
          DESCRIPTION  "A PIB."
          ::= { pib 4242 }
      acmeTable OBJECT-TYPE
          SYNTAX      SEQUENCE OF AcmeEntry
          PIB-ACCESS  install
          STATUS      current
          DESCRIPTION "Filters."
          ::= { acmePib 1 }
      acmeEntry OBJECT-TYPE
          SYNTAX      AcmeEntry
          STATUS      current
          DESCRIPTION "A filter."
          PIB-INDEX   { acmeId }
          ::= { acmeTable 1 }
      AcmeEntry ::= SEQUENCE { acmeId Unsigned32 }
      acmeId OBJECT-TYPE
          SYNTAX      Unsigned32
          STATUS      current
          DESCRIPTION "The id."
          ::= { acmeEntry 1 }
      END
      """;

  @Test
  void theTreeAndTheTextShowAPibTableAsSavedInTheTableEditor() throws Exception {
    MIBDesignerFrame frame = startDesigner(home,
        Files.writeString(home.resolve("acme.pib"), PIB).toFile());
    JDialog editor = openEditor(frame, "acmeTable");
    // The add-column button is found by its tooltip; its click is queued so the test thread can go
    // on to the Save presses.
    SwingUtilities.invokeLater(() -> findComponent(editor, JButton.class,
        b -> "Add a column to the table".equals(b.getToolTipText())).doClick());
    pressInDialog("Save", editor);
    pressInDialog("Save");
    onEdt(() -> {
      MIBDesignerPanel panel = frame.getCurrentPanel();
      DefaultMutableTreeNode row =
          panel.findNodeForObject(frame.currentModule.getObject("acmeEntry"));
      // Adding a column to a one-column row gives two children, the new acmeEntryCol2 second.
      assertEquals(2, row.getChildCount(), "the tree shows the added column");
      assertSame(frame.currentModule.getObject("acmeEntryCol2"),
                 ((DefaultMutableTreeNode) row.getChildAt(1)).getUserObject());
      String smi = frame.currentModule.toSMI(1, null, "\n");
      assertTrue(smi.contains("PIB-INDEX   { acmeId }"), smi);
      // A PIB row keeps PIB-INDEX; writing a plain INDEX clause as well fails here.
      assertFalse(smi.contains(" INDEX "), "no INDEX without names");
      // The undo runs inside the same event-thread task, and the check after it expects the tree
      // already back to one column.
      frame.jMenuEditUndo.doClick();
      assertEquals(1, panel.findNodeForObject(frame.currentModule.getObject("acmeEntry"))
          .getChildCount());
      return null;
    });
  }

  /**
   * Starts on ACME-MIB with an AGENT-CAPABILITIES that supports the module with one variation.
   */
  private MIBDesignerFrame startWithCaps(String module, String variation) throws Exception {
    // The AGENT-CAPABILITIES text goes in place of END, with the module and the variation
    // formatted into SUPPORTS and VARIATION, so a test can name a module that is not in the
    // repository.
    return startDesigner(home, Files.writeString(home.resolve("acme.mib"),
        ACME_MIB.replace("END", """
            acmeCaps AGENT-CAPABILITIES
                PRODUCT-RELEASE "1"
                STATUS      current
                DESCRIPTION "The agent."
                SUPPORTS    %s
                INCLUDES    { }
                VARIATION   %s
                    ACCESS  read-only
                    DESCRIPTION "As is."
                ::= { acmeMIB 3 }
            END
            """.formatted(module, variation))).toFile());
  }

  /**
   * Selects the one variation row of a module editor, saves it and the definition's editor, and
   * gives the SMI text.
   */
  private static String saveWithTheVariationSelected(MIBDesignerFrame frame, JDialog module)
      throws Exception {
    onEdt(() -> {
      // Of the editor's tables, the one whose only row holds a MIBVariation in its first cell;
      // making that cell current selects the variation.
      findComponent(module, JCTable.class, t -> (t.getNumRows() == 1) &&
          (t.getDataSource().getTableDataItem(0, 0) instanceof MIBVariation)).setCurrentCell(0, 0);
      return null;
    });
    // The module editor is saved by its title first, then the definition editor, before the SMI
    // text is read on the event thread.
    pressInDialogTitled(module.getTitle(), "Save");
    pressInDialog("Save");
    return onEdt(() -> frame.smiEditor.getText());
  }

  @Test
  void aVariationWithoutCreationRequiresIsWrittenWithoutTheClause() throws Exception {
    // zeroDotZero carries no CREATION-REQUIRES, so saving must leave that clause out.
    MIBDesignerFrame frame = startWithCaps("SNMPv2-SMI", "zeroDotZero");
    String smi = saveWithTheVariationSelected(frame, editSupportedModule(frame, "SNMPv2-SMI"));
    assertTrue(smi.contains("VARIATION   zeroDotZero"), smi);
    assertFalse(smi.contains("CREATION-REQUIRES"), smi);
  }

  @Test
  void aSupportedModuleNamingTheModuleItselfOffersItsGroups() throws Exception {
    MIBDesignerFrame frame = startDesigner(home, Files.writeString(home.resolve("acme.mib"),
        ACME_MIB.replace("END", """
            acmeGroup OBJECT-GROUP
                OBJECTS     { acmeLevel, acmeCount }
                STATUS      current
                DESCRIPTION "The objects."
                ::= { acmeMIB 2 }
            acmeCaps AGENT-CAPABILITIES
                PRODUCT-RELEASE "1"
                STATUS      current
                DESCRIPTION "The agent."
                SUPPORTS    ACME-MIB
                INCLUDES    { }
                ::= { acmeMIB 3 }
            END
            """)).toFile());
    JDialog supported = editSupportedModule(frame, "ACME-MIB");
    // The objects editor is picked by its first column label Groups; its Choose... click is queued
    // so the test thread can wait for the ShuffleDialog.
    SwingUtilities.invokeLater(() -> findButton(findComponent(supported, ObjectsEditor.class,
        o -> "Groups".equals(o.getModel().getTableColumnLabel(0))), "Choose...").doClick());
    ShuffleDialog choose = waitForWindow(ShuffleDialog.class);
    assertNotNull(choose, "Choose... shows the groups to choose from");
    // The groups offered to choose from are the dialog's left list.
    String offered = onEdt(() -> choose.getLeftData().getCells().toString());
    assertTrue(offered.contains("acmeGroup"), offered);
  }

  @Test
  void aVariationOfASupportedModuleMissingFromTheRepositoryCanBeSelected() throws Exception {
    // OTHER-MIB is not in the repository, yet its variation must still be selectable and written.
    MIBDesignerFrame frame = startWithCaps("OTHER-MIB", "otherLevel");
    String smi = saveWithTheVariationSelected(frame, editSupportedModule(frame, "OTHER-MIB"));
    assertTrue(smi.contains("VARIATION   otherLevel"), smi);
  }

  @Test
  void aGroupOfAComplianceModuleMissingFromTheRepositoryCanBeSelected() throws Exception {
    // The import line is rewritten to add MODULE-COMPLIANCE from SNMPv2-CONF before a compliance
    // naming OTHER-MIB is appended.
    MIBDesignerFrame frame = startDesigner(home, Files.writeString(home.resolve("acme.mib"),
        ACME_MIB.replace("enterprises FROM SNMPv2-SMI;",
                         "enterprises FROM SNMPv2-SMI\n    MODULE-COMPLIANCE FROM SNMPv2-CONF;")
        .replace("END", """
            acmeCompliance MODULE-COMPLIANCE
                STATUS      current
                DESCRIPTION "The compliance."
                MODULE OTHER-MIB
                    GROUP otherGroup
                    DESCRIPTION "Other."
                ::= { acmeMIB 4 }
            END
            """)).toFile());
    JDialog compliance = openEditor(frame, "acmeCompliance");
    SwingUtilities.invokeLater(() -> {
      findComponent(compliance, JCTable.class, t -> t.getNumRows() == 1).setRowSelection(0, 0);
      findButton(compliance, "Edit...").doClick();
    });
    // The compliance module editor is found by title and goes through the same save steps, which
    // need a one-row table with a MIBVariation in its first cell.
    String smi = saveWithTheVariationSelected(frame,
                                              waitForDialog("Compliance Module: OTHER-MIB"));
    assertTrue(smi.contains("otherGroup"), smi);
  }

  /**
   * Opens the editor of acmeCaps and there the editor of its one supported module.
   */
  private static JDialog editSupportedModule(MIBDesignerFrame frame, String moduleName)
      throws Exception {
    JDialog caps = openEditor(frame, "acmeCaps");
    // Select the one supported-module row and press Edit...; queued so the nested editor can be
    // awaited by its title.
    SwingUtilities.invokeLater(() -> {
      findComponent(caps, JCTable.class, t -> t.getNumRows() == 1).setRowSelection(0, 0);
      findButton(caps, "Edit...").doClick();
    });
    return waitForDialog("Supported Module: " + moduleName);
  }

  /**
   * Opens the editor of a definition as a double click on it does.
   */
  static JDialog openEditor(MIBDesignerFrame frame, String name) throws Exception {
    // Selecting the definition and editing the tree's selection path is what a double click does;
    // the test thread then waits for a JDialog to appear.
    SwingUtilities.invokeLater(() -> {
      MIBDesignerPanel panel = frame.getCurrentPanel();
      panel.selectUserObject(frame.currentModule.getObject(name));
      panel.edit(panel.getTree().getSelectionPath());
    });
    return waitForWindow(JDialog.class);
  }
}
