/*
 * Tests the preferences round trip of syntax highlighting. Settings written to a config are read
 * by the dialog's highlighting panel and changed through its controls. The Save button then writes
 * them back to the same config. The dialog is built and driven on the event thread, and the
 * results are checked through SmiContext once invokeAndWait returns.
 */
package com.taldatec.common.smi.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.GuiTestSupport;
import com.taldatec.designer.PreferencesDialog;
import com.taldatec.util.UserConfigFile;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The syntax highlighting tab of the preferences (needs a display, e.g. Xvfb).
 */
public class SyntaxHighlightingConfigPanelTest {

  /**
   * Returns the first highlighting panel found depth-first below c, or null if there is none.
   */
  private static SyntaxHighlightingConfigPanel find(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof SyntaxHighlightingConfigPanel) {
        return (SyntaxHighlightingConfigPanel)child;
      }
      if (child instanceof Container && find((Container)child) != null) {
        return find((Container)child);
      }
    }
    return null;
  }

  @Test
  void thePreferencesShowAndSaveTheHighlightingSettings() throws Exception {
    UserConfigFile config = new UserConfigFile();
    // A style value is a hex colour followed by two flags. Style index 3 is the comment style, as
    // the colour check on index 3 shows.
    config.put("smi.editor.style.Comment", "808080,false,false");
    // Saves highlighting as off, so the panel starts with its checkbox cleared.
    SmiContext.saveSyntaxHighlighting(config, false);
    PropSpellingSession session = new PropSpellingSession();
    SwingUtilities.invokeAndWait(() -> {
      PreferencesDialog dialog = new PreferencesDialog(session, config, null, "Preferences", false);
      SyntaxHighlightingConfigPanel panel = find(dialog);
      assertFalse(panel.isSyntaxHighlighting());
      assertEquals(new Color(0x808080), panel.getFontStyles().get(3).getColor());
      panel.jCheckBoxHighlighting.setSelected(true);
      ((JCheckBox)GuiTestSupport.findButton(panel, "Italic")).setSelected(true);
      GuiTestSupport.findButton(dialog, "Save").doClick();
    });
    // Save wrote back both the enabled checkbox and the italic keyword style.
    assertTrue(SmiContext.loadSyntaxHighlighting(config));
    SmiContext.FontStyle keyword = SmiContext.getStyles(config).get(0);
    assertEquals(SmiDocument.KEYWORD, keyword.getName());
    assertTrue(keyword.isItalic());
    // The comment colour, which the panel did not change, survives the save as 808080.
    assertEquals(new Color(0x808080), SmiContext.getStyles(config).get(3).getColor());
  }
}
