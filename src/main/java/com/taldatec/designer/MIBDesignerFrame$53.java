/*
 * Export dialog that checks the export path before export begins. ok() shows an error dialog and
 * returns false unless the configured export path is an existing directory. apply() runs the same
 * check and, when it passes, starts an ExportThread with the frame's export selection, repository
 * and export config. It also passes on the V2-to-V1 choice from the conversion panel.
 */
package com.taldatec.designer;

import com.taldatec.common.ExportThread;
import com.taldatec.common.StandardDialog;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;

import java.awt.Frame;
import java.io.File;

final class MIBDesignerFrame$53 extends StandardDialog {
    private ConversionPanel conversionPanel;
    private MIBDesignerFrame designerFrame;

    MIBDesignerFrame$53(MIBDesignerFrame designerFrame, Frame owner, String title, boolean modal,
            boolean applyButton, boolean helpButton, ConversionPanel conversionPanel) {
        super(owner, title, true, true, true);
        this.designerFrame = designerFrame;
        this.conversionPanel = conversionPanel;
    }

    @Override
    public final void apply() {
        // Reusing ok() means an invalid path shows the error dialog and no export thread is
        // created.
        if (ok()) {
            ExportThread et = new ExportThread(designerFrame, designerFrame, designerFrame.config,
                    designerFrame.mibRepository, designerFrame.exportConfig, designerFrame.getExportSelection(),
                    "https://mibtools.example/DTD/SMI-XML-DTD.txt");
            // The conversion choice is read from the panel at the moment apply runs and set before
            // start is called.
            et.setConvertV2ToV1(conversionPanel.isConvertV2ToV1());
            et.start();
        }
    }

    @Override
    public final boolean ok() {
        // A path that does not exist and a path that names a plain file both fail isDirectory and
        // produce the same error.
        File f = new File(designerFrame.exportConfig.getExportPath());
        if (!f.isDirectory()) {
            String[] error =
                    {"The specified path '" + designerFrame.exportConfig.getExportPath() + "'", "is not a directory!"};
            ErrorDialog ed = new ErrorDialog(designerFrame.getFrame(), "Invalid Export Directory", true, false,
                    new ErrorTextPanel(error));
            ed.setLocationRelativeTo(this);
            ed.setVisible(true);
            return false;
        }
        return true;
    }
}
