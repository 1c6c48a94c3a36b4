package com.taldatec.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

/**
 * Shows a text before and after a change, one above the other, with the changed part marked in
 * both.
 */
public class TextDiffPanel extends JPanel {

  GridLayout gridLayout1 = new GridLayout(2, 1, 0, 5);
  JTextArea jTextAreaSource = new JTextArea();
  JTextArea jTextAreaTarget = new JTextArea();

  public TextDiffPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(gridLayout1);
    this.setPreferredSize(new Dimension(600, 300));
    jTextAreaSource.setEditable(false);
    jTextAreaSource.setLineWrap(true);
    jTextAreaSource.setWrapStyleWord(true);
    jTextAreaTarget.setEditable(false);
    jTextAreaTarget.setLineWrap(true);
    jTextAreaTarget.setWrapStyleWord(true);
    JScrollPane source = new JScrollPane(jTextAreaSource);
    source.setBorder(BorderFactory.createTitledBorder("Original"));
    JScrollPane target = new JScrollPane(jTextAreaTarget);
    target.setBorder(BorderFactory.createTitledBorder("Replacement"));
    this.add(source);
    this.add(target);
  }

  public void setSourceText(String text) {
    jTextAreaSource.setText(text);
  }

  public void setTargetText(String text) {
    jTextAreaTarget.setText(text);
  }

  /**
   * Marks the part where the target text differs from the source text, from the given position
   * on.
   * @param startPos the position both texts are the same up to.
   * @return the position after the changed part in the target text, and at least one after
   *    its start, where a search for the next change may start.
   */
  public int showDiff(int startPos) {
    String source = jTextAreaSource.getText();
    String target = jTextAreaTarget.getText();
    int begin = startPos;
    while ((begin < source.length()) && (begin < target.length()) &&
           (source.charAt(begin) == target.charAt(begin))) {
      begin++;
    }
    int sourceEnd = source.length();
    int targetEnd = target.length();
    while ((sourceEnd > begin) && (targetEnd > begin) &&
           (source.charAt(sourceEnd-1) == target.charAt(targetEnd-1))) {
      sourceEnd--;
      targetEnd--;
    }
    mark(jTextAreaSource, begin, sourceEnd, new Color(255, 200, 200));
    mark(jTextAreaTarget, begin, targetEnd, new Color(200, 255, 200));
    return Math.max(targetEnd, begin+1);
  }

  private static void mark(JTextArea area, int begin, int end, Color color) {
    area.getHighlighter().removeAllHighlights();
    try {
      area.getHighlighter().addHighlight(begin, end,
                                         new DefaultHighlighter.DefaultHighlightPainter(color));
    }
    catch (BadLocationException ex) {
      // the positions are within the text
    }
    area.setCaretPosition(begin);
  }
}
