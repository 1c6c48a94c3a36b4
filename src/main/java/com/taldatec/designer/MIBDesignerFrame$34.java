/*
 * Background task that adds each repository module name to a statistics collector in sorted order,
 * skipping the module open in the frame. A shared one-element flag array lets another party stop
 * the loop. If the module names cannot be read, an error message is posted to the frame on the
 * Swing event thread and nothing is added.
 */
package com.taldatec.designer;

import com.taldatec.commons.mib.MIBModulesStatistics;

import java.io.IOException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

final class MIBDesignerFrame$34 implements Runnable {
    private MIBDesignerFrame frame;
    private boolean[] stopped;
    private MIBModulesStatistics statistics;

    MIBDesignerFrame$34(MIBDesignerFrame frame, boolean[] stopped, MIBModulesStatistics statistics) {
        this.frame = frame;
        this.stopped = stopped;
        this.statistics = statistics;
    }

    @Override
    public final void run() {
        String[] asMIBModules;
        try {
            asMIBModules = frame.mibRepository.getModuleNames();
        } catch (final IOException e) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public final void run() {
                    frame.setMessage("Unable to read the repository: " + e.getMessage());
                }
            });
            return;
        }
        Arrays.sort(asMIBModules);
        String[] sorted = asMIBModules;
        int length = asMIBModules.length;
        for (int i = 0; i < length; i++) {
            String sModule = sorted[i];
            // The flag is checked before each module, so a stop only takes effect between
            // addModule calls; a call already running is not cut short.
            if (stopped[0]) {
                break;
            }
            if (!sModule.equals(frame.currentModule.getModuleName())) {
                statistics.addModule(sModule, null);
            }
        }
    }
}
