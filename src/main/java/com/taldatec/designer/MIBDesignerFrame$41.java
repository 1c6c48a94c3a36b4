/*
 * Split HTML dialog whose save action writes both panes side by side. The left and right text fill
 * the two 50%-wide cells of one table row. The result is saved as the title plus .html through the
 * designer frame's SaveFileTask, run on the calling thread. Nothing happens when saving is
 * disabled.
 */
package com.taldatec.designer;

import com.taldatec.util.gui.ShowSplitHtmlDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

final class MIBDesignerFrame$41 extends ShowSplitHtmlDialog {
    private MIBDesignerFrame designerFrame;

    MIBDesignerFrame$41(MIBDesignerFrame designerFrame, Frame owner, String title, boolean modal, int style) {
        super(owner, title, false, style);
        this.designerFrame = designerFrame;
    }

    @Override
    public final void jButtonSaveHtml_actionPerformed(ActionEvent e) {
        if (!isSavingEnabled()) {
            return;
        }
        String html = "<table border=\"0\" width=\"100%\"><tr><td width=\"50%\">&nbsp;";
        html = html + getLeftText();
        html = html + "</td><td width=\"50%\">&nbsp;";
        html = html + getRightText();
        html = html + "</td></tr></table>";
        MIBDesignerFrame.SaveFileTask task;
        task = designerFrame.new SaveFileTask(this.myFrame, html, this.title + ".html");
        task.run();
    }
}
