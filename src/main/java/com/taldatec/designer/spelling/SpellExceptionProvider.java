/*
 * Declares one check reporting whether a given text's spelling is accepted.
 */
package com.taldatec.designer.spelling;

public interface SpellExceptionProvider
{
    boolean isSpellingAccepted(String text);
}
