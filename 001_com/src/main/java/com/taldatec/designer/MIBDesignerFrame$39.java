/*
 * HTML dialog whose save button exports the current module's SMI source as an HTML page named
 * after the module.
 */
package com.taldatec.designer;

import com.taldatec.util.gui.ShowHtmlDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;

final class MIBDesignerFrame$39
    extends ShowHtmlDialog {

  private MIBDesignerFrame frame;

  MIBDesignerFrame$39(MIBDesignerFrame frame, Frame owner, String title, boolean modal, int option) {
    super(owner, title, false, option);
    this.frame = frame;
  }

  public final void jButtonSaveHtml_actionPerformed(ActionEvent e) {
    if (!isSavingEnabled()) {
      return;
    }
    // Generation options start at 6 and gain bits from three settings, each counting as true when
    // absent from the config; the bits are ORed, so enabled settings combine.
    int opt = 6;
    if (Boolean.valueOf(frame.config.get("OrderByType", "true")).booleanValue()) {
      opt |= 262;
    }
    if (Boolean.valueOf(frame.config.get("PreserveOrder", "true")).booleanValue()) {
      opt |= 0x80;
    }
    if (Boolean.valueOf(frame.config.get("GenerateComments", "true")).booleanValue()) {
      opt |= 0x20;
    }
    // Tabs are expanded to the frame's tab size and the text is wrapped in a pre block, so its
    // spacing is kept in the page.
    String html = "<body  link=\"#808080\"><pre>"
        + replaceTabs(frame.module.toSMI(opt, frame.compiler, "\n"), frame.getTabSize()) +
        "</pre></body>";
    MIBDesignerFrame.FileSaver saver = frame.new FileSaver(myFrame,
                                          html,
                                          frame.module.getModuleName() + ".html");
    saver.run();
  }
}
