package com.taldatec.designer.language;

import com.taldatec.util.UserConfigFile;

import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListSet;

import org.languagetool.Language;
import org.languagetool.Languages;

public class SpellingSession {

  private final Set<String> ignoredWords;
  /**
   * This defaults to US English until setLanguage replaces it.
   */
  private Language language = Languages.getLanguageForShortCode("en-US");
  private final UserConfigFile config;
  private final SpellExceptionProvider exceptionProvider;

  public SpellingSession(UserConfigFile config, SpellExceptionProvider exceptionProvider) {
    this.config = config;
    this.exceptionProvider = exceptionProvider;
    // The set is sorted, thread-safe, rejects null elements and holds each word once.
    ignoredWords = new ConcurrentSkipListSet<>(config.getArray("spelling.ignore", false));
  }

  public Set<String> getIgnoredWords() {
    return ignoredWords;
  }

  public Language getLanguage() {
    return language;
  }

  public void setLanguage(Language lang) {
    this.language = lang;
  }

  /**
   * Returns an empty array when the key is absent.
   */
  public String[] getDisabledRuleIds() {
    return config.getStringArray("spelling.languagetool.rules.disabled", new String[0]);
  }


  /**
   * Tests if the word is an exception to the spell checking rules. The word can
   * be accepted as it is.
   *
   * @param o the (custom) text to test for exception
   * @return true if the word is an exception to the spell checking rules
   */
  public boolean isSpellingAccepted(String o) {
    // Without a provider no word is accepted.
    if(exceptionProvider != null) {
      boolean result = exceptionProvider.isSpellingAccepted(o);
      if(!result) return false;
      return true;
    }
    return false;
  }

  public void reloadIgnoredWords() {
    // Between clear and addAll, concurrent readers can briefly see an empty set.
    ignoredWords.clear();
    Vector<String> v = config.getArray("spelling.ignore");
    ignoredWords.addAll(v);
  }

  /**
   * Null and empty text are ignored. Additions stay in memory until saveIgnoredWords is called.
   */
  public void addIgnoredText(String text) {
    if(text == null || text.isEmpty()) {
      return;
    }
    if(!ignoredWords.contains(text)) {
      ignoredWords.add(text);
    } else {
      return;
    }
  }

  public void saveIgnoredWords() {
    // This is written in the set's ascending order.
    List<String> lst = ignoredWords.stream().toList();
    config.putArray("spelling.ignore", lst);
  }
}
