package com.taldatec.commons.mib.editor;

import com.talvador.smi.CompilationResult;

import java.util.List;

/**
 * Is told when the text of an SMI editor was imported without errors.
 */
public interface SmiEditorImportListener {

  /**
   * Called after a successful import from the editor.
   * @param compilationResults the results of the import.
   * @return <code>true</code> to close the editor.
   */
  boolean checkForClosingEditorAfterImportPerformed(List<CompilationResult> compilationResults);
}
