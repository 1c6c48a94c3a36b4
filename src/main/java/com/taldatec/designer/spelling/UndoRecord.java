/*
 * Records one text replacement: its offset, the old text and the new text.
 */
package com.taldatec.designer.spelling;

class UndoRecord {
  int offset;
  String origText;
  String newText;
}
