package com.taldatec.common.smi.editor;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A document of SMI text that highlights its tokens: keywords (names in upper case), types
 * (other names starting in upper case), strings, comments and numbers. After each change the
 * text is highlighted again on the event dispatch thread.
 */
public class SmiDocument extends DefaultStyledDocument {

  public static final String KEYWORD = "Keyword";
  public static final String TYPE = "Type";
  public static final String STRING = "String";
  public static final String COMMENT = "Comment";
  public static final String NUMBER = "Number";

  /** The clauses whose text is prose, checked for spelling. */
  private static final List<String> TEXT_CLAUSES =
      Arrays.asList(new String[] { "DESCRIPTION", "REFERENCE" });

  private Hashtable<String, AttributeSet> styles = new Hashtable<String, AttributeSet>();
  private boolean highlightPending = false;

  public SmiDocument() {
    addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        highlightLater();
      }
      public void removeUpdate(DocumentEvent e) {
        highlightLater();
      }
      public void changedUpdate(DocumentEvent e) {
      }
    });
  }

  /**
   * Sets the font styles of the token kinds and highlights the text with them.
   * @param fontStyles a List of SmiContext.FontStyle; <code>null</code> shows plain text.
   */
  public void setStyles(List<SmiContext.FontStyle> fontStyles) {
    styles.clear();
    if (fontStyles != null) {
      for (SmiContext.FontStyle style : fontStyles) {
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setForeground(attributes, style.getColor());
        StyleConstants.setBold(attributes, style.isBold());
        StyleConstants.setItalic(attributes, style.isItalic());
        styles.put(style.getName(), attributes);
      }
    }
    scan(true, null);
  }

  /**
   * Gets the line of an offset; lines start at 1.
   */
  public int getLineOfOffset(int offset) {
    return getDefaultRootElement().getElementIndex(offset) + 1;
  }

  /**
   * Gets the ranges of the DESCRIPTION and REFERENCE texts: the offset after each opening quote
   * mapped to the offset of the closing quote.
   */
  public TreeMap<Integer, Integer> getTextRanges() {
    TreeMap<Integer, Integer> ranges = new TreeMap<Integer, Integer>();
    scan(false, ranges);
    return ranges;
  }

  private void highlightLater() {
    if (!highlightPending) {
      highlightPending = true;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          highlightPending = false;
          scan(true, null);
        }
      });
    }
  }

  /**
   * Splits the text into tokens.
   * @param highlight if <code>true</code> each token gets the style of its kind.
   * @param ranges if not <code>null</code> it gets the ranges of the DESCRIPTION and REFERENCE
   *    texts.
   */
  private void scan(boolean highlight, TreeMap<Integer, Integer> ranges) {
    String text;
    try {
      text = getText(0, getLength());
    }
    catch (BadLocationException ex) {
      return;
    }
    int plainStart = 0;
    int pos = 0;
    String lastName = null;
    while (pos < text.length()) {
      int start = pos;
      char c = text.charAt(pos);
      String kind = null;
      if (text.startsWith("--", pos)) {
        // a comment runs to the end of the line
        kind = COMMENT;
        pos = text.indexOf('\n', pos);
        pos = (pos < 0) ? text.length() : pos;
      }
      else if (c == '"') {
        kind = STRING;
        pos = text.indexOf('"', pos + 1);
        pos = (pos < 0) ? text.length() : pos + 1;
        if ((ranges != null) && TEXT_CLAUSES.contains(lastName)) {
          ranges.put(Integer.valueOf(start + 1), Integer.valueOf(pos - 1));
        }
      }
      else if (c == '\'') {
        // a hexadecimal or binary string like '0A'H
        kind = NUMBER;
        pos = text.indexOf('\'', pos + 1);
        pos = (pos < 0) ? text.length() : Math.min(pos + 2, text.length());
      }
      else if (Character.isDigit(c)) {
        kind = NUMBER;
        while ((pos < text.length()) && Character.isDigit(text.charAt(pos))) {
          pos++;
        }
      }
      else if (Character.isLetter(c)) {
        while ((pos < text.length()) &&
               (Character.isLetterOrDigit(text.charAt(pos)) || (text.charAt(pos) == '_') ||
                ((text.charAt(pos) == '-') && !text.startsWith("--", pos)))) {
          pos++;
        }
        lastName = text.substring(start, pos);
        if (lastName.equals(lastName.toUpperCase())) {
          kind = KEYWORD;
        }
        else if (Character.isUpperCase(c)) {
          kind = TYPE;
        }
      }
      else {
        pos++;
      }
      if (highlight && (kind != null)) {
        setStyle(plainStart, start, null);
        setStyle(start, pos, kind);
        plainStart = pos;
      }
    }
    if (highlight) {
      setStyle(plainStart, text.length(), null);
    }
  }

  /**
   * Gives a span the style of a token kind, unless it has it already.
   * @param kind the token kind, <code>null</code> for plain text.
   */
  private void setStyle(int start, int end, String kind) {
    AttributeSet attributes = (kind == null) ? null : styles.get(kind);
    if (attributes == null) {
      attributes = SimpleAttributeSet.EMPTY;
    }
    for (int pos = start; pos < end; ) {
      Element element = getCharacterElement(pos);
      if (!element.getAttributes().isEqual(attributes)) {
        setCharacterAttributes(start, end - start, attributes, true);
        return;
      }
      pos = element.getEndOffset();
    }
  }
}
