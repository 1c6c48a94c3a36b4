/*
 * Drives the designer's file menu end to end: starting with a file argument, New with its prefix
 * prompt and wizard, Open of a file with errors, Open from the repository, and Save and Save As.
 * Each test starts a frame on a temporary home from MainWindowTest. Menu items are clicked through
 * invokeLater so the test thread can go on to find and press the dialogs they open. The frame's
 * tabs, current module, tree, SMI editor and error table are then read on the event thread. Saved
 * output is read back by parse, which runs the file's text through the SMI parser against the
 * frame's repository.
 */
package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.commons.mib.editor.SmiEditorDialog;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBRepository;
import com.taldatec.smiparser.SMIParser;
import com.taldatec.util.gui.StringField;
import com.talvador.smi.NamedInputStream;
import com.talvador.smi.SmiCompiler;
import com.talvador.smi.SmiManagerBridge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The main window's file jobs, through the frame as the program starts it (needs a display).
 */
public class MainWindowFileTest extends MainWindowTest {

  @Test
  void startWithAFileShowsItsModuleInTheOnlyTab() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      assertEquals(1, frame.tabbedPane.getTabCount(), "no new module beside the file's");
      assertEquals("ACME-MIB", frame.tabbedPane.getTitleAt(0));
      assertTrue(frame.getTitle().contains("ACME-MIB"));
      // The frame's currentModule and the selected panel's module have to be one object, because
      // the tests reach the module through either.
      assertSame(frame.getCurrentPanel().getModule(), frame.currentModule);
      assertNotNull(frame.getCurrentPanel().findNodeForObject(
          frame.currentModule.getObject("acmeCount")), "the tree is built");
      assertTrue(frame.smiEditor.getText().startsWith("ACME-MIB DEFINITIONS"));
      return null;
    });
  }

  @Test
  void newAsksForTheNamePrefixAndRunsTheWizardOnANewTab() throws Exception {
    MIBDesignerFrame frame = startDesigner(home, null);
    // invokeLater returns at once, so the test thread is not held while the click's prompt is open
    // and can find and fill it.
    SwingUtilities.invokeLater(() -> frame.jMenuFileNew.doClick());
    JDialog prompt = waitForDialog("Object Name Prefix");
    onEdt(() -> {
      // The prompt has one StringField, so the first one found takes the prefix; OK then leads
      // straight to step 1 of the wizard.
      findComponent(prompt, StringField.class, f -> true).setText("acme");
      return null;
    });
    pressInDialogTitled("Object Name Prefix", "OK");
    JDialog step1 = waitForDialog("New MIB Wizard - Step 1");
    onEdt(() -> {
      // The module name field of step 1 is told apart by still holding the default NEW-MIB.
      findComponent(step1, StringField.class, f -> f.getText().equals("NEW-MIB"))
          .setText("ACME-MIB");
      return null;
    });
    pressInDialogTitled("New MIB Wizard - Step 1", "Finish");
    onEdt(() -> {
      // The prefix typed in the prompt is kept in the configuration under DefaultObjectName.
      assertEquals("acme", frame.config.get("DefaultObjectName", null));
      // There are two tabs: the new module present from the start, and the wizard's module, which
      // is selected.
      assertEquals(2, frame.tabbedPane.getTabCount());
      assertEquals("ACME-MIB", frame.tabbedPane.getTitleAt(frame.tabbedPane.getSelectedIndex()));
      assertSame(frame.getCurrentPanel().getModule(), frame.currentModule);
      assertEquals("ACME-MIB", frame.currentModule.getModuleName());
      assertNotNull(frame.getCurrentPanel().findNodeForObject(
          frame.currentModule.getObject("acmeObjects")), "the wizard's objects are shown");
      // A module made by the wizard has an undo step at once, so it counts as changed.
      assertTrue(frame.jMenuEditUndo.isEnabled(), "the new module counts as changed");
      return null;
    });
  }

  @Test
  void openingAFileWithErrorsListsThemAndOpensItForFixing() throws Exception {
    // Only the parent name of acmeCount changes, to a name the module does not define, so the text
    // is read but fails its check.
    String bad = ACME_MIB.replace("{ acmeObjects 2 }", "{ acmeUnknown 2 }");
    File file = Files.writeString(home.resolve("bad.mib"), bad).toFile();
    MIBDesignerFrame frame = startDesigner(home, null);
    SwingUtilities.invokeLater(() -> frame.jMenuFileOpen.doClick());
    chooseFile(file);
    SmiEditorDialog fix = waitForWindow(SmiEditorDialog.class);
    assertNotNull(fix, "the file is opened in the SMI editor");
    onEdt(() -> {
      assertEquals(bad, fix.getEditorPanel().getText());
      assertEquals(1, frame.errorTableModel.getNumRows());
      assertEquals(26, frame.errorTableModel.getTableDataItem(0, 0));
      assertTrue(frame.errorTableModel.getTableDataItem(0, 2).toString().contains("acmeUnknown"));
      // The error belongs to the file and not to a module in a tab, so nothing in the tree is
      // marked.
      assertTrue(frame.errorObjects.isEmpty(), "the open module has no error marked");
      // Putting the valid text back and pressing Import should open the fixed module; the result
      // is read in a second event-thread job.
      fix.getEditorPanel().setText(ACME_MIB);
      findButton(fix, "Import").doClick();
      return null;
    });
    onEdt(() -> {
      assertFalse(fix.isDisplayable(), "a successful import closes the editor");
      assertEquals("ACME-MIB", frame.currentModule.getModuleName(), "the fixed module is opened");
      assertNotNull(frame.getCurrentPanel().findNodeForObject(
          frame.currentModule.getObject("acmeCount")));
      return null;
    });
  }

  @Test
  void openFromRepositoryReplacesTheUntouchedNewModule() throws Exception {
    MIBDesignerFrame frame = startDesigner(home, null);
    // Compiles ACME-MIB into the frame's repository without loading it. It can then be chosen by
    // name in the repository dialog while the frame still shows only its untouched new module.
    new SmiManagerBridge(frame.mibRepository, new MIBRepository()).compile(
        new NamedInputStream[] {
            new NamedInputStream("acme.mib", new ByteArrayInputStream(ACME_MIB.getBytes())) },
        null, SmiCompiler.TargetMode.storeIntoRepositoryNoLoad,
        SmiCompiler.OverwriteMode.overwriteAlways, SmiCompiler.Strictness.standard);
    SwingUtilities.invokeLater(() -> frame.jMenuFileOpenRepository.doClick());
    JDialog dialog = waitForDialog("Open MIB Module from Repository");
    onEdt(() -> {
      // Selecting the item by its module name chooses ACME-MIB in the dialog's only combo box.
      findComponent(dialog, JComboBox.class, c -> true).setSelectedItem("ACME-MIB");
      return null;
    });
    pressInDialogTitled("Open MIB Module from Repository", "OK");
    onEdt(() -> {
      // The untouched new module's tab is taken over, so the count stays at one.
      assertEquals(1, frame.tabbedPane.getTabCount());
      assertEquals("ACME-MIB", frame.tabbedPane.getTitleAt(0));
      assertEquals("ACME-MIB", frame.currentModule.getModuleName());
      assertNotNull(frame.getCurrentPanel().findNodeForObject(
          frame.currentModule.getObject("acmeLevel")));
      return null;
    });
  }

  @Test
  void saveWritesTheModuleToItsFileAndSaveAsAsksBeforeOverwriting() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      // Deleting acmeCount before Save gives the file a change that the read-back can detect.
      frame.getCurrentPanel().selectUserObject(frame.currentModule.getObject("acmeCount"));
      frame.getCurrentPanel().remove(frame.getCurrentPanel().getTree().getSelectionPath());
      frame.jMenuFileSave.doClick();
      return null;
    });
    MIBModule saved = parse(home.resolve("acme.mib"), frame);
    assertEquals("ACME-MIB", saved.getModuleName());
    assertNotNull(saved.getObject("acmeLevel"));
    assertNull(saved.getObject("acmeCount"), "the change is saved");
    // Saving clears the undo history, so Undo turns off.
    assertFalse(frame.jMenuEditUndo.isEnabled(), "a saved module counts as unchanged");

    // other.mib already exists with the content old, so Save As onto it raises the overwrite
    // question.
    Path other = Files.writeString(home.resolve("other.mib"), "old");
    SwingUtilities.invokeLater(() -> frame.jMenuFileSaveAs.doClick());
    chooseFile(other.toFile());
    pressInDialogTitled("Save MIB", "No");
    assertEquals("old", Files.readString(other), "not overwritten");

    // With AskBeforeOverwritingMIB off, Save As writes over other.mib with no question, so no
    // dialog is pressed.
    frame.config.put("AskBeforeOverwritingMIB", "false");
    SwingUtilities.invokeLater(() -> frame.jMenuFileSaveAs.doClick());
    chooseFile(other.toFile());
    // Event-thread jobs run in order, so this empty job comes after the queued Save As before the
    // file is read.
    onEdt(() -> null);
    assertEquals("ACME-MIB", parse(other, frame).getModuleName(), "overwritten without asking");
    // The window title now names the path of the file written last.
    assertTrue(frame.getTitle().contains(other.toString()));
  }

  /**
   * The file is expected to hold one module; parseModules returns an array and only its first
   * entry is used.
   */
  static MIBModule parse(Path file, MIBDesignerFrame frame) throws Exception {
    return new SMIParser(Files.readString(file)).parseModules(frame.mibRepository)[0];
  }
}
