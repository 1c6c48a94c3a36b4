/*
 * Drives the main window through its Edit, View and Tools menus on the sample module and checks
 * the module, the frame message and the dialogs each job opens. Each test loads the module with
 * the inherited open helper, clicks a menu item, waits for the dialog by its title and presses its
 * buttons, touching Swing components only inside edt jobs. Find and replace is checked for its
 * count, its pattern handling and undo; the HTML, OID and comparison views for their text; the
 * statistics dialog for its table and for a worker that stops once the dialog closes.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.common.TextDiffPanel;
import com.taldatec.mib.CompareResult;
import com.taldatec.mib.MIBObject;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The main window's find and replace, its views of the current module and the statistics.
 */
public class FrameJobsViewsTest extends FrameJobsTest {

  @Test
  void findAndReplaceChangesNamesAndDescriptions() throws Exception {
    open(ACME_MIB);
    click(frame.jMenuEdit, "Find and Replace...");
    JDialog ask = dialog("Find and Replace");
    edt(() -> {
      // The first field is a regular expression and (?i) ignores case, so the three replacements
      // counted below are the description of acmeLevel, the name acmeCount and that object's
      // description.
      find(ask, JTextField.class).get(0).setText("(?i)count");
      find(ask, JTextField.class).get(1).setText("Counter");
      return null;
    });
    press(ask, "OK");
    // the description of acmeLevel comes first: its diff is confirmed for all the others; each
    // match is replaced once, though the replacement matches again
    JDialog confirm = dialog("Confirm Substitution");
    // A single TextDiffPanel shows that the dialog presents one substitution at a time.
    assertEquals(1, find(confirm, TextDiffPanel.class).size());
    press(confirm, "Yes to All");

    assertEquals("\"The level Counter.\"",
                 frame.currentModule.getObject("acmeLevel").getDescription());
    // After the rename the module no longer finds the old name, so the object is looked up again
    // as acmeCounter.
    assertNull(frame.currentModule.getObject("acmeCount"));
    MIBObject renamed = frame.currentModule.getObject("acmeCounter");
    assertEquals("\"A Counter.\"", renamed.getDescription());
    assertEquals("3 occurrence(s) replaced", frame.getMessage());
    assertTrue(frame.smiEditor.getText().contains("acmeCounter OBJECT-TYPE"),
               "the tree is refreshed");

    edt(() -> {
      // One click must restore both the description and the old name.
      frame.jMenuEditUndo.doClick();
      return null;
    });
    assertEquals("\"The level count.\"",
                 frame.currentModule.getObject("acmeLevel").getDescription(),
                 "all substitutions are undone in one step");
    assertNotNull(frame.currentModule.getObject("acmeCount"));
  }

  @Test
  void findAndReplacePassesOverAMatchTheReplacementLeavesAsItIs() throws Exception {
    // The pattern matches both Widget and widget, but replacing Widget by Widget changes nothing,
    // so only the second match needs a confirmation and is counted.
    open(ACME_MIB.replace("The level count.", "The Widget and the widget."));
    click(frame.jMenuEdit, "Find and Replace...");
    JDialog ask = dialog("Find and Replace");
    edt(() -> {
      find(ask, JTextField.class).get(0).setText("[Ww]idget");
      find(ask, JTextField.class).get(1).setText("Widget");
      return null;
    });
    press(ask, "OK");
    press(dialog("Confirm Substitution"), "Yes");
    assertEquals("\"The Widget and the Widget.\"",
                 frame.currentModule.getObject("acmeLevel").getDescription());
    assertEquals("1 occurrence(s) replaced", frame.getMessage());
  }

  @Test
  void moduleAsHtmlShowsTheModule() throws Exception {
    open(ACME_MIB);
    click(frame.jMenuView, "Module as HTML...");
    // The view is a dialog titled after the module; the failure message is its whole text.
    MIBDesignerFrame$43 view = (MIBDesignerFrame$43) dialog("ACME-MIB");
    assertTrue(view.getText().contains("ACME-MIB DEFINITIONS ::= BEGIN"), view.getText());
    assertTrue(view.getText().contains("acmeLevel"));
  }

  @Test
  void oidReportListsTheOidsAndSavesThem() throws Exception {
    open(ACME_MIB);
    click(frame.jMenuView, "OID Report...");
    MIBDesignerFrame$42 view = (MIBDesignerFrame$42) dialog("ACME-MIB-OIDs");
    // One line per definition with an OID, written as OID, tab and name: acmeMIB sits at
    // enterprises 4711, 1.3.6.1.4.1.4711, and each child appends its own number.
    assertEquals("1.3.6.1.4.1.4711\tacmeMIB\n1.3.6.1.4.1.4711.1\tacmeObjects\n" +
                 "1.3.6.1.4.1.4711.1.1\tacmeLevel\n1.3.6.1.4.1.4711.1.2\tacmeCount\n" +
                 "1.3.6.1.4.1.4711.1.3\tacmeState\n", view.getText());

    Path file = home.resolve("oids.txt");
    press(view, "Save...");
    JFileChooser chooser = waitForComponent(JFileChooser.class);
    // The chooser proposes a file named after the view's title with .txt; the job reads that name
    // before replacing it with a file in the test home and approving it.
    String proposed = edt(() -> {
      String name = chooser.getSelectedFile().getName();
      chooser.setSelectedFile(file.toFile());
      chooser.approveSelection();
      return name;
    });
    assertEquals("ACME-MIB-OIDs.txt", proposed);
    // An empty edt job lets the jobs queued by the approval run first, so the save has finished
    // before the file is read.
    edt(() -> null);
    assertEquals(view.getText(), Files.readString(file));
  }

  @Test
  void compareWithRepositoryMarksTheDifferences() throws Exception {
    open(ACME_MIB);
    // in the repository acmeLevel has another description, acmeCount another OID, no acmeState
    frame.mibRepository.storeModule("ACME-MIB", ACME_MIB
        .replace("The level count.", "The level.").replace("{ acmeObjects 2 }", "{ acmeObjects 9 }")
        .replace("acmeState OBJECT-TYPE", "acmeOther OBJECT-TYPE"));
    click(frame.jMenuView, "Compare with Repository...");
    JDialog select = dialog("Compare with MIB Module");
    edt(() -> {
      find(select, JComboBox.class).get(0).setSelectedItem("ACME-MIB");
      return null;
    });
    press(select, "OK");
    // The title joins the names of the current and the repository module.
    MIBDesignerFrame$41 view = (MIBDesignerFrame$41) dialog("ACME-MIB-ACME-MIB");

    // Each compared definition carries a CompareResult as its user object; with the repository
    // text set up above, an equal definition gives 0, a changed description 2, a changed OID 4 and
    // a definition the repository lacks 1.
    assertEquals(2, result("acmeLevel"));
    assertEquals(4, result("acmeCount"));
    assertEquals(1, result("acmeState"));
    assertEquals(0, result("acmeObjects"));
    assertTrue(view.getLeftText().contains("The level count."));
    assertTrue(view.getRightText().contains("The level."));
    assertTrue(view.getRightText().contains("::= { enterprises 4711 }"), "named as on the left");
    // The three are acmeLevel, acmeCount and acmeState.
    assertEquals("3 definition(s) differ from ACME-MIB", frame.getMessage());
  }

  /**
   * Throws if the name is missing or the compare left no CompareResult on the definition.
   */
  private int result(String name) {
    return ((CompareResult) frame.currentModule.getObject(name).userObject).result;
  }

  @Test
  void statisticsShowTheModulesAndStopWhenClosed() throws Exception {
    open(ACME_MIB);
    // 100 large modules in the repository: the worker takes seconds to read them all
    StringBuilder large = new StringBuilder(ACME_MIB.substring(0, ACME_MIB.indexOf("END")));
    for (int i = 0; i < 300; i++) {
      large.append("acmeX" + i + " OBJECT-TYPE SYNTAX Integer32 MAX-ACCESS read-only " +
                   "STATUS current DESCRIPTION \"x\" ::= { acmeObjects " + (10 + i) + " }\n");
    }
    large.append("END\n");
    for (int i = 0; i < 100; i++) {
      // Replacing ACME-MIB gives each copy its own module name, M0-MIB to M99-MIB.
      frame.mibRepository.storeModule("M" + i + "-MIB",
                                      large.toString().replace("ACME-MIB", "M" + i + "-MIB"));
    }
    click(frame.jMenuTools, "Statistics...");
    JDialog statistics = dialog("MIB Modules Statistics");
    JTable table = find(statistics, JTable.class).get(0);
    waitFor("modules of the repository", () -> table.getRowCount() > 3);
    assertEquals("ACME-MIB", table.getValueAt(0, 0), "the current module comes first");
    // Column 4 counts the scalars: acmeLevel, acmeCount and acmeState.
    assertEquals(3, table.getValueAt(0, 4), "its scalars");

    press(statistics, "OK");
    // Rows queued before the close may still arrive during this first second; only the count after
    // it must stay fixed.
    Thread.sleep(1000);
    int rows = edt(() -> table.getRowCount());
    Thread.sleep(1000);
    assertEquals(rows, (int) edt(() -> table.getRowCount()), "no module is added after closing");
    // The bound is the row count a complete run could reach, so fewer rows show the worker ended
    // early.
    assertTrue(rows < 1 + 7 + 100 + 1, "the worker stopped before the end: " + rows);
  }
}
