/*
 * Mouse listener that hands every mouse click and every button release on the panel it was built
 * with to that panel's frame, which decides whether to show the node popup menu.
 */
package com.taldatec.designer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MIBDesignerPanel$1 extends MouseAdapter {

    private void showPopup(MouseEvent e) {
      panel.frame.showPopupMenuNode(e);
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
      panel.frame.showPopupMenuNode(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
      panel.frame.showPopupMenuNode(e);
    }

    MIBDesignerPanel$1(MIBDesignerPanel outer) {
      super();

      // The outer panel is kept so each event can reach its frame.
      panel = outer;
    }

	private MIBDesignerPanel panel;

}
