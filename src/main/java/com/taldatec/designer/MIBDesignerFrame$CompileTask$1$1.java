/*
 * Compiles the task's files into the repository and loads them, using lenient strictness and the
 * task's compile mode. A progress monitor owned by the frame tracks the work. On success the
 * results go to the result panel, and on the Swing event thread the monitor is closed and a
 * summary of failed files is shown. On an IOException the close is posted and the frame is told
 * that compilation failed.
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

final class MIBDesignerFrame$CompileTask$1$1 implements Runnable {

    MIBDesignerFrame$CompileTask$1$1(MIBDesignerFrame$CompileTask$1 compileAction) {
        this.compileAction = compileAction;
    }

    @Override
    public final void run() {
        final CompilerProgressMonitor monitor =
                new CompilerProgressMonitor(compileAction.compileTask.frame);
        try {
            final List results =
                    compileAction.compileTask.compiler.compile(compileAction.compileTask.files, monitor,
                            SmiCompiler.TargetMode.storeIntoRepositoryAndLoad, compileAction.compileTask.compileMode,
                            SmiCompiler.Strictness.lenient);
            compileAction.resultPanel.setCompilationResults(results);
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public final void run() {
                    monitor.close();
                    // With 5 results and 2 failed files the message reads "Compilation finished. 2
                    // out of 5 files have errors."; the choice gives "file has" only when the
                    // total is exactly 1.
                    JOptionPane.showMessageDialog(
                            compileAction.compileTask.frame,
                            MessageFormat.format(
                                    "Compilation finished. {1} out of {0} {0,choice,0#files have|1#file has|1<files have} errors.",
                                    results.size(),
                                    CompilationResult.getFailedFiles(results).size()),
                            "Compilation Finished", JOptionPane.INFORMATION_MESSAGE);
                }
            });
        } catch (IOException e) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public final void run() {
                    monitor.close();
                }
            });
            // This runs on the current thread right after the close is posted, so it may run
            // before the monitor has actually closed.
            compileAction.compileTask.designerFrame.compilationFailed(e);
        }
    }
    final MIBDesignerFrame$CompileTask$1 compileAction;
}
