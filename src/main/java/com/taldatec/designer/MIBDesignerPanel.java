/*
 * Shows one MIB or PIB module as a Swing tree: a root labelled with the module name over the
 * folders Imports, Objects and Textual-Conventions, filled from the module and a MIBRepository.
 * Tree actions such as editing, pasting, removing, moving, renumbering, replacing text and
 * converting SMI versions change the module and repository in place and record each change through
 * addEdit in a ChangeManager. MIBObjectEdit keeps cloned old and new states, Transaction groups
 * edits and undoes them in reverse order, and MIBModuleNameEdit covers renames. setRepository and
 * setModule must both precede buildTree. MIBObjectImporter applies parsed SMI text for one object
 * as a transaction.
 */
package com.taldatec.designer;

import com.taldatec.common.ChangeManager;
import com.taldatec.common.SearchConfig;
import com.taldatec.common.SearchMIBRepository;
import com.taldatec.common.StandardDialog;
import com.taldatec.common.TextDiffPanel;
import com.taldatec.common.tree.AutoScrollTree;
import com.taldatec.designer.editor.ImportEditor;
import com.taldatec.designer.editor.MIBAgentCapsEditor;
import com.taldatec.designer.editor.MIBModuleEditor;
import com.taldatec.designer.editor.MIBObjectChange;
import com.taldatec.designer.editor.MIBObjectChangeFactory;
import com.taldatec.designer.editor.MIBObjectEditor;
import com.taldatec.designer.editor.MIBObjectTypeEditor;
import com.taldatec.designer.editor.MIBTextualConventionEditor;
import com.taldatec.designer.editor.ModulesEditor;
import com.taldatec.designer.editor.ObjectsEditor;
import com.taldatec.designer.editor.PIBModuleEditor;
import com.taldatec.designer.editor.PIBObjectTypeEditor;
import com.taldatec.designer.editor.PibTableEditor;
import com.taldatec.designer.editor.TableEditor;
import com.taldatec.designer.spelling.SpellCheckedTextEditor;
import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.MIBVariation;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.taldatec.mib.pib.PIBModule;
import com.taldatec.mib.pib.PIBObjectType;
import com.taldatec.notepad.SMIEditorPanel;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.ModuleInfo;
import com.taldatec.smiparser.SMI;
import com.taldatec.smiparser.SMIObjectEntry;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.smiparser.SMIParserVisitor;
import com.taldatec.smiparser.SMIRepository;
import com.taldatec.smiparser.SimpleNode;
import com.taldatec.smiparser.Token;
import com.taldatec.util.Regex;
import com.taldatec.util.UserConfigFile;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.TextInputDialog;
import com.talvador.smi.CompilationMonitor;
import com.talvador.smi.CompilationResult;
import com.talvador.smi.ExtCompilationResult;
import com.talvador.smi.NamedInputStream;
import com.talvador.smi.SmiCompiler;
import com.talvador.smi.SmiError;
import com.talvador.smi.SmiManagerBridge;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/** 
 * The <code>MIBDesignerPanel</code> displays the ASN.1 definitions in a 
 * tree including ASN.1 <code>IMPORTS</code>.
 * 
 */
public class MIBDesignerPanel extends JPanel implements MIBObjectChangeFactory {

	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Starts with an empty placeholder root; buildRoot installs a new model rooted at the module
	 * name, so nodes obtained before that belong to a discarded model.
	 */
	DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode());
	DefaultTreeSelectionModel selectionModel = null;
	/**
	 * Set by buildRoot: root holds the module name, nodes the object subtrees, tcs the textual
	 * conventions and imports the IMPORT entries. Almost every method below dereferences these, so
	 * they stay null until buildRoot has run with a module set.
	 */
	DefaultMutableTreeNode root = null;
	DefaultMutableTreeNode nodes = null;
	DefaultMutableTreeNode tcs = null;
	DefaultMutableTreeNode imports = null;
	DragSource dragSource = DragSource.getDefaultDragSource();
	DropTarget dropTarget;
	JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Replaced only through setTree; the constructor and jbInit register listeners, drag source
	 * and drop target on the tree present at construction time.
	 */
	private JTree tree = new AutoScrollTree();
	private MIBDesignerFrame myFrame;
	private MIBModule module;
	private MIBRepository rep;
	private RepositoryManager repMan;
	private UserConfigFile config;
	private PropSpellingSession ssce;
	/**
	 * Undo and redo history for this panel; its capacity is set in the constructor from the
	 * MaxUndo setting, default 50.
	 */
	private ChangeManager changeManager = new ChangeManager();

	/**
	 * lastError and lastSMI are only stored and handed back by their accessors; no other method
	 * here acts on them.
	 */
	private SMIParseException lastError;
	private String lastSMI;
	/**
	 * Button labels for the confirmation dialogs in replace. showOptionDialog returns the chosen
	 * index, so 0 means Yes, 1 Yes to All, 2 No and 3 Cancel, which is what the switch statements
	 * in replace test for.
	 */
	private static final String options[] = {"Yes", "Yes to All", "No", "Cancel"};
	/**
	 * Kept only for isChangedReleaseState and setChangedReleaseState; no other code in this class
	 * reads or changes it.
	 */
	private boolean changedReleaseState = false;

	/**
	 * Wires the panel to its frame: the frame supplies the spelling session and receives tree
	 * selection events, drag gestures and drop events. jbInit must run before the tree settings
	 * below; an exception from it is only printed and construction goes on.
	 */
	public MIBDesignerPanel(MIBDesignerFrame frame, 
						  RepositoryManager repManager, 
						  UserConfigFile config) {
		this.myFrame = frame;
		this.ssce = myFrame.getSpellingSession();
		this.repMan = repManager;
		this.config = config;
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Called statically, so it does not go through this panel's changeManager instance.
		ChangeManager.setMaximumNumberOfChanges(
			config.getInteger("MaxUndo", 50)
		);
		// The actions that work on the selection, such as editComment and findReference, read only
		// one selection path.
		tree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(myFrame);
		// Drag starts and drops on the tree are both handled by the frame, acting as gesture and
		// drop listener for copy and move actions.
		dragSource.createDefaultDragGestureRecognizer(tree,DnDConstants.ACTION_COPY_OR_MOVE,myFrame);
		dropTarget = new DropTarget(tree,DnDConstants.ACTION_COPY_OR_MOVE,frame);
	}

	/**
	 * Places the tree in the scroll pane and forwards mouse clicks and releases on it to the
	 * frame's tree_mouseClicked, so the frame sees both events. The model set at the end is the
	 * placeholder until buildRoot replaces it.
	 */
	void jbInit() throws Exception {
		ToolTipManager.sharedInstance().registerComponent(tree);
		this.setLayout(borderLayout1);
		jScrollPane1.getViewport().add(tree, null);
		jScrollPane1.getViewport().setAutoscrolls(true);
		this.add(jScrollPane1, BorderLayout.CENTER);
		tree.addMouseListener( new MouseAdapter() {

			public void mousePresssed(MouseEvent event) {
				myFrame.tree_mouseClicked(event);
			}

			public void mouseClicked(MouseEvent event) {
				myFrame.tree_mouseClicked(event);
			}
			public void mouseReleased(MouseEvent event) {
				myFrame.tree_mouseClicked(event);
			}

		});
		// Nodes cannot be renamed in place; the module name is changed through the dialog in edit
		// instead.
		tree.setEditable(false);
		tree.setModel(treeModel);
	}

	public void setCellRenderer(TreeCellRenderer renderer) {
		tree.setCellRenderer(renderer);
	}
	
	/**
	 * Must be set before buildTree and the edit actions, which read rep without null checks.
	 */
	public void setRepository(MIBRepository rep) {
		this.rep = rep;
	}
	
	public MIBRepository getRepository() {
		return rep;
	}
	
	public MIBModule getModule() {
		return module;
	}
	
	/**
	 * Only replaces the field; the tree changes only with a later buildTree.
	 */
	public void setModule(MIBModule module) {
		this.module = module;
	}
	
	/**
	 * Inserts the given repository objects below parent, recursing into each object's repository
	 * children found by OID. Only objects whose module ID matches this module get nodes; an object
	 * from another module is skipped together with its whole subtree, even if that subtree holds
	 * objects of this module. Returns the number of nodes inserted at all depths: two own objects
	 * with one own child each give 4.
	 */
	public int buildSubTree(DefaultMutableTreeNode parent, Vector objects) {

		int positition = 0;
		int count = 0;

		for (Iterator it = objects.iterator(); it.hasNext();) {
			MIBObject current = (MIBObject) it.next();
			// positition counts only inserted siblings, so skipped foreign objects leave no gaps
			// in the insert index.
			if (current.getModuleID().equals(module.getModuleID())) {
				DefaultMutableTreeNode next = new DefaultMutableTreeNode(current);
				treeModel.insertNodeInto(next, parent, positition);
				positition++;
				count++;
				Vector next_nodes = rep.getChildren(current.getOid(), false);
				count += buildSubTree(next, next_nodes);
			}
		}
		return count;
	}

	/**
	 * Discards the previous tree and starts a new model whose root user object is the module name
	 * String, then adds the three folders in the order Imports, Objects, Textual-Conventions. With
	 * no module the old root is only emptied and the old model stays, which is why buildTree
	 * checks for a null module first. Because root and folders hold Strings, edit, editComment and
	 * findReference treat a String user object as one of these fixed nodes.
	 */
	public void buildRoot() {
		if (root != null) {
			root.removeAllChildren();
		}
		if (this.module == null) {
			return;
		}
		root = new DefaultMutableTreeNode(module.getModuleName());

		// With false as second argument the model decides leaves by child count, per
		// DefaultTreeModel's asksAllowsChildren.
		treeModel = new DefaultTreeModel(root, false);
		tree.setModel(treeModel);
		tree.setLargeModel(true);
		tree.treeDidChange();
		
		this.tcs = new DefaultMutableTreeNode(new String("Textual-Conventions"));
		this.nodes = new DefaultMutableTreeNode(new String("Objects"));

		this.imports = new DefaultMutableTreeNode(new String("Imports"));
		treeModel.insertNodeInto(imports, root, root.getChildCount());
		treeModel.insertNodeInto(nodes, root, root.getChildCount());
		treeModel.insertNodeInto(tcs, root, root.getChildCount());
	}

	/**
	 * Fills Textual-Conventions with every repository TC that belongs to this module or whose name
	 * the module imports, in repository order; buildRoot must have created tcs first.
	 */
	public void buildSyntaxes() {
		Vector tcsv = rep.getTextualConventions();
		for (Iterator it = tcsv.iterator(); it.hasNext();) {
			MIBTextualConvention mibtc = (MIBTextualConvention) it.next();
			if (mibtc.getModuleID().equals(this.module.getModuleID()) ||
				this.module.imports(mibtc.getName())) {
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(mibtc);
				treeModel.insertNodeInto(node, tcs, tcs.getChildCount());
			}
		}
	}
	
	/**
	 * Collects the changes of updateImports(Transaction) in a new transaction and returns it
	 * unrecorded; the caller decides whether to add it to the history.
	 */
	public UndoableEdit updateImports()
	{
		Transaction transaction = new Transaction();
		updateImports(transaction);
		return transaction;
	}
	
	/**
	 * Brings the tree and repository in line with the module's current IMPORTS. First the
	 * top-level nodes of Objects and Textual-Conventions whose object comes from another module
	 * and is no longer imported are removed, with a REMOVED edit each. Then repository modules no
	 * import refers to are dropped, each imported source module is loaded through the
	 * RepositoryManager, the needed objects are added, and top-level nodes for imported names are
	 * created or refreshed. Finally the Imports folder is rebuilt.
	 */
	public void updateImports(Transaction transaction)
	{
		// With a null argument the removal edits go into a local transaction that is dropped at
		// the end, so they change the repository without entering the history; undo and redo call
		// it this way.
		if (transaction == null) {
			transaction = new Transaction();
		}
		// remove imports not required anymore
		for (int row=0;  row < nodes.getChildCount(); row++) {
			// Every direct child of Objects must hold a MIBObject, since the cast here fails
			// otherwise.
			DefaultMutableTreeNode current = (DefaultMutableTreeNode)nodes.getChildAt(row);
			MIBObject mo = (MIBObject)current.getUserObject();
			if (!mo.getModuleID().equals(module.getModuleID()) && 
				!module.imports(mo.getName())) {
				removeSingleObject(current, mo, transaction);
				// The child after the removed one moves into this index, so the counter steps back
				// once to visit it.
				row--;
			}
		}
		for (int row=0;  row < tcs.getChildCount(); row++) {
			DefaultMutableTreeNode current = (DefaultMutableTreeNode)tcs.getChildAt(row);
			MIBObject mo = (MIBObject)current.getUserObject();
			if (!mo.getModuleID().equals(module.getModuleID()) && 
				!module.imports(mo.getName())) {
				removeSingleObject(current, mo, transaction);
				row--;
			}
		}

		// Without imports the method ends here: foreign modules stay in the repository and the
		// Imports folder keeps its old children, because refreshImports is not reached.
		if (!module.hasImports()) return;
		// The module's own name is skipped; every other repository module that no import names is
		// removed along with its imported module ID.
		for (String modName : rep.getModuleNames()) {
			if (modName.equals(module.getModuleName())) continue;
			if (!module.importsFrom(modName)) {
				MIBModule mod = rep.getModule(modName);
				rep.removeModule(modName);
				rep.removeImportedModuleID(mod.getModuleID());
			}
		}
		// Loops over a copy of the imports list, so changes to the module's vector during the loop
		// do not disturb the iteration.
		Iterator it = new ArrayList(module.getImportsVector()).iterator();
		while (it.hasNext()) {
			MIBImport next = (MIBImport) it.next();
			try {
				// modIDs goes to getImportedObjects and then receives the source module's own name
				// and ID before addImportedModuleIDsInverse registers the whole table with the
				// repository.
				Hashtable modIDs = new Hashtable(5);
				MIBObject[] importedTCs = repMan.getImportedObjects(modIDs, next.getSource());
				MIBModule mod = repMan.getModule(next.getSource(), true);
				modIDs.put(mod.getModuleName(), mod.getModuleID());
				rep.addImportedModuleIDsInverse(modIDs);
				Vector obs = mod.getObjectsVector();
				for (Iterator objects = obs.iterator(); objects.hasNext();) {
					MIBObject mo = (MIBObject) objects.next();
					// All TCs of the source module are added whatever the import list says; other
					// objects only when this import names them.
					if (mo instanceof MIBTextualConvention) {
						rep.addObject(mo);
					}
					else if (next.imports(mo.getName())) {
						rep.addObject(mo);
					}
				}
				// The source module object itself is added when its name is among the imported
				// names.
				if (next.imports(mod.getName())) {
					rep.addObject(mod);
				}
				// From the objects the source module imports in turn, only TCs are added.
				for (int i=0; i<importedTCs.length; i++) {
					if (importedTCs[i] instanceof MIBTextualConvention) {
						rep.addObject(importedTCs[i]);
					}
				}
				// Called before the lookups below so they see the objects just added.
				rep.structureChanged();
				Enumeration enm = next.getImportsVector().elements();
				while (enm.hasMoreElements()) {
					String ancString = (String) enm.nextElement();
					// A top-level node with the imported name is reused and gets the freshly
					// loaded object; otherwise a new node goes under Objects, or under
					// Textual-Conventions for a TC. Names that the repository cannot resolve for
					// this source get no node.
					DefaultMutableTreeNode ancNode = getTopLevelNode(ancString);
					MIBObject mo = rep.getObject(next.getSource(), ancString);
					if (mo != null) {
						if (ancNode == null) {
							ancNode = new DefaultMutableTreeNode(mo);
							if (!(mo instanceof MIBTextualConvention)) {
								treeModel.insertNodeInto(ancNode, nodes, nodes.getChildCount());
							}
							else {
								treeModel.insertNodeInto(ancNode, tcs, tcs.getChildCount());
							}
						}
						else {
							ancNode.setUserObject(mo);
						}
					}
				}
			}
			catch (IOException ioe) {
				// An unreadable source stops the whole update: imports after it are not processed
				// and refreshImports is skipped, while the changes made so far remain.
				myFrame.statusBar.setText("Error while updating imports: "+ioe.getMessage());
				return;
			}
		}
		// Only the Imports folder is rebuilt; Objects and Textual-Conventions keep the nodes
		// adjusted above.
		refreshImports();
	}
	
	/**
	 * The single place where changes enter the history; it also clears the frame's error text and
	 * lets the frame update its buttons, so callers need not do either.
	 */
	public void addEdit(UndoableEdit edit)
	{
		changeManager.addEdit(edit);
		myFrame.resetErrorText();
		myFrame.updateButtons();
	}

	/**
	 * Performs the rename immediately and returns the matching MIBModuleNameEdit without recording
	 * it: setModuleName records it, while doCaseChange hands it back to its caller. The frame's
	 * module name and the root label follow the new name.
	 */
	private AbstractUndoableEdit changeModuleName(String newName) {
		MIBModuleNameEdit edit = new MIBModuleNameEdit(module.getModuleName());
		module.setModuleName(newName);
		edit.setNewValue(newName);
		myFrame.setCurrentModuleName(module.getModuleName());
		// valueForPathChanged on the root path sets the root's user object to the new String and
		// fires a node change.
		treeModel.valueForPathChanged(new TreePath(root), newName);
		return edit;
	}

	public void setModuleName(String newName) {
		addEdit(changeModuleName(newName));
	}
	
	/**
	 * Factory method used by changeObjectReferences; the MIBObjectEdit constructor clones
	 * oldObject, so the caller passes the state before any change.
	 */
	public MIBObjectChange createUpdateEdit(MIBObject oldObject)
	{
		return new MIBObjectEdit(MIBObjectEdit.UPDATED, oldObject);
	}

	/**
	 * Opens the editor that fits the selected node's user object and records the change when the
	 * user accepts. The release lock comes from the RevisionControl setting; for MIB objects it
	 * applies only if the object is released, while module panels get the plain setting. Table,
	 * notification, group, compliance, agent-capability and import nodes are handled completely in
	 * their own branches; modules, scalars and columns, and TCs fall through to the common dialog
	 * at the end. Nothing happens for a null path.
	 */
	public void edit(TreePath path) {
		boolean releaseLockFlag = Boolean.valueOf(config.get("RevisionControl","false")).booleanValue();
		boolean defaultReleaseLockFlag = releaseLockFlag;
		/* check to see if there was a selection */
		if (path != null) {
			// Built only for MIBObject user objects; the branches that fall through to the end use
			// it.
			MIBObjectEditor editor = null;
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object userObject = lastNode.getUserObject();
			MIBObjectEdit objectEdit = null;
			LinkedList subtreeEdits = new LinkedList();
			// Any String node, the root as well as a folder, opens the module rename dialog
			// prefilled with that node's text.
			if (userObject instanceof String) {
				TextInputDialog dialog = 
					new TextInputDialog(
						"Enter a MIB module name as <ENTERPRISE>-<PRODUCT>-MIB",
						(String)userObject,
						myFrame,
						"Enter MIB Module Name",
						true
					);
				// The field gets a character pattern of upper-case letters, digits, '.' and '-'
				// and is set to upper case.
				dialog.getStringField().setPattern("QWERTZUIOPASDFGHJKLYXCVBNM0123456789.-");
				dialog.getStringField().setAllowPattern(true);
				dialog.getStringField().setUpperCase(true);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				if (dialog.getText() != null) {
					// correct it
					String moduleName = dialog.getText();
					// One trailing and then one leading hyphen are removed: "-ACME-MIB-" becomes
					// "ACME-MIB", while "--X" keeps one hyphen as "-X". Input that ends up empty,
					// such as "-", only shows an error.
					if (moduleName.endsWith("-")) {
						moduleName = moduleName.substring(0, moduleName.length()-1);
					}
					if (moduleName.startsWith("-")) {
						moduleName = moduleName.substring(1);
					}
					if (moduleName.length() == 0) {
						JOptionPane.showMessageDialog(
							this, 
							new String[] { "The module name must not be empty!", "Please enter at least one letter." },
							"Invalid MIB Module Name", 
							JOptionPane.ERROR_MESSAGE
						);
					}
					else {
						// Records a MIBModuleNameEdit through addEdit, so the rename can be
						// undone.
						setModuleName(moduleName);
					}
				}
				return;
			}
			else if (userObject instanceof MIBObject) {
				// A released object is locked only when RevisionControl is on; unreleased objects
				// stay editable either way.
				releaseLockFlag = releaseLockFlag && ((MIBObject)userObject).isReleased();
				editor = new MIBObjectEditor(ssce, repMan, (MIBObject)userObject, rep, module, myFrame, true, this,
				                             config.get("DefaultObjectGroup", "Basic"),
				                             config.get("DefaultNotificationGroup", "Basic"), false, 0);
				// mo is cloned into objectEdit right after the editor is set up, before any dialog
				// can change it in place; the new value is filled in only after acceptance.
				MIBObject mo = (MIBObject)userObject;
				editor.setTitle(mo.getTypeString());
				editor.setReleaseLock(releaseLockFlag);
				// set the change that will be done in this edit action
				objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, mo); 
			}
			// The PIBModule test comes before the MIBModule test. Module panels get
			// defaultReleaseLockFlag, the setting without the released check.
			if (userObject instanceof PIBModule) {
				PIBModuleEditor pibEditor = new PIBModuleEditor(ssce, (PIBModule)userObject, myFrame);
				editor.setCenterPanel(pibEditor);
				editor.addOkButtonListener(pibEditor);
				pibEditor.setReleaseLock(defaultReleaseLockFlag);
			}
			else if (userObject instanceof MIBModule) {
				MIBModuleEditor moduleEditor = new MIBModuleEditor(ssce, (MIBModule)userObject, myFrame);
				editor.setCenterPanel(moduleEditor);
				editor.addOkButtonListener(moduleEditor);
				moduleEditor.setReleaseLock(defaultReleaseLockFlag);
			}
			// editor for scalars and table columns
			else if ((userObject instanceof MIBObjectType) &&
					 (!((MIBObjectType)userObject).isTable()) &&
					 (((MIBObjectType)userObject).getSyntax().getType() != 2)) {
				// Scalars and columns: object types that are not tables and whose syntax type is
				// not 2; the branch below takes the other object types. A PIBObjectType gets the
				// PIB variant of the panel.
				MIBObjectTypeEditor typeEditor = null;
				if (userObject instanceof PIBObjectType) {
					typeEditor = new PIBObjectTypeEditor(
						(PIBObjectType)userObject,
						myFrame, ssce);
				}
				else {
					typeEditor = new MIBObjectTypeEditor(
						(MIBObjectType)userObject,
						myFrame, ssce);
				}
				typeEditor.setRepository(rep);
				editor.setCenterPanel(typeEditor);
				editor.addOkButtonListener(typeEditor);
				// parent is used only for the DEFVAL rule below.
				MIBObject parent = rep.getParent((MIBObject)userObject);
				// DEFVAL is allowed for every object when AllowDefvalForScalars is true, the
				// default. Otherwise only a column whose parent is an object type with an INDEX
				// part may have one, and only if the column is not named in that INDEX; a column
				// listed as index gets none.
				typeEditor.setAllowDefval(Boolean.valueOf(config.get("AllowDefvalForScalars","true")).booleanValue() || 
					((MIBObjectType)userObject).isColumnarObject() &&
					parent != null &&
					parent instanceof MIBObjectType &&
					((MIBObjectType)parent).hasIndexPart() &&
					!((MIBObjectType)parent).getIndexPart().getIndexPartVector().contains(
					((MIBObject)userObject).getName()));
				typeEditor.setReleaseLock(releaseLockFlag);
			}
			// editor for tables
			else if ((userObject instanceof MIBObjectType) &&
					 (((MIBObjectType)userObject).isTable() ||
					  (((MIBObjectType)userObject).getSyntax().getType() == 2))) {
				// For an object with isTable() true, that object becomes table2 and its repository
				// parent becomes entry. Otherwise the object is entry and its first repository
				// child, if an object type, is table2. Both must be found or an error dialog ends
				// the action.
				MIBObjectType table = (MIBObjectType)userObject;
				MIBObjectType entry = null;
				MIBObjectType table2 = null;
				if (table.isTable()) {
					table2 = table;
					MIBObject obj = rep.getParent(table);
					if (obj instanceof MIBObjectType) {
						entry = (MIBObjectType)obj;
					}
				}
				else {
					Vector v = rep.getChildren(table);
					if (v != null && v.size() > 0) {
						Object obj = v.firstElement();
						if (obj instanceof MIBObjectType) {
							table2 = (MIBObjectType)obj;
						}
					}
					entry = table;
				}
				if (table2 == null || entry == null) {
					String[] errors = {
						"The table definition is incomplete.",
						"Either the table or its entry defintion",
						"is missing." };
					ErrorDialog edialog =
						new ErrorDialog(
							myFrame, "Error in Table Definition", 
							true, false, 
							new ErrorTextPanel(errors));
					edialog.setLocationRelativeTo(this);
					edialog.setVisible(true);
					return;
				}

				// Old states of entry and all its descendants are cloned now, entry first, in
				// getDescendants order; after the dialog they are paired with the new states by
				// position.
				objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, entry);
				subtreeEdits.add(objectEdit);
				Vector subtreeObjects = rep.getDescendants(entry);
				for (Iterator it = subtreeObjects.iterator(); it.hasNext();) {
					subtreeEdits.add(new MIBObjectEdit(MIBObjectEdit.UPDATED, (MIBObject)it.next()));
				}

				TableEditor te;
				// PIB modules get the PIB table editor with a larger default size.
				if (module instanceof PIBModule) {
					te = new PibTableEditor(ssce, repMan, rep, module, entry, table2, myFrame, this, new Dimension(1024, 768));
				}
				else {
					te = new TableEditor(ssce, repMan, rep, module, entry, table2, myFrame, this, new Dimension(1024, 600));
				}
				te.setReleaseLock(releaseLockFlag);
				te.setLocationRelativeTo(this);
				te.setVisible(true);
				// Only a result of 1 records the change; any other result leaves the history
				// untouched.
				if (te.getResult() == 1) {
					selectUserObject(userObject);
					objectEdit.setNewValue(entry);

					// New states are paired with the saved edits by index, and objects beyond the
					// old count become ADDED edits. Example: entry plus two columns give three
					// edits; if the editor adds a column, the fourth object becomes an ADDED edit.
					Vector oldValues = rep.getDescendants(entry);
					oldValues.add(0, entry);
					for (int i=0; i < oldValues.size(); i++) {
						if (i < subtreeEdits.size()) {
							((MIBObjectEdit)subtreeEdits.get(i)).setNewValue((MIBObject)oldValues.get(i));
						}
						else {
							subtreeEdits.add(new MIBObjectEdit(MIBObjectEdit.ADDED, null, (MIBObject)oldValues.get(i)));
						}
					}
					
					// Changes the table editor reports for other objects join the same
					// transaction, so one undo reverts them all.
					subtreeEdits.addAll(te.getDependendChanges());
					
					addEdit(new Transaction(subtreeEdits));
					// The columns saved are the editor's copies, so the tree is built anew.
					refreshTree();
					selectUserObject(userObject);
				}
				return;
			}
			// TC editor
			else if (userObject instanceof MIBTextualConvention) {
				MIBTextualConventionEditor tcEditor = 
					new MIBTextualConventionEditor(
						(MIBTextualConvention)userObject, myFrame, ssce);
				tcEditor.setReleaseLock(releaseLockFlag);
				tcEditor.setRepository(rep);
				editor.setCenterPanel(tcEditor);
				editor.addOkButtonListener(tcEditor);
			}
			// notification type editor
			else if (userObject instanceof MIBNotifyType) {
				ObjectsEditor varEditor =
					new ObjectsEditor(
						((MIBNotifyType)userObject).getVariablesVector(),
						myFrame, false, 3);
				varEditor.setEnabled(!releaseLockFlag);
				varEditor.setRepository( rep );
				editor.setCenterPanel(varEditor);
				editor.addOkButtonListener(varEditor);
				editor.setLocationRelativeTo(this);
				editor.pack();
				editor.setVisible(true);
				// Only an editor result of 1 stores the edited variable list; the node is
				// repainted without rebuilding the tree.
				if (editor.getResult() == 1) {
					((MIBNotifyType)userObject).setVariablesVector(varEditor.getObjects());
					objectEdit.setNewValue((MIBNotifyType)userObject);
					addEdit(objectEdit);
					quickRefresh( (TreeNode)path.getLastPathComponent() );
				}
				return;
			}
			else if (userObject instanceof MIBGroup) {
				// The list editor mode is 2 when the group's type is 7 and 3 otherwise; the values
				// are passed as is.
				ObjectsEditor objEditor =
					new ObjectsEditor(((MIBGroup)userObject).getObjectsVector(), myFrame, false,
										(((MIBGroup) userObject).getType() == 7)
											?2
											:3);
				objEditor.setRepository(rep);
				objEditor.setEnabled(!releaseLockFlag);
				editor.setCenterPanel(objEditor);
				editor.addOkButtonListener(objEditor);
				editor.setLocationRelativeTo(this);
				editor.pack();
				editor.setVisible(true);
				// As for notifications, the edited list is stored and recorded only for result 1,
				// followed by a repaint of this node.
				if (editor.getResult() == 1) {
					((MIBGroup)userObject).setObjectsVector(objEditor.getObjects());
					objectEdit.setNewValue((MIBGroup)userObject);
					addEdit(objectEdit);
					quickRefresh( (TreeNode)path.getLastPathComponent() );
				}

				return;
			}
			// compliance editor incl. modules
			else if (userObject instanceof MIBCompliance) {
				MIBCompliance compl = (MIBCompliance)userObject;
				// The compliance uses its own MIBObjectEditor with the ModulesEditor as center
				// panel; the editor built above for every MIB object is not shown in this branch.
				MIBObjectEditor objEditor = new MIBObjectEditor(ssce, repMan, compl, rep, module, myFrame, true, null,
				                                                config.get("DefaultObjectGroup", "Basic"),
				                                                config.get("DefaultNotificationGroup", "Basic"), false, 0);
				ModulesEditor modEditor =
					new ModulesEditor(
						ssce, module, compl.getModules(), myFrame);
				modEditor.setRepository(rep);
				modEditor.setRepositoryManager(repMan);
				modEditor.setType(9);
				modEditor.setMode(8);
				modEditor.setReleaseLock(releaseLockFlag);
				objEditor.setReleaseLock(releaseLockFlag);
				objEditor.setCenterPanel(modEditor);
				objEditor.addOkButtonListener(modEditor);
				objEditor.setLocationRelativeTo(this);
				objEditor.pack();
				objEditor.setVisible(true);
				// The module list from the dialog replaces the compliance's modules before the new
				// state is cloned into the edit.
				if (objEditor.getResult() == 1) {
					compl.setModules(modEditor.getModules());
					objectEdit.setNewValue(compl);
					addEdit(objectEdit);
					quickRefresh( (TreeNode)path.getLastPathComponent() );
				}
				return;
			}
			// agent-capabilities editor incl. module supports
			else if (userObject instanceof MIBAgentCaps) {
				MIBAgentCaps caps = (MIBAgentCaps)userObject;
				// Agent capabilities use MIBAgentCapsEditor, with the supported modules edited in
				// a ModulesEditor as center panel; as for compliances, the common editor above
				// stays unused.
				MIBObjectEditor objEditor = new MIBAgentCapsEditor(ssce, repMan, caps, rep, module, myFrame, true, false, 0);
				ModulesEditor modEditor =
					new ModulesEditor(
						ssce, module, caps.getModules(), myFrame);
				modEditor.setRepository(rep);
				modEditor.setRepositoryManager(repMan);
				modEditor.setType(4);
				modEditor.setMode(9);
				modEditor.setTitle("Supported Modules");
				modEditor.setReleaseLock(releaseLockFlag);
				objEditor.setCenterPanel(modEditor);
				objEditor.addOkButtonListener(modEditor);
				objEditor.setLocationRelativeTo(this);
				objEditor.setReleaseLock(releaseLockFlag);
				objEditor.pack();
				objEditor.setVisible(true);
				if (objEditor.getResult() == 1) {
					caps.setModules(modEditor.getModules());
					objectEdit.setNewValue(caps);
					addEdit(objectEdit);
					quickRefresh( (TreeNode)path.getLastPathComponent() );
				}
				return;
			}
			// import editor
			else if (userObject instanceof MIBImport) {
				// Imports live in the module, so the undo state is a clone of the whole module
				// taken before the dialog.
				objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, module);
				MIBImport currentImport = (MIBImport)userObject;
				// The editor gets a one-element list holding this import and cannot switch to
				// another source module.
				Vector imports = new Vector(Arrays.asList(new MIBImport[] { currentImport }));
				ImportEditor importEditor = new ImportEditor(rep, module, imports, repMan);
				importEditor.setModuleSelectionEnabled(false);
				importEditor.setSelectedModule(
					currentImport.getSource()
				);
				StandardDialog dialog = new StandardDialog(myFrame, "Edit IMPORTs from "+currentImport.getSource(), true, true);
				dialog.setCenterPanel(importEditor);
				dialog.setLocationRelativeTo(this);
				dialog.setVisible(true);
				// This StandardDialog signals acceptance with 0, unlike the object editors above,
				// which use 1.
				if (dialog.getResult() == 0) {
					MIBImport updated = importEditor.getSelectedImport();
					// A null selection removes the import from the module; otherwise its comment
					// and imported names are copied onto the existing MIBImport, so the tree node
					// keeps the same object.
					if (updated == null) {
						// remove import
						module.getImportsVector().remove(currentImport);
						objectEdit.setNewValue(module);
					}
					else {
						currentImport.setComment(updated.getComment());
						currentImport.setImportsVector(updated.getImportsVector());
						objectEdit.setNewValue(module);
					}
					// The module edit comes first and the removals of updateImports follow in the
					// same transaction, so one undo restores the imports and the matching nodes.
					Transaction updateTransaction = new Transaction();
					updateTransaction.add(objectEdit);
					updateImports(updateTransaction);
					addEdit(updateTransaction);
				}
				return;
			}
			else if (userObject instanceof ImportObject) {
				// Individual imported names under an import node have no editor.
				return;
			}
			if (editor != null) {
				editor.setLocationRelativeTo(this);
			}
			// The dialog size comes from the stored settings, default 800 by 600, and is written
			// back only when the user accepts.
			editor.setPreferredSize(new Dimension(
				config.getInteger("smi.object.edit.dialog.with", 800),
				config.getInteger("smi.object.edit.dialog.height", 600)));
			editor.pack();
			editor.setVisible(true);
			if (editor.getResult() == 1) {
				config.putInteger("smi.object.edit.dialog.with", editor.getWidth());
				config.putInteger("smi.object.edit.dialog.height", editor.getHeight());
				// After acceptance the SMI view is updated; if the editor reports subtree edits,
				// the object's own edit is appended last and all are recorded as one transaction,
				// otherwise only the object's edit is recorded.
				myFrame.updateSMI(userObject, true);
				objectEdit.setNewValue((MIBObject)userObject);
				subtreeEdits = editor.getSubtreeEdits();
				if (subtreeEdits != null && subtreeEdits.size() > 0) {
					subtreeEdits.add(objectEdit);
					addEdit(new Transaction(subtreeEdits));
				}
				else {
					addEdit(objectEdit);
				}
			}
		}
	}

	/**
	 * Nodes whose user object is not a MIBObject, such as folders and the root, are ignored. A
	 * removal with all its descendants is recorded as one transaction.
	 */
	public void remove(TreePath path) {

		if (path != null) {
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object userObject = lastNode.getUserObject();
			if (userObject instanceof MIBObject) {
				removeObject(lastNode, (MIBObject) userObject);
			}
		}
	}

	/**
	 * The module is cloned before autoImportSMIMacros runs; an edit is recorded only when that
	 * call returns true.
	 */
	public void autoImportSMIMacros()
	{
		MIBObjectEdit edit = new MIBObjectEdit(MIBObjectEdit.UPDATED, module);
		if (ImportEditor.autoImportSMIMacros(module)) {
			edit.setNewValue(module);
			addEdit(edit);
		}
	}

	/**
	 * Edits the complete import list in a dialog that works on a copy; on acceptance (result 0)
	 * the new list is set on the module and the module change is recorded together with the edits
	 * of updateImports as one transaction.
	 */
	public void editImports() {
		MIBObjectEdit edit = new MIBObjectEdit(MIBObjectEdit.UPDATED, module);
		Vector imports = new Vector();
		if (module.hasImports()) {
			// The editor writes into the list it is given, so it edits a copy until OK.
			imports = new MIBModule(module).getImportsVector();
		}
		ImportEditor imp = new ImportEditor(rep, module, imports, repMan);
		// The most recent import's source is preselected; a module without imports preselects
		// SMI.smiMIBs[1][0].
		if (module.hasImports() && module.getImportsVector().size() > 0) {
			imp.setSelectedModule(
				((MIBImport)module.getImportsVector().lastElement()).getSource()
			);
		}
		else {
			imp.setSelectedModule(SMI.smiMIBs[1][0]);
		}
		StandardDialog dialog = new StandardDialog(myFrame, "Edit IMPORTs", true, true);
		dialog.setCenterPanel(imp);
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		if (dialog.getResult() == 0) {
			Vector modImports = imp.getImports();
			module.setImportsVector(modImports);
			edit.setNewValue(module);
			LinkedList subtreeEdits = new LinkedList();
			subtreeEdits.add(edit);
			Transaction updateTransaction = new Transaction(subtreeEdits);
			updateImports(updateTransaction);
			addEdit(updateTransaction);
		}
	}

	/**
	 * Rebuilds only the Imports folder: one node per MIBImport with a child ImportObject for each
	 * imported name. Objects and Textual-Conventions are left alone.
	 */
	private void refreshImports() {
		imports.removeAllChildren();
		if (module.hasImports()) {
			MIBImport[] importArray = module.getImports();

			// add the topmost nodes
			for (int i = 0; i < importArray.length; i++) {
				DefaultMutableTreeNode next = new DefaultMutableTreeNode(importArray[i]);
				treeModel.insertNodeInto(next, imports, imports.getChildCount());
				Enumeration enm = importArray[i].getImportsVector().elements();
				while (enm.hasMoreElements()) {
					Object oid = enm.nextElement();
					ImportObject oi = new ImportObject(oid.toString(), importArray[i]);
					DefaultMutableTreeNode oidNode =
						new DefaultMutableTreeNode(oi);
					treeModel.insertNodeInto(oidNode, next, next.getChildCount());
				}
			}
		}

	}

	/**
	 * Rebuilds the whole tree from the module and repository. After buildRoot, each imported name
	 * that resolves to an object with a non-empty OID gets a node under Objects with this module's
	 * objects below it. Then the module's objects are walked in the order objectsByOid gives: one
	 * not under the current ancestor starts a new top level, placed under Objects if it has no
	 * repository parent, otherwise checked against the imported ancestors. TCs, a model reload and
	 * expansion of the top level come last.
	 */
	public void buildTree() {
		if (module == null) {
			return;
		}
		buildRoot();

		// ancMibs keeps the imported objects so the orphan check below can test whether an
		// imported OID covers an object.
		LinkedList ancMibs = new LinkedList();

		if (module.hasImports()) {
			// insert imports
			MIBImport[] importArray = module.getImports();

			// add the topmost nodes
			for (int i = 0; i < importArray.length; i++) {
				DefaultMutableTreeNode next = new DefaultMutableTreeNode(importArray[i]);
				treeModel.insertNodeInto(next, imports, imports.getChildCount());
				Enumeration enm = importArray[i].getImportsVector().elements();
				while (enm.hasMoreElements()) {
					Object oid = enm.nextElement();
					ImportObject oi = new ImportObject(oid.toString(), importArray[i]);
					DefaultMutableTreeNode oidNode =
						new DefaultMutableTreeNode(oi);
					treeModel.insertNodeInto(oidNode, next, next.getChildCount());
					MIBObject obj = rep.getObject(importArray[i].getSource(), oid.toString());
					// An imported name whose object has an empty OID gets no node under Objects.
					if (obj != null && obj.getOid().size() >= 1) {
						ancMibs.add(obj);
						DefaultMutableTreeNode ancestorNode = new DefaultMutableTreeNode(obj);
						treeModel.insertNodeInto(ancestorNode, nodes, nodes.getChildCount());
						// Only children belonging to this module are inserted, since buildSubTree
						// filters by module ID.
						buildSubTree(ancestorNode, rep.getChildren(obj.getOid(), false));
					}
				}
			}
		}
		// ancestor is the last object that started a top level; later objects it is root of were
		// already placed by buildSubTree and are skipped. Example: with ancestor 1.3.6.1.4.1.99.1,
		// the object 1.3.6.1.4.1.99.1.2 is skipped while 1.3.6.1.4.1.99.2 starts a new group.
		MIBObject ancestor = null;
		Enumeration objs = module.objectsByOid().elements();
		while (objs.hasMoreElements()) {
			MIBObject current = (MIBObject) objs.nextElement();
			if ((ancestor == null) || (!ancestor.getOid().isRootOf(current.getOid()))) {
				ancestor = current;
				// check whether current has a parent or not
				if (rep.getParent(ancestor) == null) {
					// An object without a repository parent becomes a top-level node carrying its
					// own subtree.
					DefaultMutableTreeNode ancestorNode = new DefaultMutableTreeNode(ancestor);
					treeModel.insertNodeInto(ancestorNode, nodes, nodes.getChildCount());
					buildSubTree(ancestorNode, rep.getChildren(ancestor));
				}
				else {
					// check whether its ancestor has been imported, if so, do nothing
					// else warn about missing import
					boolean found = false;
					for (Iterator it = ancMibs.iterator(); it.hasNext();) {
						MIBObject anc = (MIBObject) it.next();
						// isRootOf on the imported object's ID decides whether the object hangs
						// below an imported node, where buildSubTree has already placed it.
						if (anc.getObjectID().isRootOf(ancestor.getOid())) {
							found = true;
							break;
						}
					}
					if (!found) {
						JOptionPane.showMessageDialog(
							this,
							new String[]{
								"There have been found objects in this MIB module",
								"whose root object identifier is not imported.",
								"The missing object identifier (OID) will now be created. If you want to",
								"import the OID from another MIB module, then first add the import and",
								"move the sub-tree under that node using cut&paste." },
							"Missing IMPORT Detected",
							JOptionPane.WARNING_MESSAGE);
						// The surrogate gets the OID that trim produces from the orphan's OID. It
						// keeps the name "surrogateNode" unless the repository already has it, in
						// which case setUniqueName makes it "surrogateNode0", then
						// "surrogateNode1" and so on. It is added to the module, so it outlives
						// this rebuild, and the warning appears once per such orphan.
						MIBObject missing = new MIBObject("surrogateNode", module.getModuleID());
						missing.setOid(
							ancestor.getOid().trim()
						);
						setUniqueName(missing);
						module.add(missing);
						DefaultMutableTreeNode ancestorNode = new DefaultMutableTreeNode(missing);
						treeModel.insertNodeInto(ancestorNode, nodes, nodes.getChildCount());
						buildSubTree(ancestorNode, rep.getChildren(missing));
					}
				}
			}
		}

		buildSyntaxes();

		// reload fires a structure change for the whole model before the top-level nodes are
		// expanded.
		treeModel.reload();
		expandTopLevel();
	}

	/**
	 * Expands each node directly under Objects and the Textual-Conventions folder; Imports stays
	 * collapsed.
	 */
	public void expandTopLevel() {
		Enumeration enm = nodes.children();
		while (enm.hasMoreElements()) {
			tree.expandPath(new TreePath(((DefaultMutableTreeNode) enm.nextElement()).getPath()));
		}
		tree.expandPath(new TreePath(tcs.getPath()));
	}

	/**
	 * Arc step for new sibling OIDs in addObject, addObjects and renumber, from
	 * DefaultOIDIncrement, default 1.
	 */
	private int getOIDIncrement() {
        return config.getInteger("DefaultOIDIncrement", 1);
	}
	
	/**
	 * Clears the history, so earlier changes can no longer be undone.
	 */
	public void resetChangeManager()
	{
		changeManager.reset();
		myFrame.updateButtons();
	}	

    /**
     * Pastes clipboard objects onto target and selects the new node; returns false and changes
     * nothing if no case fits. A single TC may go onto the Textual-Conventions folder; a non-TC
     * list onto the Objects folder, onto a node whose object is exactly of class MIBObject, or
     * onto a module; a single object type onto a table, where it becomes a column.
     */
    public boolean pasteClipboard(Vector objects, DefaultMutableTreeNode target) {
        DefaultMutableTreeNode position = null;
		Object userObject = target.getUserObject();
		if ((userObject instanceof String) &&
			(userObject.equals("Textual-Conventions")) &&
			(objects.size() == 1) &&
			(objects.elementAt(0) instanceof MIBTextualConvention)) {
			// The TC is cloned, inserted with an ADDED edit by addObject and then registered in
			// the repository, which addObject itself does not do.
			MIBObject mo = ((MIBObject)objects.elementAt(0)).getClone();
			position = addObject(target, mo);
			rep.addObject(mo);
		}
		else
		if ((userObject instanceof String) &&
			(userObject.equals("Objects")) &&
			(objects.size() > 0) &&
			!(objects.elementAt(0) instanceof MIBTextualConvention)) {
			// addObjects copies the whole list, re-roots it under target, registers it and records
			// one transaction.
			position = addObjects(target, objects, true);
			Enumeration enm = objects.elements();
			Vector oidsReparented = null;
			while (enm.hasMoreElements()) {
				Object next = enm.nextElement();
				if (next instanceof MIBModule) {
					break;
				}
			}
			if (oidsReparented == null) {
				oidsReparented = new Vector(1);
			}
		}
		else if (((userObject.getClass().equals(MIBObject.class)) || (userObject instanceof MIBModule)) &&
			(objects.size() > 0) && !(objects.get(0) instanceof MIBTextualConvention)) {
			// The test above accepts nodes whose object is exactly a MIBObject, not a subclass, or
			// a module; the list is pasted as onto the Objects folder.
			position = addObjects(target, objects, true);
			Enumeration enm = objects.elements();
			Vector oidsReparented = null;
			while (enm.hasMoreElements()) {
				Object next = enm.nextElement();
				if (next instanceof MIBModule) {
					break;
				}
			}
			if (oidsReparented == null) {
				oidsReparented = new Vector(1);
			}
		}
		else if ((userObject instanceof MIBObjectType) &&
				((MIBObjectType)userObject).isTable() &&
				(objects.size() == 1) &&
				(objects.firstElement() instanceof MIBObjectType)) {
			// The clone is marked as a column and appended with an ADDED edit; the table then
			// lists its name in its entries and gets an UPDATED edit.
			MIBObjectType objectType = (MIBObjectType)objects.firstElement();
			objectType = (MIBObjectType)objectType.getClone();
			objectType.setColumnarObject(true);
			position = addObject(target, objectType);
			MIBObjectEdit edit = 
				new MIBObjectEdit(
					MIBObjectEdit.UPDATED, 
					(MIBObjectType)userObject);
			((MIBObjectType)userObject).addTableEntry(objectType.getName());
			edit.setNewValue((MIBObjectType)userObject);
			addEdit( edit );
			rep.addObject(objectType);
			// Folds the ADDED edit and the table's UPDATED edit into one history entry, so one
			// undo removes the column and its table entry together.
			mergeLast2Actions();
		}
		else {
			return false;
		}
		// Every branch that reaches this line has set position.
		tree.setSelectionPath(new TreePath(position.getPath()));
		return true;
    }

    /**
     * Records the addition directly in the history and gives the object a new OID unless it is a
     * TC.
     */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, MIBObject child) {
		return addObject(parent, child, null, false);
	}

	/**
	 * Adds an object as addObject(parent, child) does, but records the edit in the given
	 * transaction (the undo history if it is null), and with keepOid set the object keeps its OID.
	 */
    public DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, MIBObject child,
                                            Transaction transaction, boolean keepOid) {

		// Unless keepOid is set or the child is a TC, the OID comes from the tree: as the first
		// child it is the parent's OID with the increment appended, e.g. parent 1.3.6.1.4.1.99
		// with increment 1 gives 1.3.6.1.4.1.99.1; otherwise it is nextPeer of the last child's
		// OID. The parent or last child must then hold a MIBObject. Format errors are only
		// printed.
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
		ObjectID newOID = new ObjectID(); // for TCs only
		if (!keepOid && !(child instanceof MIBTextualConvention)) {
			MIBObject siblingRight;
			if (parent.getChildCount() == 0) {
				siblingRight = (MIBObject) parent.getUserObject();
				newOID = new ObjectID(siblingRight.getOid());
				try {
					newOID.append(getOIDIncrement());
				}
				catch (ObjectIDFormatException ex) {
					ex.printStackTrace();
				}
			}
			else {
				siblingRight = (MIBObject) ((DefaultMutableTreeNode) parent.getLastChild()).getUserObject();
				try {
					newOID = siblingRight.getOid().nextPeer(getOIDIncrement());
				}
				catch (ObjectIDFormatException ex) {
					ex.printStackTrace();
				}
			}
			child.setOid(newOID);
		}
		// The object is taken over by this module with a name unused in the repository and release
		// state 0; it is not added to the repository here, callers do that.
		child.setModuleID(module.getModuleID());
		setUniqueName(child);
		child.setReleased(0);
		treeModel.insertNodeInto(childNode, parent, parent.getChildCount());

		MIBObjectEdit edit = new MIBObjectEdit(MIBObjectEdit.ADDED,
								  null,
								  child);
		// With a transaction the edit joins it and nothing is recorded yet; without one it goes
		// straight to the history.
		if (transaction == null) {
			addEdit(edit);
		}
		else {
			transaction.add(edit);
		}

		return childNode;
	}

	/**
	 * Repeats until the repository has no object with the name: trailing digits are parsed,
	 * increased by one and put back, and a name without any gets "0" appended. Examples: "ifIndex"
	 * becomes "ifIndex0", "col9" becomes "col10", "x007" becomes "x8" as leading zeros are lost,
	 * and an all-digit name such as "12" becomes "120".
	 */
	private void setUniqueName(MIBObject obj) {
		while (rep.getObject(obj.getName()) != null) {
			String name = obj.getName();
			int pos = name.length()-1;
			while ((pos >= 0) && (Character.isDigit(name.charAt(pos)))) {
				pos--;
			}
			if (pos >= 0) {
				long num = 0;
				try {
					// For a name without trailing digits the substring is empty and parsing fails,
					// leaving num at 0; a digit run too long for a long fails the same way.
					num = Long.parseLong(obj.getName().substring(pos+1));
					num++;
				}
				catch (Exception ex) {
					// ignore
				}
				obj.setName(obj.getName().substring(0, pos+1)+num);
			}
			else {
				obj.setName(obj.getName()+"0");
			}
		}
	}
	
    /**
     * Moves the given objects instead of copying them.
     */
    public DefaultMutableTreeNode addObjects(DefaultMutableTreeNode parent, Vector children) {
		return addObjects(parent, children, false);
	}
	
    /**
     * Pastes a subtree: the first element is its root, the others are expected to lie below it.
     * The root gets a new OID from the tree as in addObject, and each later object whose printable
     * OID is longer than the root's has the surplus text, such as ".2.1", appended to the new
     * root's OID text. Objects whose printable OID is not longer are not pasted. With copy,
     * objects are cloned, except a module in first place. Everything is registered and recorded as
     * one transaction.
     */
    public DefaultMutableTreeNode addObjects(DefaultMutableTreeNode parent, Vector clipboardObjects, boolean copy) {

		// An empty list pastes nothing and returns parent, so callers selecting the result select
		// the target.
		if (clipboardObjects.size() == 0) {
			return parent;
		}
		
		MIBObject child;
		if (copy && !(clipboardObjects.firstElement() instanceof MIBModule)) {
			child = ((MIBObject)clipboardObjects.firstElement()).getClone();
		}
		else {
			child = (MIBObject)clipboardObjects.firstElement();
		}
		
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
		ObjectID newOID = new ObjectID(); // for TCs only
		Vector oidsReparented = new Vector(clipboardObjects.size()+1);
		// A TC root keeps its OID, and the rest of the list is then not pasted.
		if (!(child instanceof MIBTextualConvention)) {
			MIBObject siblingRight;
			if (parent.getChildCount() == 0) {
				siblingRight = (MIBObject) parent.getUserObject();
				newOID = new ObjectID(siblingRight.getOid());
				try {
					newOID.append(getOIDIncrement());
				}
				catch (ObjectIDFormatException ex) {
					ex.printStackTrace();
				}
			}
			else {
				siblingRight = (MIBObject) ((DefaultMutableTreeNode) parent.getLastChild()).getUserObject();
				try {
					newOID = siblingRight.getOid().nextPeer(getOIDIncrement());
				}
				catch (ObjectIDFormatException ex) {
					ex.printStackTrace();
				}
			}
			// base1Length is taken before the root's OID changes at the end of this block, so
			// suffixes are cut relative to the old root.
			int base1Length = child.getPrintableOid().length();
			for (int i=1; i<clipboardObjects.size(); i++) {
				MIBObject current;
				if (copy) {
					current = 
						((MIBObject)clipboardObjects.elementAt(i)).getClone();
				}
				else {
					current = (MIBObject)clipboardObjects.elementAt(i);
				}
				if (current.getPrintableOid().length() > base1Length) {
					String suffix =
						current.getPrintableOid().substring(base1Length);
					String oidStr = newOID + suffix;
					ObjectID newSubtreeOID = new ObjectID(oidStr);
					current.setOid( newSubtreeOID );
					oidsReparented.addElement(current);
				}
			}
			child.setOid(newOID);
		}
		// The root is renamed only after its OID is set; the descendants get unique names in the
		// loop below.
		setUniqueName(child);
		child.setModuleID(module.getModuleID());
		child.setReleased(0);
		treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
		rep.addObject(child);
		
		Vector edits = new Vector(oidsReparented.size()+1);
		edits.add(new MIBObjectEdit(MIBObjectEdit.ADDED,
								  null,
								  child));
								  
		Enumeration enm = oidsReparented.elements();
		MIBObjectEdit lastEdit = null;
		MIBObjectType lastTable = null;
		// lastEdit and lastTable follow the latest table seen, starting with the root, so columns
		// that get renamed can be renamed in their table's entry list too; this relies on a table
		// preceding its columns in the list.
		if ((child instanceof MIBObjectType) && ((MIBObjectType)child).isTable()) {
			lastEdit = (MIBObjectEdit)edits.lastElement();
			lastTable = (MIBObjectType)child;
		}
		while (enm.hasMoreElements()) {
			MIBObject subObject = (MIBObject)enm.nextElement();
			String oldTCName = null;
			if ((subObject instanceof MIBObjectType) && ((MIBObjectType)subObject).isColumnarObject()) {
				oldTCName = subObject.getName();
			}
			setUniqueName(subObject);
			// The table's edit cloned its new state when created, so a later column rename must be
			// applied to that clone and to the live table alike.
			if ((lastEdit != null) && (oldTCName != null) && (!subObject.getName().equals(oldTCName))) {
				((MIBObjectType)lastEdit.getNewValue()).renameTableEntry(oldTCName, subObject.getName());
				lastTable.renameTableEntry(oldTCName, subObject.getName());
			}
			subObject.setModuleID(module.getModuleID());
			subObject.setReleased(0);
			rep.addObject(subObject);
			edits.add(new MIBObjectEdit(MIBObjectEdit.ADDED,
									  null,
									  subObject));
			if ((subObject instanceof MIBObjectType) && ((MIBObjectType)subObject).isTable()) {
				lastEdit = (MIBObjectEdit)edits.lastElement();
				lastTable = (MIBObjectType)subObject;
			}

		}
		
		// Nodes below the root come from the repository now that all objects are registered,
		// filtered to this module by buildSubTree.
		buildSubTree(childNode, rep.getChildren(child));

		// The root's ADDED edit comes first, then one per pasted descendant, all undone as one
		// step.
		addEdit(new Transaction(edits));
		
		return childNode;
	}
	
    /**
     * Records the removal as its own transaction.
     */
    public Vector removeObject(DefaultMutableTreeNode removedNode, MIBObject removedMIBObject) {
		return removeObject(removedNode, removedMIBObject, null);
	}

	/**
	 * Returns null when nothing is selected or the node holds a folder label or any other
	 * non-MIBObject.
	 */
	public MIBObject getSelectedMIBObject() {
		TreePath path = getTree().getSelectionPath();
		if (path != null) {
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object userObject = lastNode.getUserObject();
			if (userObject instanceof MIBObject) {
				return (MIBObject)userObject;
			}
		}
		return null;
	}

	
	/**
	 * Removes just one node and its object, without descendants; updateImports uses it for
	 * top-level imported nodes. The node leaves the tree even when the object is null. With a
	 * non-null object the transaction must not be null, as its edit list is used directly.
	 */
	public void removeSingleObject(DefaultMutableTreeNode removedNode, MIBObject removedMIBObject, Transaction transaction)
	{
		treeModel.removeNodeFromParent(removedNode);
		if (removedMIBObject == null) {
			return; // do not remove nodes with null
		}
		rep.removeObject(removedMIBObject.getModuleID(), removedMIBObject);
		transaction.edits.add(
			new MIBObjectEdit(
				MIBObjectEdit.REMOVED,
				removedMIBObject));
	}

    /**
     * Removes the node, the object and, unless another name shares the OID, all its repository
     * descendants. A column also loses its place in its table's entry list, recorded as an UPDATED
     * edit of the table after the REMOVED edit. Returns the removed object first, then the removed
     * descendants. Edits go into the given transaction or, for null, into a new one in the
     * history.
     */
    public Vector removeObject(DefaultMutableTreeNode removedNode, MIBObject removedMIBObject, Transaction transaction) {
		treeModel.removeNodeFromParent(removedNode);
		if (removedMIBObject == null) {
			return new Vector(1); // do not remove nodes with null
		}
		// Descendants are read before the object leaves the repository.
		Vector result = rep.getDescendants(removedMIBObject);
		Vector edits = new Vector(result.size()+1);

		if (removedMIBObject instanceof MIBObjectType &&
			((MIBObjectType)removedMIBObject).isColumnarObject()) {
			// Any exception while the table is updated is ignored.
			try {
				MIBObjectType table = (MIBObjectType)rep.getParent(removedMIBObject);
				edits.add(new MIBObjectEdit(
						MIBObjectEdit.REMOVED,
						removedMIBObject));
				MIBObjectEdit edit =
					new MIBObjectEdit(
										MIBObjectEdit.UPDATED,
										table);
				edits.add(edit);
				table.getTableEntriesVector().remove(removedMIBObject.getName());
				((MIBObjectType)removedMIBObject).setColumnarObject(false);
				edit.setNewValue(table);
			}
			catch (Exception ex) {
				// ignore
			}
		}
		else {
			edits.add(new MIBObjectEdit(
					MIBObjectEdit.REMOVED,
					removedMIBObject));
		}
		rep.removeObject(removedMIBObject.getModuleID(), removedMIBObject);
		// check whether descendants are part of this MIB (module)
		if (result.size() > 0 &&
			(removedMIBObject.getOid() != null)) {
			// After the removal, objects still registered at the same OID that also appear in the
			// tree keep the subtree: only the object itself is removed and the result lists only
			// it. Example: with two names at one OID, removing one leaves the children under the
			// other.
			MIBObject[] found = rep.getObjectsByOid(
				removedMIBObject.getOid());
			if (found != null && found.length > 0) {
				for (int i = 0; i<found.length; i++) {
					if (findNodeForObject(found[i]) != null) {
						result.clear();
						result.add(removedMIBObject);
						if (transaction == null) {
							addEdit(
							   new Transaction(edits));
						}
						else {
							transaction.edits.addAll(edits);
						}

						return result;
					}
				}
			}
		}
		// Otherwise each descendant gets a REMOVED edit and leaves the repository; their tree
		// nodes went away with the removed node.
		for (Iterator it = result.iterator(); it.hasNext();) {
			MIBObject o = (MIBObject) it.next();
			edits.add(new MIBObjectEdit(
					MIBObjectEdit.REMOVED,
					o));
			rep.removeObject( o );
		}
		if (result.size() > 0) {
			result.insertElementAt(removedMIBObject, 0);
		}
		else {
			result.addElement(removedMIBObject);
		}
		if (transaction == null) {
			addEdit(
			   new Transaction(edits));
		}
		else {
			transaction.edits.addAll(edits);
		}

		return result;
	}

	public DefaultMutableTreeNode getRoot() {
		return root;
	}

	/**
	 * Walks the whole tree depth-first, children before their parent, and returns the first match
	 * or null. TCs match TC nodes by name, other objects need equal OID and equal name, so two
	 * names at one OID are told apart. buildRoot must have run.
	 */
	public DefaultMutableTreeNode findNodeForObject(MIBObject object) {
		Enumeration enm = root.depthFirstEnumeration();
		while (enm.hasMoreElements()) {
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) enm.nextElement();
			Object userObject = current.getUserObject();
			if ((object instanceof MIBTextualConvention) &&
				(userObject instanceof MIBTextualConvention)) {
				if (((MIBTextualConvention)userObject).getName().equals(object.getName())) {
					return current;
				}
			}
			else if ((userObject instanceof MIBObject) &&
					 ((MIBObject) userObject).getOid().equals(object.getOid())) {
				if (((MIBObject) userObject).getName().equals(object.getName())) {
					return current;
				}
			}

		}
		return null;
	}

	/**
	 * Collects the user objects of all expanded nodes so refreshTree can expand the same objects
	 * after a rebuild, matched by equals.
	 */
	public Vector getExpandedUserObjects() {
		Vector result = new Vector(10, 10);
		// save expanded paths
		Enumeration enm = root.depthFirstEnumeration();
		while (enm.hasMoreElements()) {
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) enm.nextElement();
			if (tree.isExpanded(new TreePath(current.getPath()))) {
				result.addElement(current.getUserObject());
			}
		}
		return result;
	}

	/**
	 * Expands every node whose user object equals obj, not only the first.
	 */
	public void expandUserObject(Object obj) {
		Enumeration enm = root.depthFirstEnumeration();
		while (enm.hasMoreElements()) {
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) enm.nextElement();
			if (current.getUserObject().equals(obj)) {
				tree.expandPath(new TreePath(current.getPath()));
			}
		}
	}

	/**
	 * Compares by identity, unlike the select methods, and swaps the user object of the first
	 * matching node only.
	 */
	public boolean replaceUserObject(Object oldObject, Object newObject) {
		Enumeration enm = root.depthFirstEnumeration();
		while (enm.hasMoreElements()) {
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) enm.nextElement();
			if (current.getUserObject() == oldObject) {
				current.setUserObject(newObject);
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses equals and selects and scrolls to the first match in depth-first order; false if none.
	 * Every node must carry a non-null user object.
	 */
	public boolean selectUserObject(Object obj) {
		Enumeration enm = root.depthFirstEnumeration();
		while (enm.hasMoreElements()) {
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) enm.nextElement();
			if (current.getUserObject().equals(obj)) {
				TreePath currentPath = new TreePath(current.getPath());
				tree.setSelectionPath(currentPath);
				tree.scrollPathToVisible(currentPath);
				return true;
			}
		}
		return false;
	}

	/**
	 * MIB objects match by getID(); other pairs fall back to equals. The first match is selected
	 * and scrolled to.
	 */
	public boolean selectUserObjectByID(Object obj) {
		Enumeration enm = root.depthFirstEnumeration();
		boolean match = false;
		while (enm.hasMoreElements()) {
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) enm.nextElement();
			Object userObject = current.getUserObject();
			if ((userObject instanceof MIBObject) &&
				(obj instanceof MIBObject) &&
				(((MIBObject)userObject).getID() == ((MIBObject)obj).getID())) {
				match = true;
			}
			else if (userObject.equals(obj)) {
				match = true;
			}
			if (match) {
				TreePath currentPath = new TreePath(current.getPath());
				tree.setSelectionPath(currentPath);
				tree.scrollPathToVisible(currentPath);
				return true;
			}
		}
		return false;
	}

	/**
	 * Lets the RepositoryManager reload changed modules; if it reports updates, their names are
	 * shown without the brackets of the list text, e.g. "[A-MIB, B-MIB]" becomes "A-MIB, B-MIB".
	 * The tree and the frame's SMI view are rebuilt in every case.
	 */
	public void refresh() {
		LinkedList updateMessages = new LinkedList();
		if (repMan.refresh(rep, updateMessages, null, true)) {
			StringBuffer buf = new StringBuffer( updateMessages.toString() );
			buf.deleteCharAt( 0 );
			buf.deleteCharAt( buf.length()-1 );
			JOptionPane.showMessageDialog(
				this,
				new String[] {
					"The following MIB modules have been updated",
					"in the MIB repository:",
					buf.toString(),
					"Do you want to replace the editor content now?" },
				"MIB Repository Changed",
				JOptionPane.WARNING_MESSAGE);
		}
		refreshTree();
		myFrame.updateCurrentSMI();
	}

	/**
	 * Full rebuild that keeps the view: expanded objects are reopened by equality, but the
	 * selection is restored by row number, so it lands on whatever node now occupies those rows.
	 */
	private void refreshTree() {
		int selected[] = tree.getSelectionRows();
		Vector expanded = getExpandedUserObjects();
		buildTree();
		Enumeration enm = expanded.elements();
		while (enm.hasMoreElements()) {
			expandUserObject(enm.nextElement());
		}
		tree.setSelectionRows(selected);
	}

	/**
	 * Repaints one node and refreshes the frame's SMI text without rebuilding; it suits changes
	 * that leave the node's children as they are.
	 */
	public void quickRefresh(TreeNode changedNode) {
		treeModel.nodeChanged(changedNode);
		myFrame.updateCurrentSMI();
	}

	/**
	 * Looks only at direct children of Objects, then of Textual-Conventions, comparing names;
	 * returns the first match or null. Every such child must hold a MIBObject.
	 */
	public DefaultMutableTreeNode getTopLevelNode(String objName) {
		for (int i = 0; i < nodes.getChildCount(); i++) {
			MIBObject mo = (MIBObject) ((DefaultMutableTreeNode) nodes.getChildAt(i)).getUserObject();
			if (mo.getName().equals(objName)) {
				return (DefaultMutableTreeNode) nodes.getChildAt(i);
			}
		}
		for (int i = 0; i < tcs.getChildCount(); i++) {
			MIBObject mo = (MIBObject) ((DefaultMutableTreeNode) tcs.getChildAt(i)).getUserObject();
			if (mo.getName().equals(objName)) {
				return (DefaultMutableTreeNode) tcs.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Only the field changes; the scroll pane, listeners, drag source and drop target set up at
	 * construction stay on the previous tree.
	 */
	public void setTree(JTree tree) {
		this.tree = tree;
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * The edits themselves rebuild the tree and restore the selection; these methods only delegate
	 * to the ChangeManager.
	 */
	public void undo() {
		changeManager.undo();
	}

	public void redo() {
		changeManager.redo();
	}
	
	public boolean canUndo()
	{
		return changeManager.canUndo();
	}
	
	public boolean canRedo()
	{
		return changeManager.canRedo();
	}

	/**
	 * True once both setModule and setRepository have been given non-null values.
	 */
	public boolean isInitialized() {
		return (module != null) && (rep != null);
	}
	
	/**
	 * Replaces exact references to oldObjectName in groups, notifications, table entries, INDEX
	 * clauses, UNIQUENESS, PIB-TAG and PIB-REFERENCES, agent capabilities and compliances. Each
	 * changed object gets one update edit, its old state cloned before the first change, appended
	 * to edits. With a null factory, references change and nothing is recorded.
	 */
	public static void changeObjectReferences(MIBModule module, String oldObjectName, String newObjectName, List edits, MIBObjectChangeFactory factory)
	{
		// Only objects of the given module are searched, and only exact, case-sensitive name
		// matches are replaced.
		for (Enumeration objs = module.objects(); objs.hasMoreElements();) {
			MIBObject mo = (MIBObject)objs.nextElement();
			if (mo instanceof MIBGroup) {
				MIBGroup group = (MIBGroup)mo;
				MIBObjectChange objectEdit = null;
				for (int i=0; i<group.getObjectsVector().size(); i++) {
					if (((String)group.getObjectsVector().elementAt(i)).equals(oldObjectName)) {
						// The clone is taken before the first replacement in this object and
						// further matches reuse the same edit: a group listing "fooIndex" twice
						// gets both entries changed and one edit.
						if (factory != null && objectEdit == null) {
							objectEdit = factory.createUpdateEdit(group.getClone());
						}
						group.getObjectsVector().setElementAt(newObjectName, i);
					}
				}
				// The new state is cloned only after all replacements in this object.
				if (objectEdit != null) {
					objectEdit.setNewValue((MIBObject)group);
					edits.add(objectEdit);
				}
			}
			else if (mo instanceof MIBNotifyType) {
				MIBNotifyType nt = (MIBNotifyType)mo;
				MIBObjectChange objectEdit = null;
				if (nt.hasVariables()) {
					for (int i=0; i<nt.getVariablesVector().size(); i++) {
						if (((String)nt.getVariablesVector().get(i)).equals(
							oldObjectName))
						{
							if (factory != null && objectEdit == null)
							{
								objectEdit = factory.createUpdateEdit(nt.getClone());
							}
							nt.getVariablesVector().setElementAt(newObjectName, i);
						}
					}
					if (objectEdit != null) {
						objectEdit.setNewValue((MIBObject)nt);
						edits.add(objectEdit);
					}
				}
			}
			else if (mo instanceof MIBObjectType) {
				MIBObjectType type = (MIBObjectType)mo;
				MIBObjectChange objectEdit = null;
				// Table entries and INDEX names of one object type share one edit.
				if (type.isTable()) {
					for (int i=0; i<type.getTableEntriesVector().size(); i++) {
						if (((String)type.getTableEntriesVector().get(i)).equals(
							oldObjectName))
						{
							if (factory != null && objectEdit == null)
							{
								objectEdit = factory.createUpdateEdit(type.getClone());
							}
							type.getTableEntriesVector().setElementAt(newObjectName, i);
						}
					}
				}
				if (type.hasIndexPart()) {
					for (int i=0; i<type.getIndexPart().getIndexPartVector().size(); i++) {
						String indexName = (String)
							type.getIndexPart().getIndexPartVector().get(i);
						if (indexName.equals(oldObjectName)) {
							if (factory != null && objectEdit == null)
							{
								objectEdit = factory.createUpdateEdit(type.getClone());
							}
							type.getIndexPart().getIndexPartVector().set(i, newObjectName);
						}
					}
				}
				if (type instanceof PIBObjectType) {
					PIBObjectType pibType = (PIBObjectType)type;
					List unique = pibType.getUniqueObjects();
					boolean tag = oldObjectName.equals(pibType.getTag());
					boolean references = oldObjectName.equals(pibType.getPibReferences());
					// The need for an edit is decided before any field changes, so the clone holds
					// the old tag, references and uniqueness list.
					if ((tag || references || ((unique != null) && unique.contains(oldObjectName))) &&
						factory != null && objectEdit == null)
					{
						objectEdit = factory.createUpdateEdit(type.getClone());
					}
					if (unique != null) {
						// Collections.replaceAll changes every occurrence in the UNIQUENESS list
						// in place.
						Collections.replaceAll(unique, oldObjectName, newObjectName);
					}
					if (tag) {
						pibType.setTag(newObjectName);
					}
					if (references) {
						pibType.setPibReferences(newObjectName);
					}
				}
				if (objectEdit != null) {
					objectEdit.setNewValue((MIBObject)type);
					edits.add(objectEdit);
				}
			}
			else if (mo instanceof MIBAgentCaps) {
				MIBAgentCaps caps = (MIBAgentCaps)mo;
				MIBObjectChange objectEdit = null;
				// Included names and variation names of all supported modules share one edit per
				// agent-capabilities object.
				for (Enumeration modules = caps.getModules().elements(); modules.hasMoreElements();) {
					MIBSupportedModule counterpart = (MIBSupportedModule)modules.nextElement();
					for (int i=0; i<counterpart.getIncludes().size(); i++) {
						if (((String)counterpart.getIncludes().elementAt(i)).equals(oldObjectName)) {
							if (factory != null && objectEdit == null) {
								objectEdit = factory.createUpdateEdit(caps.getClone());
							}
							counterpart.getIncludes().setElementAt(newObjectName, i);
						}
					}
					if (counterpart.hasVariations()) {
						Vector variations = counterpart.getVariationsVector();
						for (int i=0; i<variations.size(); i++) {
							MIBVariation var = (MIBVariation)counterpart.getVariationsVector().elementAt(i);
							if (var.getVariation().equals(oldObjectName)) {
								if (factory != null && objectEdit == null) {
									objectEdit = factory.createUpdateEdit(caps.getClone());
								}
								var.setVariation(newObjectName);
							}
						}
					}
				}
				if (objectEdit != null) {
					objectEdit.setNewValue((MIBObject)caps);
					edits.add(objectEdit);
				}
			}
			else if (mo instanceof MIBCompliance) {
				MIBCompliance compl = (MIBCompliance)mo;
				MIBObjectChange objectEdit = null;
				for (Enumeration modules = compl.getModules().elements(); modules.hasMoreElements();) {
					MIBComplianceModule counterpart = (MIBComplianceModule)modules.nextElement();
					if (counterpart.hasMandatory()) {
						for (int i=0; i<counterpart.getMandatoryVector().size(); i++) {
							if (((String)counterpart.getMandatoryVector().elementAt(i)).equals(oldObjectName)) {
								if (factory != null && objectEdit == null) {
									objectEdit = factory.createUpdateEdit(compl.getClone());
								}
								counterpart.getMandatoryVector().setElementAt(newObjectName, i);
							}
						}
					}
					if (counterpart.hasVariations()) {
						Vector variations = counterpart.getVariationsVector();
						for (int i=0; i<variations.size(); i++) {
							MIBVariation var = (MIBVariation)counterpart.getVariationsVector().elementAt(i);
							// Here a variation without a name is passed over before comparing.
							if (var.getVariation() != null &&
								var.getVariation().equals(oldObjectName)) {
								if (factory != null && objectEdit == null) {
									objectEdit = factory.createUpdateEdit(compl.getClone());
								}
								var.setVariation(newObjectName);
							}
						}
					}
				}
				if (objectEdit != null) {
					objectEdit.setNewValue((MIBObject)compl);
					edits.add(objectEdit);
				}
			}
		}
	}
	
	public void editComment() {
		boolean objectComment = true;
		TreePath path = getTree().getSelectionPath();
		if (path != null) {
			Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if ((userObject != null) && (userObject instanceof MIBObject || userObject instanceof String || userObject instanceof MIBImport)) {
				SpellCheckedTextEditor commentEditor = null;
				MIBObject mo = null;
				if (userObject instanceof MIBObject) {
					mo = (MIBObject) userObject;
					commentEditor = new SpellCheckedTextEditor(
						ssce,
						myFrame, "ASN.1 Comment - " + mo.getName(), true);
					if (mo.hasComment()) {
						commentEditor.setText(mo.getComment());
					}
					else {
						commentEditor.setText("");
					}
				}
				else if (userObject instanceof MIBImport) {
					MIBImport imp = (MIBImport)userObject;
					commentEditor = new SpellCheckedTextEditor(
						ssce,
						myFrame, "ASN.1 Comment - IMPORT FROM "+imp.getSource(), true);
					if (imp.hasComment()) {
						commentEditor.setText(imp.getComment());
					}
					else {
						commentEditor.setText("");
					}
				}
				else {
					int choice = 
						JOptionPane.showConfirmDialog(
							this,
							"Edit prefix comment?",
							"Choose Comment's Location",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE
						);
					// Only Yes picks the prefix; No or closing the question dialog edits the
					// suffix comment.
					boolean prefix = (choice == JOptionPane.YES_OPTION);
					objectComment = false;
					if (!prefix) {
						commentEditor = 
							new SpellCheckedTextEditor(
								ssce,
								myFrame, "ASN.1 Comment - Suffix COPYRIGHT", true);
						if (module.hasCopyrightCommentEnd()) {
							commentEditor.setText(module.getCopyrightCommentEnd());
						}
						else {
							commentEditor.setText("");
						}
					} 
					else {
						commentEditor = 
							new SpellCheckedTextEditor(
								ssce,
								myFrame, "ASN.1 Comment - Prefix COPYRIGHT", true);
						if (module.hasCopyrightComment()) {
							commentEditor.setText(module.getCopyrightComment());
						}
						else {
							commentEditor.setText("");
						}
						// objectComment ends true for the prefix and false for the suffix; the
						// setter choice below depends on it.
						objectComment = true;
					}
				}
				if (mo == null) {
					mo = module;
				}
				MIBObjectEdit objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, mo);
				commentEditor.setToolTip("Each line must begin with '--' which should not be followed by any additional '--'");
				commentEditor.setLocationRelativeTo(this);
				commentEditor.setVisible(true);
				if (commentEditor.isApproved()) {
					if (commentEditor.getText().trim().length() > 0) {

						// Newlines come back as separate tokens, so each line is checked alone:
						// "first\n-- second" becomes "--first\n-- second". A line whose trimmed
						// text already starts with "--" is left alone.
						StringTokenizer st = new StringTokenizer(commentEditor.getText(), "\n", true);
						StringBuffer buf = new StringBuffer();
						while (st.hasMoreTokens()) {
							String line = st.nextToken();
							if (!(line.equals("\n")) && (!line.trim().startsWith("--"))) {
								buf.append("--");
								buf.append(line);
							}
							else {
								buf.append(line);
							}
						}
						if (userObject instanceof MIBObject) {
							mo.setComment(buf.toString());
						}
						else if (userObject instanceof MIBImport) {
							((MIBImport)userObject).setComment(buf.toString());
						}
						else if (objectComment) {
							module.setCopyrightComment(buf.toString());
						}
						else {
							module.setCopyrightCommentEnd(buf.toString());
						}
					}
					else {
						if (userObject instanceof MIBObject) {
							mo.setComment(null);
						}
						else if (userObject instanceof MIBImport) {
							((MIBImport)userObject).setComment(null);
						}
						else if (objectComment) {
							module.setCopyrightComment(null);
						}
						else {
							module.setCopyrightCommentEnd(null);
						}
					}
					// The new state is cloned after the setters, and the frame's SMI text is
					// rebuilt for the node.
					objectEdit.setNewValue(mo);
					addEdit(objectEdit);
					myFrame.updateSMI(userObject, true);
				}
			}
		}
	}

	/**
	 * Same flow for an object's inline comment: lines get a "--" prefix, blank text clears it to
	 * null, one UPDATED edit is recorded; only MIBObject nodes take part.
	 */
	public void editInlineComment() {
		TreePath path = getTree().getSelectionPath();
		if (path != null) {
			Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (userObject instanceof MIBObject) {
				MIBObject mo = (MIBObject) userObject;
				SpellCheckedTextEditor commentEditor = 
					new SpellCheckedTextEditor(
						ssce,
						myFrame, "ASN.1 Inline Comment - " + mo.getName(), true);
				if (mo.hasInlineComment()) {
					commentEditor.setText(mo.getInlineComment());
				}
				else {
					commentEditor.setText("");
				}
				MIBObjectEdit objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, mo);
				commentEditor.setToolTip("Each line must begin with '--' which should not be followed by any additional '--'");
				commentEditor.setLocationRelativeTo(this);
				commentEditor.setVisible(true);
				if (commentEditor.isApproved()) {
					if (commentEditor.getText().trim().length() > 0) {

						StringTokenizer st = new StringTokenizer(commentEditor.getText(), "\n", true);
						StringBuffer buf = new StringBuffer();
						while (st.hasMoreTokens()) {
							String line = st.nextToken();
							if (!(line.equals("\n")) && (!line.trim().startsWith("--"))) {
								buf.append("--");
								buf.append(line);
							}
							else {
								buf.append(line);
							}
						}
						mo.setInlineComment(buf.toString());
					}
					else {
						mo.setInlineComment(null);
					}
					objectEdit.setNewValue(mo);
					addEdit(objectEdit);
					myFrame.updateSMI(userObject, true);
				}
			}
		}
	}

	public ChangeManager getChangeManager() {
		return changeManager;
	}

	/**
	 * Joins the two newest history entries into one transaction, older first; transactions are
	 * opened up one level so their edits sit side by side. With fewer than two entries nothing
	 * happens. pasteClipboard uses it after pasting a column.
	 */
	public void mergeLast2Actions()
	{
		Vector changes = changeManager.getChanges();
		if (changes.size() >= 2) {
			UndoableEdit[] toBeMerged = new UndoableEdit[2];
			toBeMerged[1] = (UndoableEdit)changes.lastElement();
			toBeMerged[0] = (UndoableEdit)changes.elementAt(changes.size()-2);
			Vector edits = new Vector();
			for (int i=0; i<toBeMerged.length; i++) {
				if (toBeMerged[i] instanceof Transaction) {
					edits.addAll(((Transaction)toBeMerged[i]).edits);
				}
				else {
					edits.add(toBeMerged[i]);
				}
			}
			// The merged transaction replaces the two removed entries and passes through addEdit
			// like any other change.
			Transaction merged = new Transaction(edits);
			changeManager.removeLast();
			changeManager.removeLast();
			addEdit(merged);
		}
	}

	public void setLastError(SMIParseException lastError)
	{
		this.lastError = lastError;
	}
	
	public SMIParseException getLastError()
	{
		return lastError;
	}

	/**
	 * Searches the repository for references to the selected object's name within its own module,
	 * on a separate thread while a results dialog is shown. A String node other than the Objects
	 * and Textual-Conventions folders, such as the root or Imports, searches the module with ".*"
	 * instead. From the dialog, selected modules not yet open are loaded into new panels.
	 */
	public void findReference() {
		TreePath path = getTree().getSelectionPath();
		if (path != null) {
			Object userObject = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (userObject != null) {
				String expression = null;
				if (userObject instanceof String) {
					if (!userObject.equals("Textual-Conventions") &&
						!userObject.equals("Objects")) {
						expression = ".*";
						userObject = module;
					}
				}
				if (userObject instanceof MIBObject) {
					final MIBObject current = (MIBObject)userObject;
					// inMIBs names the module that owns the object, which limits the search to it.
					String inMIBs = rep.getModuleName(current.getModuleID());
					// The search is case-sensitive; the option flags are passed as they stand.
					SearchConfig cfg = new SearchConfig() {
						public String getSearchExpression() {
							return current.getName();
						}

						public boolean isIgnoreCase() {
							return false;
						}

						public boolean[] getSearchOptions() {
							return new boolean[] {
								false, false, false, false, true };
						}

					};
					Regex regEx = new Regex();
					try {
						if (expression == null) {
							expression = current.getName();
						}
						regEx.compile(expression);
						final SearchMIBRepository search =
							new SearchMIBRepository(
								myFrame,
								repMan,
								regEx,
								cfg,
								inMIBs);
						final StandardDialog dialog =
							new StandardDialog(
								myFrame,
								"Search Results", true, true, true) {
							// Cancel, Stop and OK all set the search's cancel flag; only Stop
							// leaves the dialog open.
							public boolean cancel() {
								search.cancel = true;
								return true;
							}

							public void apply() {
								search.cancel = true;
							}

							public boolean ok() {
								search.cancel = true;
								TreeMap selected = search.getSelectedObjects();
								// moduleCount counts every selected entry, including ones already
								// open or without a module name.
								int moduleCount = 0;
								for (Iterator it = selected.values().iterator(); it.hasNext();) {
									String moduleName = (String) it.next();
									if (moduleName != null) {
										if (!myFrame.isModuleOpened(moduleName)) {
											myFrame.addNewPanel();
											try {
												myFrame.loadMIB(moduleName);
												myFrame.updateSMI(null, true);
												myFrame.setMessage("Loaded " + module.getModuleName());
											}
											catch (IOException iox) {
												myFrame.setMessage("Error while opening MIB: " + iox.getMessage());
											}
										}
									}
									moduleCount++;
								}
								myFrame.setMessage("Loaded "+moduleCount+" MIB module"+ (moduleCount==1?"":"s" ) );
								return true;
							}
						};
						// When the search ends, Stop is disabled and Cancel reads Close.
						search.setFinishCallback(new Runnable() {
							public void run() {
								dialog.setApplyButtonEnabled(false);
								dialog.setCancelButtonText("Close");
							}
						});
						dialog.setOKButtonText("Open Selected");
						dialog.setOKButtonToolTip("Open selected MIB module(s) in new a window");
						dialog.setApplyButtonText("Stop");
						dialog.setApplyButtonToolTip("Cancel search but leave dialog open");
						dialog.setCancelButtonToolTip("Cancel search and close dialog");
						dialog.setCenterPanel(search);
						dialog.setLocationRelativeTo(this);
						// The thread starts before setVisible, which may block while the dialog is
						// shown.
						new Thread(search).start();
						dialog.setVisible(true);
					}
					catch (Exception rpe) {
						rpe.printStackTrace();
						return;
					}
				}
			}
		}
	}

	/**
	 * Swaps the selected node with its previous sibling; the first node has none and nothing
	 * happens.
	 */
	public void moveUp(TreePath path) {
		boolean releaseLockFlag = Boolean.valueOf(config.get("RevisionControl","false")).booleanValue();
		/* check to see if there was a selection */
		if (path != null) {
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			DefaultMutableTreeNode previousNode = lastNode.getPreviousSibling();
			swapNodes(lastNode,previousNode,releaseLockFlag);
		}
	}
	
	/**
	 * True when the object or any of its repository descendants is released; with RevisionControl
	 * on, such subtrees cannot be moved.
	 */
	private boolean isSubtreeReleased(MIBObject obj)
	{
		if (obj.isReleased()) {
			return true;
		}
		Vector descendants = rep.getDescendants(obj);
		for (int i=0; i<descendants.size(); i++) {
			if (((MIBObject)descendants.get(i)).isReleased()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Swaps two sibling nodes of the same kind: MIB objects other than TCs exchange their OIDs
	 * together with their subtrees, and imports exchange positions in the module's import list.
	 * Any other pair, such as two TCs or a null sibling, is left as it is.
	 */
	private void swapNodes(DefaultMutableTreeNode node, DefaultMutableTreeNode otherNode, boolean releaseLockFlag)
	{
		if ((node == null) || (otherNode == null)) {
			return;
		}
		Object swapObject = node.getUserObject();
		Object otherObject = otherNode.getUserObject();
		// MIB objects (incl. modules)
		if ((swapObject instanceof MIBObject) && (otherObject instanceof MIBObject) &&
		   !(swapObject instanceof MIBTextualConvention) && !(otherObject instanceof MIBTextualConvention)) {
			swapMIBObjects(node, otherNode, releaseLockFlag, (MIBObject)swapObject, (MIBObject)otherObject);
		}
		else
		// imports
		if ((swapObject instanceof MIBImport) && (otherObject instanceof MIBImport)) {
			MIBImport swapImport = (MIBImport)swapObject;
			MIBImport otherImport = (MIBImport)otherObject;
			// The module is cloned before the two imports trade places in its vector.
			MIBObjectEdit objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, module);
			Vector imports = module.getImportsVector();
			int pos1 = imports.indexOf(swapImport);
			int pos2 = imports.indexOf(otherImport);
			imports.set(pos1, otherImport);
			imports.set(pos2, swapImport);
			objectEdit.setNewValue(module);
			// Arrays.asList gives a fixed-size list, so no further edit can be added to this
			// transaction.
			addEdit(new Transaction(Arrays.asList(new UndoableEdit[] { objectEdit } )));
			tree.setSelectionPath(new TreePath( 
				otherNode.getPath()) );
		}
	}
	
	/**
	 * Exchanges the OIDs of two sibling objects and their subtrees. Each side is replaced by
	 * clones re-rooted at the other's OID; originals leave the repository, clones enter it, and
	 * the two nodes trade user objects so each node keeps its place in OID order while the objects
	 * appear swapped. Example: A at 1.3.6.1.4.1.99.1 with child ...99.1.3 and B at ...99.2 become
	 * A at ...99.2 with child ...99.2.3 and B at ...99.1. With the release lock on, a released
	 * object or descendant on either side stops the move.
	 */
	private void swapMIBObjects(DefaultMutableTreeNode node, DefaultMutableTreeNode otherNode, boolean releaseLockFlag, MIBObject swapObject, MIBObject otherObject)
	{
		if (releaseLockFlag && isSubtreeReleased(swapObject)) {
			JOptionPane.showMessageDialog(
				this,
				new String[] {
					"The selected object has been released already!",
					"Since its object identifier is registered for all time,",
					"it cannot be moved any more." },
				"Revision Control",
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		if (releaseLockFlag && isSubtreeReleased(otherObject)) {
			JOptionPane.showMessageDialog(
				this,
				new String[] {
					"The target object has been released already!",
					"Since its object identifier is registered for all time,",
					"it cannot be moved any more." },
				"Revision Control",
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// specifying the root oid's from the two objects which were swapped
		ObjectID swapObjectOID = new ObjectID(swapObject.getOid());
		// storing the edits which affect all objects in a subtree
		LinkedList subtreeEdits = new LinkedList();
		// storing all "added" type edit transactions
		LinkedList addEditTransactions = new LinkedList();
		// objects to be removed from the repository prior swapping and their replacements
		LinkedList oldObjects = new LinkedList();
		LinkedList newObjects = new LinkedList();
		try {
			// Both calls put REMOVED edits, carrying the clones as new values, into subtreeEdits
			// and ADDED edits into addEditTransactions; swapObjectOID holds a copy of the first
			// object's OID taken before either call.
			MIBObject newSwapObject = changeOIDOfSubtree(node, swapObject, otherObject.getOid(), subtreeEdits, addEditTransactions, oldObjects, newObjects);
			MIBObject newOtherObject = changeOIDOfSubtree(otherNode, otherObject, swapObjectOID, subtreeEdits, addEditTransactions, oldObjects, newObjects);
			// If the moved object is a column, the table at the trimmed OID swaps the two names in
			// its entry list, e.g. [a, b, c] with a and c swapped becomes [c, b, a]. The change is
			// recorded with clones and also applied to the live table. If either name is missing,
			// the list stays as it is but the edit is still recorded.
			if (swapObject instanceof MIBObjectType &&
				((MIBObjectType)swapObject).isColumnarObject()) {
				MIBObject table = rep.getObject(ObjectID.trim(swapObject.getOid()));
				if (table instanceof MIBObjectType) {
					MIBObjectType tableType = (MIBObjectType)table;
					if (tableType.isTable()) {
						MIBObjectEdit tableEdit =
							new MIBObjectEdit(
								MIBObjectEdit.UPDATED,
								tableType.getClone());
						MIBObjectType newTableType =
							(MIBObjectType)tableType.getClone();
						Vector tableIndex = newTableType.getTableEntriesVector();
						int swapIndex = tableIndex.indexOf( swapObject.getName() );
						int otherIndex = tableIndex.indexOf( otherObject.getName() );
						if ((swapIndex >= 0) && (otherIndex >= 0)) {
							tableIndex.set(swapIndex, otherObject.getName());
							tableIndex.set(otherIndex, swapObject.getName());
						}
						tableEdit.setNewValue(newTableType);
						subtreeEdits.add(tableEdit);
						// update table entries
						tableType.setTableEntriesVector(tableIndex);
					}
				}
			}
			
			// The repository is updated directly here; the edits serve undo and redo.
			rep.removeObject(swapObject);
			rep.removeObject(otherObject);
			for (Iterator it = oldObjects.iterator(); it.hasNext();) {
				rep.removeObject((MIBObject)it.next());
			}
			
			// inserting the new objects in the repository
			rep.addObject( newSwapObject );
			rep.addObject( newOtherObject );
			for (Iterator it = newObjects.iterator(); it.hasNext();) {
				rep.addObject((MIBObject)it.next());
			}
			// When a module object moves, its clone becomes the frame's current module.
			if (swapObject instanceof MIBModule) {
				myFrame.setCurrentModule((MIBModule)newSwapObject);
			}
			else if (otherObject instanceof MIBModule) {
				myFrame.setCurrentModule((MIBModule)newOtherObject);
			}

			// reset user objects
			node.setUserObject(newOtherObject);
			// and rebuild tree
			node.removeAllChildren();
			// Children are rebuilt from the repository for the clone now at this node, so they
			// carry the re-rooted OIDs.
			buildSubTree(node, rep.getChildren(newOtherObject));

			otherNode.setUserObject(newSwapObject);
			// and rebuild tree
			otherNode.removeAllChildren();
			buildSubTree(otherNode, rep.getChildren(newSwapObject));

		}
		catch (ObjectIDFormatException ex) {
			ex.printStackTrace();
		}
		// append the add edits after the other edits
		subtreeEdits.addAll(addEditTransactions);
		// Removal edits come first and additions after: redo removes every old object before
		// adding any clone, and undo, running backwards, removes all clones before the originals
		// return, so old and new subtrees never coexist in the repository.
		addEdit(new Transaction(subtreeEdits));

		// Selection moves to otherNode, which now holds the moved object.
		tree.setSelectionPath(new TreePath( 
			otherNode.getPath()) );

	}

	/**
	 * Makes clones of object and its descendants with OIDs re-rooted at newOID, keeping each
	 * descendant's arcs below the old root: for a root of 8 arcs and a descendant of 10, the last
	 * 2 arcs are appended to newOID. Each descendant adds a REMOVED edit carrying its clone to
	 * subtreeEdits, an ADDED edit to addEditTransactions, and itself and its clone to oldObjects
	 * and newObjects; the root adds only its two edits and is returned as its clone.
	 */
	private MIBObject changeOIDOfSubtree(DefaultMutableTreeNode node, MIBObject object, ObjectID newOID, LinkedList subtreeEdits, LinkedList addEditTransactions, LinkedList oldObjects, LinkedList newObjects) throws ObjectIDFormatException {
		int swapObjectLength = object.getOid().size();
		Vector restObjects = rep.getDescendants(object);
		for (int i=0; i<restObjects.size(); i++) {
			MIBObject obj = (MIBObject) restObjects.get(i);
			MIBObjectEdit edit = new MIBObjectEdit(MIBObjectEdit.REMOVED, obj);
			ObjectID suffix =
				obj.getOid().getSuffix(
					obj.getOid().size() - swapObjectLength);
			MIBObject newObj = obj.getClone();
			ObjectID oid = new ObjectID(newOID);
			oid.append(suffix);
			newObj.setOid(oid);
			edit.setNewValue(newObj);
			oldObjects.add(obj);
			newObjects.add(newObj);
			subtreeEdits.add(edit);
			addEditTransactions.add(new MIBObjectEdit(MIBObjectEdit.ADDED, null, newObj));
		}
		// swap object itself
		MIBObjectEdit edit = new MIBObjectEdit(MIBObjectEdit.REMOVED, object);
		object = object.getClone();
		object.setOid(new ObjectID(newOID));
		edit.setNewValue(object);
		subtreeEdits.add(edit);
		addEditTransactions.add(new MIBObjectEdit(MIBObjectEdit.ADDED, null, object));
		return object;
	}
	
	/**
	 * Swaps the selected node with its next sibling; the last node has none and nothing happens.
	 */
	public void moveDown(TreePath path) {
		boolean releaseLockFlag = Boolean.valueOf(config.get("RevisionControl","false")).booleanValue();
		/* check to see if there was a selection */
		if (path != null) {
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			DefaultMutableTreeNode nextNode = lastNode.getNextSibling();
			swapNodes(lastNode, nextNode, releaseLockFlag);
		}
	}

	public void setLastSMI(String lastSMI) {
		this.lastSMI = lastSMI;
	}

	public String getLastSMI() {
		return lastSMI;
	}
	
	/**
	 * Replaces matches of find in the object's name (replaceConfig[0] or [2]) and description
	 * (replaceConfig[0] or [3]), asking before each change. The arrays carry state across calls:
	 * replaceAll[0], once set by Yes to All, collects the edits and switches to replacing every
	 * match at once; optionsCounter[0] keeps the last answer and optionsCounter[1] adds up
	 * replacements. Released objects and non-MIBObject nodes return true untouched; false means
	 * the user cancelled the whole run. replace never records replaceAll[0] itself.
	 */
	public boolean replace(
		DefaultMutableTreeNode node,
		boolean[] replaceConfig,
		Regex find,
		String recursivePart,
		String replace,
		Transaction[] replaceAll,
		int optionsCounter[]) {
		Object userObject = node.getUserObject();
		boolean changedRecursive = false;
		if (userObject instanceof MIBObject) {
			MIBObject mo = (MIBObject) userObject;
			if (mo.isReleased()) {
				return true;
			}
			if ((replaceConfig[ 0 ] || replaceConfig[ 2 ]) && (mo.getName() != null)) {
				if (
					(!mo.isReleased() || (!myFrame.checkReleaseLockActivated()))) {
					StringBuffer out = new StringBuffer(32);
					// Before Yes to All only the first match is replaced: name "fooFooBar" with
					// pattern "[Ff]oo" and replacement "x" gives "xFooBar" and a count of 1;
					// afterwards it gives "xxBar" and 2.
					int occurrences = replaceByExpression(mo.getName(), out, find.getPattern(), replace, replaceAll[ 0 ] != null);
					MIBObject oldState = mo.getClone();
					String newName = out.toString();
					if (!newName.equals(oldState.getName())) {
						// After Yes to All the stored answer stays 1 and no further question is
						// asked during the run.
						if (optionsCounter[ 0 ] != 1) {
							optionsCounter[ 0 ] =
								JOptionPane.showOptionDialog(
									this,
									new String[]{"Replace object name '" + oldState.getName() + "' with '" + newName + "'?"},
									"Confirm Substitution",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.QUESTION_MESSAGE,
									null, options, options[ 0 ]);
						}
						// Case 1 starts collecting once and falls through into the replacement. Answer
						// 2 skips this one, and answer 3 cancels the run.
						switch (optionsCounter[ 0 ]) {
							case 1:
								if (replaceAll[ 0 ] == null) {
									replaceAll[ 0 ] = new Transaction();
								}
								// no break intended
							default:
							case 0:
								if (optionsCounter[ 0 ] != 2) {
									// check whether new object name is unambiguous in module
									if (rep.getObject(module.getModuleName(), newName) != null) {
										// A new name already present in the module is not applied;
										// the user chooses between skipping this object and
										// cancelling the run.
										if (JOptionPane.showOptionDialog(
											this,
											new String[]{
												"The object name change from '" + oldState.getName() + "' to '" + newName + "' results",
												"in an ambiguous object name within this MIB module!",
												"Do you want to skip this particular replacement or ",
												"to cancel the whole operation?"

											}, "Ambiguous Object Name",
											JOptionPane.OK_CANCEL_OPTION,
											JOptionPane.WARNING_MESSAGE,
											null, new String[]{"Skip", "Cancel"},
											"Skip") == 1) { // index of "Cancel"
											return false;
										}
									} else {
										// The rename edit goes after the reference edits in one
										// transaction, which is either recorded now or added to
										// the collecting transaction.
										mo.setName(out.toString());
										MIBObjectEdit objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, oldState, mo);
										LinkedList edits = new LinkedList();
										changeObjectReferences(module, oldState.getName(), mo.getName(), edits, this);
										edits.add(objectEdit);
										Transaction trans = new Transaction(edits);
										if (replaceAll[ 0 ] == null) {
											addEdit(trans);
										} else {
											replaceAll[ 0 ].add(trans);
										}
									}
									optionsCounter[ 1 ] += occurrences;
								}
								break;
							case 3: // cancel all
								return false;
						}
					}
				}
			}
			if ((replaceConfig[ 0 ] || replaceConfig[ 3 ]) && (mo.getDescription() != null)) {
				// offset holds the number of matches replaced in the last pass and lastStartPos
				// the position in the unquoted description where the next search begins.
				int offset = 1;
				int lastStartPos = 0;
				// Descriptions are searched from lastStartPos in the unquoted text. The diff panel
				// returns where the next search starts; after Yes to All every match is replaced at
				// once and the search goes on past them. The loop ends when no match is left.
				while ((offset > 0) && (lastStartPos < (mo.getDescription().length() - 2))) {
					StringBuffer out = new StringBuffer(32);
					// The description is unquoted again on each pass, as an accepted replacement
					// has changed it; text before lastStartPos is kept verbatim and only the rest
					// is searched.
					String unquoted = MIBObject.getUnquotedString(mo.getDescription());
					offset = replaceByExpression(unquoted.substring(lastStartPos), out, find.getPattern(), replace, replaceAll[ 0 ] != null);
					MIBObject oldState = mo.getClone();
					String newDescription = MIBObject.getQuotedString(unquoted.substring(0, lastStartPos) + out.toString());
					if ((offset > 0) && !newDescription.equals(oldState.getDescription())) {
						if (optionsCounter[ 0 ] != 1) {
							TextDiffPanel diffPanel = new TextDiffPanel();
							diffPanel.setSourceText(MIBObject.getUnquotedString(oldState.getDescription()));
							diffPanel.setTargetText(MIBObject.getUnquotedString(newDescription));
							// The diff panel shows the change from lastStartPos and returns where
							// the next search begins.
							lastStartPos = diffPanel.showDiff(lastStartPos);
							optionsCounter[ 0 ] =
								JOptionPane.showOptionDialog(
									this,
									diffPanel,
									"Confirm Substitution",
									JOptionPane.DEFAULT_OPTION,
									JOptionPane.PLAIN_MESSAGE,
									null, options, options[ 0 ]);
						}
						else {
							// In Yes to All mode the whole rest was replaced at once, so
							// lastStartPos moves past it: for unquoted "aXbXc" searched from 0
							// with X replaced by Y, out is "aYbYc" and lastStartPos becomes 5.
							lastStartPos += out.length();
						}
						switch (optionsCounter[ 0 ]) {
							case 1:
								if (replaceAll[ 0 ] == null) {
									replaceAll[ 0 ] = new Transaction();
								}
								// no break intended
							default:
							// Answer 2 reaches this branch through default and is filtered out by
							// the test below; only Yes and Yes to All keep the new description and
							// its edit.
							case 0:
								if (optionsCounter[ 0 ] != 2) {
									mo.setDescription(newDescription);
									MIBObjectEdit objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, oldState, mo);
									if (replaceAll[ 0 ] == null) {
										addEdit(objectEdit);
									} else {
										replaceAll[ 0 ].add(objectEdit);
									}
									optionsCounter[ 1 ] += offset;
								}
								break;
							case 3: // cancel all
								return false;
						}
					}
					else if (offset > 0) {
						// the replacement leaves the first match as it was: search on behind it
						Matcher m = find.getPattern().matcher(unquoted.substring(lastStartPos));
						// Math.max keeps the search moving when the pattern matches an empty
						// string at the start: "x*" on "abc" ends at 0, and lastStartPos still
						// grows by 1.
						m.find();
						lastStartPos += Math.max(m.end(), 1);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Replaces the first match, or every match when all is set, and returns how many were
	 * replaced; with no match the output equals the input and 0 comes back. replace is a Matcher
	 * replacement string, so "$1" inserts a group and a backslash escapes.
	 */
	private int replaceByExpression(String input, StringBuffer output, Pattern
		find, String replace, boolean all) {
		Matcher m = find.matcher(input);
		int count = 0;
		boolean finished = false;
		while (m.find() && !finished) {
			count++;
			m.appendReplacement(output, replace);
			// After one replacement the next find ends the loop, and appendTail copies the rest
			// from the end of that replacement, so later matches stay unchanged.
			if (!all) {
				finished = true;
			}
		}
		m.appendTail(output);
		return count;
	}	
	
	/**
	 * Both states are cloned by the constructor.
	 */
	public MIBObjectChange createUpdateEdit(MIBObject oldObject, MIBObject newObject)
	{
		return new MIBObjectEdit(MIBObjectEdit.UPDATED, oldObject, newObject);
	}
	
	/**
	 * Renumbers the children of the selected node in order: the first gets the parent's OID plus
	 * arc 1, fixed rather than the configured increment, each following one nextPeer of the
	 * previous new OID with the configured increment, and their subtrees follow. Notifications
	 * with isV1Trap() true keep their OIDs. A released child or an OID that cannot be built
	 * returns false with nothing changed; a TC node returns true untouched. The edits are applied
	 * to module and repository and recorded as one transaction.
	 */
	public boolean renumber(TreePath path) {
		LinkedList renumberEdits = new LinkedList();
		if (path != null) {
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			MIBObject mo = (MIBObject)lastNode.getUserObject();
			if (mo instanceof MIBTextualConvention) {
				return true;
			}
			// create new oid
			try {
				ObjectID newOID = new ObjectID(mo.getOid());
				newOID.append(1L);
				Enumeration enm = lastNode.children();
				while (enm.hasMoreElements()) {
					DefaultMutableTreeNode next = (DefaultMutableTreeNode)enm.nextElement();
					MIBObject nextObject = (MIBObject)next.getUserObject();
					if ((nextObject instanceof MIBNotifyType) &&
						(((MIBNotifyType)nextObject).isV1Trap())) {
						// skip
						continue;
					}
					if (nextObject.isReleased()) {
						return false;
					}
					MIBObject newState = nextObject.getClone();
					ObjectID branch = new ObjectID(newOID);
					newState.setOid(branch);
					newOID = newOID.nextPeer(getOIDIncrement());
					renumberEdits.add(new MIBObjectEdit(MIBObjectEdit.UPDATED, nextObject, newState));
					renumber(next, branch, renumberEdits);
				}
			}
			catch (ObjectIDFormatException oex) {
				return false;
			}
		}
		// Each old state leaves module and repository and its new state enters the repository; a
		// renumbered module becomes the frame's current module.
		for (Iterator it = renumberEdits.iterator(); it.hasNext();) {
			MIBObjectEdit e = (MIBObjectEdit)it.next();
			MIBObject old = e.getOldValue();
			module.remove(old);
			rep.removeObject(old);
			rep.addObject(e.getNewValue());
			if (e.getNewValue() instanceof MIBModule) {
				myFrame.setCurrentModule((MIBModule)e.getNewValue());
			}
		}
		if (renumberEdits.size() > 0) {
			addEdit(new Transaction(renumberEdits));
		}
		return true;
	}

	/**
	 * Re-roots one node and its subtree under newRoot, keeping the arcs beyond newRoot's length:
	 * the renumbered child itself has matching length and takes newRoot, while a grandchild
	 * 1.3.6.1.4.1.99.7.4 below a child moved from ...99.7 to ...99.1 becomes ...99.1.4. Returns
	 * false when an OID cannot be built.
	 */
	private boolean renumber(DefaultMutableTreeNode node, ObjectID newRoot, List renumberEdits) {
		MIBObject mo = (MIBObject)node.getUserObject();
		ObjectID oldRoot = mo.getOid();
		try {
			ObjectID suffix = oldRoot.getSuffix( oldRoot.size() - newRoot.size());
			MIBObject newState = mo.getClone();
			ObjectID newOID = new ObjectID(newRoot);
			if (suffix.size() > 0) {
				newOID.append( suffix );
			}
			newState.setOid(newOID);
			renumberEdits.add(new MIBObjectEdit(MIBObjectEdit.UPDATED, mo, newState));
			Enumeration enm = node.children();
			while (enm.hasMoreElements()) {
				DefaultMutableTreeNode next = (DefaultMutableTreeNode)enm.nextElement();
				if (!renumber(next, newOID, renumberEdits)) {
					return false;
				}
			}
		}
		catch (ObjectIDFormatException oex) {
			return false;
		}
		return true;
	}
	
	/**
	 * Applies the naming conventions to every object of the module and returns the edits without
	 * recording them. When an object's name changes, references in groups, tables, INDEX clauses
	 * and other objects follow through changeObjectReferences, which appends its own edits.
	 */
	public List correctCase() {
		ArrayList edits = new ArrayList();
		for (Iterator it = module.objectsIterator(); it.hasNext();) {
			MIBObject mo = (MIBObject)it.next();
			String oldName = mo.getName();
			UndoableEdit edit = doCaseChange(mo);
			if (edit != null) edits.add(edit);
			// INDEX parts, table entries and the other references follow the new name
			if (oldName != null && !oldName.equals(mo.getName())) {
				changeObjectReferences(module, oldName, mo.getName(), edits, this);
			}
		}
		return edits;
	}
	
	/**
	 * Changes mo in place: TCs get an upper-case first letter, other objects a lower-case one,
	 * e.g. "IfEntry" becomes "ifEntry" and TC "displayString" becomes "DisplayString". Syntaxes of
	 * object types and TCs, and member names of groups and notifications, are adjusted too. For a
	 * module only a lower-case first letter of the module name produces an edit, the
	 * MIBModuleNameEdit from upper-casing the whole name. Other objects give an edit only when
	 * their SMI text differs from before; otherwise null.
	 */
	private UndoableEdit doCaseChange(MIBObject mo) {
		boolean newValue = false;
		boolean changed = false;
		
		// The constructor clones mo here, before any change, so the SMI comparison below sees the
		// old state.
		AbstractUndoableEdit edit = new MIBObjectEdit(MIBObjectEdit.UPDATED, mo, null);
		
		if (mo instanceof MIBTextualConvention) {
			mo.setName( toUpperCamelCase(mo.getName()) );
			newValue = true;
		}
		else {
			mo.setName( toLowerCamelCase(mo.getName()) );
			newValue = true;
		}

		
		if (mo instanceof MIBObjectType || mo instanceof MIBTextualConvention) {
			MIBObject newState = null;
			if (mo instanceof MIBObjectType) {
				MIBObjectType ot = (MIBObjectType)mo;
				MIBSyntax syntax = ot.getSyntax();
				// DEFVAL is lowered only when the effective syntax's base is SMI.ENTRY_TYPES[10],
				// used as it stands.
				if (ot.hasDefaultValue() && syntax != null) {
					MIBTextualConvention tc = rep.getEffectiveSyntax(syntax);
					if (tc != null && tc.getSyntax().getSyntax().equals(SMI.ENTRY_TYPES[10])) {
						ot.setDefaultValue(toLowerCamelCase(ot.getDefaultValue()));
					}
				}
				ot.setSyntax(
					correctSyntaxCase(syntax)
				);
				newValue = true;
			}
			else {
				MIBTextualConvention tc = (MIBTextualConvention)mo;
				tc.setSyntax(
					correctSyntaxCase(tc.getSyntax())
				);
				newValue = true;
			}
			
		}
		else if (mo instanceof MIBGroup) {
			MIBGroup mg = (MIBGroup)mo;
			for (int i=0; i<mg.getObjectsVector().size(); i++) {
				mg.getObjectsVector().set(i, toLowerCamelCase((String)mg.getObjectsVector().get(i)));
				newValue = true;
			}
		}
		else if (mo instanceof MIBNotifyType) {
			MIBNotifyType mn = (MIBNotifyType)mo;
			for (int i=0; i<mn.getVariablesVector().size(); i++) {
				mn.getVariablesVector().set(i, toLowerCamelCase((String)mn.getVariablesVector().get(i)));
				newValue = true;
			}
		}
		if (mo instanceof MIBModule) {
			MIBModule module = (MIBModule)mo;
			// "acme-mib" becomes "ACME-MIB"; a module name starting in upper case is left alone
			// and yields no edit.
			if (Character.isLowerCase(module.getModuleName().charAt(0))) {
				// rename module to fall under convention starting with upper case
				edit = changeModuleName(
					module.getModuleName().toUpperCase()
				);
				changed = true;
			}
			if (mo.getName() != null && mo.getName().length() > 0 && Character.isUpperCase(mo.getName().charAt(0))) {
			}
			if (changed) {
				return edit;
			}
		}
		else {
			MIBObjectEdit objectEdit = (MIBObjectEdit)edit;
			// Both states are rendered with the module's SMI version, and the edit is kept only
			// when the texts differ.
			String oldSMI = objectEdit.getOldValue().toSMI(1,module.getSMIVersion(),rep,"\n");
			String newSMI = mo.toSMI(1,module.getSMIVersion(),rep,"\n");
			if (newValue && !oldSMI.equals(newSMI)) {
				objectEdit.setNewValue(mo);
				return edit;
			}
		}
		return null;
	}

	/**
	 * Returns a copy with the base type's first letter raised and each enum label's first letter
	 * lowered, e.g. label "Up" becomes "up", but only when this changes the SMI text; otherwise
	 * the original instance comes back. Enum objects are copied, so the original syntax stays
	 * untouched.
	 */
	private MIBSyntax correctSyntaxCase(MIBSyntax syntax) {
		if (syntax != null) {
			MIBSyntax newSyntax = new MIBSyntax(syntax);
			newSyntax.setSyntax( toUpperCamelCase(syntax.getSyntax()) );
			if (newSyntax.hasEnums()) {
				Vector enums = newSyntax.getEnumsVector();
				for (int i=0; i<enums.size(); i++) {
					MIBEnum next = new MIBEnum((MIBEnum)newSyntax.getEnumsVector().get(i));
					next.setLabel( toLowerCamelCase(next.getLabel()) );
					enums.set(i, next);
				}
				newSyntax.setEnumsVector(enums);
			}
			if (!syntax.toSMI(1, rep, null, "\n").equals(newSyntax.toSMI(1, rep, null,"\n"))) {
				return newSyntax;
			}
		}
		return syntax;
	}
	
	/**
	 * Changes only the first character; null and empty strings come back unchanged.
	 */
	private static String toLowerCamelCase(String name)
	{
		if (name == null || name.length() == 0) {
			return name;
		}
		return Character.toLowerCase(name.charAt(0))+name.substring(1);
	}

	/**
	 * Counterpart raising the first character: "ifTable" gives "IfTable".
	 */
	private static String toUpperCamelCase(String name)
	{
		if (name == null || name.length() == 0) {
			return name;
		}
		return Character.toUpperCase(name.charAt(0))+name.substring(1);
	}
	
	/**
	 * For every INDEX object of this module that is a column with signed numeric effective syntax
	 * and a minimum below 0, an edit is added. A negative lower
	 * bound is raised to 0, e.g. (-5..10) becomes (0..10); otherwise an upper bound above
	 * Integer.MAX_VALUE is capped. An unrestricted syntax gets 0..2147483647. Edits are returned,
	 * not recorded.
	 */
	public List correctIndexDefinitions()
	{
		ArrayList edits = new ArrayList();
		for (Iterator it = module.objectsIterator(); it.hasNext();) {
			MIBObject mo = (MIBObject)it.next();
			if (mo instanceof MIBObjectType) {
				MIBObjectType ot = (MIBObjectType)mo;
				if (ot.hasIndexPart()) {
					Vector index = ot.getIndexPart().getIndexPartVector();
					for (Iterator indexIt = index.iterator(); indexIt.hasNext();) {
						String next = indexIt.next().toString();
						// Names in an INDEX clause are resolved in this module; names that do not
						// resolve to an object type are skipped.
						MIBObject indexObject = rep.getObject(module.getModuleName(), next);
						if (indexObject instanceof MIBObjectType) {
							MIBObjectType indexType = (MIBObjectType)indexObject;
							if (indexType.isColumnarObject() && indexType.getSyntax() != null) {
								// Signedness and minimum are read from the effective syntax, but
								// ranges are added or changed on the index object's own syntax.
								MIBTextualConvention tc = rep.getEffectiveSyntax(indexType.getSyntax());
								MIBSyntax syntax = tc.getSyntax();
								if (!SMI.isUnsignedNumeric(syntax.getSyntax()) && SMI.isNumeric(syntax.getSyntax())) {
									MIBObjectEdit objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, indexType, null);
									// Both getMinOfRanges and getMinOfEnums must be below 0, since
									// their maximum is compared.
									if (Math.max(syntax.getMinOfRanges(), syntax.getMinOfEnums()) < 0) {
										if (indexType.getSyntax().hasRanges()) {
											// Each range is checked on its own: a negative lower
											// bound becomes 0 and its upper bound is left as it
											// is; only ranges with a non-negative lower bound have
											// an upper bound above Integer.MAX_VALUE capped.
											for (Iterator indexRangeIt = indexType.getSyntax().getRangesVector().iterator(); indexRangeIt.hasNext();) {
												MIBRange range = (MIBRange)indexRangeIt.next();
												if (range.getLowerValue() < 0) {
													range.setLower(0L);
												}
												else if (range.getUpperValue() > Integer.MAX_VALUE) {
													range.setUpperValue(2147483647L);
												}
											}
										}
										else {
											indexType.getSyntax().addRange(
												new MIBRange(0L, 2147483647L)
											);
										}
										objectEdit.setNewValue(indexType);
										edits.add(objectEdit);
									}
								}
							}
						}
					}
				}
			}
		}
		return edits;
	}
	
	/**
	 * Returns the conversion edits without recording them; an SMIv1 module or a PIB yields an
	 * empty list. The module identity becomes a plain MIBObject at the module's OID, and the
	 * module loses its OID and takes the module name as its name.
	 */
	public List convertToSMIv1()
	{
		ArrayList result = new ArrayList();
		// The module is left untouched unless its SMI version is 2.
		if (module.getSMIVersion() != 2) { return result; }
		// reinit runs before the module's old state is cloned.
		module.reinit();
		// The module edit's new value is set again at the end, so it records the state after all
		// objects are converted and removed.
		MIBObjectEdit objectEdit = createEdit(MIBObjectEdit.UPDATED, (MIBObject)module, null);
		result.add(objectEdit);
		// switch module to SMIv1
		module.setSMIVersion(1);
		MIBObject moduleIdentity = new MIBObject(module.getOid(), module.getName(), module.getModuleID());
		result.add(createEdit(MIBObjectEdit.ADDED, null, moduleIdentity));
		module.add(moduleIdentity);
		// The module leaves the repository before its OID and name change and comes back
		// afterwards, next to the new identity object.
		rep.removeObject(module);
		module.setOid(new ObjectID());
		module.setName(module.getModuleName());
		objectEdit.setNewValue(module);
		rep.addObject(module);
		rep.addObject(moduleIdentity);

		rep.structureChanged();
		
		Vector uncompatibleObjects = new Vector();
		for (Enumeration objects = module.objects(); objects.hasMoreElements();) {
			// Each object gets an edit holding its old state; it joins the result only if a
			// conversion below sets a new value. STATUS[5] becomes STATUS[1], with the indexes
			// used as they stand.
			MIBObject object = (MIBObject)objects.nextElement();
			// convert SMIv2 status
			MIBObjectEdit edit = createEdit(MIBObjectEdit.UPDATED, object, null);
			if (object.getStatus() != null && object.getStatus().equals(SMI.STATUS[5])) {
				object.setStatus(SMI.STATUS[1]);
				edit.setNewValue(object);
			}
			// convert SMIv2 data types
			MIBSyntax syntax = null;
			if (object instanceof MIBObjectType) {
				MIBObjectType ot = (MIBObjectType)object;
				// replace AUGMENTS by the index of the augmented row
				if (ot.hasIndexPart() && ot.getIndexPart().isAugment()) {
					// getIndexPart()[0] names the augmented row; if it resolves to an object type
					// its INDEX part is copied, otherwise the AUGMENTS stays.
					MIBObject indexStem = rep.getObject(ot.getIndexPart().getIndexPart()[0]);
					if (indexStem != null && indexStem instanceof MIBObjectType) {
						ot.setIndexPart(new MIBIndexPart( ((MIBObjectType)indexStem).getIndexPart() ));
					}
				}
				// UNITS is dropped and ACCESS[3] becomes ACCESS[2]; every object type gets a new
				// value here, so each yields an edit.
				ot.setUnits(null);
				if (ot.getAccess().equals(SMI.ACCESS[3])) {
					ot.setAccess(SMI.ACCESS[2]);
				}
				syntax = ot.getSyntax();
				edit.setNewValue(ot);
			}
			if (object instanceof MIBTextualConvention) {
				// TC status is cleared, so every TC yields an edit as well.
				syntax = ((MIBTextualConvention)object).getSyntax();
				((MIBTextualConvention)object).setStatus(null);
				edit.setNewValue(object);
			}
			// Syntax names change in place on the object's syntax: indexes 5 and 6 become 3, 7 and
			// 13 become 4, 8 becomes 0 and 12 becomes 1.
			if (syntax != null) {
				if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[5]) ||
					syntax.getSyntax().equals(SMI.SMI_SYNTAX[6])) {
					syntax.setSyntax(SMI.SMI_SYNTAX[3]);
					edit.setNewValue(object);
				}
				else if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[7])) {
					syntax.setSyntax(SMI.SMI_SYNTAX[4]);
					edit.setNewValue(object);
				}
				else if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[13])) {
					syntax.setSyntax(SMI.SMI_SYNTAX[4]);
					edit.setNewValue(object);
				}
				if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[8])) {
					syntax.setSyntax(SMI.SMI_SYNTAX[0]);
					edit.setNewValue(object);
				}
				if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[12])) {
					syntax.setSyntax(SMI.SMI_SYNTAX[1]);
					// Enumerated names go into the object's comment under a "-- BITS:" line, one
					// "-- " line each, after any comment the object had; the enumerations are then
					// removed.
					if (syntax.hasEnums()) {
						// add bits names and codes to comment
						StringBuffer newComment = new StringBuffer();
						for (Enumeration en = syntax.getEnumsVector().elements(); en.hasMoreElements();) {
							newComment.append("-- " +en.nextElement().toString()+"\n");
						}
						String comment = "";
						if (object.hasComment()) {
							comment = object.getComment();
						}
						object.setComment(comment+"\n"+"-- BITS: "+"\n"+newComment.toString());
						if (object instanceof MIBObjectType) {
							MIBObjectType ot = (MIBObjectType)object;
							if (ot.hasDefaultValue()) {
								// A DEFVAL becomes a hex string of the bytes from getBitsEnum, two
								// lower-case digits each: bytes 0x80 and 0x01 give "'8001'h", and
								// no bytes give "''h".
								byte[] defvalBits = syntax.getBitsEnum(ot.getDefaultValue());
								StringBuffer uintDefVal = new StringBuffer("'");
								if (defvalBits != null) {
									for (int i=0; i<defvalBits.length; i++) {
										uintDefVal.append( String.format("%02x", defvalBits[i] & 0xff) );
									}
								}
								uintDefVal.append( "'h" );
								ot.setDefaultValue(uintDefVal.toString());
							}
						}
						syntax.setEnumsVector(null);
					}
					edit.setNewValue(object);
				}
			}
			// set enterprise of TRAP-TYPEs
			if (object instanceof MIBNotifyType) {
				((MIBNotifyType)object).setTrapType(2);
				try {
					// The enterprise is the object whose OID is this one minus its last two arcs,
					// e.g. ...99.0.1 yields the object at ...99; if none is registered there, the
					// OID's text is used. A format error leaves the enterprise unset.
					MIBObject prefix = rep.getObject(object.getOid().getPrefix(object.getOid().size() - 2));
					if (prefix != null) {
						((MIBNotifyType)object).setEnterprise(prefix.getName());
					}
					else {
						((MIBNotifyType)object).setEnterprise(object.getOid().getPrefix(object.getOid().size() - 2).toString());
					}
				}
				catch (ObjectIDFormatException ex) {
					// ignore
				}
				edit.setNewValue(object);
			}
			if (edit.getNewValue() != null) {
				result.add(edit);

			}
			// Groups, compliances and agent capabilities are collected and removed after the loop,
			// not while module.objects() is being enumerated; each removal is recorded as a
			// REMOVED edit.
			if (object instanceof MIBGroup || object instanceof MIBCompliance || object instanceof MIBAgentCaps) {
				uncompatibleObjects.addElement(object);
			}

		}
		for (Enumeration enm = uncompatibleObjects.elements(); enm.hasMoreElements();) {
			MIBObject o = (MIBObject)enm.nextElement();
			result.add(createEdit(MIBObjectEdit.REMOVED, o, null));
			rep.removeObject(o);
			module.remove(o);
		}
		// The SMI macro imports are adjusted to the converted module; the returned flag is not
		// used.
		ImportEditor.autoImportSMIMacros(module);				 
		objectEdit.setNewValue(module);
		return result;
	}
	

	/**
	 * Only for SMI version -1. A copy named with "-MIB" appended ("FOO-PIB" gives "FOO-PIB-MIB")
	 * replaces the module in the repository and in this panel; the edits are returned.
	 */
	public List convertPIBToSMIv2()
	{
		ArrayList result = new ArrayList();
		if (((module).getSMIVersion() != -1)) { return result; }
			
		module.reinit();
		// The conversion works on a copy: the old module's state is cloned into the edit, and the
		// copy gets version 2 and the new name, replaces the original in the repository and
		// becomes this panel's module.
		MIBModule newModule = new MIBModule(module);
		MIBObjectEdit objectEdit = createEdit(MIBObjectEdit.UPDATED, (MIBObject)module, null);
		result.add(objectEdit);
			
		newModule.setSMIVersion(2);
		newModule.setModuleName( newModule.getModuleName() + "-MIB" );
		rep.removeObject(module);
		rep.addObject(newModule);
		module = newModule;
		// SMIv2 access instead of PIB-ACCESS: columns read-only, tables and rows not-accessible
		for (Enumeration objects = module.objects(); objects.hasMoreElements();) {
			MIBObject object = (MIBObject)objects.nextElement();
			if (object instanceof MIBObjectType) {
				MIBObjectType ot = (MIBObjectType)object;
				// Every object type of the new module gets an UPDATED edit, whether or not its
				// access changes.
				MIBObjectEdit edit = createEdit(MIBObjectEdit.UPDATED, ot, null);
				ot.setAccess(ot.isColumnarObject() ? SMI.ACCESS[1] : SMI.ACCESS[0]);
				edit.setNewValue(ot);
				result.add(edit);
			}
		}
		ImportEditor.autoImportSMIMacros(module);
		// The module's new value is cloned after the macro imports are adjusted.
		objectEdit.setNewValue(module);
		rep.structureChanged();
		return result;
	}
	
	
	/**
	 * Transaction and MIBObjectEdit are inner classes, so code outside needs a panel instance, for
	 * example through these methods, to create them; the list is kept, not copied.
	 */
	public Transaction createTransaction(List edits)
	{
		return new Transaction(edits);
	}

	public MIBObjectEdit createEdit(int type, MIBObject oldObject, MIBObject newObject)
	{
		return new MIBObjectEdit(type, oldObject, newObject);
	}
	
	/**
	 * Replays an UPDATED edit: the old state leaves the repository under its own module ID and the
	 * new state enters it. A module is reinitialised first and then becomes the frame's current
	 * module, after which the repository structure is refreshed and updateImports runs with a null
	 * transaction, so its removals are not recorded.
	 */
	private void replaceMIBObject(MIBObject oldObject, MIBObject newObject)
	{
		if (oldObject != null) {
			rep.removeObject(oldObject.getModuleID(), oldObject);
		}
		if (newObject != null) {
			if (newObject instanceof MIBModule) {
				((MIBModule)newObject).reinit();
			}
			rep.addObject(newObject);
		}
		if (newObject instanceof MIBModule) {
			myFrame.setCurrentModule((MIBModule)newObject);
			rep.structureChanged();
			this.updateImports(null);
		}
	}
	
	/**
	 * Hands out an importer bound to oldObject, so SMI text for that object can be compiled back
	 * into the module.
	 */
	public SmiCompiler getObjectImporter(MIBObject oldObject)
	{
		return this.new MIBObjectImporter(oldObject);
	}
	
	public void setChangedReleaseState(boolean changedReleaseState)
	{
		this.changedReleaseState = changedReleaseState;
	}
	
	public boolean isChangedReleaseState()
	{
		return changedReleaseState;
	}

	/**
	 * Gives every object type and TC whose syntax is SMI.SMI_SYNTAX[0] without enumerations or
	 * ranges the explicit range -2147483648..2147483647, the signed 32-bit bounds; the edits are
	 * returned, not recorded.
	 */
	public List correctInteger()
	{
		ArrayList edits = new ArrayList();
		for (Iterator it = module.objectsIterator(); it.hasNext();) {
			MIBObject mo = (MIBObject)it.next();
			MIBSyntax syntax = null;
			if (mo instanceof MIBObjectType) {
				syntax = ((MIBObjectType)mo).getSyntax();
			}
			else if (mo instanceof MIBTextualConvention) {
				syntax = ((MIBTextualConvention)mo).getSyntax();
			}
			// add an explicit range to unrestricted syntaxes
			if (syntax != null && SMI.SMI_SYNTAX[0].equals(syntax.getSyntax()) &&
				!syntax.hasEnums() && !syntax.hasRanges()) {
				MIBObjectEdit objectEdit = createEdit(MIBObjectEdit.UPDATED, mo, null);
				syntax.addRange(new MIBRange(-2147483648L, 2147483647L));
				objectEdit.setNewValue(mo);
				edits.add(objectEdit);
			}
		}
		return edits;
	}

	/**
	 * Clears inline comments in the selected node and every node below it, limited to objects of
	 * this module, and records one transaction. A selected TC node is left alone, the selected
	 * node must hold a MIBObject, and the tree is not refreshed here.
	 */
	public void removeInlineComments(TreePath path) {
		LinkedList edits = new LinkedList();
		if (path != null) {
			DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (!((MIBObject)lastNode.getUserObject() instanceof MIBTextualConvention)) {
				Enumeration enm = lastNode.depthFirstEnumeration();
				while (enm.hasMoreElements()) {
					DefaultMutableTreeNode current = (DefaultMutableTreeNode) enm.nextElement();
					if (current.getUserObject() instanceof MIBObject) {
						MIBObject mo = (MIBObject) current.getUserObject();
						// only objects defined in this module
						if (module.getModuleID() != null && module.getModuleID().equals(mo.getModuleID())) {
							MIBObject oldState = mo.getClone();
							mo.setInlineComment(null);
							edits.add(new MIBObjectEdit(MIBObjectEdit.UPDATED, oldState, mo));
						}
					}
				}
			}
		}
		if (edits.size() > 0) {
			addEdit(new Transaction(edits));
		}
	}

	/**
	 * Compiles edited SMI text for one existing object and applies the result to module,
	 * repository and tree as a single transaction. compile does this work; checkMIB only parses,
	 * and parseMIBs is not supported.
	 */
	public class MIBObjectImporter implements SmiCompiler {

		private MIBObject parsedObject;
		private MIBObject oldObject;
		/**
		 * When true, compile rebuilds the tree after every applied change, not only after OID or
		 * name changes.
		 */
		private boolean refreshOnUpdate;

		public MIBObjectImporter(MIBObject oldObject) {
			this.oldObject = oldObject;
		}

		public void setRefreshOnUpdate(boolean refreshOnUpdate)
		{
			this.refreshOnUpdate = refreshOnUpdate;
		}

		public MIBObject getOldObject() {
			return oldObject;
		}

		private String getText(SMIEditorPanel editor) {
			return editor.getText();
		}

		private String getText(InputStream is) {
			return SmiManagerBridge.convertStreamToString(is);
		}

		/**
		 * Parses the text against the old object's name and discards the result; problems surface
		 * only as exceptions.
		 */
		public ModuleInfo[] checkMIB(Object context, InputStream is, int smiVersion) throws IOException, SMIParseException {
			repMan.parseObject(getText(is), oldObject.getName(), module, false, smiVersion);
			return new ModuleInfo[0];
		}

		public MIBObject getParsedObject() {
			return parsedObject;
		}

		public MIBModule[] parseMIBs(Object context, InputStream is, String moduleName, int smiVersion) throws IOException, SMIParseException {
			throw new UnsupportedOperationException();
		}

		public List<CompilationResult> compile(NamedInputStream[] nis, CompilationMonitor compilationMonitor,
				TargetMode targetMode, OverwriteMode overwriteMode, Strictness strictness) throws IOException {
			List<CompilationResult> results = new ArrayList<CompilationResult>(1);
			
			// Only the first input stream is read; any others are ignored.
			NamedInputStream nis1 = nis[0];
			String text = SmiManagerBridge.convertStreamToString(nis1.getInputStream());
			SMIRepository repo = null;
			try {
				// A null parse result returns an empty result list without changes. The fourth
				// argument is true only for a module object in a module whose SMI version is not
				// 1.
				parsedObject = repMan.parseObject(text, oldObject.getName(), module,
						((oldObject instanceof MIBModule) && (module.getSMIVersion() != 1)), 1);
				if (parsedObject == null) {
					return results;
				}
				repo = (SMIRepository)parsedObject.userObject;
				// check whether new object ID is unambiguous
				ObjectID oid = parsedObject.getOid();
				// Objects already registered at the parsed OID, other than the old object, block
				// the change; their names are joined with ", " for the message.
				// registrationCounter starts at 0 when the old object's type is 10 and at 1
				// otherwise, and grows for each other object whose type is not 10, with counter
				// left at the last of them.
				MIBObject[] already = rep.getObjectsByOid(oid);
				int counter = 0;
				int registrationCounter = (oldObject.getType() == 10)?0:1;
				int otherNameCount = 0;
				StringBuffer otherNames = new StringBuffer();
				if (already != null) {
					for (int i=0; i<already.length; i++) {
						if (!oldObject.equals(already[i])) {
							if (otherNameCount > 0) {
								otherNames.append(", ");
							}
							otherNames.append(already[i].getName());
							otherNameCount++;
							if (already[i].getType() != 10) {
								registrationCounter++;
								counter = i;
							}
						}
					}
				}
				// With no other object at the OID the change is applied unless the run is a dry
				// run; the success result is returned either way.
				if (otherNameCount == 0) {
					if (targetMode != TargetMode.dryRun) {
						// moduleIDChanged is true when a repository came with the parse and the
						// OID differs, including an old null OID replaced by a non-null one.
						boolean moduleIDChanged =
							(((repo != null)) &&
								(parsedObject != null) &&
								(oldObject.getOid() == null &&
								 parsedObject.getOid() != null ||
								oldObject.getOid() != null &&
								 !oldObject.getOid().equals(parsedObject.getOid())));
						boolean nameChanged = !(oldObject.getName().equals(parsedObject.getName()));
						if (parsedObject instanceof MIBModule) {
							// For a module the parsed copy is not installed: its revisions,
							// contact, comment, last-updated, description, inline comment and
							// reference are copied onto the existing module, which keeps its
							// objects, imports and release state.
							MIBObjectEdit objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, oldObject);
							MIBModule newModule = (MIBModule)parsedObject;
							module.setRevisionsVector(newModule.getRevisionsVector());
							module.setContactInfo(newModule.getContactInfo());
							module.setComment(newModule.getComment());
							module.setLastUpdated(newModule.getLastUpdated());
							module.setDescription(newModule.getDescription());
							module.setInlineComment(newModule.getInlineComment());
							module.setReference(newModule.getReference());
							module.setReleased(oldObject.getReleased());
							List edits = new LinkedList();
							edits.add(objectEdit);
							// An OID or name change moves the module's subtree through
							// MIBObjectEditor.changeSubtreeOIDs, and a name change also updates
							// references; these edits join the module's edit in one transaction.
							if (moduleIDChanged || nameChanged) {
								MIBObjectEditor.changeSubtreeOIDs(rep, module, module, parsedObject.getOid(), moduleIDChanged, edits, MIBDesignerPanel.this);
							}
							if (nameChanged) {
								changeObjectReferences(module, objectEdit.getOldValue().getName(), parsedObject.getName(), edits, MIBDesignerPanel.this);
							}
							if (moduleIDChanged || nameChanged) {
								// change object name as well
								module.setName(newModule.getName());
								// change registration in repository
								rep.addObject(module);
								module.add(module);
							}
							objectEdit.setNewValue(module);
							rep.structureChanged();
							addEdit(new Transaction(edits));
						}
						else {
							// For other objects the parsed object takes the old release state and
							// is registered in repository and module; an OID or name change moves
							// its subtree and updates references in the same transaction.
							parsedObject.setReleased(oldObject.getReleased());
							MIBObjectEdit objectEdit = new MIBObjectEdit(MIBObjectEdit.UPDATED, oldObject, parsedObject);
							List edits = new LinkedList();
							edits.add(objectEdit);
							if (moduleIDChanged || nameChanged) {
								MIBObjectEditor.changeSubtreeOIDs(rep, module, oldObject, parsedObject.getOid(), moduleIDChanged, edits, MIBDesignerPanel.this);
							}
							if (nameChanged) {
								changeObjectReferences(module, oldObject.getName(), parsedObject.getName(), edits, MIBDesignerPanel.this);
							}
							rep.addObject(parsedObject);
							module.add(parsedObject);
							if ((oldObject instanceof MIBObjectType) || moduleIDChanged || nameChanged) {
								rep.structureChanged();
							}
							addEdit(new Transaction(edits));
						}
						// The tree node switches to the parsed object by identity; a rebuild
						// follows when requested or when OID or name changed, with the frame's
						// inValueChange flag set during it and cleared after.
						MIBDesignerPanel.this.replaceUserObject(oldObject, parsedObject);
						if (refreshOnUpdate || moduleIDChanged || nameChanged) {
							myFrame.inValueChange = true;
							refreshTree();
							myFrame.inValueChange = false;
						}
					}
					// The success result carries the panel module's name and the repository from
					// the parse.
					results.add(new ExtCompilationResult(nis1.getName(), Collections.singletonList(getModule().getName()), new ArrayList(), null, repo));
					return results;
				}
				// With more than one registration the message names already[counter]; otherwise it
				// lists all other names and points to the object editor.
				String names = otherNames.toString();
				String otherNamesTxt = (names.indexOf(',') > 0)?"s ":" ";
				String message = null;
				if (registrationCounter > 1) {
					String errorMessage = "The object identifier '"+oid+"' is already used by MIB object registration";
					String existing = already[counter].getName();
					int firstComma = existing.indexOf(',');
					errorMessage += ((firstComma>0)?"s ":" ")+existing+".";
					message = errorMessage;
				}
				else {
					message = "The object identifier '" + oid + "' is already used by the object name" + otherNamesTxt + names+
							". If you really want to assign multiple object names to the same OID, use the object editor.";
				}
				// A visitor collects the name token of every SMIObjectEntry in the parsed tree;
				// the error is attached to the last one so it points at a position in the text.
				List<Token> nameTokens = (List<Token>)repo.jjtAccept(new SMIParserVisitor() {
					public Object visit(SimpleNode node, Object data) throws SMIParseException {
						if (node  instanceof SMIObjectEntry) {
							((List<Token>) data).add(((SMIObjectEntry) node).getNameToken());
						} else {
							node.childrenAccept(this, data);
						}
						return data;
					}
				}, new ArrayList<Token>());
				if (nameTokens != null && nameTokens.size() > 0 && results != null) {
					Token nameToken = nameTokens.get(nameTokens.size()-1);
					CompilationResult r = null;
					// No result has been added on this path, so a new one with an empty name
					// carries the error; code 1020 and the message are passed as they stand.
					if (!results.isEmpty()) {
						r = results.get(results.size()-1);
					}
					if (r == null) {
						r = new CompilationResult("", new ArrayList(), new ArrayList());
						results.add(r);
					}
					r.getSmiErrorList().add(new SmiError(module.getModuleName(),
							nameToken.beginLine, nameToken.beginColumn,
							nameToken.endLine, nameToken.endColumn, nameToken.endPos, 1020, message, message, nameToken.image, null));
				}
			}
			catch (SMIParseException spex) {
				// A parse error becomes a result with the converted error list and the repository
				// carried by the exception.
				repo = spex.getSmiRepository();
				results.add(new ExtCompilationResult(nis1.getName(), null, SmiManagerBridge.createSmiParseException(spex, nis1.getName()).getErrorList(), null, repo));
				return results;
			}
			return results;
		}
	}

	/**
	 * Undoable change of one MIB object holding clones of its old and new states, so later
	 * in-place changes of the live object do not alter the edit. When replayed, ADDED uses only
	 * the new state, REMOVED only the old one and UPDATED both. undo and redo rebuild the tree;
	 * the WithoutUpdate variants leave that to Transaction.
	 */
	public class MIBObjectEdit extends AbstractUndoableEdit implements MIBObjectChange {

		public static final int ADDED = 0;
		public static final int UPDATED = 1;
		public static final int REMOVED = 2;

		private int type;
		private MIBObject oldValue = null;
		private MIBObject newValue = null;

		/**
		 * Needs a non-null object, which is cloned at once; the new state stays null until
		 * setNewValue.
		 */
		public MIBObjectEdit(int objectType, MIBObject oldObject) {
			this.type = objectType;
			oldValue = oldObject.getClone();
		}

		/**
		 * Either state may be null and is cloned when present.
		 */
		public MIBObjectEdit(int objectType, MIBObject oldObject, MIBObject newObject) {
			this.type = objectType;
			if (oldObject != null) {
				this.oldValue = oldObject.getClone();
			}
			if (newObject != null) {
				this.newValue = newObject.getClone();
			}
		}

		/**
		 * AbstractUndoableEdit.undo runs first and throws CannotUndoException if the edit cannot
		 * be undone, before the repository is touched. ADDED then removes the new state, UPDATED
		 * removes the new state and adds the old one, REMOVED adds the old one back. A restored
		 * module becomes the frame's current module and its imports are updated. The tree is not
		 * refreshed.
		 */
		public void undoWithoutUpdate() throws CannotUndoException {
			super.undo();
			switch (type) {
				case ADDED:
					rep.removeObject(newValue);
					break;
				case UPDATED:
					// The new state is removed before the old one is added, so the restored object
					// stays in place should the repository treat both as the same entry.
					if (newValue != null) {
						rep.removeObject(newValue);
					}
					if (oldValue != null) {
						rep.addObject(oldValue);
					}
					if (oldValue instanceof MIBModule) {
						myFrame.setCurrentModule((MIBModule)oldValue);
						updateImports(null);
						rep.structureChanged();
					}
					break;
				case REMOVED:
					rep.addObject(oldValue);
					if (oldValue instanceof MIBModule) {
						myFrame.setCurrentModule((MIBModule) oldValue);
						updateImports(null);
						rep.structureChanged();
					}
			}
		}

		/**
		 * Single-edit undo: after the repository change the tree is rebuilt and the old state
		 * selected.
		 */
		public void undo() throws CannotUndoException {
			undoWithoutUpdate();
			refreshTree();
			if (oldValue != null) {
				selectUserObject(oldValue);
			}
		}

		/**
		 * Mirrors undoWithoutUpdate: ADDED adds the new state, UPDATED goes through
		 * replaceMIBObject, and REMOVED removes the old state, a module also through rep.remove
		 * followed by an imports update.
		 */
		public void redoWithoutUpdate() throws CannotRedoException {
			super.redo();
			switch (type) {
				case ADDED: {
							rep.addObject(newValue);
							if (newValue instanceof MIBModule) {
								myFrame.setCurrentModule((MIBModule)newValue);
								updateImports(null);
								rep.structureChanged();
							}
						}
						break;
				case UPDATED:
						replaceMIBObject(oldValue, newValue);
						break;
				case REMOVED: {
							if (oldValue instanceof MIBModule) {
								rep.remove((MIBModule) oldValue);
								updateImports(null);
								rep.structureChanged();
							}
							rep.removeObject( oldValue.getModuleID(), oldValue );
						}
			}
		}

		/**
		 * Rebuilds the tree and selects the new state.
		 */
		public void redo() throws CannotRedoException {
			redoWithoutUpdate();
			refreshTree();
			if (newValue != null) {
				selectUserObject(newValue);
			}
		}

		/**
		 * Clones at the time of the call, so callers set the new value only after all their
		 * changes; later changes to the object are not captured.
		 */
		public void setNewValue(MIBObject newValue) {
			this.newValue = newValue.getClone();
		}

		public MIBObject getNewValue() {
			return newValue;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		/**
		 * The old state is cloned the same way.
		 */
		public void setOldValue(MIBObject oldValue) {
			this.oldValue = oldValue.getClone();
		}

		public MIBObject getOldValue() {
			return oldValue;
		}

	}

	/**
	 * Undoable module rename storing only the two names; undo and redo set the name on the module,
	 * the frame and the root label. The new name must be given through setNewValue before the edit
	 * is redone.
	 */
	class MIBModuleNameEdit extends AbstractUndoableEdit {

		private String oldValue;
		private String newValue = null;

		public MIBModuleNameEdit(String oldValue) {
			this.oldValue = oldValue;
		}

		public void setNewValue(String newValue) {
			this.newValue = newValue;
		}

		public void undo() throws CannotUndoException {
			super.undo();
			module.setModuleName(oldValue);
			myFrame.setCurrentModuleName(oldValue);
			treeModel.valueForPathChanged(new TreePath(root), oldValue);
		}

		public void redo() throws CannotUndoException {
			super.redo();
			module.setModuleName(newValue);
			myFrame.setCurrentModuleName(newValue);
			treeModel.valueForPathChanged(new TreePath(root), newValue);
		}

	}

	/**
	 * Groups edits into one history entry. The list is kept by reference, so callers can still
	 * append to it through add or the edits field after creation.
	 */
	public class Transaction extends AbstractUndoableEdit {

		private List edits;

		public Transaction() {
			this.edits = new LinkedList();
		}

		public Transaction(List edits) {
			this.edits = edits;
		}

		public void add(UndoableEdit edit) {
			edits.add(edit);
		}

		/**
		 * Undoes members from last to first; MIBObjectEdits skip their own tree refresh, and the
		 * tree is rebuilt once afterwards if the first member is a MIBObjectEdit, selecting its
		 * old state. Other members, such as nested transactions or name edits, undo with their own
		 * refresh.
		 */
		public void undo() throws CannotUndoException {
			super.undo();
			for (ListIterator it = edits.listIterator(edits.size());
					it.hasPrevious();) {
				UndoableEdit next = (UndoableEdit) it.previous();
				if (next instanceof MIBObjectEdit) {
					((MIBObjectEdit) next).undoWithoutUpdate();
				} else {
					next.undo();
				}
			}
			if (edits.size() > 0) {
				UndoableEdit next = (UndoableEdit) edits.get(0);
				if (next instanceof MIBObjectEdit) {
					refreshTree();
					MIBObject oldValue = ((MIBObjectEdit) next).getOldValue();
					if (oldValue != null) {
						selectUserObject(oldValue);
					}
				}
			}
		}

		/**
		 * Redoes members from first to last, again with one rebuild that selects the first
		 * member's new state.
		 */
		public void redo() throws CannotRedoException {
			super.redo();
			for (Iterator it = edits.iterator(); it.hasNext();) {
				UndoableEdit next = (UndoableEdit) it.next();
				if (next instanceof MIBObjectEdit) {
					((MIBObjectEdit) next).redoWithoutUpdate();
				} else {
					next.redo();
				}
			}
			if (edits.size() > 0) {
				UndoableEdit next = (UndoableEdit) edits.get(0);
				if (next instanceof MIBObjectEdit) {
					refreshTree();
					MIBObject newValue = ((MIBObjectEdit) next).getNewValue();
					if (newValue != null) {
						selectUserObject(newValue);
					}
				}
			}
		}

		/**
		 * Number of member edits; a nested transaction counts as one.
		 */
		public int size() {
			return edits.size();
		}

	}


}
