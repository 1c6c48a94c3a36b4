/*
 * A Swing panel whose constructor only sets a BorderLayout, printing any exception from that step
 * rather than letting it propagate.
 */
package com.taldatec.designer.wizard;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public
class ModuleIdentityPanel
    extends JPanel {
    private BorderLayout borderLayout1 = new BorderLayout();

    public ModuleIdentityPanel() {
        try {
            this.setLayout(borderLayout1);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
   }
}
