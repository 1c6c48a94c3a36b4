package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;
import static com.taldatec.designer.MainWindowTabsTest.objectItem;
import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.mib.MIBImport;


import javax.swing.SwingUtilities;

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
      assertTrue(smi.startsWith("acmeLevel OBJECT-TYPE"), smi);
      assertFalse(smi.contains("acmeCount"));

      frame.smiEditor.setText(smi.replace("A level.", "The level."));
      findButton(frame.smiEditor, "Import").doClick();
      assertEquals("\"The level.\"", frame.currentModule.getObject("acmeLevel").getDescription());
      frame.smiEditor.setText(smi.replace("A level.", "The new level."));
      findButton(frame.smiEditor, "Import").doClick();
      assertEquals("\"The new level.\"",
                   frame.currentModule.getObject("acmeLevel").getDescription(),
                   "the next import starts from the imported definition");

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
      smi.getImportsVector().remove("enterprises");
      frame.jMenuToolsCheck.doClick();
      return null;
    });
    onEdt(() -> {
      assertEquals(1, frame.errorTableModel.getNumRows());
      assertTrue(frame.errorTableModel.getTableDataItem(0, 2).toString().contains("enterprises"));
      assertTrue(frame.errorObjects.containsKey(frame.currentModule), "the tree marks it");
      frame.errorTablePanel.getTable().getJTable().setRowSelectionInterval(0, 0);
      assertSame(frame.currentModule, frame.getCurrentPanel().getSelectedMIBObject());
      smi.getImportsVector().add("enterprises");
      return null;
    });
    SwingUtilities.invokeLater(() -> frame.jMenuToolsCheck.doClick());
    pressInDialogTitled("Check MIB", "OK");
    onEdt(() -> {
      assertEquals(0, frame.errorTableModel.getNumRows());
      assertTrue(frame.errorObjects.isEmpty());
      return null;
    });
  }

  @Test
  void autoCheckChecksTheModuleAgainAfterAnEdit() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home, "AutoCheckMIB=true");
    onEdt(() -> {
      frame.currentModule.getImports("SNMPv2-SMI").getImportsVector().remove("enterprises");
      frame.getCurrentPanel().selectUserObject(frame.currentModule.getObject("acmeCount"));
      objectItem(frame, "Delete").doClick();
      return null;
    });
    onEdt(() -> null);
    onEdt(() -> {
      assertEquals(1, frame.errorTableModel.getNumRows());
      return null;
    });
  }

  @Test
  void editImportsOpensTheImportEditorAndOkKeepsTheImports() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    SwingUtilities.invokeLater(() -> frame.jMenuEditImports.doClick());
    pressInDialogTitled("Edit IMPORTs", "OK");
    onEdt(() -> {
      MIBImport smi = frame.currentModule.getImports("SNMPv2-SMI");
      for (String name : new String[] { "MODULE-IDENTITY", "OBJECT-TYPE", "Integer32",
                                        "enterprises" }) {
        assertTrue(smi.imports(name), name);
      }
      assertNotNull(frame.getCurrentPanel().findNodeForObject(
          frame.currentModule.getObject("acmeCount")));
      assertTrue(frame.smiEditor.getText().contains("FROM SNMPv2-SMI"));
      return null;
    });
  }

  @Test
  void autoImportAddsAMissingMacroImportUndoably() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      frame.currentModule.getImports("SNMPv2-SMI").getImportsVector().remove("OBJECT-TYPE");
      frame.jMenuEditAutoImport.doClick();
      assertTrue(frame.currentModule.getImports("SNMPv2-SMI").imports("OBJECT-TYPE"));
      assertTrue(frame.jMenuEditUndo.isEnabled());
      assertNotNull(frame.getCurrentPanel().findNodeForObject(
          frame.currentModule.getObject("acmeCount")));
      return null;
    });
  }
}
