/*
 * HTML dialog whose save button passes the dialog's text unchanged to the frame's FileSaver,
 * suggesting the dialog title plus ".txt" as the file name; nothing is saved while saving is
 * disabled.
 */
package com.taldatec.designer;

import com.taldatec.util.gui.ShowHtmlDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

final class MIBDesignerFrame$38
    extends ShowHtmlDialog {

  private MIBDesignerFrame frame;

  MIBDesignerFrame$38(MIBDesignerFrame frame, Frame owner, String title, boolean modal, int option) {
    super(owner, title, false, option);
    this.frame = frame;
  }

  public final void jButtonSaveHtml_actionPerformed(ActionEvent e) {
    if (!isSavingEnabled()) {
      return;
    }
    MIBDesignerFrame.FileSaver saver = frame.new FileSaver(myFrame,
                                          getText(),
                                          title + ".txt");
    saver.run();
  }
}
