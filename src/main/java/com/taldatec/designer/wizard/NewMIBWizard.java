/*
 * Runs a three-step wizard (module names, root OID and imports, default objects) and then builds a
 * new MIB or PIB module in the designer panel. The constructor fills the panels, init() must run
 * next to build one StandardWizard dialog per step, and show() moves between the dialogs by the
 * result each returns. On finish, createModule() writes the choices to the user config, adds the
 * import and module node, and optionally a default OID tree. Each new object goes into both the
 * designer tree and the MIBRepository, and the changes are recorded as undoable edits.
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

public class NewMIBWizard implements JCTableDataListener
{
    /**
     * One text per wizard step; every step's left panel gets the whole list and highlights its own
     * entry by index.
     */
    private static String[] stepDescriptions = {
            "Specify the name of the new MIB module and a common "+
            "prefix for object names of the new module.",
            "Specify the root object identifier for the new MIB module.",
            "Specify whether a default object structure and basic " +
            "object groups should be created by the wizard."
    };

    /**
     * One dialog per step, indexed by the step number that show() uses; filled by init(), so every
     * method that reads it needs init() to have run.
     */
    private StandardWizard[]    wizards = new StandardWizard[3];
    private ShufflePanel        shufflePanel;
    private JCVectorDataSource  vectorDataSource = new JCVectorDataSource();
    private JCVectorDataSource  secondVectorDataSource = new JCVectorDataSource();
    private Vector              listeners = new Vector();
    private UserConfigFile      config;
    private MIBRepository       repository;
    private RepositoryManager   repositoryManager;
    private JFrame              frame;
    private NamesPanel          namesPanel;
    private BasicImportPanel    importPanel;
    private BasicObjectsPanel   objectsPanel;
    private MIBDesignerPanel    designerPanel;
    private Vector              cachedVector;

    /**
     * Prefills the names panel with the designer's current module name and the "DefaultObjectName"
     * config value, or an empty prefix if that key is unset.
     */
    public NewMIBWizard(JFrame frame, UserConfigFile config,
                        MIBRepository rep, DefaultRepositoryManager repMan,
                        MIBDesignerPanel mibPanel)
    {
        this.frame = frame;
        this.config = config;
        this.repository = rep;
        this.repositoryManager = repMan;
        this.designerPanel = mibPanel;
        namesPanel = new NamesPanel();
        namesPanel.setModuleName(mibPanel.getModule().getModuleName());
        namesPanel.setCommonPrefix(config.get("DefaultObjectName", ""));
        importPanel = new BasicImportPanel(config, repMan, frame);
        objectsPanel = new BasicObjectsPanel();
    } /* NewMIBWizard */

    private static boolean isStepValid(int step)
    {
        boolean valid = true;

        switch (step)
        {
            case 0:

                break;

            case 1:

                break;
        }

        return valid;
    } /* isStepValid */

    /**
     * The objects panel is not consulted, because its choices are all optional; Finish needs only
     * valid names and a valid import/root selection.
     */
    private boolean allPanelsReady()
    {
        boolean allReady = false;
        if ((namesPanel.isReady() == true) &&
            (importPanel.isReady() == true))
        {
            allReady = true;
        }
        return allReady;
    } /* allPanelsReady */

    private boolean isRootOidUnique()
    {
        boolean unique = false;     // assume the worst

        // registration modules are not checked
        if (importPanel.isRegistrationModule() == true)
        {
            unique = true;
        }
        else
        {
            ObjectID rootOid = importPanel.getRootOid();

            if (rootOid == null)
            {
                return false;
            }

            String oidStr =
                    rootOid.toString()+"."+importPanel.getModuleSuffixNumber();

            Regex regex = new Regex();
            SearchPanel sp = new SearchPanel();
            // search by OID
            sp.setSearchConfig(1);
            sp.setIgnoreCase(false);

            try
            {
                // The OID string is compiled as a regular expression; if compiling fails, the OID
                // is treated as not unique.
                regex.compile(oidStr);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                return false;
            }

            SearchMIBRepository smibRep = new SearchMIBRepository(frame, repositoryManager, regex, sp);
            sp.setVisible(true);
            // Turning off invokeLater and calling run() directly makes the search finish on this
            // thread, so the match count read below is final.
            smibRep.setUseSwingInvokeLater(false);
            smibRep.run();
            sp.setVisible(false);

            if (smibRep.getMatchCount() == 0)
            {
                unique = true;
            }
        }

        return unique;
    } /* isRootOidUnique */

    /**
     * Refreshes the step's Next and Finish buttons from the current panel state before the dialog
     * is shown, and centres the dialog on the main frame.
     */
    private void updateStepButtons(int step)
    {
        switch (step)
        {
            case 0:
                wizards[0].setNextButtonEnabled(namesPanel.isReady());
                wizards[0].setFinishButtonEnabled(allPanelsReady());
                wizards[0].setLocationRelativeTo(frame);
            break;

            case 1:
                wizards[1].setFinishButtonEnabled(allPanelsReady());
                wizards[1].setNextButtonEnabled(importPanel.isReady());
                wizards[1].setLocationRelativeTo(frame);

            case 2:
                wizards[2].setFinishButtonEnabled(allPanelsReady());
                wizards[2].setLocationRelativeTo(frame);
            break;
        }
    } /* updateStepButtons */

    /**
     * Builds the three step dialogs; always returns true. Only steps 1 and 2 get a panel listener,
     * so only those dialogs react to typing.
     */
    public boolean init()
    {
        wizards[0] = new StandardWizard(frame, "New MIB Wizard - Step 1", true) {
            // Besides the normal state update, this also refreshes the Finish buttons of steps 1
            // and 2, so Finish follows changes made on the names panel.
            @Override
            public final void updateWizardState(WizardEvent e)
            {
                super.updateWizardState(e);
                updateFinishButton();
            }
        };
        wizards[0].setPrevButtonEnabled(false);
        // Finish starts enabled here but is set again from allPanelsReady() by updateStepButtons()
        // before each showing.
        wizards[0].setFinishButtonEnabled(true);
        wizards[0].setNextButtonEnabled(namesPanel.isReady());
        wizards[0].setCenterPanel(namesPanel);
        wizards[0].setLeftPanel(
                new WizardStepList(null,
                new Vector(Arrays.asList(stepDescriptions)), 0, 12));
        wizards[0].setSize(800, 460);

        // listen to changes of the names panel
        namesPanel.addWizardListener(wizards[0]);

        wizards[1] = new StandardWizard(frame, "New MIB Wizard - Step 2", true);
        wizards[1].setPrevButtonEnabled(true);
        wizards[1].setFinishButtonEnabled(true);
        wizards[1].setNextButtonEnabled(true);
        wizards[1].setCenterPanel(importPanel);
        wizards[1].setLeftPanel(
                new WizardStepList(null,
                new Vector(Arrays.asList(stepDescriptions)), 1, 12));
        wizards[1].setSize(800, 460);

        // listen to changes of the import panel
        importPanel.addWizardListener(wizards[1]);
        wizards[1].pack();

        wizards[2] = new StandardWizard(frame, "New MIB Wizard - Step 3", true);
        wizards[2].setPrevButtonEnabled(true);
        wizards[2].setFinishButtonEnabled(true);
        wizards[2].setNextButtonEnabled(false);
        wizards[2].setCenterPanel(objectsPanel);
        wizards[2].setLeftPanel(
                new WizardStepList(null,
                new Vector(Arrays.asList(stepDescriptions)), 2, 12));
        wizards[2].setSize(800, 460);

        return true;
    } /* init */

    /**
     * Shows one dialog at a time and adds the dialog's result to the step index. The existing
     * comments treat 0 as cancel and 2 as finish, so a result of 1 moves from step 0 to step 1.
     * The loop ends when the step index reaches 3 or the wizard is cancelled or finished.
     */
    public void show()
    {
        int result = 0;

        wizards[0].setLocationRelativeTo(frame);

        mainLoop: for (int step = 0; step < 3;)
        {
            updateStepButtons(step);

            // Blocks until the user closes the step dialog, so getResult() below reads that
            // dialog's choice.
            wizards[step].setVisible(true);

            result = wizards[step].getResult();

            // Determine the next step.
            step += result;

            // if cancelled (0) or finished (2), then exit
            if ((result == 0) ||
                    (result == 2))
            {
                // Registration modules skip the uniqueness test through the short-circuit or, so
                // no repository search is run for them.
                if (result == 2)
                {
                    // Finish the new MIB Wizard.
                    // But first some last check

                    // if not registration module then check root oid uniqueness
                    if ((importPanel.isRegistrationModule() == true) ||
                               (isRootOidUnique()))
                    {
                        // create the new module -- finally
                        createModule();
                        break mainLoop;
                    }
                    else
                    {
                        int answer = JOptionPane.showConfirmDialog(
                                frame,
                                new String[]{
                                        "The root object identifier specified in step 2 ",
                                        "is not unqiue in the repository!",
                                        "Use specified OID anyway?" },
                                "Root OID Already Used Elsewhere",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE);

                        // Declining the dialog leaves the loop running and falls through to the
                        // reset below.
                        if (answer == JOptionPane.YES_OPTION)
                        {
                            createModule();
                            break mainLoop;
                        }
                    }
                }
                else
                {
                    // Cancel the new MIB Wizard.
                    break mainLoop;
                }

                // go back to step 2
                step = 1;
            } // if
        } // for
    } // show

    /**
     * Stores the choices in the config, optionally replaces the designer's module with a PIB
     * module, adds the import, then gives the module its name, OID and revision under the root
     * object's tree node. If the root object has no top-level node, only the config, import and
     * refresh take place. Must run after the panels are valid, since it reads the root OID without
     * a null check.
     */
    private void createModule()
    {
        // update configuration
        config.put("DefaultObjectName."+namesPanel.getModuleName(),
                   namesPanel.getCommonPrefix());
        config.put("new.mib.wizard.reg.module",
                   importPanel.getModuleName());
        config.put("new.mib.wizard.reg.module.root-oid",
                   importPanel.getRootOid().toString());
        config.putLong("new.mib.wizard.reg.module.root-subid",
                       importPanel.getModuleSuffixNumber());

        // create pib if needed
        if (namesPanel.isCreatePibModule() == true)
        {
            // Runs before the import is added, so the import and all later settings go to the PIB
            // module that the designer panel now holds.
            createPibModule();
        }
        designerPanel.setModuleName(namesPanel.getModuleName());

        // create the new module
        // first add the import clause
        Vector imp = new Vector(1);
        imp.add(importPanel.getRootObjectName());
        designerPanel.getModule().addImport(
              new MIBImport(importPanel.getModuleName(), imp));
        // Refreshing the imports lets the tree show the imported root object, which
        // getTopLevelNode() looks up next.
        designerPanel.updateImports(null);

        String objPrefix = namesPanel.getCommonPrefix();

        // look up the tree node of the root object
        DefaultMutableTreeNode topLevelNode =
                                 designerPanel.getTopLevelNode(
                                   importPanel.getRootObjectName());

        if (topLevelNode != null)
        {
            // The module OID is the root object's OID plus one sub-identifier: the enterprise
            // number for registration modules, the module suffix otherwise. A failing append only
            // prints its trace and building continues.
            ObjectID newObjectID = new ObjectID(((MIBObject)topLevelNode.
                                                 getUserObject()).getOid());
            try
            {
                if (importPanel.isRegistrationModule() == true)
                {
                    newObjectID.append(importPanel.getEnterpriseNumber());
                }
                else
                {
                    newObjectID.append(importPanel.getModuleSuffixNumber());
                }
            }
            catch (Exception uncheckedException)
            {
                uncheckedException.printStackTrace();
            }

            MIBModule module = designerPanel.getModule();
            // The edit is created before the module's name, OID and revision are changed below and
            // receives the changed module as its new value.
            MIBObjectChange change = designerPanel.createUpdateEdit(module);
            String suffix = "";
            if (importPanel.isRegistrationModule() == true)
            {
                suffix = "Reg";
            }
            // Name is prefix, optional "Reg", then "PIB" or "MIB": prefix "foo" for a registration
            // module without PIB gives "fooRegMIB".
            module.setName(namesPanel.getCommonPrefix()+suffix+
                           (namesPanel.isCreatePibModule() ? "PIB" : "MIB"));
            module.setOid(newObjectID);

            // The UTC time is quoted once and used both as LAST-UPDATED and as the first
            // revision's date.
            String lastUpdated =
                  MIBObject.getQuotedString(
                  MIBObjectEditor.getUTCTime());
            module.setLastUpdated(lastUpdated);
            module.addRevision(new MIBRevision(
               lastUpdated, "\"Initial version.\""));
            change.setNewValue(module);

            DefaultMutableTreeNode newModuleNode =
                    new DefaultMutableTreeNode(module);
            DefaultTreeModel treeModel =
                    (DefaultTreeModel)designerPanel.getTree().getModel();
            treeModel.insertNodeInto(newModuleNode, topLevelNode,
                                     topLevelNode.getChildCount());

            designerPanel.getChangeManager().addEdit(change);

            repository.addObject(module);

            // create default structure if checked
            if (objectsPanel.isCreateDefaultStructure() == true)
            {
                // add default object names and even more
                // get node with mib instance module node
                DefaultMutableTreeNode miNode = newModuleNode;
                MIBObject obj;
                ObjectID oid = new ObjectID(newObjectID);
                DefaultMutableTreeNode objNode;

                try
                {
                    // add objects group
                    oid.append(1L);
                }
                catch (Exception uncheckedException)
                {
                    uncheckedException.printStackTrace();
                }

                if (namesPanel.isCreatePibModule() == true)
                {
                    obj = new MIBObject(oid, objPrefix+"Classes",
                                        module.getModuleID());
                    obj.setComment("-- Provisioning Classes\n--\n");
                }
                else
                {
                    obj = new MIBObject(oid, objPrefix+"Objects",
                                        module.getModuleID());
                    obj.setComment("-- Scalars and Tables\n--\n");
                }

                // One transaction gathers every object added below, so the whole default structure
                // is added as a single edit at the end.
                MIBDesignerPanel.Transaction transaction =
                        designerPanel.new Transaction();
                designerPanel.addObject(
                        miNode, obj, transaction, true);
                repository.addObject(obj);

                // add event group after the objects group
                oid = new ObjectID(newObjectID);

                try
                {
                    // Each sibling is numbered from the previous sibling's last sub-identifier
                    // plus the "DefaultOIDIncrement" config value, which defaults to 1.
                    oid.append(obj.getOid().getLastSubID() +
                               config.getInteger("DefaultOIDIncrement", 1));
                }
                catch (Exception uncheckedException)
                {
                    uncheckedException.printStackTrace();
                }

                if (namesPanel.isCreatePibModule() == false)
                {
                    obj = new MIBObject(oid, objPrefix+"Events",
                                        module.getModuleID());
                    obj.setComment("-- Notification Types\n--\n");
                    designerPanel.addObject(
                            miNode, obj, transaction, true);
                    repository.addObject(obj);
                }

                // add conformance node after the previous node
                oid = new ObjectID(newObjectID);

                // For a PIB no events group was created, so obj is still the Classes object and
                // Conf follows it directly.
                try
                {
                    oid.append(obj.getOid().getLastSubID() +
                               config.getInteger("DefaultOIDIncrement", 1));
                }
                catch (Exception uncheckedException)
                {
                    uncheckedException.printStackTrace();
                }

                obj = new MIBObject(oid, objPrefix+"Conf",
                                    module.getModuleID());
                obj.setComment("-- Conformance\n--\n");
                objNode = designerPanel.addObject(
                             miNode, obj, transaction, true);
                repository.addObject(obj);
                // Conf's node and object are kept because both the Groups and Compliances branches
                // are placed under them.
                DefaultMutableTreeNode groupsNode = objNode;
                MIBObject groupsObj = obj;

                // add groups branch
                oid = new ObjectID(groupsObj.getOid());

                try
                {
                    oid.append(1L);
                }
                catch (Exception uncheckedException)
                {
                    uncheckedException.printStackTrace();
                }

                obj = new MIBObject(oid, objPrefix+"Groups",
                                    module.getModuleID());
                obj.setComment("-- Groups\n--\n");
                objNode = designerPanel.addObject(
                             groupsNode, obj, transaction, true);
                repository.addObject(obj);

                // add compliance branch
                oid = new ObjectID(groupsObj.getOid());

                try
                {
                    oid.append(obj.getOid().getLastSubID() +
                               config.getInteger("DefaultOIDIncrement", 1));
                }
                catch (Exception uncheckedException)
                {
                    uncheckedException.printStackTrace();
                }

                // Compliances uses its own variable so that obj still refers to the Groups object,
                // whose OID and node (objNode) are the parent of the basic groups below.
                MIBObject compObj =
                        new MIBObject(oid, objPrefix+"Compliances",
                                      module.getModuleID());
                compObj.setComment("-- Compliances\n--\n");

                designerPanel.addObject(
                             groupsNode, compObj, transaction, true);

                repository.addObject(compObj);

                // create group subnode if desired
                if (objectsPanel.isCreateGroups() == true)
                {
                    // add our first group below the groups branch
                    oid = new ObjectID(obj.getOid());

                    try
                    {
                        oid.append(1L);
                    }
                    catch (Exception uncheckedException)
                    {
                        uncheckedException.printStackTrace();
                    }

                    // The first group sits at Groups.1; the event group follows it using the same
                    // increment rule.
                    MIBGroup group = new MIBGroup(oid, objPrefix+"BasicGroup",
                                           module.getModuleID(),
                                           6);
                    group.setDescription("\"Basic objects.\"");
                    group.setStatus("current");
                    designerPanel.addObject(
                                 objNode, group, transaction, true);
                    repository.addObject(group);

                    // add event group
                    if (namesPanel.isCreatePibModule() == false)
                    {
                        oid = new ObjectID(obj.getOid());

                        try
                        {
                            oid.append(
                                    group.getOid().getLastSubID() +
                                    config.getInteger("DefaultOIDIncrement", 1));
                        }
                        catch (Exception uncheckedException)
                        {
                            uncheckedException.printStackTrace();
                        }

                        MIBObject nObj = new MIBGroup(oid,
                                                      objPrefix+"BasicEvents",
                                                      module.getModuleID(),
                                                      7);
                        nObj.setDescription("\"Basic notifications.\"");
                        nObj.setStatus("current");

                        designerPanel.addObject(
                                 objNode, nObj, transaction, true);
                        repository.addObject(nObj);
                    }
                }

                // Registers the collected additions with the designer's change manager after every
                // object has been placed.
                designerPanel.addEdit(transaction);
            }
        }

        // Runs in every case, so the tree reflects the new import even when no module node was
        // created.
        designerPanel.refresh();
    } /* createModule */

    /**
     * Makes a PIB module with empty quoted texts, a single category "all" and an empty OID, and
     * makes it the designer's current module. createModule() then overwrites its name, OID and
     * last-updated value when the root node is found.
     */
    private void createPibModule()
    {
        PIBModule newPIB = new PIBModule("NEW-MODULE-PIB",
                designerPanel.getModule().getModuleID());
        newPIB.setDescription("\"\"");
        newPIB.setContactInfo("\"\"");
        newPIB.setLastUpdated("\"\"");
        newPIB.setOrganization("\"\"");
        MIBEnum enm = new MIBEnum("all", null);
        ArrayList list = new ArrayList(Collections.singletonList(enm));
        newPIB.setCategories(list);
        newPIB.setName("newPibModule");
        newPIB.setOid(new ObjectID());
        newPIB.setLastChange(new Date(System.currentTimeMillis()));
        newPIB.setSMIVersion(-1);
        designerPanel.setModule(newPIB);
    }

    /**
     * Needs init() to have run, since it reads the step 1 and 2 dialogs; step 3's Finish button is
     * set only in updateStepButtons().
     */
    public void updateFinishButton()
    {
        wizards[0].setFinishButtonEnabled(allPanelsReady());
        wizards[1].setFinishButtonEnabled(allPanelsReady());
    }

    /**
     * Any change in a listened-to table re-evaluates whether the wizard can finish.
     */
    @Override
    public void dataChanged(final JCTableDataEvent e)
    {
        updateFinishButton();
    } /* dataChanged */
}; // NewMIBWizard
