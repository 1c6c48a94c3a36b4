/*
 * Drives the SMI editor dialog and panel through their Swing buttons on the event thread, with
 * FakeCompiler in place of a real SMI compiler. The text is written to a temporary file that the
 * dialog opens; Check and Import both call compile, and the errors it returns become entries in
 * jListMarks and highlights in the text pane. Import notifies its listeners and closes the dialog
 * only when there are no errors. The spelling test attaches a spelling session, edits the text,
 * and waits for the delayed recheck.
 */
package com.taldatec.notepad;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.commons.mib.editor.AnnotationMark;
import com.taldatec.commons.mib.editor.SmiEditorDialog;
import com.taldatec.mib.MIBModule;
import com.taldatec.smiparser.ModuleInfo;
import com.taldatec.util.UserConfigFile;
import com.talvador.smi.CompilationMonitor;
import com.talvador.smi.CompilationResult;
import com.talvador.smi.NamedInputStream;
import com.talvador.smi.SmiCompiler;
import com.talvador.smi.SmiError;
import com.wintertree.ssce.PropSpellingSession;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks and imports SMI text in the editor dialog (needs a display, e.g. Xvfb).
 */
public class SMIEditorPanelTest {

  /**
   * JUnit supplies a fresh directory for each test and deletes it afterwards.
   */
  @TempDir
  Path dir;

  /**
   * Reports an error at each word "bad" of the text and remembers the target modes asked for.
   */
  static class FakeCompiler implements SmiCompiler {
    /**
     * Records the mode of each compile call, so tests can tell which mode Check and Import
     * request.
     */
    Vector<TargetMode> modes = new Vector<>();

    public ModuleInfo[] checkMIB(Object context, InputStream is, int smiVersion) {
      // Only compile is expected here; any other call fails the test.
      throw new UnsupportedOperationException();
    }

    public MIBModule[] parseMIBs(Object context, InputStream is, String name, int smiVersion) {
      throw new UnsupportedOperationException();
    }

    public List<CompilationResult> compile(NamedInputStream[] sources, CompilationMonitor monitor,
        TargetMode targetMode, OverwriteMode overwriteMode, Strictness strictness)
        throws java.io.IOException {
      modes.add(targetMode);
      // Only the first source is read, and it is split into lines.
      String[] lines = new String(sources[0].getInputStream().readAllBytes()).split("\n");
      List<SmiError> errors = new ArrayList<>();
      for (int i = 0; i < lines.length; i++) {
        // indexOf plus one gives a 1-based column, or 0 when the word is absent. For "  x bad y"
        // the index is 4, so the column is 5 and the end column is 7, spanning the three letters.
        int column = lines[i].indexOf("bad") + 1;
        if (column > 0) {
          // The line number is 1-based as well, so the second line of text reports 2.
          errors.add(new SmiError("TEST-MIB", i + 1, column, i + 1, column + 2, 0, 1001,
                                  "Unknown name", "Unknown name", "bad", null));
        }
      }
      List<CompilationResult> results = new ArrayList<>();
      // One result for the source, naming TEST-MIB and carrying any errors found.
      results.add(new CompilationResult(sources[0].getName(), List.of("TEST-MIB"), errors));
      return results;
    }
  }

  private SmiEditorDialog open(String text, FakeCompiler compiler) throws Exception {
    Path mib = dir.resolve("TEST-MIB.txt");
    Files.writeString(mib, text);
    // No owner window and a 600 by 400 size; the dialog loads the file just written.
    SmiEditorDialog dialog = new SmiEditorDialog(null, 600, 400, mib.toFile());
    dialog.setConfig(new UserConfigFile());
    dialog.setImporter(compiler);
    return dialog;
  }

  @Test
  void checkMarksTheErrorsWithoutImporting() throws Exception {
    FakeCompiler compiler = new FakeCompiler();
    SMIEditorPanel panel = open("TEST-MIB DEFINITIONS ::= BEGIN\n  x bad y\nEND\n", compiler)
        .getEditorPanel();
    // The asserts that follow rely on the click having been handled by the time invokeAndWait
    // returns.
    SwingUtilities.invokeAndWait(() -> panel.jButtonCheck.doClick());
    // Check compiles only as a dry run.
    assertEquals(List.of(SmiCompiler.TargetMode.dryRun), compiler.modes);
    assertEquals(1, panel.jListMarks.getModel().getSize());
    AnnotationMark mark = panel.jListMarks.getModel().getElementAt(0);
    assertEquals(2, mark.getStartLine());
    // The mark spans exactly the reported word, and the text pane highlights from the same offset.
    assertEquals("bad", panel.getText().substring(mark.getPosition(), mark.getEndPosition()));
    assertEquals(mark.getPosition(), panel.jTextPane1.getHighlighter().getHighlights()[0].getStartOffset());
  }

  @Test
  void importFiresTheListenersOnlyWithoutErrorsAndClosesTheDialog() throws Exception {
    FakeCompiler compiler = new FakeCompiler();
    SmiEditorDialog dialog = open("TEST-MIB DEFINITIONS ::= BEGIN\n  x bad y\nEND\n", compiler);
    List<List<CompilationResult>> imported = new ArrayList<>();
    dialog.getEditorPanel().addSmiEditorImportListener(results -> imported.add(results));
    SMIEditorPanel panel = dialog.getEditorPanel();
    SwingUtilities.invokeAndWait(() -> {
      // Showing the dialog first makes its closing visible through isDisplayable.
      dialog.setVisible(true);
      panel.jButtonImport.doClick();
    });
    // With an error present no listener fires, the dialog stays open and the error is marked.
    assertTrue(imported.isEmpty());
    assertTrue(dialog.isDisplayable());
    assertEquals(1, panel.jListMarks.getModel().getSize());

    // fix the error and import again
    SwingUtilities.invokeAndWait(() -> {
      // Replacing the word removes the only error the fake compiler reports.
      panel.setText(panel.getText().replace("bad", "good"));
      panel.jButtonImport.doClick();
    });
    // Both imports, the failed one included, compile with storeIntoRepositoryNoLoad.
    assertEquals(List.of(SmiCompiler.TargetMode.storeIntoRepositoryNoLoad,
                         SmiCompiler.TargetMode.storeIntoRepositoryNoLoad), compiler.modes);
    assertEquals(List.of("TEST-MIB"), CompilationResult.getModuleNames(imported.get(0)));
    // A successful import disposes the dialog.
    assertFalse(dialog.isDisplayable());
  }

  @Test
  void wordsTypedIntoADescriptionAreCheckedForSpelling() throws Exception {
    SMIEditorPanel panel = new SMIEditorPanel();
    String text = "ifIndex OBJECT-TYPE\n  DESCRIPTION\n    \"A simple descripton.\"\n  ::= { x 1 }\n";
    PropSpellingSession session = new PropSpellingSession();
    SwingUtilities.invokeAndWait(() -> {
      panel.setText(text);
      panel.setSpellingSession(session);
    });
    assertEquals(1, panel.jListMarks.getModel().getSize());
    AnnotationMark mark = panel.jListMarks.getModel().getElementAt(0);
    assertEquals(AnnotationMark.MarkSeverity.warning, mark.getSeverity());
    assertEquals(3, mark.getStartLine());

    SwingUtilities.invokeAndWait(
        () -> panel.jTextPane1.select(text.indexOf("simple"), text.indexOf("simple")));
    SwingUtilities.invokeAndWait(() -> panel.jTextPane1.replaceSelection("very wierd "));
    // The recheck after an edit is delayed; the pause gives it time, and the empty invokeAndWait
    // flushes events still queued on the event thread.
    Thread.sleep(1000);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(2, panel.jListMarks.getModel().getSize());
    // "wierd" comes before "descripton" in the text, so its mark is listed first.
    mark = panel.jListMarks.getModel().getElementAt(0);
    assertEquals("wierd", panel.getText().substring(mark.getPosition(), mark.getEndPosition()));
  }
}
