/*
 * Opens the GUI extraction of SMI modules from an RFC text, starting at the given folder and file,
 * with the page-break line skip read from the config (default 5). The chosen source path, target
 * path and skip count are then stored back for the next run.
 */
package com.taldatec.designer;

import com.taldatec.common.smi.SmiFromRfcExtractor;

final class MIBDesignerFrame$41
    implements Runnable {

  private String folder;
  private String filename;
  private MIBDesignerFrame frame;

  MIBDesignerFrame$41(MIBDesignerFrame frame, String folder, String filename) {
    this.frame = frame;
    this.folder = folder;
    this.filename = filename;
  }

  public final void run() {
    String[] res = SmiFromRfcExtractor.extractGUI(frame, this.folder,
                                                  this.filename, frame.config.getInteger("tools.rfc2smi.skipLinesAtPageBreak",
        5));

    // A null result leaves the saved settings unchanged.
    if (res != null) {
      frame.config.put("tools.rfc2smi.source.path", res[0]);
      frame.config.put("tools.rfc2smi.target.path", res[1]);
      frame.config.put("tools.rfc2smi.skipLinesAtPageBreak", res[2]);
    }
  }
}
