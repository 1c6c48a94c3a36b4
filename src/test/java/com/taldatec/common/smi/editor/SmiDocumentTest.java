/*
 * Tests two things about the SMI editor document. Styling tells apart keywords, comments, quoted
 * text and identifiers, and it follows an edit. The spelling checker looks only at the text ranges
 * the document reports. Both tests insert the same sample text, which places keywords inside a
 * comment and inside a string and puts misspellings in several kinds of place.
 */
package com.taldatec.common.smi.editor;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.util.UserConfigFile;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.Color;
import java.util.List;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

public class SmiDocumentTest {

  /**
   * Misspelled words appear in a DESCRIPTION, a REFERENCE, a comment and an ORGANIZATION. Only the
   * first two should be reported.
   */
  static final String TEXT =
      "-- OBJECT-TYPE in a comment\n" +
      "ifIndex OBJECT-TYPE\n" +
      "  DESCRIPTION \"A descripton, SYNTAX\n" +
      "     in a text.\"\n" +
      "  REFERENCE \"a referenc\"\n" +
      "  -- a commnt\n" +
      "  ::= { ifEntry 1 }\n" +
      "ORGANIZATION \"an orgnization\"\n";

  /**
   * Takes the style at the first occurrence of word found from the given offset onward. A start of
   * 10 skips the OBJECT-TYPE in the comment at offset 3.
   */
  private static AttributeSet at(SmiDocument doc, String word, int from) {
    return doc.getCharacterElement(TEXT.indexOf(word, from)).getAttributes();
  }

  @Test
  void tokensGetTheStyleOfTheirKindAlsoAfterAnEdit() throws Exception {
    SmiDocument doc = new SmiDocument();
    doc.setStyles(SmiContext.getStyles(new UserConfigFile()));
    doc.insertString(0, TEXT, null);
    // The empty job returns only after the events queued before it have run, so the checks see any
    // restyling queued on the event thread.
    SwingUtilities.invokeAndWait(() -> { });
    Color keyword = new Color(0x7f0055);
    assertEquals(new Color(0x3f7f5f), StyleConstants.getForeground(at(doc, "OBJECT-TYPE", 0)));
    assertEquals(keyword, StyleConstants.getForeground(at(doc, "OBJECT-TYPE", 10)));
    assertTrue(StyleConstants.isBold(at(doc, "OBJECT-TYPE", 10)));
    // An identifier gets no foreground attribute of its own.
    assertFalse(at(doc, "ifIndex", 0).isDefined(StyleConstants.Foreground));
    assertEquals(new Color(0x2a00ff), StyleConstants.getForeground(at(doc, "SYNTAX", 0)));

    // without the opening quote SYNTAX is a keyword
    doc.remove(TEXT.indexOf("\"A"), 1);
    SwingUtilities.invokeAndWait(() -> { });
    // Removing one character shifts every later offset down by one, hence the -1.
    assertEquals(keyword, StyleConstants.getForeground(
        doc.getCharacterElement(TEXT.indexOf("SYNTAX") - 1).getAttributes()));
  }

  @Test
  void theBackgroundCheckerMarksWordsOfDescriptionsAndReferencesOnly() throws Exception {
    SmiDocument doc = new SmiDocument();
    doc.insertString(0, TEXT, null);
    // setTextRanges limits the checker to the ranges the document hands out.
    BackgroundChecker checker = new BackgroundChecker(new JTextPane(doc), new PropSpellingSession());
    checker.setTextRanges(doc.getTextRanges());
    checker.recheckAll();
    List<BackgroundChecker.MisspelledWord> words = checker.getMisspelledWords();
    // Of the four misspellings, only "descripton" and "referenc" are expected. The misspellings in
    // the comment and the ORGANIZATION are outside the ranges.
    assertEquals(2, words.size(), words.toString());
    assertEquals("descripton", words.get(0).getWord());
    // "descripton" is on the third line of TEXT, so lines are counted from 1.
    assertEquals(3, words.get(0).getStartLine());
    assertEquals("referenc", words.get(1).getWord());
  }
}
