/*
 * HTML dialog whose save action exports the current module as SMI text inside an HTML pre block.
 * Tabs are replaced for the frame's tab size, and the file is named after the module with .html.
 * The SMI options come from three config flags, each true by default.
 */
package com.taldatec.designer;

import com.taldatec.util.gui.ShowHtmlDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

final class MIBDesignerFrame$43 extends ShowHtmlDialog {
    private MIBDesignerFrame designerFrame;

    MIBDesignerFrame$43(MIBDesignerFrame designerFrame, Frame owner, String title, boolean modal, int style) {
        super(owner, title, false, style);
        this.designerFrame = designerFrame;
    }

    @Override
    public final void jButtonSaveHtml_actionPerformed(ActionEvent e) {
        if (!isSavingEnabled()) {
            return;
        }
        // Options start at 6, and OrderByType swaps them for 262, which is 6 plus 256.
        // PreserveOrder then adds 128 and GenerateComments adds 32. All three true gives 422, and
        // all false gives 6.
        int options = 6;
        if (Boolean.valueOf(designerFrame.config.get("OrderByType", "true"))) {
            options = 262;
        }
        if (Boolean.valueOf(designerFrame.config.get("PreserveOrder", "true"))) {
            options |= 128;
        }
        if (Boolean.valueOf(designerFrame.config.get("GenerateComments", "true"))) {
            options |= 32;
        }
        MIBDesignerFrame.SaveFileTask task;
        task =
                designerFrame.new SaveFileTask(this.myFrame,
                        "<body  link=\"#808080\"><pre>"
                                + replaceTabs(designerFrame.currentModule.toSMI(options, designerFrame.smiContext, "\n"),
                                        designerFrame.getTabSize())
                                + "</pre></body>",
                        designerFrame.currentModule.getModuleName() + ".html");
        task.run();
    }
}
