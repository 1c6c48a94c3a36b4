/*
 * Action listener that opens help. It builds the help URLs for index.htm from the config and shows
 * them. It then starts the help viewer with a closing listener that saves the help state.
 */
package com.taldatec.designer;

import com.taldatec.util.UserConfigFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MIBDesignerFrame$1 implements ActionListener {
    final UserConfigFile config;
    final MIBDesignerFrame frame;

    MIBDesignerFrame$1(MIBDesignerFrame frame, UserConfigFile config) {
        this.frame = frame;
        this.config = config;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.showHelp(MIBDesignerFrame.buildHelpURLs(config, "index.htm"));
        frame.helpViewer.initAndShowGUI(new MIBDesignerFrame$1$1(this));
    }
}
