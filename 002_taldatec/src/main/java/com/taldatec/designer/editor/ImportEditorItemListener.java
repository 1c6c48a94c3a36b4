/*
 * Forwards each item state change from a selectable source to the owning ImportEditor, which
 * handles it in source_itemStateChanged.
 */
package com.taldatec.designer.editor;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ImportEditorItemListener implements ItemListener {

  private ImportEditor editor;

  ImportEditorItemListener(ImportEditor editor) {
    this.editor = editor;
  }

  public final void itemStateChanged(final ItemEvent event) {
    editor.source_itemStateChanged(event);
  }
}
