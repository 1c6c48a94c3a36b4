/*
 * A table editor, built on ObjectsEditor, for the compliance and supported module entries of the
 * current module. setObjects copies incoming entries into modules and gives that vector to the
 * superclass. mode decides whether new rows become MIBComplianceModule (8) or MIBSupportedModule
 * (9). The Edit button opens a dialog matching the row's type on a copy of the row and writes the
 * approved value back into the table model. updateObjects rebuilds modules from the table rows,
 * and getObjects returns that vector.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.table.TableUtils;
import com.taldatec.designer.MIBDesignerFrame;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.pib.PIBComplianceModule;
import com.taldatec.repository.RepositoryManager;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;

public class ModulesEditor extends ObjectsEditor {
    private JButton editButton;
    /**
     * Starts in compliance-module mode; only 8 and 9 create rows, and any other value makes
     * addObject drop strings.
     */
    private int mode = 8;
    /**
     * Backing list shared with the superclass through setObjects; updateObjects replaces it with
     * the table's current rows.
     */
    protected Vector modules;
    protected MIBModule curModule;
    private boolean releaseLock = false;
    private PropSpellingSession spellingSession;

    public ModulesEditor() {
    }

    /**
     * curModule supplies the name for new supported modules and is passed to both edit dialogs.
     */
    public ModulesEditor(PropSpellingSession ssce, MIBModule module, Vector modules, JFrame parent) {
        super(modules, parent, false, 3);
        spellingSession = ssce;
        curModule = module;
    }

    public void setRepositoryManager(RepositoryManager mgr) {
        objectsEditor.setRepositoryManager(mgr);
    }

    /**
     * Entries of any other type are skipped. PIBComplianceModule is tested before its superclass
     * MIBComplianceModule so the copy keeps the subclass.
     */
    public void setObjects(Vector objects) {
        modules = new Vector();
        Enumeration e = objects.elements();
        Object module;
        while (e.hasMoreElements()) {
            if ((module = e.nextElement()) instanceof MIBSupportedModule) {
                modules.addElement(new MIBSupportedModule((MIBSupportedModule) module));
            } else if (module instanceof PIBComplianceModule) {
                modules.addElement(new PIBComplianceModule((PIBComplianceModule) module));
            } else if (module instanceof MIBComplianceModule) {
                modules.addElement(new MIBComplianceModule((MIBComplianceModule) module));
            }
        }
        super.setObjects(modules);
    }

    public Vector getModules() {
        return modules;
    }

    @Override
    final void buildUI() throws Exception {
        super.buildUI();
        editButton = new JButton();
        editButton.setText("Edit...");
        editButton.setToolTipText("Edit selected item");
        editButton.setIcon(MIBDesignerFrame.imageEdit16);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSelectedObject();
            }

        });
        buttonPanel.add(editButton, null);
    }

    /**
     * A string becomes a module of the current mode's class. A row out of range appends it, so row
     * -1 with three modules inserts at index 3. Non-string objects go straight to the superclass.
     */
    protected void addObject(int row, Object o) {
        if (o instanceof String) {
            int insertAt = row;
            if ((row < 0) || (row > modules.size())) {
                insertAt = modules.size();
            }
            switch (mode) {
                case 8:
                    o = new MIBComplianceModule(o.toString());
                    modules.insertElementAt(o, insertAt);
                    break;
                case 9:
                    o = new MIBSupportedModule(o.toString());
                    modules.insertElementAt(o, insertAt);
                    break;
                default:
                    return;
            }
        }
        super.addObject(row, o);
    }

    @Override
    final void insertNewRow() {
        objectsEditor.stopCellEditing();
        int row = TableUtils.getFirstSelectedRow(getJCTable());
        if (row < 0) // no row selected
        {
            row = model.getNumRows();
        }
        Object module = "";
        switch (mode) {
            case 8:
                module = new MIBComplianceModule("");
                modules.insertElementAt(module, row);
                break;
            case 9:
                // New supported modules are named after the module being edited, while new
                // compliance modules start with an empty name.
                module = new MIBSupportedModule(curModule.getModuleName());
                modules.insertElementAt(module, row);
                break;
        }
        addObject(row, module);
        // Keeps the traversal target inside the table, for example row 5 in a five-row table
        // becomes row 4.
        if (row >= model.getNumRows()) // last element
        {
            row = model.getNumRows() - 1;
        }
        tablePane.getTable().traverse(row, 0, true, true);
    }

    final void editSelectedObject() {
        // Uses the first marked row; without one nothing happens.
        int row = TableUtils.getFirstMarkedRow(getJCTable());
        if (row >= 0) {
            Object module = null;
            if ((module = model.getTableDataItem(row, 0)) == null) {
                return;
            }
            MIBSupportedModule v;
            if (module instanceof MIBSupportedModule) {
                v = new MIBSupportedModule((MIBSupportedModule) module);
                MIBSupportedModuleEditor mme;
                String title = module.toString();
                if (title == null) {
                    title = curModule.getModuleName();
                    v.setSupports(null);
                } else {
                    v.setSupports(title);
                }
                mme = new MIBSupportedModuleEditor(spellingSession, objectsEditor.getRepositoryManager(), curModule, v, parentFrame, "Supported Module: " + title, true);
                mme.setLocationRelativeTo(this);
                mme.setReleaseLock(releaseLock);
                mme.setVisible(true);
                // The dialog works on a copy, so the table row changes only when the dialog is
                // approved.
                if (mme.isApproved()) {
                    model.setTableDataItem(mme.getValue(), row, 0);
                }
            } else if (module instanceof MIBComplianceModule) {
                MIBComplianceModule cm;
                MIBComplianceModuleEditor mme;
                // Subclass first so the copy stays a PIBComplianceModule; the editor's last flag
                // is true only for plain MIB compliance modules.
                if (module instanceof PIBComplianceModule) {
                    cm = new PIBComplianceModule((PIBComplianceModule) module);
                } else {
                    cm = new MIBComplianceModule((MIBComplianceModule) module);
                }
                String title = module.toString();
                if (title == null) {
                    title = curModule.getModuleName();
                    cm.setModuleName(null);
                } else {
                    cm.setModuleName(title);
                }
                mme = new MIBComplianceModuleEditor(spellingSession, objectsEditor.getRepositoryManager(), curModule, rep, parentFrame,
                        "Compliance Module: " + title, true,
                        !(cm instanceof PIBComplianceModule));
                mme.setComplianceModule(cm);
                mme.setLocationRelativeTo(this);
                mme.setReleaseLock(releaseLock);
                mme.setVisible(true);
                if (mme.isApproved()) {
                    model.setTableDataItem(mme.getValue(), row, 0);
                }
            }
        }
    }

    public void setMode(int i) {
        mode = i;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The new vector holds the table's own items from column 0, in row order.
     */
    protected void updateObjects() {
        modules = new Vector();
        for (int i = 0; i < model.getNumRows(); i++) {
            Object o = getJCTable().getDataView().getTableDataItem(i, 0);
            modules.addElement(o);
        }
    }

    public Vector getObjects() {
        return modules;
    }

    /**
     * Disables the whole editor while locked; the flag is also passed to each edit dialog.
     */
    public void setReleaseLock(boolean releaseLock) {
        this.releaseLock = releaseLock;
        setEnabled(!releaseLock);
    }

    public boolean isReleaseLock() {
        return releaseLock;
    }
}
