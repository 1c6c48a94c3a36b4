package com.taldatec.designer.language;

/**
 * Interface for custom predicates that can be used to filter out words from spell checking
 */
public interface SpellExceptionProvider {

    /**
     * Tests if the word is an exception to the spell checking rules. The word can
     * be accepted as it is.
     * @param o the (custom) text to test for exception
     * @return true if the word is an exception to the spell checking rules
     */
    boolean isSpellingAccepted(String o);
}
