/*
 * Refills the error table from a parse failure. It clears the table model and the object-to-error
 * map, then regenerates the module's SMI text. Each error then gets a table row and, where one is
 * found, an entry mapping its MIB object to the error. Repainting stays off during the rebuild and
 * is turned back on after finishErrorTable.
 */
package com.taldatec.designer;

import com.taldatec.mib.MIBObject;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.util.gui.ShowHtmlDialog;

import java.util.List;
import java.util.Vector;

final class MIBDesignerFrame$32
    implements Runnable {

  private SMIParseException parseError;
  private MIBDesignerFrame frame;

  MIBDesignerFrame$32(MIBDesignerFrame frame, SMIParseException parseError) {
    this.frame = frame;
    this.parseError = parseError;
  }

  public final void run() {
    frame.errorPanel.getTable().setRepaintEnabled(false);
    frame.errorTableModel.setNumRows(0);
    frame.errorObjects.clear();
    List errorList;
    // If the exception carries no nested errors (the list is null or empty), the exception itself
    // becomes the only error, so the table always gets at least one row.
    if ( (parseError.getErrorList() == null) ||
        (parseError.getErrorList().size() <= 0)) {
      errorList = new Vector();
      errorList.add(parseError);
    }
    else {
      errorList = parseError.getErrorList();
    }
    int opt = 0;
    if (Boolean.valueOf(frame.config.get("GenerateComments", "true")).booleanValue()) {
      opt |= 32;
    }
    // error positions are resolved against the SMI text as generated
    String smi = frame.module.toSMI(1 | opt, frame.compiler, "\n");
    ShowHtmlDialog.replaceTabs(smi, frame.getTabSize());
    for (int i = 0; i < errorList.size(); i++) {
      SMIParseException pe = (SMIParseException) errorList.get(i);
      frame.addRow(pe);
      MIBObject context = frame.findObjectForError(smi, pe);
      // An error with no matching object still has its table row but gets no map entry.
      if (context != null) {
        frame.errorObjects.put(context, pe);
      }
    }
    frame.finishErrorTable(frame.errorPanel.getTable());
    frame.errorPanel.getTable().setRepaintEnabled(true);
  }
}
