/*
 * A combo-box table cell editor that offers names drawn from a MIB repository, or module names
 * from a repository manager, with the candidate set chosen by an integer mode. When editing
 * starts, getTableCellEditorComponent records the cell value, takes it off the exclusion table,
 * rebuilds and sorts the combo items through getAvailableObjects, and selects the current value.
 * On commit, getCellEditorValue writes the chosen text back into the edited model object, unless
 * that object is a String, and returns the object instead of the text. Exclusions are keyed by
 * toString(), so objects with equal string forms share one entry.
 */
package com.taldatec.designer.editor;

import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBCondGroup;
import com.taldatec.mib.MIBException;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBVariation;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.SMI;

import java.awt.Component;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ObjectCellEditor extends DefaultCellEditor {

    public static final int COLUMNS              = 0;

    public static final int TABLES               = 1;

    public static final int NOTIFICATIONS        = 2;

    public static final int ACCESSIBLE_OBJECTS   = 3;

    public static final int MODULES              = 4;

    public static final int GROUPS               = 5;

    public static final int GROUPS_AND_OBJECTS   = 6;

    public static final int IMPORTED_MODULES     = 7;

    public static final int OBJECTS              = 8;

    public static final int MODULES_ZEROCASE     = 9;

    public static final int CREATABLE_COLUMNS    = 10;

    /**
     * Picks which branch of getAvailableObjects builds the list; a value matching none of the
     * constants gives an empty list.
     */
    protected int       mode = COLUMNS;


    private MIBRepository    rep;

    private MIBObjectType    entry = new MIBObjectType();

    /**
     * Read only in COLUMNS mode, where column 1 of each row must hold a MIBObject or the cast in
     * getAvailableObjects fails; the default model has no rows.
     */
    private DefaultTableModel    cols = new DefaultTableModel(0, 0);

    /**
     * Only the MODULES and MODULES_ZEROCASE modes use this; while it is null those modes return an
     * empty list.
     */
    protected RepositoryManager    repMan = null;


    /**
     * Set by getTableCellEditorComponent and read back by getCellEditorValue, so the two must be
     * called in that order for one edit.
     */
    protected Object         edited = null;


    /**
     * Maps a toString() form to its object; only the presence of a key matters, since every lookup
     * just tests for a non-null value.
     */
    protected Hashtable         negativeList = new Hashtable();


    public ObjectCellEditor(int mode, MIBRepository rep) {
        super(new JComboBox());
        this.mode = mode;
        this.rep = rep;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTable(MIBObjectType entry) {
        this.entry = entry;
    }

    /**
     * Replaces the whole exclusion table rather than adding to it; a null element would fail on
     * toString().
     */
    public void setNegativeList(Vector objs) {
        negativeList = new Hashtable(objs.size() + 5);

        Enumeration    e = objs.elements();

        while (e.hasMoreElements()) {
            Object  o = e.nextElement();
            negativeList.put(o.toString(), o);
        }
    }

    /**
     * A null object or a null string form is ignored; a second object with the same string form
     * replaces the first under one key.
     */
    public void exclude(Object o) {
        if ((o == null) || (o.toString() == null)) {
            return;
        }

        negativeList.put(o.toString(), o);
    }

    /**
     * Removal is by string form, so any excluded object whose toString() equals this one's is
     * offered again.
     */
    public void include(Object o) {
        if ((o == null) || (o.toString() == null)) {
            return;
        }


        negativeList.remove(o.toString());
    }

    public void setColumnsModel(DefaultTableModel cols) {
        this.cols = cols;
    }

    public void setRepository(MIBRepository rep) {
        this.rep = rep;
    }

    public void setRepositoryManager(RepositoryManager repMan) {
        this.repMan = repMan;
    }

    public RepositoryManager getRepositoryManager() {
        return repMan;
    }

    /**
     * A null or String edited value just returns the combo selection; any other edited object is
     * renamed in place to the selected text (possibly null) and returned itself.
     */
    public Object getCellEditorValue() {
        if (edited != null && !(edited instanceof String)) {
            Object o = super.getCellEditorValue();
            String s = null;
            if (o != null) {
                s = o.toString();
            }
            // Only the first matching type test applies; an object matching none is returned
            // unchanged.
            if (edited instanceof MIBModule) {
                ((MIBModule)edited).setModuleName(s);
            }
            else if (edited instanceof MIBObject) {
                ((MIBObject)edited).setName(s);
            }
            else if (edited instanceof MIBVariation) {
                ((MIBVariation)edited).setVariation(s);
            }
            else if (edited instanceof MIBSupportedModule) {
                MIBSupportedModule m = (MIBSupportedModule)edited;
                if (m == null) return edited;
                // When a previous supported-module name exists and differs from the new selection,
                // includes and variations are reset to empty vectors; a null selection also counts
                // as different, while a null previous name keeps them.
                if (m.getSupports() != null) {
                   if (!m.getSupports().equals(s)) {
                       m.setIncludes(new Vector());
                       m.setVariations(new Vector());
                   }
                }
                m.setSupports(s);
            }
            else if (edited instanceof MIBComplianceModule) {
                MIBComplianceModule m = (MIBComplianceModule)edited;
                if (m == null) return edited;
                // Same rule as above: a different, non-null previous module name empties the
                // mandatory and variations lists before the new name is set.
                if (m.getModuleName() != null) {
                    if (!m.getModuleName().equals(s)) {
                        m.setMandatory(new Vector());
                        m.setVariations(new Vector());
                    }
                }
                m.setModuleName(s);
            }
            return edited;
        }
        return super.getCellEditorValue();
    }

    /**
     * The obj argument only matters in GROUPS_AND_OBJECTS mode; every other mode ignores it.
     */
    public Vector getAvailableObjects(Object obj) {
        Vector v = new Vector();
        MIBObject o;
        Enumeration e;

        switch (mode) {
            case COLUMNS:
                // First pass collects the columns already in the table model, keeping those whose
                // SMI.accessType is 0 or 1 and whose string form is not excluded.
                Vector used = new Vector(cols.getRowCount()+1);

                for (int i = 0; i < cols.getRowCount(); i++) {
                    used.addElement(cols.getValueAt(i, 1));
                }

                if (used != null) {
                    for (e = used.elements(); e.hasMoreElements(); ) {
                        o = (MIBObject)e.nextElement();
                        if (negativeList.get(o.toString()) != null) {
                            continue;
                        }
                        if (o instanceof MIBObjectType) {
                            MIBObjectType obt = (MIBObjectType)o;

                            if (SMI.accessType(obt.getAccess()) == 0 ||
                                SMI.accessType(obt.getAccess()) == 1) {
                                v.addElement(obt.getName());
                            }
                        }
                    }
                }


                // Second pass adds every columnar object type in the repository with the same
                // access test, so a column already in the model can be listed twice.
                e = rep.objects();

                while (e.hasMoreElements()) {
                    o = (MIBObject)e.nextElement();
                    if (negativeList.get(o.toString()) != null) continue;
                    if (o instanceof MIBObjectType) {
                        MIBObjectType obt = (MIBObjectType)o;
                        if (obt.isColumnarObject()) {
                            if ((SMI.accessType(obt.getAccess()) == 0 ||
                                 SMI.accessType(obt.getAccess()) == 1)) {
                                // ambiguous names are also offered qualified by their module
                                if (rep.getObjectsByName(obt.getName()).length > 1) {
                                    // For example, a name shared by objects in two modules adds
                                    // both "MOD.name" and the bare "name"; if the module name is
                                    // null the bare name is added twice.
                                    String moduleName = rep.getModuleName(obt.getModuleID());
                                    if (moduleName != null) {
                                        v.addElement(moduleName+"."+obt.getName());
                                    }
                                    else {
                                        v.addElement(obt.getName());
                                    }
                                }
                                v.addElement(obt.getName());
                            }
                        }
                    }
                }
                break;

            case TABLES:
                e = rep.objects();
                while (e.hasMoreElements()) {
                    o = (MIBObject)e.nextElement();
                    if (negativeList.get(o.toString()) != null) continue;
                    if (o instanceof MIBObjectType) {
                        MIBObjectType obt = (MIBObjectType)o;

                        // Only tables with an index part that is not an augmentation are offered.
                        if (obt.isTable() && obt.hasIndexPart()) {
                            if (!obt.getIndexPart().isAugment()) {
                                v.addElement(obt.getName());
                            }
                        }
                    }
                }
                break;

            case NOTIFICATIONS:
                e = rep.objects();
                while (e.hasMoreElements()) {
                    o = (MIBObject)e.nextElement();
                    if (negativeList.get(o.toString()) != null) continue;
                    // Only notification types are offered, by name.
                    if (o instanceof MIBNotifyType) {
                        v.addElement(o.getName());
                    }
                }
                break;

            case ACCESSIBLE_OBJECTS:
                e = rep.objects();
                while (e.hasMoreElements()) {
                    o = (MIBObject)e.nextElement();
                    if (negativeList.get(o.toString()) != null) continue;
                    if (o instanceof MIBObjectType) {
                        // Any object type whose SMI.accessType is not 0 is offered.
                        if (SMI.accessType(((MIBObjectType)o).getAccess()) != 0) {
                            v.addElement(o.getName());
                        }
                    }
                }
                break;

            case MODULES:
            case MODULES_ZEROCASE:
                if (repMan == null) {
                    return v;
                }
                // The zero case adds an empty entry ahead of the module names, and sorting keeps
                // it first.
                if (mode == MODULES_ZEROCASE) {
                    v.addElement("");
                }

                try {
                    String[] modules = repMan.getModuleNames();
                    for (int i = 0; i < modules.length; i++) {
                        v.addElement(modules[i]);
                    }
                }
                catch (IOException t) {
                    // The failure is printed and the list keeps what it had before the call, which
                    // is just the empty entry in the zero case.
                    System.out.println("Error while reading from repository: "+t.getMessage());
                }
                break;

            case GROUPS:
                e = rep.objects();
                while (e.hasMoreElements()) {
                    o = (MIBObject)e.nextElement();
                    if (negativeList.get(o.toString()) != null) continue;
                    if (o instanceof MIBGroup) {
                        v.addElement(o.getName());
                    }
                }
                break;

            case GROUPS_AND_OBJECTS:
                e = rep.objects();
                while (e.hasMoreElements()) {
                    o = (MIBObject)e.nextElement();
                    if (negativeList.get(o.toString()) != null) continue;

                    if (o instanceof MIBGroup) {
                        // Groups are offered when obj is a MIBCondGroup or a String, object and
                        // notification types when obj is a MIBException or a String; a null or
                        // other obj gives an empty list.
                        if (obj instanceof MIBCondGroup ||
                            obj instanceof String) {

                            v.addElement(o.getName());
                        }
                    }
                    if ((o instanceof MIBObjectType) || (o instanceof MIBNotifyType)) {
                        if (obj instanceof MIBException ||
                            obj instanceof String) {

                            v.addElement(o.getName());
                        }
                    }
                }
                break;

            case IMPORTED_MODULES:
                // The empty entry is always present, followed by the name of each module object in
                // the repository that is not excluded.
                v.addElement("");
                e = rep.objects();
                while (e.hasMoreElements()) {
                    o = (MIBObject)e.nextElement();
                    if (negativeList.get(o.toString()) != null) continue;
                    if (o instanceof MIBModule) {
                        v.addElement(((MIBModule)o).getModuleName());
                    }
                }
                break;

            case OBJECTS:

                e = rep.objects();
                while (e.hasMoreElements()) {
                    o = (MIBObject)e.nextElement();
                    if (negativeList.get(o.toString()) != null) continue;

                    // Object types and notification types are both offered, by name.
                    if (o instanceof MIBObjectType || o instanceof MIBNotifyType) {
                        v.addElement(o.getName());
                    }
                }
                break;
        }
        return v;
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {

        // The value is recorded and taken off the exclusion table before the list is built, so the
        // cell's own current value stays selectable.
        edited = value;
        include(value);

        // DefaultCellEditor built on a JComboBox hands back that same combo box, so the cast holds
        // and the items are refilled on every edit.
        JComboBox  c = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);

        c.removeAllItems();
        Vector v = getAvailableObjects(value);

        // Items are sorted in natural order before insertion; a leading empty entry therefore
        // stays at index 0.
        Collections.sort(v);

        Enumeration  e = v.elements();
        while (e.hasMoreElements()) {
            c.addItem(e.nextElement());
        }
        // With no value the first item is selected; otherwise the item equal to the value's string
        // form is chosen, and a value absent from the list leaves the combo's selection unchanged
        // since the box is not editable.
        if (value == null) {
            if (c.getItemCount() > 0) {
                c.setSelectedIndex(0);
            }
        }
        else {
            if (c.getItemCount() >0) {
                c.setSelectedItem(value.toString());
            }
        }
        return c;
    }
}
