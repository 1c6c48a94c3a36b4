/*
 * Lets the user pick MIB modules from a repository search and open them in the designer frame.
 * Every button handler raises the repository's cancel flag. The ok handler then walks the selected
 * values and opens each named module that is not yet open in a fresh panel.
 */
package com.taldatec.designer;

import com.taldatec.common.SearchMIBRepository;
import com.taldatec.common.StandardDialog;

import java.awt.Frame;
import java.io.IOException;
import java.util.Collection;
import java.util.TreeMap;

final class MIBSearchDialog extends StandardDialog {
  private SearchMIBRepository repository;
  private MIBDesignerPanel panel;

  MIBSearchDialog(MIBDesignerPanel panel, Frame frame, String title, boolean modal, boolean showClose,
                  boolean showApply, boolean showCancel, SearchMIBRepository searchMIBRepository) {
    // the dialog flags are fixed, the passed flag values are not used
    super(frame, title, false, true, true, false);
    this.panel = panel;
    repository = searchMIBRepository;
  }

  public final boolean cancel() {
    repository.cancel = true;
    return true;
  }

  public final boolean ok() {
    repository.cancel = true;
    int mibsLoaded = 0;
    TreeMap selectedObjects = repository.getSelectedObjects();
    for (String mibName : (Collection<String>) selectedObjects.values()) {
      if (mibName != null) {
        if (!panel.frame.isModuleOpened(mibName)) {
          panel.frame.addNewPanel();
         try {
           panel.frame.loadMIB(mibName);
            panel.frame.updateSMI(null, true);
            panel.frame.setMessage("Loaded "+ panel.module.getModuleName());
          }
          catch (IOException e) {
            // A failed load shows its error message, and the loop goes on to the next selection.
            panel.frame.setMessage("Error while opening MIB: "+e.getMessage());
          }
        }
      }
      // Counts every selected entry, including null names, modules already open and failed loads.
      mibsLoaded++;
    }
    // With one entry this reads "Loaded 1 MIB module"; with three, "Loaded 3 MIB modules".
    panel.frame.setMessage("Loaded "+mibsLoaded+" MIB module"+(mibsLoaded!=1?"s":""));
    return true;
  }

  public final boolean apply() {
    repository.cancel = true;
    return false;
  }
}
