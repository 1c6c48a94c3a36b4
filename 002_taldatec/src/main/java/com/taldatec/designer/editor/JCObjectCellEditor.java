/*
 * Provides a combo-box table cell editor that offers MIB names taken from a repository, a
 * repository manager or a columns table, with the source and filter chosen by an integer mode.
 * Each edit starts in initialize, which rebuilds the validator's pick list through getPickList and
 * getAvailableObjects, and ends in stopCellEditing or cancelCellEditing, which add the resulting
 * value to the negative list so later pick lists no longer offer it. The values table maps each
 * offered string back to its source element, and getCellEditorValue writes the chosen string into
 * the edited MIB object. The editFinished flag keeps one edit from excluding its value twice.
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
import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.field.cell.JCComboFieldCellEditor;
import com.klg.jclass.field.validate.JCStringValidator;
import com.klg.jclass.table.TableDataModel;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.klg.jclass.util.swing.JCListModel;
import com.klg.jclass.util.value.StringValueModel;

import java.awt.AWTEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.ListModel;

public class JCObjectCellEditor
    extends JCComboFieldCellEditor
{
    /** Edits a set of columnar objects, i.e. a table index. */
    public static final int COLUMNS = 0;
    /** Edits a set of tables. */
    public static final int TABLES = 1;
    /** Edits a set of notifications. */
    public static final int NOTIFICATIONS = 2;
    /** Edits a set of accessible objects. */
    public static final int ACCESSIBLE_OBJECTS = 3;
    /** Edits a set of MIB modules. */
    public static final int MODULES = 4;
    /** Edits a set of groups. */
    public static final int GROUPS = 5;

    /** Edits object and groups */
    public static final int GROUPS_AND_OBJECTS = 6;

    /** Edits the names of all imported modules. */
    public static final int IMPORTED_MODULES = 7;
    /** Edits the names of all supported objects. */
    public static final int OBJECTS = 8;

    /** Edits a set of MIB modules. The first case is a zero-length string. */
    public static final int MODULES_ZEROCASE = 9;

    /** Edits a set of "creatable" objects, i.e. read-create columns. */
    public static final int CREATABLE_COLUMNS = 10;

    /** Edits a set of columns */
    public static final int COLUMNS_OF_THIS_TABLE = 11;

    /** The mode in which this cell editor lets the user select object names. */
    protected int mode = COLUMNS;

    /** The MIB used to provide object names. */
    private MIBRepository repository;

    /** The TableData used to provide object names in COLUMNS and COLUMNS_OF_THIS_TABLE mode. */
    private TableDataModel columnsModel =
        new JCVectorDataSource(0, 0, null, null, null);

    /** The repository manager. */
    protected RepositoryManager repMan = null;

    /** The current object edited by this editor. */
    protected Object edited = null;

    /** The negative list. */
    protected Hashtable negativeList = new Hashtable();

    /** Object-name mapping. */
    protected Hashtable values = new Hashtable();

    /**
     * Set false by initialize and true once stop or cancel has run; while false, the value of the
     * pending edit has not yet been added to the negative list.
     */
    private boolean editFinished;

    /**
     * Builds a first validator that accepts only pick list entries and rejects null;
     * getPickList(null) re-includes nothing, and with no repository outside the module modes the
     * list starts empty. Select-on-enter stays off until the first initialize turns it on.
     */
    public JCObjectCellEditor(int mode, MIBRepository r) {
        this.mode          = mode;
        this.repository    = r;
        setAutoComplete(true, true, false, false, null);
        JCStringValidator strv = new JCStringValidator();
        strv.setMatchPickList(true);
        strv.setAllowNull(false);
        strv.setPickList(getPickList(null));
        setValueModel(new StringValueModel());
        setValidator(strv);
        setSelectOnEnter(false);
    }

    @Override
    public void cancelCellEditing() {
        super.cancelCellEditing();
        // Even on cancel the current editor value is excluded, so the cell's value stays out of
        // other pick lists; setting the flag afterwards stops initialize or a later stop from
        // excluding again.
        if (!isEditFinished()) exclude(getCellEditorValue());
        setEditFinished(true);
    }

    @Override
    public boolean stopCellEditing() {
        boolean b = super.stopCellEditing();
        // The value excluded is whatever getCellEditorValue yields after the superclass call,
        // which for a MIB object is that object after its rename.
        if (!isEditFinished()) exclude(getCellEditorValue());
        setEditFinished(true);
        return b;
    }

    /**
     * Returns the picklist that matches the desired edit mode.
     * All picklists are sorted alphabetically.
     */
    public ListModel getPickList(Object exclude) {
        // Re-including the value being edited lets the cell's own current name appear in its list,
        // although an earlier edit excluded it.
        include(exclude);
        // Without a repository the list is empty, except in the two module modes. This also guards
        // getAvailableObjects, which dereferences the repository in every mode except those two.
        if ((repository == null)&&(mode != MODULES)&&(mode != MODULES_ZEROCASE)) {
            return new JCListModel();
        }
        Vector objects = getAvailableObjects(exclude);
        // Every mode adds strings, so the natural String order applies; the blank entry of the
        // zero-case and imported-module modes sorts to the top.
        Collections.sort(objects);
        // values is rebuilt on each call and maps each display string back to its element, e.g.
        // after sorting ["b","a"] to ["a","b"] it holds "a"->"a" and "b"->"b"; getCellEditorValue
        // consults it to tell listed names from typed text.
        values.clear();
        for (int i=0;i<objects.size();i++) {
            values.put(objects.get(i).toString(), objects.get(i));
            objects.set(i, objects.get(i).toString());
        }
        String[] s = new String[objects.size()];
        objects.copyInto(s);
        return new JCListModel(s);
    }

    /**
     * Takes effect on the next getPickList, which initialize calls at the start of each edit.
     */
    public void setMode(int m) { this.mode = m; }
    /**
     * Replaces the whole negative list, keyed by each element's toString, so elements with equal
     * strings keep only the later one; the extra capacity of 5 leaves room for later exclusions.
     */
    public void setNegativeList(Vector v) {
        negativeList = new Hashtable(v.size() + 5);
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            negativeList.put(o.toString(), o);
        }
    }
    /**
     * exclude and include both work by string key, so any object whose toString matches is hidden
     * or shown again; getAvailableObjects looks candidates up by that same key.
     */
    public void exclude(Object o) {
        if ((o != null)&&(o.toString() != null)) negativeList.put(o.toString(), o);
    }
    public void include(Object o) {
        if ((o != null)&&(o.toString() != null)) negativeList.remove(o.toString());
    }
    public void setColumnsModel(TableDataModel cols) { this.columnsModel = cols; }
    public void setRepository(MIBRepository rep) {
        this.repository = rep;
    }
    public void setRepositoryManager(RepositoryManager repMan) {
        this.repMan = repMan;
    }
    public RepositoryManager getRepositoryManager() { return repMan; }

    ////////////////////////////////////////////////////////////////////////////
    // Key Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the value of this cell editor. It returns the object with the
     * new name -- only that its name was not inserted by the user, but taken
     * from the selection list.
     */
    @Override
    public Object getCellEditorValue() {
        // Any state other than 1 returns the object handed to initialize without renaming it.
        if (getState() != 1) return edited;
        // With nothing being edited, the plain field value goes back.
        if (edited == null) return super.getValue();

        Object value = super.getValue();
        String s = null;

        if (value instanceof String) s = (String)super.getValue();
        // A String cell keeps its old value when the typed text is not a key of values, that is,
        // not an entry of the current pick list.
        if ((s != null)&&(edited instanceof String)&&
            (values.get(s) == null)) {
            return edited;
        }
        // MIB types are renamed in place and the same object is returned, so the table keeps its
        // reference while the name changes.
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
            MIBSupportedModule mibsm = (MIBSupportedModule)edited;
            if (mibsm == null) return edited;
            // Switching the supported module, e.g. from A to B, empties includes and variations,
            // which belong to the old module; a first assignment over a null supports value keeps
            // them.
            if ((mibsm.getSupports() != null)&&
                (!mibsm.getSupports().equals(s))) {
                // reset include groups
                mibsm.setIncludes(new Vector());
                // reset variations
                mibsm.setVariations(new Vector());
            }
            mibsm.setSupports(s);
        }
        else if (edited instanceof MIBComplianceModule) {
            MIBComplianceModule mibmm = (MIBComplianceModule)edited;
            if (mibmm == null) return edited;
            // Same rule as for supported modules: a change of module name drops the mandatory
            // elements and variations, while a first name keeps them.
            if ((mibmm.getModuleName() != null)&&
                (!mibmm.getModuleName().equals(s))) {
                // reset mandatory elements
                mibmm.setMandatory(new Vector());
                // reset variations
                mibmm.setVariations(new Vector());
            }
            mibmm.setModuleName(s);
        }
        else if (edited instanceof String) {
            // For a String cell whose text is listed, the chosen string replaces the old value.
            return (String)s;
        }
        return edited;
    }

    /**
     * Returns the "firewalled" objects. The concrete selection depends on the
     * mode in that this cell editor operates.
     */
    public Vector getAvailableObjects(Object exclude) {

        Vector objects = new Vector();

        // Each case adds names as strings and skips any object whose toString is in the negative
        // list; every mode except the two module modes reads repository, which getPickList guards
        // against null.
        switch (mode) {
            case COLUMNS:
            case COLUMNS_OF_THIS_TABLE:

                // Column 1 of each row of the columns model is read, and each item is cast to
                // MIBObject below, so that column has to hold MIB objects.
                Vector cols = new Vector(columnsModel.getNumRows() + 1);
                for (int i=0;i<columnsModel.getNumRows();i++) {
                    cols.addElement(columnsModel.getTableDataItem(i,1));
                }
                Enumeration oEnum = cols.elements();

                // selectable objects are not in negative list and have a "selectableAccess"
                while (oEnum.hasMoreElements()) {
                    MIBObject obj = (MIBObject)oEnum.nextElement();
                    if (negativeList.get(obj.toString()) != null) continue;
                    if (obj instanceof MIBObjectType) {
                        MIBObjectType moType = (MIBObjectType)obj;
                        int access = SMI.accessType(moType.getAccess());
                        // Only the access codes 0, -1 and 1 from SMI.accessType pass; any other
                        // code leaves the column out.
                        if ((access == 0)||
                            (access == -1)||
                            (access == 1)) {
                            // When more than one repository object shares the name, the
                            // module-qualified form is added as well, e.g. two objects named x
                            // give "M.x" plus "x"; the contains check keeps the plain name from
                            // being added twice within this loop.
                            if (repository.getObjectsByName(moType.getName()).length > 1) {
                                String module = repository.getModuleName(moType.getModuleID());
                                if (module != null) {
                                    objects.addElement(module+"."+moType.getName());
                                }
                                else {
                                    objects.addElement(moType.getName());
                                }
                            }
                            if (!objects.contains(moType.getName())) objects.addElement(moType.getName());
                        }
                    }
                }
                // if mode==COLUMNS, select any columnar object of this
                // repository that has correct access
                if (mode == COLUMNS) {
                    // COLUMNS_OF_THIS_TABLE stops after the columns model, while COLUMNS also
                    // scans every columnar object of the repository under the same access rule.
                    oEnum = repository.objects();
                    while (oEnum.hasMoreElements()) {
                        MIBObject obj = (MIBObject)oEnum.nextElement();
                        if (negativeList.get(obj.toString()) != null) continue;
                        if (obj instanceof MIBObjectType) {
                            MIBObjectType moType = (MIBObjectType)obj;
                            if (!moType.isColumnarObject()) continue;
                            int access = SMI.accessType(moType.getAccess());
                            if ((access == 0)||
                                (access == -1)||
                                (access == 1)) {
                                objects.addElement(moType.getName());
                            }
                        }
                    }
                }
                break;

            // Unlike the column modes, the columns model is ignored here; candidates are the
            // repository's columnar objects whose access string equals entry 3 of SMI.ACCESS.
            case CREATABLE_COLUMNS:

                oEnum = repository.objects();
                while (oEnum.hasMoreElements()) {
                    MIBObject obj = (MIBObject)oEnum.nextElement();
                    if (negativeList.get(obj.toString()) != null) continue;
                    if (obj instanceof MIBObjectType) {
                        MIBObjectType moType = (MIBObjectType)obj;
                        if (!moType.isColumnarObject()) continue;
                        String access = moType.getAccess();
                        if (access.equals(SMI.ACCESS[3])) {
                            objects.addElement(obj.getName());
                        }
                    }
                }
                break;

            case TABLES:
                oEnum = repository.objects();
                while (oEnum.hasMoreElements()) {
                    MIBObject obj = (MIBObject)oEnum.nextElement();
                    if (negativeList.get(obj.toString()) != null) continue;
                    if (obj instanceof MIBObjectType) {
                        MIBObjectType moType = (MIBObjectType)obj;
                        if (!moType.isTable()) continue;
                        // Tables without an index part, or whose index part is an augment, are
                        // left out.
                        if ((!moType.hasIndexPart())||(moType.getIndexPart().isAugment())) {
                            continue;
                        }
                        objects.addElement(moType.getName());
                    }
                }
                break;

            case NOTIFICATIONS:
                oEnum = repository.objects();
                while (oEnum.hasMoreElements()) {
                    MIBObject obj = (MIBObject)oEnum.nextElement();
                    if (negativeList.get(obj.toString()) != null) continue;
                    if (obj instanceof MIBNotifyType) objects.addElement(obj.getName());
                }
                break;

            case ACCESSIBLE_OBJECTS:
                oEnum = repository.objects();
                while (oEnum.hasMoreElements()) {
                    MIBObject obj = (MIBObject)oEnum.nextElement();
                    if (negativeList.get(obj.toString()) != null) continue;
                    if (obj instanceof MIBObjectType) {
                        // Only access code 0 is rejected here, so every other code counts as
                        // accessible.
                        if (SMI.accessType(((MIBObjectType)obj).getAccess()) != 0) {
                            objects.addElement(obj.getName());
                        }
                     }
                }
                break;

            case GROUPS:
                oEnum = repository.objects();
                while (oEnum.hasMoreElements()) {
                    MIBObject obj = (MIBObject)oEnum.nextElement();
                    if (negativeList.get(obj.toString()) != null) continue;
                    if (obj instanceof MIBGroup) objects.addElement(obj.getName());
                }
                break;

            case GROUPS_AND_OBJECTS:
                oEnum = repository.objects();
                while (oEnum.hasMoreElements()) {
                    MIBObject obj = (MIBObject)oEnum.nextElement();
                    if (negativeList.get(obj.toString()) != null) continue;
                    // The result depends on the type of the value being edited, passed in as
                    // exclude: a MIBException gets object types and notifications, a MIBCondGroup
                    // gets groups, a String gets both, and any other type, null included, gets
                    // nothing.
                    if (((obj instanceof MIBObjectType)||(obj instanceof MIBNotifyType))&&
                        ((exclude instanceof MIBException)||
                        (exclude instanceof String))) {
                        objects.addElement(obj.getName());
                    }
                    else if ((obj instanceof MIBGroup)&&
                        ((exclude instanceof MIBCondGroup)||
                        (exclude instanceof String))) {
                        objects.addElement(obj.getName());
                   }
                }
                break;

            case IMPORTED_MODULES:
                // The blank entry offers an empty choice and is added even when the repository
                // holds no module.
                objects.addElement("");
                oEnum = repository.objects();
                while (oEnum.hasMoreElements()) {
                    MIBObject obj = (MIBObject)oEnum.nextElement();
                    if (negativeList.get(obj.toString()) != null) continue;
                    if (obj instanceof MIBModule) {
                        objects.addElement(((MIBModule)obj).getModuleName());
                    }
                }
                break;

            case OBJECTS:
                oEnum = repository.objects();
                while (oEnum.hasMoreElements()) {
                    MIBObject obj = (MIBObject)oEnum.nextElement();
                    if (negativeList.get(obj.toString()) != null) continue;
                    if ((obj instanceof MIBObjectType)||
                        (obj instanceof MIBNotifyType)) {
                        objects.addElement(obj.getName());
                    }
                }
                break;

            case MODULES_ZEROCASE:
            case MODULES:
                // These two modes read module names from the repository manager rather than
                // repository; without a manager the list is empty, with no blank entry either.
                if (repMan == null) return objects;
                if (mode == MODULES_ZEROCASE) objects.addElement("");
                try {
                    String[] modules = repMan.getModuleNames();
                    for (int i=0;i<modules.length;i++) objects.addElement(modules[i]);
                }
                catch (IOException ioex) {
                    System.out.println("Error while reading from repository: "+
                                       ioex.getMessage());
                }
                break;

            default:
                break;
        }
        return objects;
    }


    @Override
    public void initialize(
        AWTEvent event,
        JCCellInfo tdInfo,
        Object novalue
    ) {
        // If the previous edit never reached stop or cancel, its object is excluded now, so it is
        // still hidden from later pick lists.
        if ((!isEditFinished())&&(edited != null)) exclude(edited);
        // The new value is stored before the pick list is built, and getPickList(novalue)
        // re-includes it so the cell's current name stays selectable.
        edited = novalue;
        setEditFinished(false);

        // The validator is replaced on each edit because its pick list depends on the mode, the
        // negative list and the value being edited.
        JCStringValidator strv = new JCStringValidator();
        strv.setMatchPickList(true);
        strv.setAllowNull(false);
        strv.setPickList(getPickList(novalue));
        setValidator(strv);
        setSelectOnEnter(true);

        // The field shows the value's toString, and selecting all of its text lets typing replace
        // it at once.
        super.initialize(event, tdInfo, (novalue != null) ? novalue.toString() : null );
        ((JTextField)super.getEditor().getEditorComponent()).selectAll();
    }

    /**
     * Set the editFinished value.
     * @param editFinished The editFinished to set.
     */
    public void setEditFinished(boolean editFinished) {
        this.editFinished = editFinished;
    }

    /**
     * @return Returns the editFinished flag.
     */
    public boolean isEditFinished() {
        return editFinished;
    }
}
