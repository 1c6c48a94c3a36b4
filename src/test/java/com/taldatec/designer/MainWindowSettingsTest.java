/*
 * Checks the Preferences dialog and the user dictionary against the running frame. Saved
 * preferences change the tree font and tab size and are written to MIBDesigner4.cf in the
 * temporary home. Words added through the spelling session and through the dictionary dialog are
 * both known to the session and written to user.tlx.
 */
package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.spelling.JUserDictionaryDlg;
import com.wintertree.ssce.FileTextLexicon;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Preferences and spelling of the main window (needs a display).
 */
public class MainWindowSettingsTest extends MainWindowTest {

  @Test
  void savedPreferencesAreAppliedAndWritten() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    SwingUtilities.invokeLater(() -> frame.jMenuEditPreferences.doClick());
    JDialog dialog = waitForDialog("Preferences");
    onEdt(() -> {
      // The two sliders are found by their maximum, 4 and 8; both are set to 4.
      findComponent(dialog, JSlider.class, s -> s.getMaximum() == 4).setValue(4);
      findComponent(dialog, JSlider.class, s -> s.getMaximum() == 8).setValue(4);
      return null;
    });
    pressInDialogTitled("Preferences", "Save");
    onEdt(() -> {
      // A slider value of 4 gives a tree font size of 16, while the profile stores
      // NodeViewFontSize=4.
      assertEquals(16, frame.getCurrentPanel().getTree().getFont().getSize(), "tree font");
      assertEquals(4, frame.getTabSize());
      return null;
    });
    String profile = Files.readString(home.resolve("MIBDesigner4.cf"));
    assertTrue(profile.contains("NodeViewFontSize=4"), profile);
    assertTrue(profile.contains("TabSize=4"), profile);
  }

  @Test
  void theSessionUsesTheUserDictionaryThatItsDialogEdits() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    Path dictionary = home.resolve("user.tlx");
    assertTrue(Files.exists(dictionary), "created at the configured place");
    // check returns 0x10 for acmeLevel here, and 0 once it is in the dictionary.
    assertEquals(0x10, frame.getSpellingSession().check("acmeLevel", new StringBuffer()));
    // as Add in the spelling dialog does, on the session's lexicon of that file
    ((FileTextLexicon) frame.getSpellingSession().getLexicons()[6]).addWord("zorbly");
    SwingUtilities.invokeLater(() -> frame.jMenuEditDictionary.doClick());
    JUserDictionaryDlg dialog = waitForWindow(JUserDictionaryDlg.class);
    assertNotNull(dialog);
    // The dialog's list shows the word added straight to the lexicon, so both work on the same
    // file.
    assertEquals("zorbly", findComponent(dialog, JList.class, l -> true).getModel().getElementAt(0));
    // invokeAndWait keeps the assertions below from running before Add word and Done have been
    // handled.
    SwingUtilities.invokeAndWait(() -> {
      // Of the dialog's text fields, the one left of x 100 is the word entry.
      findComponent(dialog, JTextField.class, f -> f.getX() < 100).setText("acmeLevel");
      findButton(dialog, "Add word").doClick();
      findButton(dialog, "Done").doClick();
    });
    assertEquals(0, frame.getSpellingSession().check("acmeLevel", new StringBuffer()));
    assertEquals(0, frame.getSpellingSession().check("zorbly", new StringBuffer()));
    // The file lists acmeLevel before zorbly, though zorbly was added first.
    assertEquals(java.util.List.of("acmeLevel", "zorbly"), Files.readAllLines(dictionary));
  }
}
