/*
 * Stand-in for the FileTextLexicon class of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers.
 */
package com.wintertree.ssce;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * A user lexicon kept in a UTF-8 text file, one word a line. A word with an action other than
 * ignore is followed on its line by a tab, the action letter, a tab and the other word. The file
 * is read again before each use and every change is written to it at once, so lexicons opened on
 * the same file see each other's words.
 */
public class FileTextLexicon implements EditableLexicon {
  private String fileName;
  private MemTextLexicon entries = new MemTextLexicon();

  /**
   * Opens an existing lexicon file.
   */
  public FileTextLexicon(String fileName) throws FileFormatException, IOException {
    this.fileName = fileName;
    load();
  }

  /**
   * Creates a new, empty lexicon file for the given language (24941 = American English). The
   * file holds words only, so the language is not recorded.
   */
  public FileTextLexicon(String fileName, int language) throws FileExistsException, IOException {
    this.fileName = fileName;
    if (!new File(fileName).createNewFile())
      throw new FileExistsException(fileName);
  }

  public String getFileName() {
    return fileName;
  }

  public void addWord(String word) throws LexiconUpdateException {
    addWord(word, 'i', null);
  }

  public void addWord(String word, int action, String otherWord) throws LexiconUpdateException {
    reload();
    entries.addWord(word, action, otherWord);
    save();
  }

  public void deleteWord(String word) throws LexiconUpdateException {
    reload();
    entries.deleteWord(word);
    save();
  }

  public int findWord(String word, boolean caseSensitive, StringBuffer otherWord) {
    reload();
    return entries.findWord(word, caseSensitive, otherWord);
  }

  public int size() {
    reload();
    return entries.size();
  }

  public Enumeration words() {
    reload();
    return entries.words();
  }

  private void load() throws FileFormatException, IOException {
    List lines = Files.readAllLines(new File(fileName).toPath(), StandardCharsets.UTF_8);
    MemTextLexicon read = new MemTextLexicon();
    for (int i = 0; i < lines.size(); i++) {
      String[] fields = ((String) lines.get(i)).split("\t");
      if (fields[0].length() == 0)
        continue;
      if (fields.length > 1 && (fields[1].length() != 1 || "iAaCce".indexOf(fields[1]) < 0))
        throw new FileFormatException(fileName + ", line " + (i + 1) + ": unknown action \"" + fields[1] + "\"");
      read.addWord(fields[0], fields.length > 1 ? fields[1].charAt(0) : 'i',
                   fields.length > 2 ? fields[2] : null);
    }
    entries = read;
  }

  /**
   * Takes up the words written to the file by other lexicons on it; a file that can no longer be
   * read leaves the words as they are.
   */
  private void reload() {
    try {
      load();
    }
    catch (IOException e) {
    }
  }

  private void save() throws LexiconUpdateException {
    Vector lines = new Vector();
    for (Enumeration en = entries.words(); en.hasMoreElements(); ) {
      String word = (String) en.nextElement();
      StringBuffer otherWord = new StringBuffer();
      int action = entries.findWord(word, true, otherWord);
      lines.addElement(action == 'i' && otherWord.length() == 0 ? word : word + "\t" + (char) action + "\t" + otherWord);
    }
    try {
      Files.write(new File(fileName).toPath(), lines, StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new LexiconUpdateException(fileName + ": " + e.getMessage());
    }
  }
}
