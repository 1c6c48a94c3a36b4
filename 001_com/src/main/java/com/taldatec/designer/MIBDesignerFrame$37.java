/*
 * Split HTML dialog whose save button writes both panes side by side into one HTML file. The left
 * and right texts go into the two half-width cells of a borderless, single-row table. The result
 * is saved through the frame's FileSaver under the dialog title plus ".html".
 */
package com.taldatec.designer;

import com.taldatec.util.gui.ShowSplitHtmlDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

final class MIBDesignerFrame$37
    extends ShowSplitHtmlDialog {

  private MIBDesignerFrame frame;

  MIBDesignerFrame$37(MIBDesignerFrame frame, Frame owner, String title, boolean modal, int option) {
    super(owner, title, false, option);
    this.frame = frame;
  }

  public final void jButtonSaveHtml_actionPerformed(ActionEvent e) {
    if (!isSavingEnabled()) {
      return;
    }
    String html =
        "<table border=\"0\" width=\"100%\"><tr><td width=\"50%\">&nbsp;" +
        getLeftText();
    // The leading &nbsp; keeps each cell from collapsing when its text is empty.
    html += "</td><td width=\"50%\">&nbsp;";
    html += getRightText();
    html += "</td></tr></table>";
    MIBDesignerFrame.FileSaver saver = frame.new FileSaver(myFrame, html,
                                          title + ".html");
    saver.run();
  }
}
