/*
 * Repository search dialog that imports the objects selected in the search into the current
 * module. Each of its ok, cancel, apply and help actions first sets the search's cancel field. ok
 * also sets element 0 of the confirmed array shared with the caller. cancel returns false and ok
 * returns true.
 */
package com.taldatec.designer;

import com.taldatec.common.SearchMIBRepository;
import com.taldatec.common.StandardDialog;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;

import java.awt.Frame;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEdit;

final class MIBDesignerFrame$54 extends StandardDialog {
    private SearchMIBRepository searchRepository;

    private boolean[] confirmed;

    private MIBDesignerFrame designerFrame;

    MIBDesignerFrame$54(MIBDesignerFrame designerFrame, Frame owner, String title, boolean modal,
            boolean applyButton, boolean helpButton, boolean cancelButton, SearchMIBRepository searchRepository,
            boolean[] confirmed) {
        super(owner, title, true, true, true, true);
        this.designerFrame = designerFrame;
        this.searchRepository = searchRepository;
        this.confirmed = confirmed;
    }

    @Override
    public final boolean cancel() {
        searchRepository.cancel = true;
        return false;
    }

    @Override
    public final boolean ok() {
        searchRepository.cancel = true;
        confirmed[0] = true;
        return true;
    }

    @Override
    public final void apply() {
        searchRepository.cancel = true;
        TreeMap selected;
        // The selection maps each chosen object to the name of the module it comes from, and that
        // name picks the import clause to extend.
        Iterator it = (selected = searchRepository.getSelectedObjects()).keySet().iterator();

        while (it.hasNext()) {
            MIBObject obj;
            // Notification and trap types are refused with an error message, and the loop goes on
            // with the next selected object.
            if ((obj = (MIBObject) it.next()) instanceof MIBNotifyType) {
                JOptionPane.showMessageDialog(this,
                        new String[] {"Object '" + obj.getName() + "' cannot be imported,",
                                "because it a NOTIFICATION- or TRAP-TYPE!"},
                        "Import Failure", JOptionPane.ERROR_MESSAGE);
            } else {
                String mod = (String) selected.get(obj);
                MIBImport imp;
                // If the module has no import clause for that source, a new clause holding just
                // this name is created and added. An existing clause gets the name appended. A
                // name already imported only brings up a warning.
                if ((imp = designerFrame.currentModule.getImports(mod)) == null) {
                    (imp = new MIBImport(mod)).addImport(obj.getName());
                    designerFrame.currentModule.addImport(imp);
                } else if (!imp.imports(obj.getName())) {
                    imp.addImport(obj.getName());
                } else {
                    JOptionPane.showMessageDialog(this,
                            "Object '" + obj.getName() + "' already imported!", "Import Failure",
                            JOptionPane.WARNING_MESSAGE);
                }
            }
        }
        // This runs after the loop even when nothing was imported. The panel's imports are updated
        // and the returned edit is recorded. The module is then marked changed and the view
        // refreshed.
        UndoableEdit edit =
                designerFrame.getCurrentPanel().updateImports();
        designerFrame.getCurrentPanel().addEdit(edit);
        designerFrame.moduleChanged(null, null);
        designerFrame.refresh();
    }

    @Override
    public final void help() {
        searchRepository.cancel = true;
    }
}
