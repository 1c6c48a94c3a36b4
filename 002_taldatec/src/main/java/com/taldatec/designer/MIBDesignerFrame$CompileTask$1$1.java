package com.taldatec.designer;

import com.talvador.smi.CompilationResult;
import com.talvador.smi.SmiCompiler;
import com.talvador.smibridge.CompilerProgressMonitor;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Compiles the task's files leniently into the repository, then reports how many of them failed.
 */
final class MIBDesignerFrame$CompileTask$1$1 implements Runnable {

    MIBDesignerFrame$CompileTask$1$1(MIBDesignerFrame$CompileTask$1 compileAction) {
        this$2 = compileAction;
    }

    @Override
    public final void run() {
        final CompilerProgressMonitor monitor =
                new CompilerProgressMonitor(this$2.this$1.frame);
        try {
            final List results =
                    this$2.this$1.compiler.compile(this$2.this$1.files, monitor,
                            SmiCompiler.TargetMode.storeIntoRepositoryAndLoad, this$2.this$1.compileMode,
                            SmiCompiler.Strictness.lenient);
            // Results reach the panel from the thread running this task. Only closing the monitor
            // and the summary are posted to the event thread.
            this$2.val$resultPanel.setCompilationResults(results);
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public final void run() {
                    monitor.close();
                    // Example: 5 results with 2 failures reads "2 out of 5 files have errors";
                    // with exactly one result the text says "file has".
                    JOptionPane.showMessageDialog(
                            this$2.this$1.frame,
                            MessageFormat.format(
                                    "Compilation finished. {1} out of {0} {0,choice,0#files have|1#file has|1<files have} errors.",
                                    results.size(),
                                    CompilationResult.getFailedFiles(results).size()),
                            "Compilation Finished", JOptionPane.INFORMATION_MESSAGE);
                }
            });
        } catch (IOException e) {
            // On an IOException the frame is given the exception and no summary is shown.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public final void run() {
                    monitor.close();
                }
            });
            MIBDesignerFrame.access$19700(this$2.this$1.this$0, e);
        }
    }
    final MIBDesignerFrame$CompileTask$1 this$2;
}
