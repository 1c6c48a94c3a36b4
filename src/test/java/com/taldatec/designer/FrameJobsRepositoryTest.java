/*
 * Exercises the main window's repository jobs through its real menus and dialogs, using the
 * helpers of FrameJobsTest: compiling files into the repository, exporting a stored module as
 * SMI-XML, and searching the repository to import an object or open its module. Each test opens a
 * module with open() and clicks a menu item later on the event thread. It then waits for dialogs
 * by title and presses their buttons. Results are checked on the frame's repository, current
 * module, editor text, status message and configuration.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.klg.jclass.table.JCTable;
import com.taldatec.mib.MIBImport;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The main window's jobs with the MIB repository: compile into it, export from it, import from
 * it and search it.
 */
public class FrameJobsRepositoryTest extends FrameJobsTest {

  /**
   * A valid SMIv2 module under enterprises 4712. The compile test derives an invalid BAD-MIB from
   * it, and the search tests store it in the repository so that otherThing can be found.
   */
  static final String OTHER_MIB = String.join("\n",
      "OTHER-MIB DEFINITIONS ::= BEGIN",
      "IMPORTS",
      "    OBJECT-TYPE, Integer32, enterprises FROM SNMPv2-SMI;",
      "otherRoot OBJECT IDENTIFIER ::= { enterprises 4712 }",
      "otherThing OBJECT-TYPE",
      "    SYNTAX      Integer32",
      "    MAX-ACCESS  read-only",
      "    STATUS      current",
      "    DESCRIPTION \"Another thing.\"",
      "    ::= { otherRoot 1 }",
      "END", "");

  @Test
  void compileIntoRepositoryShowsResultsAndStoresTheModules() throws Exception {
    open(ACME_MIB);
    File good = Files.writeString(home.resolve("other.mib"), OTHER_MIB).toFile();
    // Same text renamed to BAD-MIB, with otherThing placed under unknownRoot, a name the module
    // never defines, so compiling it reports an error.
    File bad = Files.writeString(home.resolve("bad.mib"),
                                 OTHER_MIB.replace("OTHER-MIB", "BAD-MIB")
                                          .replace("{ otherRoot 1 }", "{ unknownRoot 1 }"))
                   .toFile();
    click(frame.jMenuFile, "Compile into Repository...");
    JDialog choose = dialog("Compile MIB Files into Repository");
    // The chooser's selection is set and approved on the event thread, where its modal dialog is
    // waiting for input.
    edt(() -> {
      JFileChooser chooser = find(choose, JFileChooser.class).get(0);
      chooser.setSelectedFiles(new File[] { good, bad });
      chooser.approveSelection();
      return null;
    });
    JDialog summary = dialog("Compilation Finished");
    assertTrue(find(summary, JOptionPane.class).get(0).getMessage().toString()
               .contains("1 out of 2 files have errors"));
    press(summary, "OK");

    JTable results = find(dialog("Compilation Results"), JTable.class).get(0);
    assertEquals(2, results.getRowCount());
    // The row order of the results is not relied on: the good file's row is found by its path in
    // column 0, and the other row is 1 - goodRow.
    int goodRow = results.getValueAt(0, 0).equals(good.getPath()) ? 0 : 1;
    assertEquals("OTHER-MIB", results.getValueAt(goodRow, 1));
    assertEquals(0, results.getValueAt(goodRow, 2));
    assertNotEquals(0, results.getValueAt(1 - goodRow, 2), "the file with an error counts it");
    assertTrue(Arrays.asList(frame.mibRepository.getModuleNames()).contains("OTHER-MIB"));
    assertNotNull(frame.mibRepository.getModule("OTHER-MIB", true).getObject("otherThing"));
    // The file with errors is not stored, so only OTHER-MIB of the two reaches the repository.
    assertFalse(Arrays.asList(frame.mibRepository.getModuleNames()).contains("BAD-MIB"));
  }

  @Test
  void compileOfAMissingFileReportsTheFailure() throws Exception {
    open(ACME_MIB);
    click(frame.jMenuFile, "Compile into Repository...");
    JDialog choose = dialog("Compile MIB Files into Repository");
    edt(() -> {
      JFileChooser chooser = find(choose, JFileChooser.class).get(0);
      chooser.setSelectedFiles(new File[] { home.resolve("missing.mib").toFile() });
      chooser.approveSelection();
      return null;
    });
    press(dialog("Compilation Failed"), "OK");
    assertTrue(frame.getMessage().startsWith("Compilation failed: "), frame.getMessage());
    // Lets the event thread finish its queued work, so the progress window has had its chance to
    // close before all windows are scanned.
    edt(() -> null);
    for (Window w : Window.getWindows()) {
      assertFalse(w.isShowing() && (w instanceof JDialog)
                  && "Compiling MIB Files".equals(((JDialog) w).getTitle()),
                  "the progress window is closed");
    }
  }

  /**
   * Opens File > Export with ACME-MIB of the repository selected and an export path set.
   */
  private JDialog export(Path path) throws Exception {
    // OTHER-MIB is the open module while ACME-MIB is only in the repository, so the export has to
    // take its module from the list selection.
    open(OTHER_MIB);
    frame.mibRepository.storeModule("ACME-MIB", ACME_MIB);
    click(frame.jMenuFile, "Export...");
    JDialog export = dialog("Export MIB Modules to SMI-XML");
    edt(() -> {
      find(frame.exportConfig, JTextField.class).get(0).setText(path.toString());
      frame.exportList.setSelectedValue("ACME-MIB", false);
      return null;
    });
    return export;
  }

  @Test
  void exportWritesTheSelectedModuleAsSmiXml() throws Exception {
    Path dir = Files.createDirectory(home.resolve("export"));
    press(export(dir), "Export");
    waitFor("the export", () -> frame.getMessage().startsWith("Exported 1 of 1"));

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Keeps the parser from loading an external DTD the exported file may name, so parsing needs
    // neither the network nor a DTD file.
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Document xml = factory.newDocumentBuilder().parse(dir.resolve("ACME-MIB.xml").toFile());
    assertEquals("ACME-MIB",
                 ((Element) xml.getElementsByTagName("module").item(0)).getAttribute("name"));
    NodeList scalars = xml.getElementsByTagName("scalar");
    // ACME-MIB has three scalars. The first, acmeLevel, is { acmeObjects 1 } under { acmeMIB 1 }
    // under { enterprises 4711 }, which gives 1.3.6.1.4.1.4711.1.1.
    assertEquals(3, scalars.getLength());
    assertEquals("acmeLevel", ((Element) scalars.item(0)).getAttribute("name"));
    assertEquals("1.3.6.1.4.1.4711.1.1", ((Element) scalars.item(0)).getAttribute("oid"));
    // A successful export remembers its directory under ExportPath.
    assertEquals(dir.toString(), config.get("ExportPath", null));
  }

  @Test
  void exportToAFileIsRefused() throws Exception {
    Path file = Files.writeString(home.resolve("notADirectory"), "");
    JDialog export = export(file);
    press(export, "Export");
    press(dialog("Invalid Export Directory"), "OK");
    // Leaves time for any export that might have started to show its message before the checks.
    Thread.sleep(500);
    assertFalse(frame.getMessage().startsWith("Export"), "no export is started");
    assertNull(config.get("ExportPath", null));
    assertTrue(export.isShowing(), "the export dialog stays open");
  }

  /**
   * Searches the repository for otherThing through the frame's search dialog, waits for the
   * search and selects the object found.
   * @return the dialog with the results.
   */
  private JDialog search(boolean importObjects, String title) throws Exception {
    frame.mibRepository.storeModule("OTHER-MIB", OTHER_MIB);
    // Started later on the event thread because searchRepository shows modal dialogs that the test
    // must answer.
    SwingUtilities.invokeLater(() -> frame.searchRepository(importObjects));
    JDialog ask = dialog("Search MIB Repository");
    edt(() -> {
      find(ask, JTextField.class).get(0).setText("otherThing");
      return null;
    });
    press(ask, "OK");
    JDialog results = dialog(title);
    // The results are shown in a JCTable, and its inner JTable holds the rows read here.
    JTable table = find(results, JCTable.class).get(0).getJTable();
    // the result table starts with empty rows
    waitFor("the search", () -> (table.getRowCount() > 0) && (table.getValueAt(0, 0) != null));
    edt(() -> {
      table.setRowSelectionInterval(0, 0);
      return null;
    });
    return results;
  }

  @Test
  void importFromRepositoryAddsTheImport() throws Exception {
    open(ACME_MIB);
    press(search(true, "Import Objects from Repository"), "Import");
    // Importing records otherThing in an IMPORTS entry for OTHER-MIB in the open ACME-MIB module.
    MIBImport imports = frame.currentModule.getImports("OTHER-MIB");
    assertNotNull(imports);
    assertTrue(imports.imports("otherThing"));
    assertTrue(frame.smiEditor.getText().contains("FROM OTHER-MIB"), "the SMI text shows it");

    edt(() -> {
      frame.jMenuEditUndo.doClick();
      return null;
    });
    // The import is a single undo step: one undo removes the whole entry for OTHER-MIB.
    assertNull(frame.currentModule.getImports("OTHER-MIB"), "undo takes the import back");
  }

  @Test
  void findInRepositoryOpensTheModuleFound() throws Exception {
    open(ACME_MIB);
    press(search(false, "Search Results"), "Open Selected");
    // Opening the found module adds a second tab next to ACME-MIB and makes OTHER-MIB the current
    // module.
    assertEquals(2, frame.tabbedPane.getTabCount());
    assertEquals("OTHER-MIB", frame.currentModule.getModuleName());
    assertNotNull(frame.currentModule.getObject("otherThing"));
    assertEquals("OTHER-MIB", frame.tabbedPane.getTitleAt(1));
  }
}
