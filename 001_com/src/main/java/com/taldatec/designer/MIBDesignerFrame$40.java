/*
 * Runnable whose run method closes the compiler progress monitor it was built with; it holds no
 * other state.
 */
package com.taldatec.designer;

import com.talvador.smibridge.CompilerProgressMonitor;

final class MIBDesignerFrame$40
    implements Runnable {

  private CompilerProgressMonitor progressMonitor;

  MIBDesignerFrame$40(MIBDesignerFrame frame, CompilerProgressMonitor progressMonitor) {
    this.progressMonitor = progressMonitor;
  }

  public final void run() {
    progressMonitor.close();
  }
}
