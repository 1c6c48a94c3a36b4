/*
 * Runs the shared spelling session's check over JTextAreaWordParser instances that wrap text
 * areas, as the check dialog does. Each check advances the parser to the next word it stops on;
 * the parser then reports the word and its cursor, can select the word in the area, and replaces,
 * deletes or inserts text directly in the area. The session is opened once for all tests, and
 * other is passed to every check as the buffer it may fill.
 */
package com.taldatec.designer.spelling;

import static org.junit.jupiter.api.Assertions.*;

import com.wintertree.ssce.PropSpellingSession;

import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Spell checks JTextAreas through JTextAreaWordParser, as the check dialog does.
 */
public class JTextAreaWordParserTest {

  private static PropSpellingSession session;
  private StringBuffer other = new StringBuffer();

  @BeforeAll
  static void openSession() throws Exception {
    session = new PropSpellingSession();
  }

  @Test
  void checkStopsOnEachMisspelledWordAndTheAreaTakesTheChange() {
    JTextArea area = new JTextArea("The agent's read-only table, e.g. MIB don\u2019t recieve teh data.");
    JTextAreaWordParser parser = new JTextAreaWordParser(area, session.getOption(4096), false);
    // The first stop is recieve, so the possessive, hyphenated, abbreviated and curly-apostrophe
    // words before it pass the check.
    assertEquals(0x10, session.check(parser, other));
    assertEquals("recieve", parser.getWord());
    assertEquals(area.getText().indexOf("recieve"), parser.getCursor());
    parser.highlightWord();
    assertEquals("recieve", area.getSelectedText());

    parser.replaceWord("receive");
    // After the replacement the check resumes after it and stops on teh.
    assertEquals(0x10, session.check(parser, other));
    assertEquals("teh", parser.getWord());
    // Skipping teh lets the check run to the end; the area keeps the replacement and the skipped
    // word as typed.
    parser.nextWord();
    assertEquals(8, session.check(parser, other));
    assertEquals("The agent's read-only table, e.g. MIB don\u2019t receive teh data.", area.getText());
  }

  @Test
  void undoStepsOfTheCheckDialogRestoreTheArea() {
    JTextArea area = new JTextArea("One recieve two");
    JTextAreaWordParser parser = new JTextAreaWordParser(area, false, false);
    session.check(parser, other);
    parser.replaceWord("receive");
    int cursor = parser.getCursor();
    // as JSpellCheckDlg.undo: back to the change, delete the new text, insert the old one
    parser.setCursor(cursor);
    parser.deleteText("receive".length());
    parser.insertText(cursor, "recieve");
    assertEquals("One recieve two", area.getText());
    assertEquals(0x10, session.check(parser, other));
    // Cursor 4 is the start of the restored word, just after "One ".
    assertEquals(4, parser.getCursor());
  }

  @Test
  void updateTextStartsOverOnTheNewAreaText() {
    JTextArea area = new JTextArea("fine words");
    JTextAreaWordParser parser = new JTextAreaWordParser(area, false, false);
    assertEquals(8, session.check(parser, other));
    area.setText("new wrods");
    // updateText makes the parser start over on the area's new text, so the check stops on wrods
    // at offset 4.
    parser.updateText();
    assertEquals(0x10, session.check(parser, other));
    assertEquals(4, parser.getCursor());
  }
}
