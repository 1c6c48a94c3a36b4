package com.taldatec.designer;

import com.talvador.smibridge.CompilationResultsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts the compilation of a compile task on a thread of its own, which hands the results to
 * the task's results panel.
 */
final class MIBDesignerFrame$CompileTask$1 implements ActionListener {
    final MIBDesignerFrame.CompileTask compileTask;
    final CompilationResultsPanel resultPanel;

    MIBDesignerFrame$CompileTask$1(MIBDesignerFrame.CompileTask compileTask,
                                   CompilationResultsPanel resultPanel) {
        this.compileTask = compileTask;
        this.resultPanel = resultPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        new Thread(new MIBDesignerFrame$CompileTask$1$1(this)).start();
    }
}
