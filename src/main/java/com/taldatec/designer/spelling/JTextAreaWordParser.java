package com.taldatec.designer.spelling;

import com.wintertree.ssce.StringWordParser;

import java.util.NoSuchElementException;

import javax.swing.JTextArea;

/**
 * Word parser that keeps a JTextArea in sync with the parsed text.
 */
public class JTextAreaWordParser extends StringWordParser {
    private boolean selectCurrentWord;
    private JTextArea textArea;

    /**
     *
     * @param textArea  JTextArea the text component containing the text to parse
     * @param isHyphenDelim  boolean if true, treat hyphen as delimiter, otherwise as part of the word.
     */
    public JTextAreaWordParser(JTextArea textArea, boolean isHyphenDelim, boolean selectCurWord) {
        // The parser works on a copy of the area's text taken here; the edit methods below apply
        // each change to both.
        super(textArea.getText(),isHyphenDelim);
        this.textArea = textArea;
    }

    /**
     * The area is edited before the superclass so both use the same cursor offset.
     */
    public void deleteText(int numChars) throws NoSuchElementException
    {
        textArea.setSelectionStart(cursor);
        textArea.setSelectionEnd(cursor+numChars);
        textArea.setSelectionStart(cursor);
        textArea.replaceSelection("");
        super.deleteText(numChars);
    }

    public void highlightWord()
    {
        if (hasMoreElements())
        {
            String word = getWord();
            textArea.requestFocus();
            textArea.setSelectionStart(cursor);
            textArea.setSelectionEnd(cursor+word.length());
            textArea.setSelectionStart(cursor);
        }
    }

    public void insertText(int pos, String newText)
    {
        super.insertText(pos, newText);
        textArea.insert(newText,pos);
    }

    public void replaceWord(String newWord) throws NoSuchElementException
    {
        // The old word is read before the superclass swaps it, since its length bounds the
        // selection.
        String word = getWord();
        textArea.setSelectionStart(cursor);
        textArea.setSelectionEnd(cursor+word.length());
        textArea.setSelectionStart(cursor);
        textArea.replaceSelection(newWord);
        super.replaceWord(newWord);
    }

    public void updateText()
    {
        // Reloads from the area and restarts at offset 0, dropping any partial word.
        theString.setLength(0);
        theString.append(textArea.getText());
        cursor = 0;
        subWordLength = 0;

    }
}
