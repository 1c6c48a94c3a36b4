/*
 * Text dialog whose save action, when saving is enabled, writes the dialog's current text to a
 * file named after the title plus .txt. It uses the designer frame's SaveFileTask, run directly on
 * the calling thread.
 */
package com.taldatec.designer;

import com.taldatec.util.gui.ShowHtmlDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

final class MIBDesignerFrame$42 extends ShowHtmlDialog {
    private MIBDesignerFrame designerFrame;

    MIBDesignerFrame$42(MIBDesignerFrame designerFrame, Frame owner, String title, boolean modal, int style) {
        super(owner, title, false, style);
        this.designerFrame = designerFrame;
    }

    @Override
    public final void jButtonSaveHtml_actionPerformed(ActionEvent e) {
        if (!isSavingEnabled()) {
            return;
        }
        MIBDesignerFrame.SaveFileTask task;
        task = designerFrame.new SaveFileTask(this.myFrame, getText(), this.title + ".txt");
        task.run();
    }
}
