/*
 * Rebuilds the error table from a parse exception. It clears the old rows and the object-to-error
 * map, then adds one row per error and links each error to the module object it is found in. Table
 * repainting is off during the rebuild.
 */
package com.taldatec.designer;

import com.taldatec.mib.MIBObject;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.util.gui.ShowHtmlDialog;

import java.util.List;
import java.util.Vector;

final class MIBDesignerFrame$38 implements Runnable {
    private SMIParseException exception;

    private MIBDesignerFrame frame;

    MIBDesignerFrame$38(MIBDesignerFrame frame, SMIParseException e) {
        this.frame = frame;
        exception = e;
    }

    @Override
    public final void run() {
        int options = 0;
        frame.errorTablePanel.getTable().setRepaintEnabled(false);
        frame.errorTableModel.setNumRows(0);
        frame.errorObjects.clear();
        List vParseException;
        // The exception's own error list is used when it has entries; otherwise the exception
        // itself is the single error, so the table always gets at least one row.
        if (exception.getErrorList() != null && exception.getErrorList().size() > 0) {
            vParseException = exception.getErrorList();
        } else {
            vParseException = new Vector();
            vParseException.add(exception);
        }
        if (Boolean.valueOf(frame.config.get("GenerateComments", "true"))) {
            options = 32;
        }
        // Options are 1, or 33 when GenerateComments is true, and findObjectForError looks for
        // each error in this rendered text.
        String str = frame.currentModule.toSMI(1 | options, frame.smiContext, "\n");

        ShowHtmlDialog.replaceTabs(str, frame.getTabSize());
        for (int i = 0; i < vParseException.size(); i++) {
            SMIParseException er = (SMIParseException) vParseException.get(i);
            frame.addRow(er);
            MIBObject o;
            if ((o = frame.findObjectForError(str, er)) != null) {
                frame.errorObjects.put(o, er);
            }
        }
        frame.finishErrorTable(frame.errorTablePanel.getTable());
        frame.errorTablePanel.getTable().setRepaintEnabled(true);
    }
}
