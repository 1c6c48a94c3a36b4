/*
 * Converts the SMIv1 module shown in the designer panel to SMIv2 through a one-step dialog and
 * records every change as panel edits. The caller constructs the wizard, which pre-fills the root
 * OID and name prefix, then calls init to build the dialog, then show, which blocks until the user
 * finishes or cancels. On finish, save passes the panel's OID and prefix to convertToSMIv2. That
 * method rewrites the module and its objects in place in the shared repository and returns the
 * edit list, which save commits as one transaction. The Finish button tracks the conversion
 * panel's readiness through wizard and table-data events.
 */
package com.taldatec.designer.wizard;

import com.taldatec.common.StandardWizard;
import com.taldatec.common.WizardEvent;
import com.taldatec.common.WizardStepList;
import com.taldatec.designer.MIBDesignerPanel;
import com.taldatec.designer.editor.ImportEditor;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.UserConfigFile;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

public class SMIConversion1To2Wizard implements JCTableDataListener {
  /**
   * Each entry is the help text of one wizard step; the array length sizes the dialog array and
   * fills the step list on the left.
   */
  private static String[] STEPS =
  {
    "Please enter the root OID of the mandatory SMIv2 MODULE-IDENTITY and a "+
    "common name prefix for all objects created by the conversion wizard. "+
    "The default OID is the currently selected OID in the MIB tree. "
  };
  /**
   * Holds one dialog per step, but the array is only populated by init, so show and
   * updateFinishButton need init to have run first.
   */
  private StandardWizard[] dialogs;
  private UserConfigFile config;
  private MIBRepository rep;
  private JFrame myFrame;
  private SMIConversion1To2 panel1;
  private MIBDesignerPanel mibPanel;

  public SMIConversion1To2Wizard(JFrame myFrame, UserConfigFile config,
                             MIBRepository rep, MIBDesignerPanel mibPanel) {
    dialogs = new StandardWizard[STEPS.length];
    this.myFrame = myFrame;
    this.config = config;
    this.rep = rep;
    this.mibPanel = mibPanel;
    panel1 = new SMIConversion1To2(rep);
    // The name of the object selected in the tree is used as the default root OID text.
    MIBObject selected = mibPanel.getSelectedMIBObject();
    if (selected != null) {
      panel1.setOID(selected.getName());
    }
    // The prefix comes from the DefaultObjectName user setting and falls back to an empty string.
    panel1.setNamePrefix(config.get("DefaultObjectName", ""));
  }

  /**
   * Accepts every transition, so show always adds the dialog result to the step index.
   */
  private static boolean checkStep(int step, int nextStep) {
    return true;
  }

  private boolean isFinishOK() {
    return panel1.isReady();
  }

  /**
   * With a single step, Next is kept disabled and Finish follows the panel's readiness.
   */
  private void initStep(int step) {
    switch (step) {
      case 0: {
        dialogs[0].setNextButtonEnabled(false);
        dialogs[0].setFinishButtonEnabled(isFinishOK());
      }
      break;
    }
  }


  public boolean init() {
    // The anonymous subclass routes every wizard state update back to this wizard so the Finish
    // button is re-evaluated.
    dialogs[0] = new StandardWizard(myFrame, "SMIv1 to v2 Conversion Wizard", true) {
      public void updateWizardState(WizardEvent ev) {
        // Refreshes the Finish button after every wizard state update; Next stays disabled.
        SMIConversion1To2Wizard.this.updateFinishButton();
      }
    };
    dialogs[0].setPrevButtonEnabled(false);
    dialogs[0].setFinishButtonEnabled(panel1.isReady());
    dialogs[0].setNextButtonEnabled(false);
    dialogs[0].setCenterPanel(panel1);
    dialogs[0].setLeftPanel(new WizardStepList(null, new Vector(
            Arrays.asList(STEPS)), 0, 12));

    dialogs[0].setSize(800, 460);

    // listen to changes of the conversion panel
    panel1.addWizardListener(dialogs[0]);

    return true;
  }

  public void show() {
    dialogs[0].setLocationRelativeTo(myFrame);
    int step = 0;
    // Loops until the dialog returns 2 (finish) or 0 (cancel); only finish runs save before
    // returning.
    for (int result = 0; ;) {
      initStep(step);
      dialogs[step].setVisible(true);
      result = dialogs[step].getResult();

      if (checkStep(step, result)) {
        step += result;
      }

      // 2 = finish, 0 = cancel
      if ( (result == 2) ||
          (result == 0)) {
        if (result == 2) {
          save();
        }

        return;
      }
    }
  }

  private void save() {
    // The new module identity is placed one arc below the entered OID, so an entry of
    // 1.3.6.1.4.1.9999 becomes 1.3.6.1.4.1.9999.1 before the repository resolves it.
    ObjectID oid = new ObjectID(panel1.getOID() + ".1");
    ObjectID base = rep.resolveOID(oid);
    List edits = convertToSMIv2(rep,
        mibPanel.getModule(), base, panel1.getNamePrefix(),
        config.getInteger("DefaultOIDIncrement", 1));
    // All edits from the conversion are committed together as one transaction.
    mibPanel.addEdit(mibPanel.createTransaction(edits));
    // the converted module imports other nodes: the tree and the repository follow the IMPORTS
    mibPanel.updateImports(null);
    mibPanel.refresh();
  }

  /**
   * Returns an empty list for a module already at SMI version 2. Otherwise it mutates the module
   * and repository directly and returns the edits that record each change, in the order they were
   * made.
   */
  public List convertToSMIv2(MIBRepository rep, MIBModule module,
                             ObjectID base, String prefix, int increment) {
    List edits = new ArrayList();
    if (module.getSMIVersion() == 2) {
      return edits;
    }
    // The module edit is created with the current module as its old value; its new value is set
    // after the module is renamed and set again at the end, once the imports have been corrected.
    module.reinit();
    MIBDesignerPanel.MIBObjectEdit edit = mibPanel.createEdit(1,
                                             module, null);
    edits.add(edit);
    // A plain object keeps the module's old OID and name, so the former SMIv1 node stays in the
    // tree under the converted module.
    MIBObject obsoleteModule = new MIBObject(module.getOid(), module.getName(),
                                             module.getModuleID());
    // The module is taken out of the repository before its name and OID change and is added back
    // once both are set.
    rep.removeObject(module);
    module.setSMIVersion(2);

    MIBDesignerPanel.MIBObjectEdit obsoleteEdit = mibPanel.createEdit(0, null,
        obsoleteModule);
    module.add(obsoleteModule);
    edits.add(obsoleteEdit);

    module.setName(prefix+"Module");
    module.setLastUpdated(MIBObject.getQuotedString(
        MIBModule.getUTCTime(System.currentTimeMillis())));
    module.setOrganization("\"\"");
    module.setOid(base);
    rep.addObject(module);
    edit.setNewValue(module);
    rep.structureChanged();

    // The objects node sits at module OID plus .1, and currentTC at objects node plus .1;
    // currentTC is where the surrogate table goes if one is needed.
    ObjectID objectGroup = new ObjectID(module.getOid() );
    try {
      objectGroup.append(1L);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    MIBObject o = new MIBObject(objectGroup, prefix + "Objects",
                                module.getModuleID());
    o.setComment("-- Scalars and Tables\n--\n");
    rep.addObject(o);
    edits.add(mibPanel.createEdit(0, null, o));

    ObjectID currentTC = new ObjectID(objectGroup);
    try {
      currentTC.append(1L);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    List objectGroupItems = new ArrayList();
    List eventGroupItems = new ArrayList();
    // set status attribute
    List items = module.getObjectsVector();
    // Created at most once per conversion, the first time a table index refers to a NetworkAddress
    // object, and then reused for every later table.
    MIBObjectType networkAddressSurrogat = null;
    // Collects the objects already converted from NetworkAddress, so that an index column
    // converted earlier in the loop is still recognised by the index check.
    List networkAddressObjects = new ArrayList();
    for (Iterator iter = items.iterator(); iter.hasNext(); ) {
      MIBObject mo = (MIBObject) iter.next();
      // Each object gets an edit with its old state; the edit is kept only if a later step sets a
      // new value.
      MIBDesignerPanel.MIBObjectEdit edit2 = mibPanel.createEdit(1,
                                                mo, null);

      // Status mapping follows the inline notes: optional becomes obsolete, deprecated moves to
      // another status, and object or notification types that have no status become obsolete.
      if ( (mo.getStatus() != null) &&
          mo.getStatus().equals(SMI.STATUS[1])) { // optional
        mo.setStatus(SMI.STATUS[5]); // obsolete
        edit2.setNewValue(mo);
      }
      else if ( (mo.getStatus() != null) &&
               mo.getStatus().equals(SMI.STATUS[2])) { // deprecated
        mo.setStatus(SMI.STATUS[3]);
        edit2.setNewValue(mo);
      }
      else if (!mo.hasStatus() &&
               ( (mo instanceof MIBObjectType) ||
                (mo instanceof MIBNotifyType))) {
        mo.setStatus(SMI.STATUS[5]); // obsolete
        edit2.setNewValue(mo);
      }

      if (!mo.hasDescription()) {
        mo.setDescription("\"\"");
        edit2.setNewValue(mo);
      }

      MIBSyntax syntax = null;
      List surrogats = new ArrayList();
      if (mo instanceof MIBObjectType) {
        MIBObjectType oType = (MIBObjectType) mo;
        // Only accessible object types are listed in the BasicGroup created after the loop.
        if (SMI.isAccessible(oType.getAccess())) {
          objectGroupItems.add(oType.getName());
        }

        if (SMI.SMI_SYNTAX[15].equals(oType.getSyntax().getSyntax())) {
          // convert NetworkAddress
          oType.getSyntax().setSyntax(SMI.SMI_SYNTAX[9]);
          networkAddressObjects.add(oType);
          edit2.setNewValue(oType);
        }
        else if (oType.hasIndexPart()) {
          // check table index
          String[] indexParts = oType.getIndexPart().getIndexPart();
          for (int i = 0; i < indexParts.length; i++) {
            MIBObject mibObject = rep.getObject(indexParts[i]);
            if ( (mibObject != null) &&
                (mibObject instanceof MIBObjectType) &&
                ( ( (MIBObjectType) mibObject).getSyntax().getSyntax().equals(
                SMI.SMI_SYNTAX[15]) || networkAddressObjects.contains(mibObject))) {
              if (networkAddressSurrogat == null) {
                // The surrogate table, entry and column are added to the repository and to the
                // edits only on first use.
                networkAddressSurrogat = createNetworkAddressSurrogat(module,
                    prefix, currentTC, surrogats);
                for (Iterator surIter = surrogats.iterator(); surIter.hasNext(); ) {
                  MIBObject surs = (MIBObject) surIter.next();
                  MIBDesignerPanel.MIBObjectEdit surEdit = mibPanel.createEdit(0,
                      null, surs);
                  rep.addObject(surs);
                  edits.add(surEdit);
                }
              }
              MIBDesignerPanel.MIBObjectEdit indexEdit = mibPanel.createEdit(1,
                  mibObject, null);
              ( (MIBObjectType) mibObject).getSyntax().setSyntax(SMI.SMI_SYNTAX[9]);
              networkAddressObjects.add(mibObject);
              indexEdit.setNewValue(mibObject);
              edits.add(indexEdit); // all index objects
              String[] newIndex = new String[indexParts.length + 1];
              System.arraycopy(indexParts, 0, newIndex, 0, i);
              System.arraycopy(indexParts, i, newIndex, i + 1, indexParts.length - i);
              newIndex[i] = networkAddressSurrogat.getName();
              oType.getIndexPart().setIndexPart(newIndex);
              indexParts = newIndex;
              i++;
              edit2.setNewValue(oType); // all changed tables
            }
          }
        } // else has index

        // One access value is replaced by another; the SMI.ACCESS table decides what these indices
        // denote.
        if (oType.getAccess().equals(SMI.ACCESS[4])) {
          oType.setAccess(SMI.ACCESS[2]);
          edit2.setNewValue(oType);
        }

        syntax = oType.getSyntax();
      }

      if (mo instanceof MIBTextualConvention) {
        syntax = ( (MIBTextualConvention) mo).getSyntax();
      }

      // Syntax rewrites apply both to object types and to textual conventions; a plain INTEGER is
      // rewritten only when it has no ranges and no enums.
      if (syntax != null) {
        if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[3])) {
          syntax.setSyntax(SMI.SMI_SYNTAX[5]);
          edit2.setNewValue(mo);
        }
        else if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[4])) {
          syntax.setSyntax(SMI.SMI_SYNTAX[7]);
          edit2.setNewValue(mo);
        }
        else if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[13])) {
          syntax.setSyntax(SMI.SMI_SYNTAX[4]);
          edit2.setNewValue(mo);
        }
        else if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[0]) &&
                 !syntax.hasRanges() && !syntax.hasEnums()) { // INTEGER
          syntax.setSyntax(SMI.SMI_SYNTAX[8]);
          edit2.setNewValue(mo);
        }
      }

      if (mo instanceof MIBNotifyType) {
        MIBNotifyType nt = (MIBNotifyType) mo;
        // Notifications get trap type 3 and lose their enterprise; each one is listed in the
        // BasicEvents group.
        nt.setTrapType(3);
        nt.setEnterprise(null);
        edit2.setNewValue(nt);
        eventGroupItems.add(nt.getName());
      }

      if (edit2.getNewValue() != null) {
        edits.add(edit2);
      }

    }

    // The remaining nodes are spaced by the configured increment. With increment 1: events at
    // module.2, conformance at module.3, groups at module.3.1, compliances at module.3.2,
    // BasicGroup at module.3.1.1 and BasicEvents at module.3.1.2.
    ObjectID eventGroup = new ObjectID(module.getOid() );
    try {
      eventGroup.append(objectGroup.getLastSubID() + increment);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    o = new MIBObject(eventGroup, prefix + "Events", module.getModuleID());
    o.setComment("-- Notification Types\n--\n");
    rep.addObject(o);
    edits.add(mibPanel.createEdit(0, null, o));

    ObjectID confGroup = new ObjectID(module.getOid() );
    try {
      confGroup.append(eventGroup.getLastSubID() + increment);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    o = new MIBObject(confGroup, prefix + "Conf", module.getModuleID());
    o.setComment("-- Conformance\n--\n");
    rep.addObject(o);
    edits.add(mibPanel.createEdit(0, null, o));

    ObjectID groups = new ObjectID(confGroup);
    try {
      groups.append(1L);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    o = new MIBObject(groups, prefix + "Groups", module.getModuleID());
    o.setComment("-- Groups\n--\n");
    rep.addObject(o);
    edits.add(mibPanel.createEdit(0, null, o));

    ObjectID compliances = new ObjectID(confGroup);

    try {
      compliances.append(groups.getLastSubID() + increment);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    o = new MIBObject(compliances, prefix + "Compls", module.getModuleID());
    o.setComment("-- Compliance\n--\n");
    rep.addObject(o);
    edits.add(mibPanel.createEdit(0, null, o));

    ObjectID currentGroupID = new ObjectID(groups);
    try {
      currentGroupID.append(1L);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // Empty groups are not created: a module with no accessible objects gets no BasicGroup, and
    // one with no notifications gets no BasicEvents.
    if (objectGroupItems.size() > 0) {
      o = new MIBGroup(currentGroupID,
                       prefix + "BasicGroup",
                       module.getModuleID(),
                       6);
      ( (MIBGroup) o).setObjects((String[]) objectGroupItems.toArray(new
          String[0]));
      o.setDescription("\"Basic objects.\"");
      o.setStatus("current");
      rep.addObject(o);
      edits.add(mibPanel.createEdit(0, null, o));
    }

    if (eventGroupItems.size() > 0) {
      ObjectID eventsGroupID = new ObjectID(groups);
      try {
        eventsGroupID.append(currentGroupID.getLastSubID() + increment);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }

      o = new MIBGroup(eventsGroupID,
                       prefix + "BasicEvents",
                       module.getModuleID(), 7);
      ( (MIBGroup) o).setObjects( (String[]) eventGroupItems.toArray(new
          String[0]));
      o.setDescription("\"Basic notifications.\"");
      o.setStatus("current");

      rep.addObject(o);
      edits.add(mibPanel.createEdit(0, null, o));
    }

    rep.structureChanged();
    // finally correct imports
    ImportEditor.autoImportSMIMacros(module);
    edit.setNewValue(module);
    // Index definitions corrected by the panel are appended as the final edits.
    edits.addAll(mibPanel.correctIndexDefinitions());
    return edits;
  }

  /**
   * Builds a three-level table, entry and column chain below the given OID and collects the new
   * objects into the passed list without adding them to the repository. The before OID is extended
   * in place twice, so the objects land at before, before.1 and before.1.1. The prefix must be
   * non-empty, because its first character is upper-cased.
   */
  private MIBObjectType createNetworkAddressSurrogat(MIBModule module,
                                                     String prefix,
                                                     ObjectID before, List edits) {
    // For example, the prefix acme yields the type name AcmeNetworkAddressSurrogatEntry, while the
    // object names keep acme unchanged.
    String Prefix = prefix.substring(0, 1).toUpperCase() + prefix.substring(1);
    MIBObjectType surrogatTable =
        new MIBObjectType(new ObjectID(before),
                          prefix + "NetworkAddressSurrogatTable",
                          module.getModuleID());
    surrogatTable.setDescription(
        "\"This is a dummy table with exactly one empty row\n"+
        "with index 1 to represent a NetworkAddress in SMIv2.\"");
    surrogatTable.setSyntax(new MIBSyntax(Prefix +
                                          "NetworkAddressSurrogatEntry",
                                          2));
    surrogatTable.setAccess(SMI.ACCESS[0]); // not-accessible
    surrogatTable.setStatus(SMI.STATUS[5]); //obsolete;
    try {
      before.append(1L);
    }
    catch (ObjectIDFormatException oidfex) {
      oidfex.printStackTrace();
    }
    MIBObjectType surrogatEntry =
        new MIBObjectType(new ObjectID(before),
                          prefix + "NetworkAddressSurrogatEntry",
                          module.getModuleID());
    surrogatEntry.setDescription("\"This is a dummy row with index 1 to\n"+
                                 "represent a NetworkAddress in SMIv2.\"");
    surrogatEntry.setStatus(SMI.STATUS[5]);
    // The entry is indexed only by the surrogate column, which is also its single table entry.
    surrogatEntry.setIndexPart(new MIBIndexPart(1,
        new Vector(Arrays.asList(
        new String[]
        {
        prefix + "NetworkAddressSurrogat"}))));
    surrogatEntry.setSyntax(new MIBSyntax(
        Prefix + "NetworkAddressSurrogatEntry", 0));
    surrogatEntry.setTableEntries(new String[]
                                  {prefix + "NetworkAddressSurrogat"});
    surrogatEntry.setAccess(SMI.ACCESS[0]); // not-accessible

    try {
      before.append(1L);
    }
    catch (ObjectIDFormatException oidfex) {
    }

    MIBObjectType surrogat =
        new MIBObjectType(new ObjectID(before),
                          prefix + "NetworkAddressSurrogat",
                          module.getModuleID());
    surrogat.setAccess(SMI.ACCESS[0]); //not-accessible
    surrogat.setStatus(SMI.STATUS[5]); //obsolete
    surrogat.setDescription("\"This object is used to support the NetworkAddress type\n" +
                            "in SMIv2 after conversion from SMIv1.\"");
    // The column's INTEGER range of 1 to 1 allows exactly one row, with index 1.
    MIBSyntax syntax = new MIBSyntax("INTEGER", 0);
    syntax.addRange(new MIBRange(1L, 1L));
    surrogat.setColumnarObject(true);
    surrogat.setSyntax(syntax);

    edits.add(surrogatTable);
    edits.add(surrogatEntry);
    edits.add(surrogat);

    return surrogat;
  }


  /**
   * Called on every wizard state update and table data change, so Finish always reflects the
   * panel's current readiness.
   */
  public void updateFinishButton() {
    dialogs[0].setFinishButtonEnabled(isFinishOK());
  }

  public void dataChanged(JCTableDataEvent e) {
    updateFinishButton();
  }

}
