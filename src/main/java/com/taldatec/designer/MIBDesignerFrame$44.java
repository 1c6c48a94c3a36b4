/*
 * Runnable that closes the compiler progress monitor passed to its constructor.
 */
package com.taldatec.designer;

import com.talvador.smibridge.CompilerProgressMonitor;

final class MIBDesignerFrame$44 implements Runnable {
    private CompilerProgressMonitor monitor;

    private MIBDesignerFrame frame;

    MIBDesignerFrame$44(MIBDesignerFrame frame, CompilerProgressMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        monitor.close();
    }
}
