/*
 * Compiles two small MIB files through SmiManagerBridge into a repository under a temporary
 * directory. One file imports from SNMPv2-SMI and the other from a module that does not exist, so
 * the second result carries an error. One test reads the monitor's dialog, label and bar after a
 * run, then cancels and closes it. The other feeds the results to CompilationResultsPanel and
 * reads its table and error list.
 */
package com.talvador.smibridge;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.mib.MIBRepository;
import com.taldatec.repository.DefaultRepositoryManager;
import com.talvador.smi.CompilationResult;
import com.talvador.smi.SmiCompiler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The progress window and the results panel of the main window's compile job, as it uses them:
 * both are handled on the compiling thread (they need a display, e.g. Xvfb).
 */
@Timeout(60)
public class CompilerProgressMonitorTest {

  static final String MODULE = """
      %s DEFINITIONS ::= BEGIN
      IMPORTS enterprises FROM %s;
      test OBJECT IDENTIFIER ::= { enterprises 4242 }
      END
      """;

  @TempDir
  Path tmp;

  File[] files;
  SmiManagerBridge compiler;

  /**
   * Writes both files and builds a new bridge on each call, so a second call compiles the same
   * input again; monitor may be null.
   */
  List<CompilationResult> compile(CompilerProgressMonitor monitor) throws Exception {
    files = new File[] {
        Files.writeString(tmp.resolve("a.mib"), MODULE.formatted("A-MIB", "SNMPv2-SMI")).toFile(),
        Files.writeString(tmp.resolve("b.mib"), MODULE.formatted("B-MIB", "NO-SUCH-MIB")).toFile() };
    compiler = new SmiManagerBridge(new DefaultRepositoryManager(tmp.resolve("repo").toFile()),
                                    new MIBRepository());
    return compiler.compile(files, monitor, SmiCompiler.TargetMode.storeIntoRepositoryAndLoad,
        SmiCompiler.OverwriteMode.overwriteAlways, SmiCompiler.Strictness.lenient);
  }

  @Test
  public void monitorShowsProgressAndCancels() throws Exception {
    CompilerProgressMonitor monitor = new CompilerProgressMonitor(null);
    assertEquals(2, compile(monitor).size());
    // The empty task runs after any updates already queued on the event thread, so the widgets are
    // current when read.
    SwingUtilities.invokeAndWait(() -> { });
    JDialog dialog = monitor.dialog;
    assertTrue(dialog.isShowing());
    assertEquals(files[1].getPath(), monitor.jLabelFile.getText());
    assertEquals("2 of 2", monitor.jProgressBar.getString());

    SwingUtilities.invokeAndWait(() -> monitor.jButtonCancel.doClick());
    // After Cancel the same monitor stays cancelled, so the next compile returns no results.
    assertTrue(compile(monitor).isEmpty());
    monitor.close();
    SwingUtilities.invokeAndWait(() -> { });
    assertFalse(dialog.isDisplayable());
  }

  @Test
  public void resultsPanelShowsOneRowPerFileWithItsErrors() throws Exception {
    CompilationResultsPanel panel = new CompilationResultsPanel();
    panel.setCompilationResults(compile(null));
    // Selecting the second row shows that file's errors in the error list.
    SwingUtilities.invokeAndWait(() -> panel.jTableFiles.setRowSelectionInterval(1, 1));
    assertEquals(2, panel.jTableFiles.getRowCount());
    assertEquals("A-MIB", panel.jTableFiles.getValueAt(0, 1));
    assertEquals(0, panel.jTableFiles.getValueAt(0, 2));
    assertEquals(files[1].getPath(), panel.jTableFiles.getValueAt(1, 0));
    assertEquals(1, panel.jListErrors.getModel().getSize());
    // Column 26 is where NO-SUCH-MIB starts, because "IMPORTS enterprises FROM " is 25 characters
    // long.
    assertTrue(panel.jListErrors.getModel().getElementAt(0).toString()
        .startsWith("2:26: Unknown module NO-SUCH-MIB"));
  }
}
