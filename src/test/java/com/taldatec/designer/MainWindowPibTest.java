/*
 * Checks that definitions added to an SPPI module take their PIB forms. A new table opens in the
 * PIB table editor and is written with PIB-ACCESS and PIB-INDEX, and a compliance statement gets
 * PIB compliance modules. startWithPib writes the shared PIB text to a file and starts the frame
 * with it and the prefix probe. It then selects the module identity, so each test begins from the
 * same selection.
 */
package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.klg.jclass.table.JCTable;
import com.taldatec.common.ShufflePanel;
import com.taldatec.designer.editor.PibTableEditor;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.pib.PIBComplianceModule;

import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * New definitions in an SPPI module opened from a file, made through the main window (needs a
 * display).
 */
public class MainWindowPibTest extends MainWindowTest {

  /**
   * Starts the program with ACME-PIB, the new definitions named with the prefix "probe", and
   * selects the module identity.
   */
  private MIBDesignerFrame startWithPib() throws Exception {
    MIBDesignerFrame frame = startDesigner(home,
        Files.writeString(home.resolve("acme.pib"), ObjectEditorsTest.PIB).toFile(),
        "DefaultObjectName=probe");
    onEdt(() -> frame.getCurrentPanel().selectUserObject(frame.currentModule));
    return frame;
  }

  @Test
  void aNewTableIsAnSppiTableInThePibTableEditor() throws Exception {
    MIBDesignerFrame frame = startWithPib();
    // addDefinition is queued because it opens the editor dialog, which the test thread then waits
    // for.
    SwingUtilities.invokeLater(() -> frame.addDefinition("Table"));
    JDialog editor = waitForWindow(JDialog.class);
    assertInstanceOf(PibTableEditor.class, editor);
    pressInDialog("Save");
    String smi = onEdt(() -> frame.currentModule.toSMI(1, null, "\n"));
    // The expected text is as toSMI prints it with "\n" line ends; the row type ProbeEntry is
    // built from the probe prefix.
    assertTrue(smi.contains("SEQUENCE OF ProbeEntry\n    PIB-ACCESS  install\n"), smi);
    assertTrue(smi.contains("PIB-INDEX   { probeIndex }"), smi);
    // Neither SMI access clause may appear in the SPPI table.
    assertFalse(smi.contains("ACCESS  not-accessible") || smi.contains("MAX-ACCESS"), smi);
    SwingUtilities.invokeLater(() -> frame.jMenuToolsCheck.doClick());
    // A clean check answers with a Check MIB dialog, and its OK must be pressed before the status
    // message is read.
    pressInDialogTitled("Check MIB", "OK");
    assertEquals("No errors found in ACME-PIB", frame.getMessage());
    onEdt(() -> {
      // After two undos neither probeTable nor probeIndex remains, and no undo is left.
      frame.jMenuEditUndo.doClick();
      frame.jMenuEditUndo.doClick();
      assertNull(frame.currentModule.getObject("probeTable"));
      assertNull(frame.currentModule.getObject("probeIndex"));
      assertFalse(frame.jMenuEditUndo.isEnabled());
      return null;
    });
  }

  @Test
  void aChosenComplianceModuleIsAPibOne() throws Exception {
    MIBDesignerFrame frame = startWithPib();
    SwingUtilities.invokeLater(() -> frame.addDefinition("MODULE-COMPLIANCE"));
    JDialog compliance = waitForWindow(JDialog.class);
    // Choose... opens the Select Modules dialog; the click is queued so the test can wait for it.
    SwingUtilities.invokeLater(() -> findButton(compliance, "Choose...").doClick());
    JDialog choose = waitForDialog("Select Modules");
    onEdt(() -> {
      ShufflePanel shuffle = findComponent(choose, ShufflePanel.class, p -> true);
      // Moves the first module of the left table to the right before OK.
      shuffle.getLeftTable().getJTable().setRowSelectionInterval(0, 0);
      findButton(shuffle, ">").doClick();
      return null;
    });
    pressInDialogTitled("Select Modules", "OK");
    SwingUtilities.invokeLater(() -> {
      // The compliance editor's one-row table holds the chosen module; its cell is selected before
      // Edit... so the module's editor opens.
      findComponent(compliance, JCTable.class, t -> t.getNumRows() == 1).setCurrentCell(0, 0);
      findButton(compliance, "Edit...").doClick();
    });
    JDialog module = waitForWindow(JDialog.class, compliance);
    // The PIB-Min-Access label shows that the module editor is the PIB one.
    assertNotNull(findComponent(module, JLabel.class, l -> "PIB-Min-Access:".equals(l.getText())));
    // The module editor is saved first, then the compliance editor.
    pressInDialog("Save", compliance);
    pressInDialog("Save");
    MIBCompliance added = onEdt(() ->
        (MIBCompliance) frame.currentModule.getObject("probeCompliance"));
    assertInstanceOf(PIBComplianceModule.class, added.getModules().get(0));
  }
}
