/*
 * Lets a user pick a source MIB module from a repository and move its object names between a "Not
 * Imported" and an "Imported" table, recording the result as MIBImport entries in a
 * caller-supplied list. Selecting a module in the combo rebuilds both tables from the repository
 * and that module's existing import. Deselecting it writes the Imported table and the comment back
 * into the list, so the list is current only after a deselection or a call to getImports or
 * getSelectedImport. After each module change or table selection, the remove buttons are enabled
 * only when no affected row is still needed by the edited module. A static helper separately
 * rewrites a module's imports of standard SMI constructs.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.ShufflePanel;
import com.taldatec.common.table.TableUtils;
import com.taldatec.commons.ui.ComboBoxPopupFindAction;
import com.taldatec.commons.ui.JCTablePopupFindAction;
import com.taldatec.commons.ui.PopupFindAction;
import com.taldatec.commons.ui.PopupSearchKeyListener;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.SMI;
import com.klg.jclass.table.JCSelectEvent;
import com.klg.jclass.table.JCSelectListener;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Listens to selections in the Imported table so that the remove buttons are recomputed after
 * every selection change.
 */
public class ImportEditor extends JPanel implements JCSelectListener {
    /**
     * Modules with these names are skipped entirely by autoImportSMIMacros, which returns false
     * for them.
     */
    public static final String[] STANDARD_MIBS = new String[]{"SNMPv2-SMI",
            "SNMPv2-TC",
            "SNMPv2-CONF",
            "RFC1155-SMI",
            "RFC1215"};
    private GridBagLayout layout=new GridBagLayout();
    private JComboBox moduleCombo = new JComboBox();
    private ShufflePanel importPanel = new ShufflePanel();
    private Border border;
    private JLabel sourceLabel = new JLabel();
    private Border etchedBorder;
    private Border titledBorder;
    /**
     * The caller's Vector of MIBImport is stored by reference; saveImport adds and removes entries
     * in it directly, so the caller sees every change.
     */
    private Vector importList;
    private RepositoryManager repositoryManager;
    private MIBRepository mibRepository;
    private MIBModule module;
    /**
     * When true, loadModuleNames leaves out modules that already have an entry in importList.
     */
    private boolean newOnly=false;

    // Constructors
    public ImportEditor() {
        // With no repository manager, loadModuleNames offers no modules. Any call that reaches
        // findImport still needs a non-null importList.
        this(null,null, null, null);
    }

    /**
     * The fields are assigned before initLayout and loadModuleNames because filling the combo
     * fires item events whose handlers read importList and repositoryManager. Layout exceptions
     * are only printed, while repository I/O errors are shown in a dialog.
     */
    public ImportEditor(MIBRepository rep, MIBModule module, Vector importList, RepositoryManager repMan) {
        border = BorderFactory.createEtchedBorder(0,Color.white,new
                Color(148, 145, 140));
        etchedBorder=BorderFactory.createEtchedBorder(Color.white,new
                Color(148, 145, 140));
        titledBorder=new TitledBorder(etchedBorder,"Objects and Definitions");
        this.importList = importList;
        this.repositoryManager = repMan;
        this.mibRepository = rep;
        this.module = module;
        try {
            initLayout();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        try {
            loadModuleNames();
        } catch (IOException ex) {
            showRepositoryError(ex);
        }
        importPanel.getRightTable().addSelectListener(this);        
    }

    /**
     * Enables/disables the selection of the source module.
     * 
     * @param moduleSelection true allows the user to select the source module.
     */
    public void setModuleSelectionEnabled(boolean moduleSelection) {
        moduleCombo.setEnabled(moduleSelection);
    }

    /**
     * Sets whether just new (not already added to the list of imports)
     * modules should be predisposed for selection or not.
     *
     * @param allowNewOnly if true only new modules are selectable.
     */
    public void setAllowNewOnly(boolean allowNewOnly) {
        // Only loadModuleNames reads this flag, so the module names are reloaded here.
        this.newOnly = allowNewOnly;
        try {
            loadModuleNames();
        } catch (IOException ex) {
            showRepositoryError(ex);
        }
    }

    /**
     * Sets the source module pre-selected.
     * @param moduleName the module name of the pre-selected module.
     */
    public void setSelectedModule(String moduleName) {
        // setSelectedItem fires item events only when the selection actually changes. The explicit
        // refresh below also rebuilds the tables when the module was already selected.
        moduleCombo.setSelectedItem(moduleName);
        try {
            refreshTables();
        }
        catch (IOException ex1) {
            showRepositoryError(ex1);
        }
        updateButtons();
    }

    private void loadModuleNames() throws IOException {
        // Once the listener is installed, adding the first item to the emptied combo makes it the
        // selection and fires SELECTED, which refreshes the tables for that module.
        moduleCombo.removeAllItems();
        // Without a repository manager (the bare constructor) no module is offered.
        String[] mibNames = (repositoryManager == null) ? new String[0]
                : repositoryManager.getModuleNames();
        for (int i=0; i<mibNames.length; i++) {
            // findImport matches by source name, so a module that already has an import is
            // filtered out only while newOnly is set.
            if (newOnly && findImport(mibNames[i]) != null) {
                continue;
            }
            moduleCombo.addItem(mibNames[i]);
        }
    }

    public Vector getImports() {
        // Edits reach importList only on deselection, so the current module's table is saved here
        // first.
        String source = (String)moduleCombo.getSelectedItem();
        if (source != null) {
            saveImport(source);
        }
        return importList;
    }

    /**
     * Gets just the current import.
     * @return a MIB import object.
     */
    public MIBImport getSelectedImport() {
        // Returns null when no module is selected. It also returns null when the Imported table is
        // empty and the module had no previous import, because saveImport then adds nothing.
        String source = (String)moduleCombo.getSelectedItem();
        if (source == null) {
            return null;
        }
        saveImport(source);
        return findImport(source);
    }

    private Vector getImportedNames() {
        // Reads column 0 of each row of the Imported table. Rows are single-element Vectors, as
        // built by refreshTables.
        Vector cells = importPanel.getRightData().getCells();
        Vector names = new Vector(cells.size()+1);
        for (int i=0; i<cells.size(); i++) {
            names.add(((Vector)cells.get(i)).get(0));
        }
        return names;
    }

    private void refreshTables() throws IOException {
        String source = (String)moduleCombo.getSelectedItem();
        Vector notImported = new Vector();
        Vector imported = new Vector();
        MIBImport importObj = null;
        // findImport(null) finds nothing, so with no selection the comment is cleared and both
        // tables end up empty.
        if ((importObj = findImport(source))!= null && importObj.hasComment()) {
            commentArea.setText(importObj.getComment());
        }
        else {
            commentArea.setText("");
        }
        if (source != null) {
            MIBObject[] objects = this.repositoryManager.getObjects(source);
            MIBRepository rep = new MIBRepository(objects);
            Enumeration en = rep.objectsByName();
            // add SMI constructs
            int smi = SMI.smiv2MIB(source);
            if (smi >= 0) {
                for (int i=0; i<SMI.smiv2Constructs[smi].length; i++) {
                    String name = SMI.smiv2Constructs[smi][i];
                    Vector v = new Vector(1);
                    v.add(name);
                    if (importObj != null && importObj.imports(name)) {
                        imported.add(v);
                    }
                    else {
                        notImported.add(v);
                    }
                }
            }
            while (en.hasMoreElements()) {
                MIBObject obj = (MIBObject)en.nextElement();
                // Notification types are never offered. Module objects are dropped only when their
                // SMI version is 1.
                if ((obj instanceof MIBNotifyType) ||
                    ((obj instanceof MIBModule) &&
                     (((MIBModule)obj).getSMIVersion() == 1))) {
                    continue;
                }
                String name = obj.getName();
                Vector v = new Vector(1);
                v.add(name);
                if (importObj != null && importObj.imports(name)) {
                    imported.add(v);
                }
                else {
                    notImported.add(v);
                }
            }
        }
        // Both tables get fresh single-column data sources whose row counts match the vectors, so
        // stale rows from the previous module never remain.
        JCVectorDataSource importedDS = new JCVectorDataSource();
        importedDS.setNumRows(imported.size());
        importedDS.setNumColumns(1);
        importedDS.setCells(imported);
        importedDS.setColumnLabels(new String[]{"Object"});
        JCVectorDataSource notImportedDS = new JCVectorDataSource();
        notImportedDS.setNumRows(notImported.size());
        notImportedDS.setNumColumns(1);
        notImportedDS.setCells(notImported);
        notImportedDS.setColumnLabels(new String[]{"Object"});
        importPanel.setRightData(importedDS);
        importPanel.setLeftData(notImportedDS);
    }

    private boolean isImported(String source) {
        if (findImport(source) == null) {
            return false;
        }
        return true;
    }

    private MIBImport findImport(String source) {
        // This is a linear scan that returns the first entry whose source equals the given name,
        // or null. It requires importList to be non-null.
        for (int i=0; i< importList.size(); i++) {
            if (((MIBImport)importList.get(i)).getSource().equals(source)) {
                return (MIBImport)importList.get(i);
            }
        }
        return null;
    }

    private void initLayout() throws Exception {
        this.setLayout(layout);
        importPanel.setBorder(titledBorder);
        sourceLabel.setText("Source MIB Module:");
        moduleCombo.addItemListener(new ImportEditor_source_itemAdapter(this));
        commentLabel.setText("ASN.1 Comment:");
        commentArea.setText("");
        // The shuffle panel sits in row 2, spans both columns and takes all spare width and
        // height. The source and comment rows above it only stretch horizontally.
        this.add(importPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        this.add(sourceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 10, 0, 10), 0, 0));
        this.add(commentLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(moduleCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(30, 10, 10, 10), 0, 0));
        commentScroll.getViewport().add(commentArea);
        this.add(commentScroll, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));

        importPanel.setRightTitle("Imported");
        importPanel.setLeftTitle("Not Imported");

        // Type-to-find support is installed on the Not Imported table and on the module combo.
        // Each gets a key listener that drives its action.
        JCTablePopupFindAction act1 = new JCTablePopupFindAction(false);
        PopupFindAction.installActions(importPanel.getLeftTable(), new
                                       Action[] {act1});
        importPanel.getLeftTable().addKeyListener(new PopupSearchKeyListener(act1));
        ComboBoxPopupFindAction act2 = new ComboBoxPopupFindAction(false);
        PopupFindAction.installActions(moduleCombo,
                                       new Action[] {new ComboBoxPopupFindAction(false), act2});
        moduleCombo.addKeyListener(new PopupSearchKeyListener(act2));

    }

    private void showRepositoryError(IOException ex) {
        // Passing a String array makes the dialog show the prefix and the exception message on
        // separate lines.
        JOptionPane.showMessageDialog(this, new String[] {
                                      "Error while accessing the MIB repository: ",
                                      ex.getMessage()}, "MIB Repository I/O Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * These fields are declared after the methods, but like every field initializer they run
     * before the constructor body, so initLayout can use them.
     */
    private JLabel commentLabel = new JLabel();
    private JScrollPane commentScroll = new JScrollPane();
    private JTextArea commentArea = new JTextArea();
    public void source_itemStateChanged(ItemEvent e) {
        // JComboBox fires DESELECTED for the old item before SELECTED for the new one. The tables
        // therefore still hold the old module's rows when they are saved below, and they are
        // rebuilt only afterwards.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            try {
                refreshTables();
            } catch (IOException ex) {
                showRepositoryError(ex);
            }
            updateButtons();
        }
        else if (e.getStateChange() == ItemEvent.DESELECTED) {
            saveImport((String)e.getItem());
        }
    }

    private void saveImport(String source) {
        // An existing import emptied of all names is removed from importList. A module with no
        // previous import and no imported names adds nothing to the list.
        MIBImport importObj = findImport(source);
        Vector names = null;
        if (importObj != null) {
            names = getImportedNames();
            if (names.size() == 0) {
                importList.remove(importObj);
            }
            importObj.setImportsVector(names);
            importObj.setComment(MIBObject.makeASN1Comment(
                    commentArea.getText()));
        }
        else {
            names = getImportedNames();
            if (names.size() == 0) {
                return;
            }
            importObj = new MIBImport(source, names,
                                      MIBObject.makeASN1Comment(
                        commentArea.getText()));
            importList.add(importObj);
        }
    }

    private boolean isRemovable(String moduleName, String objectName) {
        // An object the edited module uses as a syntax is never removable.
        if (module.isUsedSyntax(objectName)) {
            return false;
        }
        try {
            MIBObject[] objs = repositoryManager.getObjects(moduleName);
            for (int i=0; i<objs.length; i++) {
                // Only a matching object that is not a textual convention and has children in
                // mibRepository decides the result. It is removable unless some child carries the
                // edited module's ID. Matches without children fall through, and a repository I/O
                // error counts as removable.
                if (objs[i].getName().equals(objectName) &&
                    !(objs[i] instanceof MIBTextualConvention)) {
                    List children = mibRepository.getChildren(objs[i]);
                    if (children.size() > 0) {
                        // if any children came from this module it cannot be removed
                        for (Iterator it = children.iterator(); it.hasNext();) {
                            MIBObject o = (MIBObject) it.next();
                            if (module.getModuleID().equals(o.getModuleID())) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            }
        } catch (IOException ex) {
            return true;
        }
        return true;
    }

    public void beforeSelect(JCSelectEvent jcSelectEvent) {
    }

    public void select(JCSelectEvent jcSelectEvent) {
    }

    public void afterSelect(JCSelectEvent jcSelectEvent) {
        updateButtons();
    }

    private void updateButtons() {
        String moduleName = (String)moduleCombo.getSelectedItem();
        if (moduleName != null) {
            // determine remove enabled
            boolean enableRemoveAll = true;
            boolean enableRemove = true;
            JCVectorDataSource ds = (JCVectorDataSource)importPanel.getRightTable().getDataSource();
            int[] selRows = TableUtils.getSelectedRows(importPanel.getRightTable());
            // Remove-all is disabled if any row is not removable, while remove is disabled only if
            // a selected row is not removable. For example, with rows A (removable) and B (not)
            // and only row 0 selected, remove-all is off and remove stays on.
            for (int i=0; i<ds.getNumRows(); i++) {
                String objName = (String)ds.getTableDataItem(i,0);
                if (!isRemovable(moduleName, objName)) {
                    enableRemoveAll = false;
                    for (int sel = 0; sel< selRows.length; sel++) {
                        if (selRows[sel] == i) {
                            enableRemove = false;
                        }
                    }
                }
            }
            importPanel.setRemoveAllEnabled(enableRemoveAll);
            importPanel.setRemoveEnabled(enableRemove);
        }
        else {
            // With no module selected, only the remove button is touched, and the remove-all state
            // is left as it was.
            importPanel.setRemoveEnabled(true);
        }
    }

    /**
     * Imports all used SMI macros into the given module.
     * @return true if the imports has been changed.
     */
    public static boolean autoImportSMIMacros(MIBModule myModule) {

        for (int j=0; j<STANDARD_MIBS.length; j++) {
            if (myModule.getModuleName().equals(STANDARD_MIBS[j])) {
                return false;
            }
        }
        // The version must be non-zero for the table lookups below. For example, 2 selects
        // smiConstructs[1] and smiMIBs[1], and -1 selects pibConstructs[0] and pibMIBs[0].
        int smiVersion = myModule.getSMIVersion();

        // collect existing imports
        Vector imports = myModule.getImportsVector();
        if (imports == null) {
            imports = new Vector();
            myModule.setImportsVector(imports);
        }
        // This snapshot holds copies made before any stripping, so the final equals check can tell
        // whether the rewrite changed anything.
        Vector oldImports = new Vector(imports.size()+1);
        for (int i=0; i<imports.size(); i++) {
            MIBImport imp = (MIBImport)imports.get(i);
            oldImports.add(new MIBImport(imp));
            for (int j=0; j<imp.getImportsVector().size(); j++) {
                // Names matching a version-1 keyword are always stripped. Version-2 keywords are
                // stripped only for versions 2 and up, and the module's own negative version is
                // used otherwise. After a removal, j-- makes the next pass recheck the element
                // that shifted into slot j; for [a, b] with a stripped, b is then checked at index
                // 0.
                if (SMI.getKeyWordType(1, (String)imp.getImportsVector().get(j)) >= 0) {
                    imp.getImportsVector().remove(j);
                    j--;
                }
                else if (smiVersion >= 2) {
                    if (SMI.getKeyWordType(2, (String)imp.getImportsVector().get(j)) >= 0) {
                        imp.getImportsVector().remove(j);
                        j--;
                    }
                }
                else if (smiVersion < 0 &&
                         SMI.getKeyWordType(smiVersion, (String)imp.getImportsVector().get(j)) >= 0) {
                    imp.getImportsVector().remove(j);
                    j--;
                }
            }
            // remove the import if it became empty
            if (imp.getImportsVector().size() == 0) {
                // The i-- keeps the loop from skipping the import that moves into the removed
                // slot.
                imports.remove(i--);
            }
        }

        // loop over all used constructs to import them from one of the standard MIBs
        String[][] constructs = (smiVersion<0) ? SMI.pibConstructs[Math.abs(smiVersion)-1] :
                                 SMI.smiConstructs[smiVersion-1];
        // sources[i] names the module that supplies every construct in row i of constructs, so the
        // two arrays are used in parallel.
        String[] sources = (smiVersion<0) ? SMI.pibMIBs[Math.abs(smiVersion)-1] :
                           SMI.smiMIBs[smiVersion-1];
        for (int i=0; i<constructs.length; i++) {
            for (int j=0; j < constructs[i].length; j++) {
                for (Enumeration en = myModule.objects(); en.hasMoreElements();) {
                    MIBObject obj = (MIBObject)en.nextElement();
                    // A construct counts as used when any object's type string, or the syntax of
                    // an object type or textual convention, equals it.
                    if (constructs[i][j].equals(obj.getTypeString())
                        || ((obj instanceof MIBObjectType) &&
                            (((MIBObjectType)obj).getSyntax() != null &&
                             constructs[i][j].equals(((MIBObjectType)obj).getSyntax().getSyntax())))
                        || ((obj instanceof MIBTextualConvention) &&
                            (((MIBTextualConvention)obj).getSyntax() != null &&
                             constructs[i][j].equals(((MIBTextualConvention)obj).getSyntax().getSyntax())))
                                ) {
                        MIBImport imp;
                        // Each used construct is appended to the import from its row's source
                        // module. That import is created when the module has none yet.
                        if ((imp = myModule.getImports(sources[i])) == null) {
                            Vector importNames = new Vector
                                    (Arrays.asList(new String[] {constructs[i][j]}));
                            imp = new MIBImport(sources[i], importNames);
                            myModule.getImportsVector().add(imp);
                        }
                        else {
                            imp.getImportsVector().add(constructs[i][j]);
                        }
                        // The loop stops at the first object using the construct, so each
                        // construct is added at most once per run.
                        break;
                    }
                }
            }
        }// end SMI construct loop
        // Vector.equals compares the rebuilt list with the snapshot element by element, using
        // MIBImport.equals.
        return !imports.equals(oldImports);
    }


}

/**
 * Forwards the combo's item events to ImportEditor.source_itemStateChanged.
 */
class ImportEditor_source_itemAdapter implements java.awt.event.ItemListener {
    ImportEditor adaptee;

    ImportEditor_source_itemAdapter(ImportEditor adaptee) {
        this.adaptee = adaptee;
    }
    public void itemStateChanged(ItemEvent e) {
        adaptee.source_itemStateChanged(e);
    }
}
