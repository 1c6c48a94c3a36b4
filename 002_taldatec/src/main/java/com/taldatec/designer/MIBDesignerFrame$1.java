package com.taldatec.designer;

import com.taldatec.util.UserConfigFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens help at index.htm, with the help URLs built from the captured config.
 */
final class MIBDesignerFrame$1 implements ActionListener {
    final UserConfigFile val$config;
    final MIBDesignerFrame this$0;

    MIBDesignerFrame$1(MIBDesignerFrame frame, UserConfigFile config) {
        this$0 = frame;
        val$config = config;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MIBDesignerFrame.access$14500(this$0, MIBDesignerFrame.buildHelpURLs(val$config, "index.htm"));
        // The close listener gets this action so it can save help state into the same config.
        this$0.helpViewer.initAndShowGUI(new MIBDesignerFrame$1$1(this));
    }
}
