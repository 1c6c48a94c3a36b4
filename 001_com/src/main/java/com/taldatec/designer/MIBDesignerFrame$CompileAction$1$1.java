/*
 * Compiles the compile action's source files in lenient mode, storing the results in the
 * repository and loading them while a progress monitor shows progress. On success the results go
 * to the outer object's monitor, and the progress monitor is closed and a summary dialog shown. On
 * an IOException the progress monitor is closed the same way and the frame is told that
 * compilation failed.
 */
package com.taldatec.designer;

import com.talvador.smi.CompilationResult;
import com.talvador.smi.SmiCompiler;
import com.talvador.smibridge.CompilerProgressMonitor;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class MIBDesignerFrame$CompileAction$1$1
    implements Runnable {

  final MIBDesignerFrame$CompileAction$1 outer;

  MIBDesignerFrame$CompileAction$1$1(MIBDesignerFrame$CompileAction$1 outer) {
    this.outer = outer;
  }

  public final void run() {
    final CompilerProgressMonitor monitor = new CompilerProgressMonitor(
        outer.compileAction.parentWindow);
    try {
      final List results = outer.compileAction.compiler.compile(outer.compileAction.sourceFiles,
          monitor,
          SmiCompiler.TargetMode.storeIntoRepositoryAndLoad,
          outer.compileAction.searchPath,
          SmiCompiler.Strictness.lenient);
      outer.monitor.setCompilationResults(results);
      // The close and the dialog are queued with invokeLater so they run on the Swing event
      // thread.
      SwingUtilities.invokeLater(new Runnable() {

        private MIBDesignerFrame$CompileAction$1$1 outerRunnable;

        {
          outerRunnable = MIBDesignerFrame$CompileAction$1$1.this;
        }

        public final void run() {
          monitor.close();
          JOptionPane.showMessageDialog(outerRunnable.outer.compileAction.
                                        parentWindow,
                                        MessageFormat.format("Compilation finished. " +
              "{1} out of {0} {0,choice,0#files have|1#file has|1<files have} errors.",
              new Object[] {
              Integer.valueOf(results.size()),
              Integer.valueOf(CompilationResult.getFailedFiles(results).
                          size())}),
                                        "Compilation Finished",
                                        JOptionPane.INFORMATION_MESSAGE);
        }
      });
    }
    catch (IOException ex) {
      SwingUtilities.invokeLater(new Runnable() {
        public final void run() {
          monitor.close();
        }
      });
      // compilationFailed runs on the current thread right away, while the monitor close is
      // queued.
      outer.compileAction.designerFrame.compilationFailed(ex);
    }
  }
}
