/*
 * Stand-in for the SpellingSession class of the Wintertree spelling engine (SSCE), which no
 * registry serves. Written for this project from its callers. The dictionary work is handed to
 * morfologik-speller, with the American English dictionary of LanguageTool's english-pos-dict.
 */
package com.wintertree.ssce;

import com.wintertree.util.UniCharacter;

import java.io.IOException;
import java.util.List;

import morfologik.speller.Speller;
import morfologik.stemming.Dictionary;

/**
 * Checks words against its lexicons and suggests replacements for misspelled ones.
 * <p>
 * check() returns a bit mask: 0 the word is right, 1 change it automatically and 2 consider
 * changing it (to the word returned in the buffer), 8 end of text, 0x10 not in the dictionaries.
 * <p>
 * Options: 4096 hyphens delimit words (read by the word parsers' callers), 16384 possessives
 * ("agent's") are checked and stored without their ending.
 */
public class SpellingSession {
  private Lexicon[] lexicons;
  private int options;

  // Slots 0 to 4 hold main dictionaries (the first is used), slot 5 the temporary lexicon;
  // PreferencesDialog.setUserLexicon puts the user lexicon in slot 6.
  SpellingSession(MemTextLexicon tempLexicon, int options) throws IOException {
    lexicons = new Lexicon[] {new DictionaryLexicon("/org/languagetool/resource/en/hunspell/en_US.dict"),
                              null, null, null, null, tempLexicon};
    this.options = options;
  }

  public Lexicon[] getLexicons() {
    return lexicons;
  }

  public void setLexicons(Lexicon[] lexicons) {
    this.lexicons = lexicons;
  }

  public boolean getOption(int option) {
    return (options & option) != 0;
  }

  public void setOption(int option, boolean value) {
    options = value ? (options | option) : (options & ~option);
  }

  /**
   * Checks one word. The lexicons that hold the word decide first, then the dictionaries.
   */
  public int check(String word, StringBuffer otherWord) {
    otherWord.setLength(0);
    if (getOption(16384))
      word = stripPossessives(word);
    int action = findWord(word, otherWord);
    if (action == 'i')
      return 0;
    if (action == 'e')
      return 0x10;
    if (action == 'A' || action == 'C') {
      String other = matchCase(word, otherWord.toString());
      otherWord.setLength(0);
      otherWord.append(other);
    }
    if (action == 'A' || action == 'a')
      return 1;
    if (action == 'C' || action == 'c')
      return 2;
    return inDictionary(word) ? 0 : 0x10;
  }

  /**
   * Moves the parser from its current word to the first word that is not right and returns
   * the result for it; 8 when the text ends first.
   */
  public int check(WordParser parser, StringBuffer otherWord) {
    while (parser.hasMoreElements()) {
      int result = check(parser.getWord(), otherWord);
      if (result != 0)
        return result;
      parser.nextWord();
    }
    return 8;
  }

  /**
   * Puts the best replacements for the word into suggestions. Depth 10 looks two edits away,
   * deeper searches three; the dictionary engine ranks the words by edits and frequency.
   */
  public void suggest(String word, int depth, WordComparator comparator, SuggestionSet suggestions) {
    int distance = Math.min(3, 1 + depth / 10);
    for (int i = 0; i < lexicons.length; i++)
      if (lexicons[i] instanceof DictionaryLexicon) {
        Speller speller = new Speller(((DictionaryLexicon) lexicons[i]).dictionary, distance);
        List words = speller.findReplacements(word.replace('\u2019', '\''));
        for (int j = 0; j < words.size(); j++)
          suggestions.add(matchCase(word, (String) words.get(j)));
      }
  }

  /**
   * Removes a possessive ending: "agent's" gives "agent", "agents'" gives "agents".
   */
  public static String stripPossessives(String word) {
    int n = word.length();
    if (n > 2 && UniCharacter.isApostrophe(word.charAt(n - 2)) && Character.toLowerCase(word.charAt(n - 1)) == 's')
      return word.substring(0, n - 2);
    if (n > 2 && UniCharacter.isApostrophe(word.charAt(n - 1)) && Character.toLowerCase(word.charAt(n - 2)) == 's')
      return word.substring(0, n - 1);
    return word;
  }

  // Returns the action code of the first editable lexicon that holds the word, 0 if none does.
  int findWord(String word, StringBuffer otherWord) {
    return findWord(lexicons, word, otherWord);
  }

  static int findWord(Lexicon[] lexicons, String word, StringBuffer otherWord) {
    for (int i = 0; lexicons != null && i < lexicons.length; i++)
      if (lexicons[i] instanceof EditableLexicon) {
        int action = ((EditableLexicon) lexicons[i]).findWord(word, false, otherWord);
        if (action != 0)
          return action;
      }
    return 0;
  }

  // A word joined by hyphens or dots ("read-only", "e.g.") is right when all its parts are.
  private boolean inDictionary(String word) {
    for (int i = 0; i < lexicons.length; i++)
      if (lexicons[i] instanceof DictionaryLexicon &&
          !((DictionaryLexicon) lexicons[i]).speller.isMisspelled(word.replace('\u2019', '\'')))
        return true;
    String[] parts = word.split("[-.]");
    if (parts.length < 2)
      return false;
    for (int i = 0; i < parts.length; i++)
      if (parts[i].length() > 0 && !inDictionary(parts[i]))
        return false;
    return true;
  }

  // Gives word the case of pattern: all capitals, or a capital first letter.
  private static String matchCase(String pattern, String word) {
    if (pattern.length() > 1 && pattern.equals(pattern.toUpperCase()) && !pattern.equals(pattern.toLowerCase()))
      return word.toUpperCase();
    if (pattern.length() > 0 && Character.isUpperCase(pattern.charAt(0)) && word.length() > 0)
      return Character.toUpperCase(word.charAt(0)) + word.substring(1);
    return word;
  }

  // A main dictionary: a morfologik speller dictionary read from the class path.
  static class DictionaryLexicon implements Lexicon {
    Dictionary dictionary;
    Speller speller;

    DictionaryLexicon(String resource) throws IOException {
      dictionary = Dictionary.read(SpellingSession.class.getResource(resource));
      speller = new Speller(dictionary);
    }
  }
}
