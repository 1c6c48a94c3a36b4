/*
 * Dialog that opens the MIB modules the user picked in a repository search. It holds the search
 * and the panel it was built for. Each of its three buttons first raises the search's cancel flag.
 * OK then loads each selected file that is not open yet into a new panel of the frame. It reports
 * each load and then a total.
 */
package com.taldatec.designer;

import com.taldatec.common.SearchMIBRepository;
import com.taldatec.common.StandardDialog;

import java.awt.Frame;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;

final class MIBDesignerPanel$3 extends StandardDialog {

  @Override
  public final boolean cancel() {
    repository.cancel = true;
    return true;
  }

  @Override
  public final boolean ok() {
    // Raising the cancel flag comes first, before any module is loaded.
    repository.cancel = true;
    TreeMap sel = repository.getSelectedObjects();
    int modulesLoaded = 0;
    // The values of the selection map are the file names; its keys are not used here.
    Iterator it = sel.values().iterator();
    while (it.hasNext()) {
      String fileName = (String)it.next();
      if (fileName != null) {
        // A module that is already open is skipped, so no second panel is made for the same file.
        if (!panel.frame.isModuleOpened(fileName)) {
          // A new panel is added before loadMIB runs; if the load throws IOException, only the
          // error message is set and that new panel stays.
          panel.frame.addNewPanel();
          try {
            panel.frame.loadMIB(fileName);
            panel.frame.updateSMI(null, true);
            panel.frame.setMessage("Loaded "+panel.module.getModuleName());
          }
          catch (IOException ex) {
            panel.frame.setMessage("Error while opening MIB: "+ex.getMessage());
          }
        }
      }
      // This counts every entry, including null names, skipped modules and failed loads. For
      // example, three selected files with one already open still give "Loaded 3 MIB modules".
      modulesLoaded++;
    }
    // Only a count of exactly 1 drops the plural "s"; 0 gives "Loaded 0 MIB modules".
    panel.frame.setMessage("Loaded "+modulesLoaded+" MIB module"+((modulesLoaded==1)?"":"s"));
    return true;
  }

  @Override
  public final boolean apply() {
    repository.cancel = true;
    return false;
  }

  MIBDesignerPanel$3(MIBDesignerPanel outer, Frame owner, String title, boolean modal, boolean showOk, boolean showCancel, boolean showApply, SearchMIBRepository searchRepository) {

    super(owner, title, false, true, true, false);

    
    panel = outer;
    this.repository = searchRepository;

  }
	private SearchMIBRepository repository;
	private MIBDesignerPanel panel;

}
