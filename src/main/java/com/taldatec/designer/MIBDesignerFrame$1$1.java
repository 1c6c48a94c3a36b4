/*
 * Window listener that, when the help viewer window is closing, asks the designer frame to save
 * the help state with the config held by the help action.
 */
package com.taldatec.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class MIBDesignerFrame$1$1 extends WindowAdapter {
    private MIBDesignerFrame$1 helpAction;

    MIBDesignerFrame$1$1(MIBDesignerFrame$1 helpAction) {
        this.helpAction = helpAction;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        helpAction.frame.saveHelpState(helpAction.config);
    }
}
