/*
 * Tests that the preferences dialog writes spelling options into the given session and keeps the
 * config's user dictionary on Save. Each test builds the dialog on the event thread, holding it in
 * a one-element array because a lambda cannot assign a local, and every window is disposed after
 * each test.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.spelling.JSpellOptionsDlg;
import com.taldatec.util.UserConfigFile;
import com.wintertree.ssce.PropSpellingSession;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The preferences dialog (needs a display, e.g. Xvfb).
 */
public class PreferencesDialogTest {

  @AfterEach
  void close() throws Exception {
    GuiTestSupport.disposeAll();
  }

  @Test
  void spellingOptionsAreSetInTheSession() throws Exception {
    PropSpellingSession session = new PropSpellingSession();
    // Option 4096 starts off, so its being on afterwards comes from the dialog.
    assertFalse(session.getOption(4096));
    PreferencesDialog[] dialog = new PreferencesDialog[1];
    SwingUtilities.invokeAndWait(() -> dialog[0] =
        new PreferencesDialog(session, new UserConfigFile(), null, "Preferences", false));
    // Queued, since the options dialog that Options... opens is then awaited by type.
    SwingUtilities.invokeLater(() -> GuiTestSupport.findButton(dialog[0], "Options...").doClick());
    JSpellOptionsDlg options = GuiTestSupport.waitForWindow(JSpellOptionsDlg.class);
    SwingUtilities.invokeAndWait(() -> {
      GuiTestSupport.findButton(options, "Split hyphenated words").doClick();
      GuiTestSupport.findButton(options, "Strip possessives").doClick();
      GuiTestSupport.findButton(options, "OK").doClick();
    });
    assertTrue(session.getOption(4096));
    assertFalse(session.getOption(16384));
  }

  @Test
  void saveKeepsAUserDictionaryThatCannotBeLoaded() throws Exception {
    UserConfigFile config = new UserConfigFile();
    // A path under a missing directory, so the dictionary cannot be loaded; Save must still leave
    // it in the config.
    config.put("UserDictionary", "no-such-dir/user.tlx");
    PropSpellingSession session = new PropSpellingSession();
    PreferencesDialog[] dialog = new PreferencesDialog[1];
    SwingUtilities.invokeAndWait(() -> {
      dialog[0] = new PreferencesDialog(session, config, null, "Preferences", false);
      GuiTestSupport.findButton(dialog[0], "Save").doClick();
    });
    assertEquals("no-such-dir/user.tlx", config.get("UserDictionary", null));
  }
}
