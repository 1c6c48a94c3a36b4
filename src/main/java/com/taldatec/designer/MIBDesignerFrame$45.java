/*
 * Runs the RFC-to-SMI extraction dialog with the given source and target paths and the configured
 * number of lines to skip at page breaks, 5 by default. A non-null result's three entries are
 * stored back as the new source path, target path and skip count. A null result leaves the config
 * unchanged.
 */
package com.taldatec.designer;

import com.taldatec.common.smi.SmiFromRfcExtractor;

final class MIBDesignerFrame$45 implements Runnable {
    private MIBDesignerFrame frame;

    private String sourcePath;

    private String targetPath;

    MIBDesignerFrame$45(MIBDesignerFrame frame, String sourcePath, String targetPath) {
        this.frame = frame;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    public final void run() {
        String[] asStrings;
        if ((asStrings = SmiFromRfcExtractor.extractGUI(frame, sourcePath, targetPath,
                frame.config.getInteger("tools.rfc2smi.skipLinesAtPageBreak", 5))) != null) {
            frame.config.put("tools.rfc2smi.source.path", asStrings[0]);
            frame.config.put("tools.rfc2smi.target.path", asStrings[1]);
            frame.config.put("tools.rfc2smi.skipLinesAtPageBreak", asStrings[2]);
        }
    }
}
