/*
 * Drives the REVISION editor on the EDT with a spelling session: the description typed into the
 * text area and saved is written back into the MIBRevision wrapped in quotes, and the OK-button
 * listeners, run after that write, already see the new value.
 */
package com.taldatec.designer.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.GuiTestSupport;
import com.taldatec.mib.MIBRevision;
import com.wintertree.ssce.PropSpellingSession;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The REVISION editor (needs a display, e.g. Xvfb).
 */
public class MIBRevisionEditorTest {

  @AfterEach
  void close() throws Exception {
    GuiTestSupport.disposeAll();
  }

  @Test
  void saveStoresTheRevisionAndTellsTheOkButtonListeners() throws Exception {
    MIBRevision revision = new MIBRevision("\"202401010000Z\"", "\"Old.\"");
    Vector<String> told = new Vector<>();
    PropSpellingSession session = new PropSpellingSession();
    SwingUtilities.invokeAndWait(() -> {
      MIBRevisionEditor editor = new MIBRevisionEditor(session, revision, null, "MIB Revision",
                                                       false);
      editor.addOkButtonListener(e -> told.add(revision.getDescription()));
      editor.jTextAreaDescr.setText("New.");
      editor.jButtonSave.doClick();
    });
    assertEquals("\"New.\"", revision.getDescription());
    // The listener recorded the quoted new text, so it ran after the revision was updated.
    assertEquals("[\"New.\"]", told.toString());
  }
}
