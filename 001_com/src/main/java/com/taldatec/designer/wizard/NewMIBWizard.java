/*
 * Runs a three-step modal wizard that turns the module in the designer panel into a new MIB or PIB
 * module and then adds its starting object tree. Three panels gather the module name and common
 * prefix, the root OID and module suffix, and the default-structure options. init() builds one
 * StandardWizard dialog per step. show() then loops over them until the user finishes or cancels.
 * On finish, save() writes the choices to the user config and edits the shared module, tree,
 * change manager and repository, so init() must run before show() or updateFinishButton().
 */
package com.taldatec.designer.wizard;

import com.taldatec.common.SearchMIBRepository;
import com.taldatec.common.SearchPanel;
import com.taldatec.common.ShufflePanel;
import com.taldatec.common.StandardWizard;
import com.taldatec.common.WizardEvent;
import com.taldatec.common.WizardStepList;
import com.taldatec.designer.MIBDesignerPanel;
import com.taldatec.designer.editor.MIBObjectChange;
import com.taldatec.designer.editor.MIBObjectEditor;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBRevision;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.pib.PIBModule;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.util.Regex;
import com.taldatec.util.UserConfigFile;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This wizard creates a MIB module by customizing a in advance created
 * MIB module.
 *
 */
public class NewMIBWizard implements JCTableDataListener {

  /**
   * Step texts shown in the left-hand step list of every dialog; the index of each entry matches
   * the dialog index in dialogs.
   */
  private static String [] STEPS = {
      "Specify the name of the new MIB module and a common prefix for "+
      "object names of the new module.",

      "Specify the root object identifier for the new MIB module.",

      "Specify whether a default object structure and basic object groups "+
      "should be created by the wizard."
  };
  /**
   * One dialog per step, indexed by the step number used in show(); entries stay null until init()
   * runs.
   */
  StandardWizard dialogs[] = new StandardWizard[3];
  private ShufflePanel shuffle;
  private JCVectorDataSource avail = new JCVectorDataSource();
  private JCVectorDataSource selected = new JCVectorDataSource();
  private java.util.Vector modules;
  private UserConfigFile config;
  private MIBRepository rep;
  private RepositoryManager repMan;
  private JFrame myFrame;
  private NamesPanel panel1;
  private BasicImportPanel panel2;
  private BasicObjectsPanel panel3;
  private MIBDesignerPanel mibPanel;
  private Vector edits = new Vector();

  /**
   * Creates the wizard and its panels.
   * @param myFrame the parent frame
   * @param config the user configuration file
   * @param rep the MIB repository
   * @param repMan the repository manager
   * @param mibPanel the MIBDesignerPanel used in this wizard
   */
  public NewMIBWizard(JFrame myFrame, UserConfigFile config, MIBRepository rep,
                      DefaultRepositoryManager repMan,
                      MIBDesignerPanel mibPanel) {
    this.myFrame = myFrame;
    this.config = config;
    this.rep = rep;
    this.repMan = repMan;
    this.mibPanel = mibPanel;

    // setup names panel
    panel1 = new NamesPanel();
    // The names panel starts with the current module's name and with the prefix stored under the
    // plain "DefaultObjectName" key, or an empty prefix when that key is absent.
    panel1.setModuleName(mibPanel.getModule().getModuleName());
    panel1.setCommonPrefix(config.get("DefaultObjectName", ""));
    // setup basic import panel
    //
    panel2 = new BasicImportPanel(config, repMan, myFrame);

    // setup basic objects panel
    //
    panel3 = new BasicObjectsPanel();
  }

  private boolean checkStep(int step, int res) {
    // result 1 means "next"
    if (res != 1) return true;
    return true;
  }

  /**
   * Finishing only needs the names and root OID panels to be ready; the basic objects panel holds
   * just options, so it never blocks finishing.
   */
  private boolean isFinishOK() {
    return (panel1.isReady() && panel2.isReady());
  }

  /**
   * Checks if OID is already in use by other modules in the repository of
   * other opened files.
   *
   * @return boolean
   */
  private boolean isModuleSuffixUnique() {
    // Registration modules skip the search and count as unique; otherwise a null root OID or a
    // pattern that fails to compile makes the result false.
    if (!panel2.isRegistrationModule()) {
      ObjectID oid = panel2.getRootOid();
      if (oid == null) {
        return false;
      }
      else {
        // With root OID 1.3.6.1.4.1.9999 and suffix 5, the searched text becomes
        // "1.3.6.1.4.1.9999.5".
        String oidStr = oid.toString();
        // add subID
        oidStr += "."+panel2.getModuleSuffixNumber();
        // search for oid
        Regex r = new Regex();
        SearchPanel searchPanel = new SearchPanel();
        searchPanel.setSearchConfig(1);
        searchPanel.setIgnoreCase(false);
        try {
          r.compile(oidStr);
        }
        catch (ParseException pe) {
          pe.printStackTrace();
          return false;
        }
        SearchMIBRepository sr =
            new SearchMIBRepository(myFrame, repMan,
                                    r, searchPanel);
        searchPanel.setVisible(true);
        // Turning off invokeLater makes run() search on the calling thread, so the match count is
        // final when run() returns.
        sr.setUseSwingInvokeLater(false);
        sr.run();
        searchPanel.setVisible(false);

        // check whether we found OID
        if (sr.getMatchCount() == 0) {
          // The suffix counts as unique only when the repository search found no match at all.
          return true;
        }
      }
    }
    else {
      return true;
    }
    return false;
  }

  /**
   * Refreshes the Next and Finish buttons of the step's dialog from the panels' current readiness
   * before it is shown, because earlier steps may have changed that data.
   */
  private void initStep(int step) {
    switch (step) {
      case 0: {
        dialogs[0].setNextButtonEnabled(panel1.isReady());
        dialogs[0].setFinishButtonEnabled(isFinishOK());
        break;
      }
      case 1: {
        dialogs[1].setFinishButtonEnabled(isFinishOK());
        dialogs[1].setNextButtonEnabled(panel2.isReady());
        dialogs[1].setLocationRelativeTo(myFrame);
      }
      case 2: {
        dialogs[2].setFinishButtonEnabled(isFinishOK());
        dialogs[2].setLocationRelativeTo(myFrame);
        break;
      }
    }
  }

  /**
   * Builds the three step dialogs and wires each data panel to its dialog as a wizard listener, so
   * panel events reach that dialog. Always returns true.
   */
  public boolean init() {
    // setup main dialog (step 1)
    //
    dialogs[0] = new StandardWizard(myFrame,
                                    "New MIB Wizard - Step 1",
                                    true) {
      // Step 1 also recomputes Finish for steps 1 and 2 whenever the names panel reports a state
      // change, because finishing depends on both panels.
      public void updateWizardState(WizardEvent evt) {
        super.updateWizardState(evt);
        NewMIBWizard.this.updateFinishButton();
      }
    };
    // The first step has no previous step, so Prev stays disabled.
    dialogs[0].setPrevButtonEnabled(false);
    dialogs[0].setFinishButtonEnabled(true);
    dialogs[0].setNextButtonEnabled(panel1.isReady());
    dialogs[0].setCenterPanel(panel1);
    dialogs[0].setLeftPanel(new WizardStepList(null,
                                               new Vector(Arrays.
                                                          asList(STEPS)), 0,
                                               12));
    dialogs[0].setSize(800, 460);
    panel1.addWizardListener(dialogs[0]);

    // setup root OID dialog (step 2)
    //
    dialogs[1] = new StandardWizard(myFrame, "New MIB Wizard - Step 2", true);
    dialogs[1].setPrevButtonEnabled(true);
    dialogs[1].setFinishButtonEnabled(true);
    dialogs[1].setNextButtonEnabled(true);
    dialogs[1].setCenterPanel(panel2);
    dialogs[1].setLeftPanel(new WizardStepList(null, new Vector(Arrays.asList(STEPS)), 1, 12));
    dialogs[1].setSize(800, 460);
    panel2.addWizardListener(dialogs[1]);
    dialogs[1].pack();

    // setup basic objects dialog (step 3)
    //
    dialogs[2] = new StandardWizard(myFrame, "New MIB Wizard - Step 3", true);
    dialogs[2].setPrevButtonEnabled(true);
    dialogs[2].setFinishButtonEnabled(true);
    dialogs[2].setNextButtonEnabled(false);
    dialogs[2].setCenterPanel(panel3);
    dialogs[2].setLeftPanel(new WizardStepList(null, new Vector(Arrays.asList(STEPS)), 2, 12));
    dialogs[2].setSize(800, 460);

    return true;
  }

  /**
   * Shows the dialog of the current step and adds its result to the step index, so a result of 1
   * moves one step forward. Only a result of 2 (finish) or 0 (cancel) ends the loop; any other
   * result shows the next dialog.
   */
  public void show() {
    // setup start dialog
    dialogs[0].setLocationRelativeTo(myFrame);

    int step = 0;
    boolean finished = false;
    do {
      int oldStep = step;

      initStep(step);
      dialogs[step].setVisible(true);
      if (checkStep(step, dialogs[step].getResult())) {
        // The result is read again from the old step below because step has already moved.
        step += dialogs[step].getResult();
      }

      // check whether we are finished or better should be
      // (result 2 means "finish", 0 means "cancel")
      if ((dialogs[oldStep].getResult() != 2)
          && (dialogs[oldStep].getResult() != 0)) {
        continue;
      }

      finished = true;

      // check if root oid used elsewhere
      if (dialogs[oldStep].getResult() == 2) {
        // A root OID found elsewhere in the repository needs explicit confirmation. Saying no
        // keeps the wizard open and returns to step 2, where the root OID is entered.
        if (!panel2.isRegistrationModule() && !isModuleSuffixUnique()) {
          // ask to use oid anyway
          String[] options = new String[] {
              "The root object identifier specified in step 2 ",
              "is not unqiue in the repository!",
              "Use specified OID anyway?"};
          if (JOptionPane.showConfirmDialog(myFrame, options,
                                            "Root OID Already Used Elsewhere",
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.WARNING_MESSAGE) !=
              JOptionPane.YES_OPTION) {
            finished = false;
          }
          else {
            save();
          }
        }
        else {
          save();
        }
      }

      // Only reached after finish or cancel. If the OID confirmation was declined, finished is
      // still false and the loop reopens the step 2 dialog.
      step = 1;
    }
    while (!finished);
  }

  /**
   * Applies the wizard result. It stores the choices in the config, optionally swaps in a PIB
   * module, imports the root object, then renames the module and gives it its OID. Last, it builds
   * the default object tree. Every new object is added both to the tree through mibPanel and to
   * the repository.
   */
  private void save() {
    // save properties
    config.put("DefaultObjectName." + panel1.getModuleName(),
               panel1.getCommonPrefix());

    // Remembers the registration module, its root OID and suffix so later runs can offer them
    // again; getRootOid() must not be null here.
    config.put("new.mib.wizard.reg.module", panel2.getModuleName());
    config.put("new.mib.wizard.reg.module.root-oid",
                               panel2.getRootOid().toString());
    config.putLong("new.mib.wizard.reg.module.root-subid",
                   panel2.getModuleSuffixNumber());
    // Must come before any getModule() call below, because createPibModule replaces the panel's
    // module and the rest of save() works on whatever module is current.
    if (panel1.isCreatePibModule()) {
      createPibModule();
    }
    mibPanel.setModuleName(panel1.getModuleName());

    // add root OID module import
    Vector symbols = new Vector(1);
    // Imports the root object by name from the registration module, so the new module can refer to
    // it.
    symbols.add(panel2.getRootObjectName());
    mibPanel.getModule().addImport(new MIBImport(panel2.getModuleName(), symbols));
    mibPanel.updateImports(null);

    String normalizedPrefix = panel1.getCommonPrefix();
    // add root oid node
    //
    DefaultMutableTreeNode rootNode = mibPanel.getTopLevelNode(panel2.getRootObjectName());
    // Without the root object's tree node nothing is created below it; only the name, import and
    // refresh take effect.
    if (rootNode != null) {
    // New OID = root object OID plus one more subID: the enterprise number for a registration
    // module, otherwise the module suffix. For example, root 1.3.6.1.4.1 with suffix 42 gives
    // 1.3.6.1.4.1.42.
    ObjectID newOid = new ObjectID(((MIBObject) rootNode.getUserObject()).getOid());
      // continue OID using module suffix
      try {
        if (panel2.isRegistrationModule()) {
          newOid.append(panel2.getEnterpriseNumber());
        }
        else {
          newOid.append(panel2.getModuleSuffixNumber());
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      // at least we have the node to append the module

      MIBModule module = mibPanel.getModule();
      // The edit captures the module before it is changed; setNewValue after the changes completes
      // it, and the change manager records it once the node is in the tree.
      MIBObjectChange edit = mibPanel.createUpdateEdit(module);
      String pibSuffix = "";
      if (panel2.isRegistrationModule()) {
        pibSuffix = "Reg";
      }
      // Example: prefix "foo" gives "fooMIB", or "fooRegPIB" for a registration PIB module.
      module.setName(panel1.getCommonPrefix() + pibSuffix +
                     (panel1.isCreatePibModule() ? "PIB" : "MIB"));
      module.setOid(newOid);
      String now = MIBObject.getQuotedString(MIBObjectEditor.getUTCTime());
      module.setLastUpdated(now);
      module.addRevision(new MIBRevision(now, "\"Initial version.\""));
      edit.setNewValue(module);

      // The module node goes in as the last child of the root object node, and the inserting model
      // notifies the tree.
      DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(module);
      ((DefaultTreeModel)mibPanel.getTree().getModel()).
          insertNodeInto(newNode, rootNode, rootNode.getChildCount());
      mibPanel.getChangeManager().addEdit(edit);
      rep.addObject(module);

      // create basic node structure
      if (panel3.isCreateDefaultStructure()) {
        DefaultMutableTreeNode objNode = newNode;
        String name;

        // The first container is the module OID plus .1, named with "Classes" for PIB modules and
        // "Objects" otherwise.
        ObjectID newID = new ObjectID(newOid);
        try {
          newID.append(1L);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        if (panel1.isCreatePibModule()) {
          name = normalizedPrefix+"Classes";
        }
        else {
          name = normalizedPrefix+"Objects";
        }
        MIBObject child = new MIBObject(newID,
                                        name,
                                        module.getModuleID());
        if (panel1.isCreatePibModule()) {
          child.setComment("-- Provisioning Classes\n"+
                           "--\n");

        }
        else {
          child.setComment("-- Scalars and Tables\n"+
                           "--\n");
        }
        mibPanel.addObject(objNode, child);
        rep.addObject(child);

        // Only MIB modules get an Events container, numbered last subID of the previous container
        // plus DefaultOIDIncrement; with increment 1 it is .2.
        if (! panel1.isCreatePibModule()) {
          ObjectID notID = new ObjectID(newOid);

          try {
            notID.append(newID.getLastSubID()+
                         config.getInteger("DefaultOIDIncrement", 1));
          } catch (Exception ex) {
            ex.printStackTrace();
          }

          child = new MIBObject(notID,
                                normalizedPrefix+"Events",
                                module.getModuleID());
          child.setComment("-- Notification Types\n"+
                           "--\n");
          mibPanel.addObject(objNode, child);
          rep.addObject(child);
        }

        // child is now the last container added, so Conf follows it: with increment 1, .3 for a
        // MIB module (after Events) and .2 for a PIB module (after Classes).
        ObjectID convID = new ObjectID(newOid);

        try {
          convID.append(child.getOid().getLastSubID()+
                        config.getInteger("DefaultOIDIncrement", 1));
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        child = new MIBObject(convID,
                              normalizedPrefix+"Conf",
                              module.getModuleID());
        child.setComment("-- Conformance\n"+
                         "--\n");

        DefaultMutableTreeNode convNode = mibPanel.addObject(objNode, child);
        rep.addObject(child);

        // Groups sits under Conf at .1 and Compliances at 1 + increment. objNode becomes the
        // Groups node so the basic groups below are placed there.
        ObjectID compID = new ObjectID(convID);

        try {
          compID.append(1L);
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        child = new MIBObject(compID,
                              normalizedPrefix+"Groups",
                              module.getModuleID());
        child.setComment("-- Groups\n"+
                         "--\n");

        objNode = mibPanel.addObject(convNode, child);
        rep.addObject(child);

        ObjectID detailID = new ObjectID(convID);

        try {
          detailID.append(compID.getLastSubID()+
                          config.getInteger("DefaultOIDIncrement", 1));
        } catch (Exception ex) {
          ex.printStackTrace();
        }

        child = new MIBObject(detailID,
                              normalizedPrefix+"Compliances",
                              module.getModuleID());
        child.setComment("-- Compliances\n"+
                         "--\n");
        mibPanel.addObject(convNode, child);
        rep.addObject(child);

        if (panel3.isCreateGroups()) {
          // BasicGroup takes Groups OID .1. For MIB modules only, BasicEvents follows at 1 +
          // increment, which is .2 with the default increment.
          ObjectID groupID = new ObjectID(compID);

          try {
            groupID.append(1L);
          } catch (Exception ex) {
            ex.printStackTrace();
          }

          // 6 = object group
          MIBGroup oc = new MIBGroup(groupID,
                                     normalizedPrefix+"BasicGroup",
                                     module.getModuleID(), 6);
          oc.setDescription("\"Basic objects.\"");
          oc.setStatus("current");

          mibPanel.addObject(objNode, oc);
          rep.addObject(oc);

          if (!panel1.isCreatePibModule()) {
            detailID = new ObjectID(compID);

            try {
              detailID.append(groupID.getLastSubID()+
                              config.getInteger("DefaultOIDIncrement", 1));
            } catch (Exception ex) {
              ex.printStackTrace();
            }

            // 7 = notification group
            MIBGroup nc = new MIBGroup(detailID,
                                       normalizedPrefix+"BasicEvents",
                                       module.getModuleID(), 7);
            nc.setDescription("\"Basic notifications.\"");
            nc.setStatus("current");

            mibPanel.addObject(objNode, nc);
            rep.addObject(nc);
          }
        }
      }
    } // rootNode != null

    mibPanel.refresh();
  }

  /**
   * Replaces the panel's module with a blank PIB module that keeps the old module ID, has one
   * category "all" and an empty OID. save() then renames it and gives it its OID.
   */
  private void createPibModule() {
    PIBModule module = new PIBModule("NEW-MODULE-PIB",
                                     mibPanel.getModule().getModuleID());
    module.setDescription("\"\"");
    module.setContactInfo("\"\"");
    module.setLastUpdated("\"\"");
    module.setOrganization("\"\"");

    ArrayList cats = new ArrayList(Collections.singletonList(new MIBEnum("all",
        null)));
    module.setCategories(cats);

    module.setName("newPibModule");
    module.setOid(new ObjectID());
    module.setLastChange(new Date(System.currentTimeMillis()));
    module.setSMIVersion(-1);
    mibPanel.setModule(module);
  }

  /**
   * Updates the enabled state of the finish button depending on whether all
   * is correct and the wizard can be finished.
   */
  public void updateFinishButton() {
    // Only the first two dialogs are updated here; the step 3 dialog gets its Finish state in
    // initStep before it is shown.
    dialogs[0].setFinishButtonEnabled(isFinishOK());
    dialogs[1].setFinishButtonEnabled(isFinishOK());
  }

  /**
   * Updates the finish button if data changed.
   *
   * @param e JCTableDataEvent
   */
  public void dataChanged(JCTableDataEvent e) {
    updateFinishButton();
  }

}
