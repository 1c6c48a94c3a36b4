/*
 * Edits a user lexicon file through JUserDictionaryDlg's add and delete handlers on the EDT, then
 * checks both the file, reread with a fresh FileTextLexicon, and a spelling session that uses the
 * same lexicon object. Adding ifIndex makes it pass the check; adding teh with auto change makes
 * the check give the replacement in the case of the checked word; deleting ifIndex makes it fail
 * again while teh stays.
 */
package com.taldatec.designer.spelling;

import static org.junit.jupiter.api.Assertions.*;

import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.PropSpellingSession;

import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edits a user dictionary file in JUserDictionaryDlg (needs a display, e.g. Xvfb).
 */
public class JUserDictionaryDlgTest {

  @TempDir
  Path dir;

  @Test
  void wordsEditedInTheDialogAreSavedAndRuleTheCheck() throws Exception {
    String file = dir.resolve("MIBDesigner.tlx").toString();
    // Creates the lexicon file; the next constructor opens the existing file.
    new FileTextLexicon(file, 24941);
    FileTextLexicon lexicon = new FileTextLexicon(file);
    PropSpellingSession session = new PropSpellingSession();
    session.userLexicons = new FileTextLexicon[] {lexicon};
    StringBuffer other = new StringBuffer();
    assertEquals(0x10, session.check("ifIndex", other));

    // One-element array so the lambdas run on the EDT can share the dialog across jobs.
    JUserDictionaryDlg[] dlg = new JUserDictionaryDlg[1];
    SwingUtilities.invokeAndWait(() -> {
      dlg[0] = new JUserDictionaryDlg(null, lexicon);
      dlg[0].wordTextFld.setText("ifIndex");
      dlg[0].addWordBtn_actionPerformed(null);
      dlg[0].wordTextFld.setText("teh");
      dlg[0].otherWordTextFld.setText("the");
      dlg[0].autoChangeCheckWordRb.setSelected(true);
      dlg[0].addWordBtn_actionPerformed(null);
    });
    assertEquals(2, new FileTextLexicon(file).size(), "each change is written at once");
    assertEquals(0, session.check("ifIndex", other));
    assertEquals(1, session.check("Teh", other));
    assertEquals("The", other.toString(), "auto change in the case of the checked word");

    SwingUtilities.invokeAndWait(() -> {
      dlg[0].wordTextFld.setText("ifIndex");
      dlg[0].deleteWordBtn_actionPerformed(null);
      dlg[0].dispose();
    });
    assertEquals(0x10, session.check("ifIndex", other));
    StringBuffer read = new StringBuffer();
    // A fresh reread of the file still finds teh after ifIndex was deleted, and fills read with
    // its replacement.
    assertEquals('A', new FileTextLexicon(file).findWord("teh", true, read));
    assertEquals("the", read.toString());
  }
}
