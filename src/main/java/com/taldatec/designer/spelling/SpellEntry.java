package com.taldatec.designer.spelling;

/**
 Holds information for a single spelling error.
 */
final class SpellEntry {
    /**
     * Plain holder whose fields callers set and read directly.
     */
    int offset;
    String text;
    String suggestion;
}
