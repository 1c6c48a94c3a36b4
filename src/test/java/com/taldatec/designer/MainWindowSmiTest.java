/*
 * Exercises the SMI side of the main window: the text shown for the selection and its Import, and
 * Check with its error table and tree marks. It also covers auto check after an edit, the Edit
 * IMPORTs dialog, auto import, and editing one import from its tree node. Imports are broken by
 * removing names from the module's import vectors directly. The menu commands are then run, and
 * their effect is read from the module, the error table and the undo items. importName moves one
 * name across the import dialog's shuffle panel for the import tests.
 */
package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;
import static com.taldatec.designer.MainWindowTabsTest.objectItem;
import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.common.ShufflePanel;
import com.taldatec.mib.MIBImport;

import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The SMI text view, the check and the IMPORTS of the main window (needs a display).
 */
public class MainWindowSmiTest extends MainWindowTest {

  @Test
  void theSelectionsTextIsShownAndEditedTextIsImportedUndoably() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      frame.getCurrentPanel().selectUserObject(frame.currentModule.getObject("acmeLevel"));
      String smi = frame.smiEditor.getText();
      // Selecting a definition narrows the SMI text to that definition alone.
      assertTrue(smi.startsWith("acmeLevel OBJECT-TYPE"), smi);
      assertFalse(smi.contains("acmeCount"));

      // Both edits start from the same original text, yet the second import must still apply,
      // since each import works from the module as last imported.
      frame.smiEditor.setText(smi.replace("A level.", "The level."));
      findButton(frame.smiEditor, "Import").doClick();
      // Descriptions keep their surrounding quotes.
      assertEquals("\"The level.\"", frame.currentModule.getObject("acmeLevel").getDescription());
      frame.smiEditor.setText(smi.replace("A level.", "The new level."));
      findButton(frame.smiEditor, "Import").doClick();
      assertEquals("\"The new level.\"",
                   frame.currentModule.getObject("acmeLevel").getDescription(),
                   "the next import starts from the imported definition");

      // Each import is one undo step: two undos bring back "A level.", and the panel still shows
      // the same module object.
      frame.jMenuEditUndo.doClick();
      frame.jMenuEditUndo.doClick();
      assertEquals("\"A level.\"", frame.currentModule.getObject("acmeLevel").getDescription());
      assertSame(frame.getCurrentPanel().getModule(), frame.currentModule);
      return null;
    });
  }

  @Test
  void checkListsTheErrorsWhoseRowsSelectTheirObjects() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    MIBImport smi = frame.currentModule.getImports("SNMPv2-SMI");
    onEdt(() -> {
      // Without enterprises, the identity's "{ enterprises 4711 }" has an unresolved parent. This
      // check is clicked directly on the event thread, since with errors no dialog has to be
      // pressed.
      smi.getImportsVector().remove("enterprises");
      frame.jMenuToolsCheck.doClick();
      return null;
    });
    onEdt(() -> {
      assertEquals(1, frame.errorTableModel.getNumRows());
      assertTrue(frame.errorTableModel.getTableDataItem(0, 2).toString().contains("enterprises"));
      // errorObjects holds the module itself as a key, which is what the tree marks.
      assertTrue(frame.errorObjects.containsKey(frame.currentModule), "the tree marks it");
      // Selecting the error row selects the definition it names in the tree, here the module.
      frame.errorTablePanel.getTable().getJTable().setRowSelectionInterval(0, 0);
      assertSame(frame.currentModule, frame.getCurrentPanel().getSelectedMIBObject());
      // Restoring the import makes the next check clean; that check shows a Check MIB dialog, so
      // it is queued with invokeLater.
      smi.getImportsVector().add("enterprises");
      return null;
    });
    SwingUtilities.invokeLater(() -> frame.jMenuToolsCheck.doClick());
    pressInDialogTitled("Check MIB", "OK");
    onEdt(() -> {
      // A clean check empties both the error table and the tree marks.
      assertEquals(0, frame.errorTableModel.getNumRows());
      assertTrue(frame.errorObjects.isEmpty());
      return null;
    });
  }

  @Test
  void autoCheckChecksTheModuleAgainAfterAnEdit() throws Exception {
    // With AutoCheckMIB on, the Delete below is the edit that should start the check.
    MIBDesignerFrame frame = startWithAcme(home, "AutoCheckMIB=true");
    onEdt(() -> {
      frame.currentModule.getImports("SNMPv2-SMI").getImportsVector().remove("enterprises");
      frame.getCurrentPanel().selectUserObject(frame.currentModule.getObject("acmeCount"));
      objectItem(frame, "Delete").doClick();
      return null;
    });
    // This empty job passes one more event-thread round before the error table is read, leaving
    // room for the check that follows the delete.
    onEdt(() -> null);
    onEdt(() -> {
      // One error is listed, though Check was never clicked.
      assertEquals(1, frame.errorTableModel.getNumRows());
      return null;
    });
  }

  @Test
  void editImportsKeepsTheAdditionsOnOkAsOneUndoStepAndNoneOnCancel() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    // The same additions are made twice, ended first with Cancel and then with OK, so the final
    // state shows what each button keeps.
    for (String button : new String[] { "Cancel", "OK" }) {
      SwingUtilities.invokeLater(() -> frame.jMenuEditImports.doClick());
      JDialog dialog = waitForDialog("Edit IMPORTs");
      onEdt(() -> {
        importName(dialog, "Gauge32");
        // Choosing SNMPv2-TC in the combo switches the left table to that module's names before
        // TruthValue is moved.
        findComponent(dialog, JComboBox.class, c -> true).setSelectedItem("SNMPv2-TC");
        importName(dialog, "TruthValue");
        return null;
      });
      pressInDialogTitled("Edit IMPORTs", button);
    }
    onEdt(() -> {
      MIBImport smi = frame.currentModule.getImports("SNMPv2-SMI");
      // After OK, the four original SNMPv2-SMI names and Gauge32 are all imported.
      for (String name : new String[] { "MODULE-IDENTITY", "OBJECT-TYPE", "Integer32",
                                        "enterprises", "Gauge32" }) {
        assertTrue(smi.imports(name), name);
      }
      assertTrue(frame.currentModule.getImports("SNMPv2-TC").imports("TruthValue"));
      // The tree and the SMI text are rebuilt after the import change.
      assertNotNull(frame.getCurrentPanel().findNodeForObject(
          frame.currentModule.getObject("acmeCount")));
      assertTrue(frame.smiEditor.getText().contains("FROM SNMPv2-SMI"));
      // One undo removes both additions, including the new SNMPv2-TC import, and leaves no undo:
      // OK made one step and Cancel none.
      frame.jMenuEditUndo.doClick();
      assertFalse(frame.currentModule.getImports("SNMPv2-SMI").imports("Gauge32"),
                  "Cancel and one undo leave the imports as they were");
      assertNull(frame.currentModule.getImports("SNMPv2-TC"));
      assertFalse(frame.jMenuEditUndo.isEnabled());
      return null;
    });
  }

  @Test
  void aUsedImportCannotBeRemovedWhateverItsRow() throws Exception {
    // DisplayString, the only name imported from SNMPv2-TC, is the first row of Imported
    String mib = ACME_MIB.replace("SMI;", "SMI\n    DisplayString FROM SNMPv2-TC;")
        .replaceFirst("Integer32\n", "DisplayString\n");
    MIBDesignerFrame frame =
        startDesigner(home, Files.writeString(home.resolve("tc.mib"), mib).toFile());
    SwingUtilities.invokeLater(() -> frame.jMenuEditImports.doClick());
    ShufflePanel shuffle =
        findComponent(waitForDialog("Edit IMPORTs"), ShufflePanel.class, p -> true);
    onEdt(() -> {
      assertEquals("DisplayString", shuffle.getRightData().getTableDataItem(0, 0));
      shuffle.getRightTable().getJTable().setRowSelectionInterval(0, 0);
      // With the used name selected, both remove buttons stay disabled.
      assertFalse(findButton(shuffle, "<").isEnabled());
      assertFalse(findButton(shuffle, "<<").isEnabled());
      return null;
    });
  }

  /**
   * Moves a name from Not Imported to Imported in the import editor of a dialog.
   */
  private static void importName(JDialog dialog, String name) {
    ShufflePanel shuffle = findComponent(dialog, ShufflePanel.class, p -> true);
    JTable table = shuffle.getLeftTable().getJTable();
    // If no row matches, nothing is selected and > is still pressed; if several match, only the
    // last stays selected, because each setRowSelectionInterval replaces the selection.
    for (int row = 0; row < table.getRowCount(); row++) {
      if (name.equals(table.getValueAt(row, 0))) {
        table.setRowSelectionInterval(row, row);
      }
    }
    findButton(shuffle, ">").doClick();
  }

  @Test
  void autoImportAddsAMissingMacroImportUndoably() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      // Removing OBJECT-TYPE leaves both OBJECT-TYPE definitions without their macro import, which
      // Auto Import puts back as an undoable step.
      frame.currentModule.getImports("SNMPv2-SMI").getImportsVector().remove("OBJECT-TYPE");
      frame.jMenuEditAutoImport.doClick();
      assertTrue(frame.currentModule.getImports("SNMPv2-SMI").imports("OBJECT-TYPE"));
      assertTrue(frame.jMenuEditUndo.isEnabled());
      assertNotNull(frame.getCurrentPanel().findNodeForObject(
          frame.currentModule.getObject("acmeCount")));
      return null;
    });
  }

  @Test
  void droppingAnImportOnItsNodeIsRedoneWithTheModuleKept() throws Exception {
    // DisplayString is imported here but not used, so it may be removed.
    String mib = ACME_MIB.replace("SMI;", "SMI\n    DisplayString FROM SNMPv2-TC;");
    MIBDesignerFrame frame =
        startDesigner(home, Files.writeString(home.resolve("tc.mib"), mib).toFile());
    SwingUtilities.invokeLater(() -> {
      MIBDesignerPanel panel = frame.getCurrentPanel();
      // The root's first child is the imports node; its child at index 1 is the SNMPv2-TC import,
      // second after SNMPv2-SMI in IMPORTS.
      DefaultMutableTreeNode imports = (DefaultMutableTreeNode) panel.getRoot().getChildAt(0);
      panel.edit(new TreePath(((DefaultMutableTreeNode) imports.getChildAt(1)).getPath()));
    });
    ShufflePanel shuffle = findComponent(waitForDialog("Edit IMPORTs from SNMPv2-TC"),
                                         ShufflePanel.class, p -> true);
    onEdt(() -> {
      shuffle.getRightTable().getJTable().setRowSelectionInterval(0, 0);
      // Removing DisplayString, the only name from SNMPv2-TC, drops that whole import after OK.
      findButton(shuffle, "<").doClick();
      return null;
    });
    pressInDialogTitled("Edit IMPORTs from SNMPv2-TC", "OK");
    onEdt(() -> {
      assertNull(frame.currentModule.getImports("SNMPv2-TC"));
      // Undo brings the import back and Redo removes it again, while the repository keeps
      // ACME-MIB.
      frame.jMenuEditUndo.doClick();
      assertNotNull(frame.currentModule.getImports("SNMPv2-TC"));
      frame.jMenuEditRedo.doClick();
      assertNull(frame.currentModule.getImports("SNMPv2-TC"));
      assertNotNull(frame.getCurrentPanel().getRepository().getModule("ACME-MIB"));
      return null;
    });
  }
}
