/*
 * Runnable that shows the module statistics panel in a 1024 by 700 dialog centred on the frame.
 * After setVisible returns, it sets the shared closed flag and stops the statistics collection.
 */
package com.taldatec.designer;

import com.taldatec.common.StandardDialog;
import com.taldatec.commons.mib.MIBModulesStatistics;

final class MIBDesignerFrame$36 implements Runnable {
    private MIBDesignerFrame frame;
    private MIBModulesStatistics statistics;
    private boolean[] closed;

    MIBDesignerFrame$36(MIBDesignerFrame frame, MIBModulesStatistics statistics, boolean[] closed) {
        this.frame = frame;
        this.statistics = statistics;
        this.closed = closed;
    }

    @Override
    public final void run() {
        StandardDialog dialog;
        dialog = new StandardDialog(frame, "MIB Modules Statistics", true, false);
        dialog.setCenterPanel(statistics.getPanel());
        dialog.setLocationRelativeTo(frame);
        dialog.setSize(1024, 700);
        dialog.setVisible(true);
        // The array is shared with whoever created this task, so setting element 0 tells that code
        // the dialog has been dismissed.
        closed[0] = true;
        statistics.stop();
    }
}
