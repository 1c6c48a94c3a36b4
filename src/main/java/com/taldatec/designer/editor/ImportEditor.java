/*
 * Lets the user choose a source MIB module in a combo box and move its object names and SMIv2
 * construct keywords between a Not Imported list and an Imported list, keeping a Vector of
 * MIBImport entries in step. That Vector is the one passed to the constructor, and it is changed
 * in place. A module's Imported list is written back when the combo box deselects the module and
 * whenever getImports or getSelectedImport is called; the newly selected module's lists are then
 * rebuilt from it. After each load or table selection, checkSelection allows removal only of
 * imports the edited module does not depend on. A static helper separately rewrites a module's
 * import list to match the SMI constructs it uses.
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
import com.taldatec.smiparser.SMIBaseModules;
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
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ImportEditor 
    extends JPanel
    implements JCSelectListener
{
	/**
	 * Modules that autoImportSMIMacros leaves untouched, returning false for them.
	 */
	public static final String[] STANDARD_MIBS = { 
		"SNMPv2-SMI", "SNMPv2-TC", "SNMPv2-CONF", "RFC1155-SMI", "RFC1215" 
	};
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JComboBox source = new JComboBox();
    ShufflePanel imports = new ShufflePanel();
    Border border1 = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
    JLabel jLabelSource = new JLabel();
    Border border3 = BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140));
    Border border4 = new TitledBorder(border3,"Objects and Definitions");
    /**
     * The caller's list of MIBImport entries; saveImports adds and removes entries in this same
     * Vector object.
     */
    private Vector importList;
	private RepositoryManager repMan;
	private MIBRepository rep;
	private MIBModule myModule;
	/**
	 * When true, initModules offers only modules that have no entry in importList yet.
	 */
	private boolean allowNewOnly = false;
    JLabel jLabelComment = new JLabel();
    JScrollPane jScrollPaneComment = new JScrollPane();
    JTextArea asn1Comment = new JTextArea();

    public ImportEditor() 
    {
        this(null, null, null, null);
    }

	public ImportEditor(MIBRepository rep, MIBModule module, 
		Vector importList, RepositoryManager mrep) 
    {
		this.importList = importList;
		this.repMan = mrep;
		this.rep = rep;
		this.myModule = module;
        try {
            // The layout and the combo box item listener must exist before initModules, because
            // filling the combo box selects its first module and so loads that module's lists.
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        try {
			initModules();
		}
		catch (IOException ex) {
			repositoryException(ex);
		}
		// Registered after the first load, so each change of selection in the Imported table
		// re-runs checkSelection.
		this.imports.getRightTable().addSelectListener(this);
    }
    
    public void setModuleSelectionEnabled(boolean enabled)
    {
    	this.source.setEnabled(enabled);
    }
    
    public void setAllowNewOnly(boolean allow)
    {
    	this.allowNewOnly = allow;
    	try {
			// Rebuilds the module list so that the new filter takes effect at once.
			initModules();
		} catch (IOException e) {
			repositoryException(e);
		}
    }
    
    public void setSelectedModule(String module)
    {
    	this.source.setSelectedItem(module);
    	try {
			// setSelectedItem fires no item event when the module is already selected, so the
			// lists are reloaded explicitly here as well.
			loadImports();
		} catch (IOException e) {
			repositoryException(e);
		}
    	this.checkSelection();
    }
    
    private void initModules()
        throws IOException
	{
        // Clearing the combo box deselects the current module; through the item listener this
        // saves its Imported list before the entries are removed.
        this.source.removeAllItems();
        // Without a repository manager (the bare constructor) no module is offered.
        String[] modules = (repMan == null) ? new String[0] : repMan.getModuleNames();
        for (int i=0; i<modules.length; i++) {
        	// Modules that are already import sources are skipped only when allowNewOnly is set.
        	if (!allowNewOnly || !isSource(modules[i])) {
        		this.source.addItem(modules[i]);
        	}
		}
	}
	
	public Vector getImports()
	{
		// Saves the Imported list now on screen first, so the returned Vector includes edits not
		// yet committed by a module change.
		String selectedItem = (String)this.source.getSelectedItem();
		if (selectedItem != null) {
			saveImports(selectedItem);
		}
		return this.importList;
	}
	
	public MIBImport getSelectedImport() {
		String selectedItem = (String)this.source.getSelectedItem();
		if (selectedItem == null) {
			return null;
		}
		saveImports(selectedItem);
		// The entry is looked up after saving, so null comes back whenever the Imported list is
		// empty: saveImports then creates no entry or removes the existing one.
		return getImport(selectedItem);
	}
	
	private Vector getImportedElements()
	{
    	Vector imported = this.imports.getRightData().getCells();
		Vector ivec = new Vector(imported.size()+1);
    	for (int i=0; i<imported.size(); i++) {
    		// Each row of the right data is a one-element Vector holding the name; only that first
    		// cell is kept.
    		ivec.add(((Vector)imported.get(i)).get(0));
    	}
		return ivec;
	}
	
	private void loadImports()
		throws IOException
	{
		String selectedItem = (String)this.source.getSelectedItem();
		Vector leftList = new Vector();
		Vector rightList = new Vector();

		// With no module selected, getImport finds nothing and both lists stay empty.
		MIBImport mibi = getImport(selectedItem);
		// The comment field always shows the selected module's stored import comment, and is
		// cleared when there is none.
		if ((mibi != null) && mibi.hasComment()) {
			this.asn1Comment.setText(mibi.getComment());
		}
		else {
			this.asn1Comment.setText("");
		}
		
		if (selectedItem != null) {
			MIBObject[] objs = repMan.getObjects(selectedItem);
			MIBRepository newMIB = new MIBRepository(objs);
			int i = 0;
			java.util.Enumeration objenum = newMIB.objectsByName();
			// For a module that SMI.smiv2MIB recognises, its construct keywords are offered first,
			// ahead of the named objects.
			int smiv2index = SMI.smiv2MIB(selectedItem);
			if (smiv2index >= 0) {
				for (int j=0; j < SMI.smiv2Constructs[smiv2index].length; j++) {
					String kw = SMI.smiv2Constructs[smiv2index][j];
					Vector rowAsVector = new Vector(1);
					rowAsVector.add(kw);
					// A keyword goes to the right only if the stored import already lists it.
					if ((mibi != null) && (mibi.imports(kw))) {
						rightList.add(rowAsVector);
					} else {
						leftList.add(rowAsVector);
					}
					i++;
				}
			}
			while (objenum.hasMoreElements()) {
				MIBObject obj = (MIBObject)objenum.nextElement();
				// Notification types and SMIv1 module objects are never offered as imports.
				if (!(obj instanceof MIBNotifyType) 
					&& !((obj instanceof MIBModule) 
						&& (((MIBModule)obj).getSMIVersion() == 1))) {
					String name = obj.getName();
					Vector rowAsVector = new Vector(1);
					rowAsVector.add(name);
					if ((mibi != null) && (mibi.imports(name))) {
						rightList.add(rowAsVector);
					} else {
						leftList.add(rowAsVector);
					}
					i++;
				}
			}
		}

		// Both tables are rebuilt from scratch as one-column sources; replacing the right data
		// discards moves not yet saved, so the previous module must already have been saved.
		JCVectorDataSource rightData = new JCVectorDataSource();
		rightData.setNumRows(rightList.size());
		rightData.setNumColumns(1);
		rightData.setCells(rightList);
		// set label
		rightData.setColumnLabels(new String[] { "Object" });

		JCVectorDataSource leftData = new JCVectorDataSource();
		leftData.setNumRows(leftList.size());
		leftData.setNumColumns(1);
		leftData.setCells(leftList);
		// set label
		leftData.setColumnLabels(new String[] { "Object" });

		this.imports.setRightData(rightData);
		this.imports.setLeftData(leftData);
	}

    private boolean isSource(String module)
    {
    	// A module counts as a source once importList holds an entry for it.
    	return getImport(module) != null;
    }
    
    private MIBImport getImport(String module)
    {
    	// Linear search by source name; if there are duplicates, the first matching entry wins.
    	for (int i=0; i<this.importList.size(); i++) {
    		if (((MIBImport)this.importList.get(i)).getSource().equals(module)) {
				return (MIBImport)this.importList.get(i);
			}
    	}
    	return null;
    }

    private void jbInit()
        throws Exception
    {   
        // Grid row 0 holds the module label and combo box, row 1 the comment label and its scroll
        // pane, and row 2 the shuffle panel, which spans both columns and takes all spare height.
        this.setLayout(gridBagLayout1);
        this.imports.setBorder(border4);
        jLabelSource.setText("Source MIB Module:");
        // Routes combo box changes to source_itemStateChanged.
        source.addItemListener(new ImportEditor_source_itemAdapter(this));
        jLabelComment.setText("ASN.1 Comment:");
        asn1Comment.setText("");
        this.add(imports,
                 new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
                                        ,GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 10, 10, 10), 0, 0));
        this.add(jLabelSource,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(30, 10, 0, 10), 0, 0));
        this.add(jLabelComment,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                        ,GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 10, 10), 0, 0));
        this.add(source,
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                        ,GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(30, 10, 10, 10), 0, 0));
        this.jScrollPaneComment.getViewport().add(asn1Comment);
        this.add(jScrollPaneComment,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                        ,GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 10, 10, 10), 0, 0));
        imports.setRightTitle("Imported");
        imports.setLeftTitle("Not Imported");
        // Typing in the Not Imported table opens a popup search through act, the same action that
        // is installed on that table.
        JCTablePopupFindAction act = new JCTablePopupFindAction(false);
        PopupFindAction.installActions(this.imports.getLeftTable(), new Action[] { act });
        this.imports.getLeftTable().addKeyListener(new PopupSearchKeyListener(act));
        // The combo box gets popup search the same way, with key presses driving act2.
        ComboBoxPopupFindAction act2 = new ComboBoxPopupFindAction(false);
        PopupFindAction.installActions(source, new Action[] { new ComboBoxPopupFindAction(false), act2 });
        this.source.addKeyListener(new PopupSearchKeyListener(act2));
    }
    
    private void repositoryException(IOException ex)
    {
		// Reports the failure in a modal error dialog showing the fixed text and then the
		// exception message as a second line.
		JOptionPane.showMessageDialog(
				ImportEditor.this,
				new String[] { "Error while accessing the MIB repository: ", ex.getMessage() }, "MIB Repository I/O Error",
				JOptionPane.ERROR_MESSAGE);
    }

	/**
	 * On a module change, JComboBox fires DESELECTED for the old item before SELECTED for the new
	 * one. The old module's Imported list is therefore saved while the tables still show it, and
	 * only then does loadImports replace it.
	 */
	public void source_itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED) {
			try {
				loadImports();
			}
			catch (IOException ex) {
				repositoryException(ex);
			}
			this.checkSelection();
		}
		else if (e.getStateChange() == ItemEvent.DESELECTED) {
			// The event item names the module being left, which may no longer be the combo box's
			// current selection.
			String deselectedItem = (String)e.getItem();
			
			saveImports(deselectedItem);
		}
	}
	
	private void saveImports(String deselectedItem) 
	{
		// An existing entry receives the new names and comment, or is dropped from importList when
		// nothing stays imported; a missing entry is created only when at least one name is
		// imported.
		MIBImport imp = getImport(deselectedItem);
	
		if (imp != null) {
			Vector ivec = getImportedElements();
			if (ivec.size() == 0) {
				this.importList.remove(imp);
			}
			imp.setImportsVector(ivec);
			imp.setComment(MIBObject.makeASN1Comment(this.asn1Comment.getText()));
		}
		else {
			Vector ivec = getImportedElements();
			if (ivec.size() == 0) {
				return;
			}
			// E.g. leaving a module that has no entry, with two names moved right, appends one
			// MIBImport holding those two names.
			MIBImport newImport = new MIBImport(deselectedItem, ivec, 
												MIBObject.makeASN1Comment(this.asn1Comment.getText()));
			this.importList.add(newImport);
		}
	}
	
	private boolean checkDeletion(String source, String import_)
	{
		// An import the edited module uses as a syntax can never be removed.
		if (myModule.isUsedSyntax(import_)) {
			return false; // cannot delete the import
		}
		try {
			MIBObject[] objs = repMan.getObjects(source);
			for (int i=0; i<objs.length; i++) {
				if (objs[i].getName().equals(import_)) {
					// For any object other than a textual convention, removal is blocked if any of
					// its children in the repository belongs to the edited module, e.g. an
					// imported node under which this module defines its own objects.
					if (!(objs[i] instanceof MIBTextualConvention)) {
						List oids = rep.getChildren(objs[i]);
						if (oids.size() > 0) {
							// ok, check the module of the oids
							for (Iterator iter = oids.iterator(); iter.hasNext();) {
								MIBObject mibo = (MIBObject)iter.next();
								if (myModule.getModuleID().equals(mibo.getModuleID())) {
									return false;
								}
							}
							return true;
						}
					}
				}
			}
			// Removal is allowed for names not found, textual conventions, objects without
			// children, and repository read failures.
			return true;
		}
		catch (IOException e) {
			return true;
		}
	}

	public void beforeSelect(JCSelectEvent arg0)
	{
	}

	public void select(JCSelectEvent arg0)
	{
	}

	public void afterSelect(JCSelectEvent arg0)
	{
		// Recomputes the Remove buttons after each selection change in the Imported table.
		checkSelection();
	}

	private void checkSelection()
	{
		String source = (String)this.source.getSelectedItem();
		if (source != null) {
			// E.g. with imported rows A and B where only B is blocked, Remove All is disabled, and
			// Remove stays enabled unless B is among the selected rows.
			JCVectorDataSource imports = (JCVectorDataSource)this.imports.getRightTable().getDataSource();
			int[] selected = TableUtils.getSelectedRows(this.imports.getRightTable());
			boolean canRemoveAll = true;
			boolean canRemove = true;
			for (int i=0; i<imports.getNumRows(); i++) {
				if (!checkDeletion(source, (String)imports.getTableDataItem(i, 0))) {
					canRemoveAll = false;
					// is the selected item
					for (int j=0; j<selected.length; j++) {
						if (selected[j] == i) {
							canRemove = false;
						}
					}
				}
			}
			this.imports.setRemoveAllEnabled(canRemoveAll);
			this.imports.setRemoveEnabled(canRemove);
		}
		else {
			// Without a source module only Remove is reset; Remove All keeps its last state.
			this.imports.setRemoveEnabled(true);
		}
	}
	
	public static boolean autoImportSMIMacros(MIBModule module)
	{
		// Otherwise the result is true only when the rewrite leaves the import list different from
		// its state on entry.
		for (int i=0; i<STANDARD_MIBS.length; i++) {
			if (module.getModuleName().equals(STANDARD_MIBS[i])) {
				return false;
			}
		}
		int smi = module.getSMIVersion();
		Vector importList = module.getImportsVector();
		if (importList == null) {
			importList = new Vector();
			module.setImportsVector(importList);
		}
		// Snapshot made with new MIBImport(imp) for each entry before that entry's names are
		// edited; it is used only for the final comparison.
		Vector oldImportList = new Vector(importList.size()+1);
		
		// remove imports that import syntax constructs 
		// which is only allowed via an import from ASN.1 itself
		for (int i=0; i<importList.size(); i++) {
			MIBImport imp = (MIBImport)importList.get(i);
			oldImportList.add(new MIBImport(imp));
			// check each entry of imp import vector
			for (int j=0; j < imp.getImportsVector().size(); j++) {
				// Keyword type 1 names are removed for every SMI version; j-- keeps the loop on
				// the element that has shifted into the removed slot.
				if (SMI.getKeyWordType(1, ((String)imp.getImportsVector().get(j)).toString()) >= 0) {
					// found
					imp.getImportsVector().remove(j);
					j--;
					continue;
				}
				// A positive smi also strips type 2 keywords; a negative smi strips keywords of
				// its own type smi.
				if (smi > 0) { // smi v1 and v2
					if (SMI.getKeyWordType(2, ((String)imp.getImportsVector().get(j)).toString()) >= 0) {
						// found
						imp.getImportsVector().remove(j);
						j--;
						continue;
					}
				}
				else if (smi < 0) { // pib
					if (SMI.getKeyWordType(smi, ((String)imp.getImportsVector().get(j)).toString()) >= 0) {
						// found
						imp.getImportsVector().remove(j);
						j--;
						continue;
					}
				}
				// a node imported from a module that would make this one SPPI (or SMIv2 if it is
				// SMIv1, SMIv1 if it is SMIv2) is imported as the nearest node of this SMI's first
				// base module instead
				String node = (smi > 0) ?
					getBaseNode(smi, imp.getSource(), (String)imp.getImportsVector().get(j)) : null;
				// The moved name goes to the import from this SMI's first base module, which is
				// created if needed, and the name is never added twice.
				if (node != null) {
					imp.getImportsVector().remove(j--);
					MIBImport base = module.getImports(SMI.smiMIBs[smi-1][0]);
					if (base == null) {
						importList.add(base = new MIBImport(SMI.smiMIBs[smi-1][0], new Vector()));
					}
					if (!base.imports(node)) {
						base.getImportsVector().add(node);
					}
				}
			}
			// Entries left with no names are dropped, and i-- stops the scan from skipping the
			// next entry.
			if (imp.getImportsVector().size() == 0) {
				importList.remove(i--);
			}
		}
		
		String[][] construct;
		String[] mibnames;
		// A negative smi selects the PIB tables by its absolute value, a positive smi the SMI
		// tables; in both, row i of construct belongs to module mibnames[i].
		if (smi < 0) {
			// pib
			construct = SMI.pibConstructs[Math.abs(smi)-1];
			mibnames  = SMI.pibMIBs[Math.abs(smi)-1];
		}
		else {
			construct = SMI.smiConstructs[smi-1];
			mibnames  = SMI.smiMIBs[smi-1];
		}
		
		for (int i=0; i<construct.length; i++) {
			// go thru each construct of the (unimported) MIB modules
			for (int j=0; j<construct[i].length; j++) {
				// check object types
				Enumeration e = module.objects();
				while (e.hasMoreElements()) {
					MIBObject obj = (MIBObject)e.nextElement();
					// A construct is needed when any object has it as its type string, or as the
					// syntax of an object type or textual convention. The first match adds it to
					// the import from mibnames[i], and break stops the object scan.
					if (construct[i][j].equals(obj.getTypeString())
						|| (obj instanceof MIBObjectType) 
						   && ((((MIBObjectType)obj).getSyntax() != null) 
						      && construct[i][j].equals(((MIBObjectType)obj).getSyntax().getSyntax()))
						|| (obj instanceof MIBTextualConvention) 
						   && ((((MIBTextualConvention)obj).getSyntax() != null) 
						      && construct[i][j].equals(((MIBTextualConvention)obj).getSyntax().getSyntax()))) {
						// ok import it
						MIBImport imp = module.getImports(mibnames[i]);
						if (imp == null) {
							Vector v = new Vector(
											Arrays.asList(
												new String[] { construct[i][j] }));
							imp = new MIBImport(mibnames[i], v);
							module.getImportsVector().add(imp);
						}
						else {
							// add
							imp.getImportsVector().add(construct[i][j]);
						}
						break;
					}
				}
			}
		}
		// check for change
		return !importList.equals(oldImportList);
	}

	/**
	 * Returns the name of the nearest node of the first base module of SMI version smi at or
	 * above the node name of source, e.g. enterprises of RFC1155-SMI for enterprises of
	 * SNMPv2-SMI in SMIv1, or mgmt of SNMPv2-SMI for pib of COPS-PR-SPPI or enterprises of
	 * SNMPv2-SMI for enterprises of RFC1155-SMI in SMIv2; null if source is no base module of
	 * the SMI that follows smi, nor in SMIv2 one of SMIv1.
	 */
	private static String getBaseNode(int smi, String source, String name)
	{
		// Under SMIv1 only an SMIv2 module qualifies as the source; under other versions the first
		// PIB module or any SMIv1 module does. The named node is then looked up through
		// SMIBaseModules.
		MIBModule sourceModule = ((smi == 1) ? (SMI.smiv2MIB(source) >= 0) :
			(source.equals(SMI.pibMIBs[0][0]) || Arrays.asList(SMI.smiMIBs[0]).contains(source))) ?
			SMIBaseModules.getModule(source) : null;
		MIBObject node = (sourceModule == null) ? null : sourceModule.getObject(name);
		MIBObject nearest = null;
		// Scans the objects of this SMI's first base module and keeps the one whose OID is a root
		// of the node's OID with the most components; e.g. roots of sizes 4 and 6 give the size 6
		// one. With no node nothing is scanned and the result is null.
		for (Iterator it = SMIBaseModules.getModule(SMI.smiMIBs[smi-1][0]).objectsIterator();
			 (node != null) && it.hasNext();) {
			MIBObject o = (MIBObject)it.next();
			if ((o.getOid() != null) && o.getOid().isRootOf(node.getOid()) &&
				((nearest == null) || (o.getOid().size() > nearest.getOid().size()))) {
				nearest = o;
			}
		}
		return (nearest == null) ? null : nearest.getName();
	}
}
