/*
 * Edits one supported-module entry in a dialog. The entry has a list of included objects and a
 * list of variations, and each variation has an optional syntax, write-syntax, access, default
 * value and creation-requires list, plus a description. The constructor builds the three object
 * editors and the layout. setSupportedModule then loads a repository of candidate objects, fills
 * the editors from the entry and registers this dialog as the variations table's listener. Moving
 * between variation rows, or changing the table data, runs afterTraverseCell, which writes the
 * controls back into the outgoing variation with saveVariation before loading the next one. Save
 * commits pending edits, copies the includes and variations into the entry and sets the flag read
 * by isApproved; Cancel clears that flag; both dispose the dialog.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.table.TableUtils;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBVariation;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.gui.ModifierButton;
import com.taldatec.util.gui.VerticalFlowLayout;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.JCTraverseCellEvent;
import com.klg.jclass.table.JCTraverseCellListener;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Implements both JClass table listener interfaces so that row traversal and model data changes on
 * the variations table reach afterTraverseCell.
 */
public class MIBSupportedModuleEditor extends JDialog implements
	JCTableDataListener, JCTraverseCellListener {
    private JPanel      mainPanel         = new JPanel();
    private BorderLayout      mainLayout    = new BorderLayout();
    /**
     * Entry being edited; setSupportedModule may give it an empty variations vector, onSave
     * overwrites its includes and variations, and getValue hands the same object back to the
     * caller.
     */
    private MIBSupportedModule         supportedModule;
    private JPanel      southPanel   = new JPanel();
    private BorderLayout      southLayout     = new BorderLayout();
    private JPanel      separatorPanel      = new JPanel();
    private Border            separatorBorder;
    private JPanel      dialogButtonPanel     = new JPanel();
    private JButton           saveButton          = new JButton();
    private FlowLayout        dialogButtonLayout         = new FlowLayout();
    private JButton           cancelButton        = new JButton();
    private JPanel      centerPanel   = new JPanel();
    private BorderLayout      centerLayout        = new BorderLayout();
    private JPanel            variationsPanel  = new JPanel();
    private Border            includesEtchedBorder;
    private TitledBorder      includesTitledBorder;
    private Border            includesBorder;
    private Border            variationsEtchedBorder;
    private TitledBorder      variationsTitledBorder;
    private Border            variationsBorder;
    /**
     * This initial instance is replaced in the constructor by an anonymous subclass with a 2x2
     * button grid, so layout and data calls below reach that subclass.
     */
    private ObjectsEditor     includesEditor       = new ObjectsEditor();
    private JPanel            detailsPanel       = new JPanel();
    private BorderLayout      variationsLayout     = new BorderLayout();
    /**
     * Each row of this editor holds a MIBVariation; its JCTable selection decides which variation
     * the details controls show.
     */
    private ObjectsEditor     variationsEditor;
    private Border            matteBorder;
    private TitledBorder      detailsTitledBorder;
    private Border            detailsBorder;
    private BorderLayout      detailsLayout       = new BorderLayout();
    private JPanel            labelPanel     = new JPanel();
    private JPanel            fieldPanel     = new JPanel();
    private VerticalFlowLayout        labelLayout     = new VerticalFlowLayout();
    private JLabel            variationLabel       = new JLabel();
    private JLabel            syntaxLabel           = new JLabel();
    private JLabel            writeSyntaxLabel     = new JLabel();
    private JLabel            accessLabel         = new JLabel();
    /**
     * A ModifierButton, so onEditDescription can branch on the modifier keys held when it is
     * clicked.
     */
    private JButton           descriptionButton = new ModifierButton();
    private JTextField  variationField         = new JTextField();
    private VerticalFlowLayout        fieldLayout  = new VerticalFlowLayout();
    private JPanel            syntaxPanel     = new JPanel();
    private JTextField  syntaxField = new JTextField();
    JButton editSyntaxButton=new JButton();
    private BorderLayout syntaxLayout = new BorderLayout();
    private JButton editWriteSyntaxButton = new  JButton();
    private JPanel writeSyntaxPanel = new JPanel();
    private BorderLayout writeSyntaxLayout = new BorderLayout();
    private JTextField writeSyntaxField = new JTextField();
    /**
     * Filled in the constructor with four entries of SMI.ACCESS; saveVariation stores the toString
     * of the chosen entry as the variation's access.
     */
    private JComboBox accessComboBox=new JComboBox();
    private JScrollPane descriptionScrollPane = new JScrollPane();
    private JTextArea descriptionTextArea = new JTextArea();
    private RepositoryManager       repositoryManager;
    private PropSpellingSession            spellingSession;
    
    /**
     * Assignment order matters: parentFrame, repositoryManager and currentModule must be set
     * before setSupportedModule runs near the end, because it reads the module's supports name and
     * then falls back to currentModule.
     */
    public MIBSupportedModuleEditor(PropSpellingSession ssce, RepositoryManager repMan, MIBModule curModule,
    							 	 MIBSupportedModule m, 
    							 	 JFrame frame, String title, boolean modal) {
		super(frame,title,modal);
		this.spellingSession = ssce;
		this.parentFrame = frame;
		this.repositoryManager = repMan;
		this.currentModule = curModule;
		// Replaces the field's default editor with a subclass whose addButtons only sets a 2x2
		// grid with 5-pixel gaps on its buttonPanel.
		includesEditor = new ObjectsEditor(new Vector(),frame,false,5) {
			@Override
			public final void addButtons() {
				this.buttonPanel.setLayout(new GridLayout(2, 2, 5, 5));
			}
		};
		includesEditor.setTitle("Includes");
		// Entries are added in this fixed order, and afterTraverseCell selects one by matching the
		// variation's stored access value against them.
		accessComboBox.addItem(SMI.ACCESS[6]);
		accessComboBox.addItem(SMI.ACCESS[5]);
		accessComboBox.addItem(SMI.ACCESS[1]);
		accessComboBox.addItem(SMI.ACCESS[2]);
		// The variations list overrides adding and removing so that each variation names an object
		// not yet used by another variation, and so that the shown details stay consistent with
		// the table.
		variationsEditor=new ObjectsEditor(new Vector(),frame,false,8) {
		    @Override
		    public final void addButtons() {
				this.buttonPanel.setLayout(new GridLayout(2, 2, 5, 5));
		    }
 
		    @Override
		    final void onAdd() {
				// Ends any cell edit still in progress before the pool of available object names
				// is queried.
				objectsEditor.stopCellEditing();
				Vector availableObjects;
				// When no object name is left for a new variation, the Add button is disabled and
				// nothing is inserted.
				if ((availableObjects = objectsEditor.getAvailableObjects("")).size() == 0) {
				    this.addButton.setEnabled(false);
				    return;
				}
				// A new variation takes the first available object name; the second argument is
				// the literal two-character string of two double quotes, the same value the object
				// factory below uses.
				MIBVariation variation = new MIBVariation(availableObjects.firstElement().toString(), "\"\"");
				int firstSelectedRow;
				// Inserts above the first selected row when a row is selected, otherwise appends
				// after the last row; for example, with 3 rows and none selected the new variation
				// goes in at index 3.
				if ((firstSelectedRow = TableUtils.getFirstSelectedRow(getJCTable())) >= 0) {
					addObject(firstSelectedRow, variation);
				} else {
					addObject(this.model.getNumRows(), variation);
				}
				Vector availableObjects1;
				// Checks the pool again after the insert, so taking the last free object name
				// leaves Add disabled for the next click.
				if ((availableObjects1 = objectsEditor.getAvailableObjects("")).size() == 0) {
				    this.addButton.setEnabled(false);
				}
				// Writes the controls back into the variation that was on show before the insert
				// and then refreshes the controls from it; when none was shown, the refresh with
				// null clears and disables every detail control.
				MIBVariation shownVariation = MIBSupportedModuleEditor.this.currentVariation;
				if (shownVariation != null) {
					MIBSupportedModuleEditor.this.saveVariation(shownVariation);
				}
				MIBSupportedModuleEditor.this.updateVariationControls(shownVariation);
		    }
		 
		    @Override
		    final void onRemove() {
				// Commits any pending cell edit so that the marked rows and their cell values are
				// read from current data.
				getJCTable().commitEdit(true);
				int[] markedRows = TableUtils.getMarkedRows(getJCTable());
				for (int i = 0; i < markedRows.length; i++) {
				    Object tableDataItem;
				    // Each marked row's object name is handed back to the available pool before
				    // the rows are removed; empty cells are skipped.
				    if ((tableDataItem = this.model.getTableDataItem(markedRows[i], 0)) != null) {
						objectsEditor.include(tableDataItem);
				    }
				}
				// With no marked rows nothing is removed, although the pool step above has already
				// run.
				if (markedRows == null || markedRows.length == 0) {
					return;
				}
				for (int i = 0; i < markedRows.length; i++) {
				    for (int i1 = i + 1; i1 < markedRows.length; i1++) {
					if (markedRows[i1] > markedRows[i]) {
					    markedRows[i1]--;
					}
				    }
				}
				// Row removal itself is left to TableUtils, working on the table's selection and
				// this editor's model.
				TableUtils.removeSelectedRows(getJCTable(), this.model);
				Vector availableObjects;
				// Once the removal frees at least one object name, Add and the component at index
				// 1 of the button panel are enabled again.
				if ((availableObjects = objectsEditor.getAvailableObjects("")).size() > 0) {
				    this.addButton.setEnabled(true);
				    JButton component;
				    (component = (JButton) this.buttonPanel.getComponent(1)).setEnabled(true);
				}
		    }
		};
		// Variations created by the list through its factory get the same empty quoted description
		// as those from onAdd.
		variationsEditor.setObjectFactory(new EditedObjectFactory() {
		    @Override
		    public final Object create(String name) {
				return new MIBVariation(name, "\"\"");
		    }
		});
		// The layout is built inside one try block; an exception is only printed, so the dialog
		// still opens with whatever was built before the failure.
		try {
		    // Every etched border here uses white highlights and a grey shadow of RGB 142,142,142.
		    this.separatorBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,
	                                   new Color(142, 142, 142));
	        this.includesEtchedBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,
	                                   new Color(142, 142, 142));
	        this.includesTitledBorder = new TitledBorder(this.includesEtchedBorder,"Includes");
	        BorderFactory.createCompoundBorder(this.includesTitledBorder, BorderFactory.createEmptyBorder(10,10,10,10));
	        this.variationsEtchedBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,
                new Color(142, 142, 142));
	        this.variationsTitledBorder = new TitledBorder(this.variationsEtchedBorder,"Variations");
			this.variationsBorder = BorderFactory.createCompoundBorder(this.variationsTitledBorder, BorderFactory.createEmptyBorder(10,10,10,10));
	        BorderFactory.createMatteBorder(4, 4, 4, 4, Color.white);
			new TitledBorder(BorderFactory.createLineBorder(Color.white, 1), "Details");
	        this.detailsBorder = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,
                    new Color(142, 142, 142)),"Details"), BorderFactory.createEmptyBorder(4,4,4,4));
	 
		    this.mainPanel.setLayout(this.mainLayout);
		    this.southPanel.setLayout(this.southLayout);
		    this.separatorPanel.setBorder(this.separatorBorder);
		    this.separatorPanel.setPreferredSize(new Dimension(14, 2));
		    this.saveButton.setText("Save");
		    this.saveButton.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(ActionEvent e) {
				    onSave(e);
				}
		    });
		    this.dialogButtonPanel.setLayout(this.dialogButtonLayout);
		    this.cancelButton.setText("Cancel");
		    this.cancelButton.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(ActionEvent e) {
				    onCancel();
				}
		    });
		    // Alignment value 2 is FlowLayout.RIGHT, so Save and Cancel sit at the right-hand edge
		    // with 10-pixel gaps around them.
		    this.dialogButtonLayout.setAlignment(2);
		    this.dialogButtonLayout.setHgap(10);
		    this.dialogButtonLayout.setVgap(10);
		    this.centerPanel.setLayout(this.centerLayout);
		    this.variationsPanel.setBorder(this.variationsBorder);
		    this.variationsPanel.setLayout(this.variationsLayout);
		    this.includesEditor.setPreferredSize(new Dimension(250, 385));
		    this.variationsEditor.setPreferredSize(new Dimension(250,300));
		    this.detailsPanel.setBorder(this.detailsBorder);
		    this.detailsPanel.setLayout(this.detailsLayout);
		    this.labelPanel.setLayout(this.labelLayout);
		    this.variationLabel.setText("Variation:");
		    this.syntaxLabel.setText("Syntax:");
		    this.writeSyntaxLabel.setText("Write-Syntax:");
		    this.accessLabel.setText("Access:");
		    this.descriptionButton.setText("Description:");
		    this.descriptionButton.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(ActionEvent e) {
				    onEditDescription(e);
				}
		    });
		    this.fieldPanel.setLayout(this.fieldLayout);
		    this.variationField.setPreferredSize(new Dimension(176, 26));
		    // The variation name is shown read-only; editSyntax and editWriteSyntax look up the
		    // repository object by this field's text.
		    this.variationField.setEditable(false);
		    this.variationField.setColumns(16);
		    this.syntaxField.setColumns(12);
		    // The syntax text cannot be typed; it changes only through the Edit button and is
		    // refreshed after the syntax editor returns.
		    this.syntaxField.setEditable(false);
		    this.writeSyntaxField.setEditable(false);
		    // Both Edit buttons start disabled and are enabled only when their checkbox is ticked
		    // or the loaded variation already has that syntax.
		    this.editSyntaxButton.setEnabled(false);
		    this.editSyntaxButton.setText("Edit");
		    this.editSyntaxButton.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(ActionEvent e) {
				    MIBSupportedModuleEditor.this.editSyntax();
				}
		    });
		    this.syntaxPanel.setLayout(this.syntaxLayout);
		    this.syntaxLayout.setHgap(5);
		    this.editWriteSyntaxButton.setEnabled(false);
		    this.editWriteSyntaxButton.setText("Edit");
		    this.editWriteSyntaxButton.addActionListener(new ActionListener() {
				@Override
				public final void actionPerformed(ActionEvent e) {
				    MIBSupportedModuleEditor.this.editWriteSyntax();
				}
		    });
		    this.writeSyntaxPanel.setLayout(this.writeSyntaxLayout);
		    this.writeSyntaxLayout.setHgap(5);
		    this.writeSyntaxField.setColumns(12);
		    this.descriptionTextArea.setPreferredSize(new Dimension(0,50));
		    this.labelLayout.setVgap(13);
		    this.fieldLayout.setVerticalFill(true);
		    // Unticking Syntax only disables Edit and keeps the text and the syntax object;
		    // saveVariation still stores null for it while the box is unticked.
		    this.syntaxCheckBox.setToolTipText("Check to enable Syntax field");
		    this.syntaxCheckBox.addItemListener(new ItemListener() {
				@Override
				public final void itemStateChanged(ItemEvent e) {
				    ItemEvent event = e;
				    if (event.getStateChange() == ItemEvent.SELECTED) {
						MIBSupportedModuleEditor.this.editSyntaxButton.setEnabled(true);
						return;
				    }
				    MIBSupportedModuleEditor.this.editSyntaxButton.setEnabled(false);
				}
		    });
		    // Routed to onWriteSyntaxToggled, which, unlike the Syntax box, also discards the
		    // write syntax when unticked.
		    this.writeSyntaxCheckBox.setToolTipText("Check to use Write-Syntax field");
		    this.writeSyntaxCheckBox.addItemListener(new ItemListener() {
				@Override
				public final void itemStateChanged(ItemEvent e) {
				    onWriteSyntaxToggled(e);
				}
		    });
		    this.accessPanel.setLayout(this.accessLayout);
		    this.accessCheckBox.setToolTipText("Check to enable Access field");
		    this.accessCheckBox.addItemListener(new ItemListener() {
				@Override
				public final void itemStateChanged(ItemEvent e) {
				    onAccessToggled(e);
				}
		    });
		    this.descriptionScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		    this.descriptionScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		    this.descriptionScrollPane.setPreferredSize(new Dimension(218, 60));
		    this.defaultValueLabel.setText("Default Value:");
		    this.defaultValuePanel.setLayout(this.defaultValueLayout);
		    this.defaultValueCheckBox.setToolTipText("Check to enable Default Value");
		    // Ticking the box lets the user type a default value; saveVariation stores that text
		    // only while the box is ticked.
		    this.defaultValueCheckBox.addItemListener(new ItemListener() {
				@Override
				public final void itemStateChanged(ItemEvent e) {
				    ItemEvent event = e;
				    if (event.getStateChange() == ItemEvent.SELECTED) {
						MIBSupportedModuleEditor.this.defaultValueField.setEditable(true);
						return;
				    }
				    MIBSupportedModuleEditor.this.defaultValueField.setEditable(false);
				}
		    });
		    this.defaultValueField.setPreferredSize(new Dimension(4, 26));
		    this.creationRequiresEditor.setPreferredSize(new Dimension(218, 250));
		    this.setResizable(false);
		    // The access choice stays disabled until a variation with access is loaded or the
		    // Access box is ticked.
		    this.accessComboBox.setEnabled(false);
		    // Assembly: buttons at the south of the main panel; in the centre the includes list on
		    // the west and the variations panel, which holds the variations list on its west and
		    // the details in its centre.
		    getContentPane().add(this.mainPanel);
		    this.mainPanel.add(this.southPanel, "South");
		    this.southPanel.add(this.separatorPanel, "North");
		    this.southPanel.add(this.dialogButtonPanel, "Center");
		    this.dialogButtonPanel.add(this.saveButton, null);
		    this.dialogButtonPanel.add(this.cancelButton, null);
		    this.mainPanel.add(this.centerPanel, "Center");
		    this.centerPanel.add(this.variationsPanel, "Center");
		    this.variationsPanel.add(this.detailsPanel, "Center");
		    this.detailsPanel.add(this.labelPanel, "West");
		    this.labelPanel.add(this.variationLabel, null);
		    this.labelPanel.add(this.syntaxLabel, null);
		    this.labelPanel.add(this.writeSyntaxLabel, null);
		    this.labelPanel.add(this.accessLabel, null);
		    this.labelPanel.add(this.defaultValueLabel, null);
		    // The description button stands in the label column as the description's label and
		    // opens the description editor when clicked.
		    this.labelPanel.add(this.descriptionButton, null);
		    this.detailsPanel.add(this.fieldPanel, "East");
		    this.writeSyntaxPanel.add(this.editWriteSyntaxButton, "East");
		    this.writeSyntaxPanel.add(this.writeSyntaxField, "Center");
		    this.writeSyntaxPanel.add(this.writeSyntaxCheckBox, "West");
		    this.accessPanel.add(this.accessComboBox, "Center");
		    this.accessPanel.add(this.accessCheckBox, "West");
		    this.descriptionScrollPane.getViewport().add(this.descriptionTextArea, null);
		    this.fieldPanel.add(this.variationField, null);
		    this.fieldPanel.add(this.syntaxPanel, null);
		    this.fieldPanel.add(this.writeSyntaxPanel, null);
		    this.fieldPanel.add(this.accessPanel, null);
		    this.fieldPanel.add(this.defaultValuePanel, null);
		    this.defaultValuePanel.add(this.defaultValueCheckBox, "West");
		    this.defaultValuePanel.add(this.defaultValueField, "Center");
		    this.fieldPanel.add(this.descriptionScrollPane, null);
		    // The creation-requires list fills the bottom of the details panel, below the labelled
		    // fields.
		    this.detailsPanel.add(this.creationRequiresEditor, "South");
		    this.syntaxPanel.add(this.syntaxField, "Center");
		    this.syntaxPanel.add(this.editSyntaxButton, "East");
		    this.syntaxPanel.add(this.syntaxCheckBox, "West");
		    this.variationsPanel.add(this.variationsEditor, "West");
		    this.centerPanel.add(this.includesEditor, "West");
		} catch (Exception e1) {
		    Exception exception;
		    (exception = e1).printStackTrace();
		}
		// Hooks the variations table so that selection moves and data changes call back into this
		// dialog.
		this.variationsEditor.getJCTable().setSelectionPolicy(1);
		this.variationsEditor.getJCTable().addTraverseCellListener(this);
		this.variationsEditor.getModel().addTableDataListener(this);
		this.creationRequiresEditor.setTitle("Creation Requires");
		this.includesEditor.setTitle("Includes");
		// Data is loaded before pack so that the dialog size fits the filled components.
		setSupportedModule(m);
		pack();
	}

    /**
     * Loads an entry into the dialog: it builds a repository of candidate objects, gives it to all
     * three object editors, fills the includes and variations lists, and resets the detail
     * controls to the nothing-selected state.
     */
    public void setSupportedModule(MIBSupportedModule m) {
	    supportedModule = m;
	    includesEditor.setType(5);
	    try {
	    	MIBObject objects[];
	    	// An entry with a null or empty supports name draws its candidates from the current
	    	// module; otherwise they are fetched by name through the repository manager, which may
	    	// throw IOException.
	    	if (m.getSupports() == null || 
	    		m.getSupports().length() == 0)
	    		objects = currentModule.getObjects();
	    	else
	    		objects = repositoryManager.getObjects(m.getSupports());
		    // This repository is shared by the three editors, by the syntax lookups in editSyntax
		    // and editWriteSyntax, and by the tooltip rendering.
		    repository = new MIBRepository(objects);
		    includesEditor.setContext(repository, null, null);
	    	creationRequiresEditor.setContext(repository, null, null);
	    	// Creation-requires stays disabled until updateVariationControls receives a variation.
	    	creationRequiresEditor.setEnabled(false);
	        variationsEditor.setContext(repository, null, null);
	    } catch (IOException e) {
	    	// When the fetch fails, the error is printed and an empty repository is used, so the
	    	// editors still work but offer no candidate objects.
	    	System.out.println("Error accessing repository: "+e.getMessage());
	    	repository = new MIBRepository(new MIBObject[0]);
	    	includesEditor.setContext(repository, null, null);
	    	creationRequiresEditor.setContext(repository, null, null);
	    	creationRequiresEditor.setEnabled(false);
	    	variationsEditor.setContext(repository, null, null);
	    }
	    includesEditor.setObjects(m.getIncludes());
	    // Gives the entry an empty variations vector first, so getVariationsVector below has one
	    // to return.
	    if(!m.hasVariations()) {
			m.setVariations(new Vector());
	    }
	    variationsEditor.setObjects(m.getVariationsVector());
	    variationsEditor.getJCTable().addTraverseCellListener(this);
	    variationsEditor.getJCTable().setSelectionPolicy(1);
	    variationsEditor.getModel().addTableDataListener(this);
	    // No row is selected yet, so every detail control starts cleared and disabled.
	    updateVariationControls((MIBVariation)null);
    }

    /**
     * Builds the same borders, listeners and component tree as the constructor's try block, but
     * lets any exception propagate to the caller instead of printing it.
     */
    private void initComponents() throws Exception {
	    separatorBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,
                                   new Color(142, 142, 142));
        includesEtchedBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,
                                   new Color(142, 142, 142));
        includesTitledBorder = new TitledBorder(includesEtchedBorder,"Includes");
        BorderFactory.createCompoundBorder(includesTitledBorder, BorderFactory.createEmptyBorder(10,10,10,10));
        variationsEtchedBorder = new EtchedBorder(EtchedBorder.RAISED,Color.white,
                new Color(142, 142, 142));
        variationsTitledBorder = new TitledBorder(variationsEtchedBorder,"Variations");
		variationsBorder = BorderFactory.createCompoundBorder(variationsTitledBorder, BorderFactory.createEmptyBorder(10,10,10,10));
        BorderFactory.createMatteBorder(4, 4, 4, 4, Color.white);
		new TitledBorder(BorderFactory.createLineBorder(Color.white, 1), "Details");
        detailsBorder = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,
                    new Color(142, 142, 142)),"Details"), BorderFactory.createEmptyBorder(4,4,4,4));
 
	    this.mainPanel.setLayout(this.mainLayout);
	    this.southPanel.setLayout(this.southLayout);
	    this.separatorPanel.setBorder(this.separatorBorder);
	    this.separatorPanel.setPreferredSize(new Dimension(14, 2));
	    this.saveButton.setText("Save");
	    this.saveButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
			    onSave(e);
			}
	    });
	    this.dialogButtonPanel.setLayout(this.dialogButtonLayout);
	    this.cancelButton.setText("Cancel");
	    this.cancelButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
			    onCancel();
			}
	    });
	    this.dialogButtonLayout.setAlignment(2);
	    this.dialogButtonLayout.setHgap(10);
	    this.dialogButtonLayout.setVgap(10);
	    this.centerPanel.setLayout(this.centerLayout);
	    this.variationsPanel.setBorder(this.variationsBorder);
	    this.variationsPanel.setLayout(this.variationsLayout);
	    this.includesEditor.setPreferredSize(new Dimension(250, 385));
	    variationsEditor.setPreferredSize(new Dimension(250,300));
	    this.detailsPanel.setBorder(this.detailsBorder);
	    this.detailsPanel.setLayout(this.detailsLayout);
	    this.labelPanel.setLayout(this.labelLayout);
	    this.variationLabel.setText("Variation:");
	    this.syntaxLabel.setText("Syntax:");
	    this.writeSyntaxLabel.setText("Write-Syntax:");
	    this.accessLabel.setText("Access:");
	    this.descriptionButton.setText("Description:");
	    this.descriptionButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
			    onEditDescription(e);
			}
	    });
	    this.fieldPanel.setLayout(this.fieldLayout);
	    this.variationField.setPreferredSize(new Dimension(176, 26));
	    this.variationField.setEditable(false);
	    this.variationField.setColumns(16);
	    this.syntaxField.setColumns(12);
	    this.syntaxField.setEditable(false);
	    this.writeSyntaxField.setEditable(false);
	    this.editSyntaxButton.setEnabled(false);
	    this.editSyntaxButton.setText("Edit");
	    this.editSyntaxButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
			    editSyntax();
			}
	    });
	    this.syntaxPanel.setLayout(this.syntaxLayout);
	    this.syntaxLayout.setHgap(5);
	    this.editWriteSyntaxButton.setEnabled(false);
	    this.editWriteSyntaxButton.setText("Edit");
	    this.editWriteSyntaxButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
			    editWriteSyntax();
			}
	    });
	    this.writeSyntaxPanel.setLayout(this.writeSyntaxLayout);
	    this.writeSyntaxLayout.setHgap(5);
	    this.writeSyntaxField.setColumns(12);
	    this.descriptionTextArea.setPreferredSize(new Dimension(0,50));
	    this.labelLayout.setVgap(13);
	    this.fieldLayout.setVerticalFill(true);
	    this.syntaxCheckBox.setToolTipText("Check to enable Syntax field");
	    this.syntaxCheckBox.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(ItemEvent e) {
			    ItemEvent event = e;
			    if (event.getStateChange() == ItemEvent.SELECTED) {
					MIBSupportedModuleEditor.this.editSyntaxButton.setEnabled(true);
					return;
			    }
			    MIBSupportedModuleEditor.this.editSyntaxButton.setEnabled(false);
			}
	    });
	    this.writeSyntaxCheckBox.setToolTipText("Check to use Write-Syntax field");
	    this.writeSyntaxCheckBox.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(ItemEvent e) {
			    onWriteSyntaxToggled(e);
			}
	    });
	    this.accessPanel.setLayout(this.accessLayout);
	    this.accessCheckBox.setToolTipText("Check to enable Access field");
	    this.accessCheckBox.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(ItemEvent e) {
			    onAccessToggled(e);
			}
	    });
	    this.descriptionScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
	    this.descriptionScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    this.descriptionScrollPane.setPreferredSize(new Dimension(218, 60));
	    this.defaultValueLabel.setText("Default Value:");
	    this.defaultValuePanel.setLayout(this.defaultValueLayout);
	    this.defaultValueCheckBox.setToolTipText("Check to enable Default Value");
	    this.defaultValueCheckBox.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(ItemEvent e) {
			    ItemEvent event = e;
			    if (event.getStateChange() == ItemEvent.SELECTED) {
					MIBSupportedModuleEditor.this.defaultValueField.setEditable(true);
					return;
			    }
			    MIBSupportedModuleEditor.this.defaultValueField.setEditable(false);
			}
	    });
	    this.defaultValueField.setPreferredSize(new Dimension(4, 26));
	    this.creationRequiresEditor.setPreferredSize(new Dimension(218, 250));
	    this.setResizable(false);
	    this.accessComboBox.setEnabled(false);
	    getContentPane().add(this.mainPanel);
	    this.mainPanel.add(this.southPanel, "South");
	    this.southPanel.add(this.separatorPanel, "North");
	    this.southPanel.add(this.dialogButtonPanel, "Center");
	    this.dialogButtonPanel.add(this.saveButton, null);
	    this.dialogButtonPanel.add(this.cancelButton, null);
	    this.mainPanel.add(this.centerPanel, "Center");
	    this.centerPanel.add(this.variationsPanel, "Center");
	    this.variationsPanel.add(this.detailsPanel, "Center");
	    this.detailsPanel.add(this.labelPanel, "West");
	    this.labelPanel.add(this.variationLabel, null);
	    this.labelPanel.add(this.syntaxLabel, null);
	    this.labelPanel.add(this.writeSyntaxLabel, null);
	    this.labelPanel.add(this.accessLabel, null);
	    this.labelPanel.add(this.defaultValueLabel, null);
	    this.labelPanel.add(this.descriptionButton, null);
	    this.detailsPanel.add(this.fieldPanel, "East");
	    this.writeSyntaxPanel.add(this.editWriteSyntaxButton, "East");
	    this.writeSyntaxPanel.add(this.writeSyntaxField, "Center");
	    this.writeSyntaxPanel.add(this.writeSyntaxCheckBox, "West");
	    this.accessPanel.add(this.accessComboBox, "Center");
	    this.accessPanel.add(this.accessCheckBox, "West");
	    this.descriptionScrollPane.getViewport().add(this.descriptionTextArea, null);
	    this.fieldPanel.add(this.variationField, null);
	    this.fieldPanel.add(this.syntaxPanel, null);
	    this.fieldPanel.add(this.writeSyntaxPanel, null);
	    this.fieldPanel.add(this.accessPanel, null);
	    this.fieldPanel.add(this.defaultValuePanel, null);
	    this.defaultValuePanel.add(this.defaultValueCheckBox, "West");
	    this.defaultValuePanel.add(this.defaultValueField, "Center");
	    this.fieldPanel.add(this.descriptionScrollPane, null);
	    this.detailsPanel.add(this.creationRequiresEditor, "South");
	    this.syntaxPanel.add(this.syntaxField, "Center");
	    this.syntaxPanel.add(this.editSyntaxButton, "East");
	    this.syntaxPanel.add(this.syntaxCheckBox, "West");
	    this.variationsPanel.add(this.variationsEditor, "West");
	    this.centerPanel.add(this.includesEditor, "West");
    }

    /**
     * Sets only the enabled and ticked state of the detail controls; the field texts and the
     * syntax objects are filled in by afterTraverseCell. A null variation clears and disables
     * everything and empties the creation-requires list.
     */
    private void updateVariationControls(MIBVariation variation) {
	    if (variation == null) {
	    	this.accessCheckBox.setSelected(false);
	    	this.accessCheckBox.setEnabled(false);
	    	this.syntaxCheckBox.setSelected(false);
	    	this.syntaxCheckBox.setEnabled(false);
	    	this.writeSyntaxCheckBox.setSelected(false);
	    	this.writeSyntaxCheckBox.setEnabled(false);
	    	this.accessComboBox.setEnabled(false);
	    	this.defaultValueCheckBox.setEnabled(false);
	    	this.defaultValueField.setEditable(false);
	    	this.descriptionTextArea.setEnabled(false);
	    	this.descriptionButton.setEnabled(false);
	    	this.creationRequiresEditor.setObjects(new Vector(1));
	    	this.creationRequiresEditor.setEnabled(false);
	    	this.creationRequiresEditor.setType(10);
	    	this.editSyntaxButton.setEnabled(false);
	    	this.editWriteSyntaxButton.setEnabled(false);
	    	return;
	    }
	    // With a variation, each optional part's checkbox is ticked exactly when the variation has
	    // that part, and the dependent control follows the checkbox.
	    this.descriptionButton.setEnabled(true);
	    this.descriptionTextArea.setEnabled(true);
	    repository.getObject(variation.getVariation());
	    this.defaultValueCheckBox.setEnabled(true);
	    this.accessCheckBox.setSelected(variation.hasAccess());
	    this.accessCheckBox.setEnabled(true);
	    this.syntaxCheckBox.setSelected(variation.hasSyntax());
	    this.syntaxCheckBox.setEnabled(true);
	    this.writeSyntaxCheckBox.setSelected(variation.hasWriteSyntax());
	    this.writeSyntaxCheckBox.setEnabled(true);
	    // Example: a variation with access but no default value gives an enabled access choice and
	    // a read-only default value field.
	    this.accessComboBox.setEnabled(this.accessCheckBox.isSelected());
	    this.defaultValueCheckBox.setSelected(variation.hasDefaultValue());
	    this.defaultValueField.setEditable(this.defaultValueCheckBox.isSelected());
	    this.creationRequiresEditor.setEnabled(true);
	    // The Edit buttons follow whether the variation already has a syntax or write syntax, and
	    // the checkbox listeners change them later.
	    this.editSyntaxButton.setEnabled(variation.hasSyntax());
	    this.editWriteSyntaxButton.setEnabled(variation.hasWriteSyntax());
    }

    /**
     * Copies the detail controls into the given variation; each optional part is stored when its
     * checkbox is ticked and set to null when it is not.
     */
    private void saveVariation(MIBVariation variation) {
    	if (this.syntaxCheckBox.isSelected()) {
    		// Stores the syntax object held in the field, not the read-only text, so edits made in
    		// the syntax editor are what gets saved.
    		variation.setSyntax(this.syntax);
    	} else {
    		variation.setSyntax(null);
    	}
    		
	    if (this.writeSyntaxCheckBox.isSelected()) {
	    	variation.setWriteSyntax(this.writeSyntax);
	    } else {
	    	variation.setWriteSyntax(null);
	    }
	    if (this.accessCheckBox.isSelected()) {
	    	variation.setAccess(this.accessComboBox.getSelectedItem().toString());
	    } else {
	    	variation.setAccess(null);
	    }
	    // The description is always stored, re-quoted through getQuotedString; afterTraverseCell
	    // unquotes it for display, so the pair must stay matched.
	    variation.setDescription(MIBObject.getQuotedString(this.descriptionTextArea.getText(),false));
	    if (this.defaultValueCheckBox.isSelected()) {
	    	variation.setDefval(this.defaultValueField.getText());
	    } else {
	    	variation.setDefval(null);
	    }
	    // The creation-requires editor gets its OK step before its objects are read, so that its
	    // pending edits are included.
	    this.creationRequiresEditor.okButtonPressed(null);
	    variation.setCreationRequires(this.creationRequiresEditor.getObjects());
    }
    
    @Override
    public void dataChanged(JCTableDataEvent e) {
    	afterTraverseCell(new JCTraverseCellEvent(this,2,0,0,0,0,0));
    }
 
    // -- JCTraverseCellListener interface:
    @Override
    public void afterTraverseCell(JCTraverseCellEvent e) {
        // Saves the variation on show, then loads the one at the target row into every control.
        // Later rows rely on currentVariation, syntax and writeSyntax being left in step with the
        // controls.
        int nextRow;
        // A negative next row means no row is selected. The shown variation is saved and reset
        // before the controls are cleared.
        if ((nextRow = e.getNextRow()) < 0) {
            if (this.currentVariation != null) {
                saveVariation(this.currentVariation);
            }
            this.currentVariation = null;
            updateVariationControls((MIBVariation)null);
            return;
        }
        // The outgoing variation is written back before the switch, so edits in the controls are
        // not lost when the row changes.
        if (this.currentVariation != null) {
            saveVariation(this.currentVariation);
        }
        // A target row past the last variation ends the call after the save, leaving
        // currentVariation and the controls as they were.
        if (nextRow >= this.variationsEditor.getNumObjects()) {
            return;
        }
        this.currentVariation = (MIBVariation) this.variationsEditor.getObject(nextRow);
        updateVariationControls(this.currentVariation);
        this.variationField.setText(this.currentVariation.getVariation());
        // Access is selected only when present; otherwise the choice keeps its previous selection
        // but stays disabled, and saveVariation stores null.
        if (this.currentVariation.hasAccess()) {
            this.accessComboBox.setSelectedItem(this.currentVariation.getAccess());
        }
        if (this.currentVariation.hasSyntax()) {
        	// The syntax objects are held in fields so that editSyntax can open them and
        	// saveVariation can write them back later.
        	this.syntax = this.currentVariation.getSyntax();
            this.syntaxField.setText(this.currentVariation.getSyntax().getSyntax());
        } else {
            this.syntaxField.setText("");
            this.syntax=null;
        }
        updateSyntaxToolTip();
        if (this.currentVariation.hasWriteSyntax()) {
        	this.writeSyntax = this.currentVariation.getWriteSyntax();
            this.writeSyntaxField.setText(this.currentVariation.getWriteSyntax().getSyntax());
        } else {
        	this.writeSyntax=null;
            this.writeSyntaxField.setText("");
        }
        if (this.currentVariation.hasDefaultValue()) {
            this.defaultValueField.setText(this.currentVariation.getDefval());
        } else {
            this.defaultValueField.setText("");
        }
        // Type 10 is applied again after the list is replaced, matching the value used when the
        // controls are cleared.
        this.creationRequiresEditor.setObjects(this.currentVariation.getCreationRequiresVector());
        this.creationRequiresEditor.setType(10);
        updateWriteSyntaxToolTip();
        // The description is shown unquoted, and the caret is moved to the start so a long text is
        // displayed from its beginning.
        this.descriptionTextArea.setText(MIBObject.getUnquotedString(this.currentVariation.getDescription()));
        this.descriptionTextArea.setCaretPosition(0);
        
        // Re-applies the current lock, because updateVariationControls above has just re-enabled
        // controls that a lock must keep disabled.
        this.setReleaseLock(this.releaseLock);
    }
 
    @Override
    public void traverseCell(JCTraverseCellEvent e) {
        // Only the after-traversal callback is needed; this notification is ignored.
        ;
    }
 
    /**
     * Opens the syntax editor on the variation's syntax. When none is held yet, the syntax is
     * seeded from the repository object named in the variation field, and only when that object is
     * a MIBObjectType; an unknown name or another object kind makes the click do nothing.
     */
    final void editSyntax() {
        MIBSyntaxEditor editor;
        MIBObject m;
        if (this.syntax == null) {
            if ((m = this.repository.getObject(this.variationField.getText())) == null) {
                return;
            }
            if (m instanceof MIBObjectType) {
                this.syntax = new MIBSyntax(((MIBObjectType) m).getSyntax());
            } else {
                return;
            }
        }
        (editor = new MIBSyntaxEditor(this.syntax, this.parentFrame, this.spellingSession)).setTypeEditable(false);
        if (this.repository != null) {
            editor.setRepository(this.repository);
        }
        editor.setLocationRelativeTo(this);
        editor.setVisible(true);
        // The field and tooltip are refreshed from this.syntax once setVisible returns.
        this.syntaxField.setText(this.syntax.getSyntax());
        updateSyntaxToolTip();
    }

    /**
     * The tooltip shows a flattened SMI rendering of the syntax, built against the shared
     * repository; with no syntax the tooltip is removed.
     */
    private void updateSyntaxToolTip() {
        if (this.syntax != null) {
            this.syntaxField.setToolTipText(MIBObject.getFlatString(this.syntax.toSMI(1, this.repository, null, "\n")));
        } else {
            this.syntaxField.setToolTipText(null);
        }
    }

    /**
     * Same as the syntax tooltip, but for the write syntax field.
     */
    private void updateWriteSyntaxToolTip() {
        if (this.writeSyntax != null) {
            this.writeSyntaxField.setToolTipText(MIBObject.getFlatString(this.writeSyntax.toSMI(1, this.repository, null, "\n")));
        } else {
            this.writeSyntaxField.setToolTipText(null);
        }
    }

    /**
     * Works like editSyntax for the write syntax; when none is held, it starts as a copy of the
     * object's own syntax.
     */
    final void editWriteSyntax() {
        MIBSyntaxEditor editor;
        MIBObject m;
        if (this.writeSyntax == null) {
            if ((m = this.repository.getObject(this.variationField.getText())) == null) {
                return;
            }
            if (m instanceof MIBObjectType) {
                this.writeSyntax = new MIBSyntax(((MIBObjectType) m).getSyntax());
            } else {
                return;
            }
        }
        (editor = new MIBSyntaxEditor(this.writeSyntax, this.parentFrame, this.spellingSession)).setTypeEditable(false);
        if(this.repository != null) {
        	editor.setRepository(this.repository);
        }
        editor.setLocationRelativeTo(this);
        editor.setVisible(true);
        this.writeSyntaxField.setText(this.writeSyntax.getSyntax());
        updateWriteSyntaxToolTip();
    }

    /**
     * Saving order: the shown variation is written back when a row is selected, both list editors
     * get their OK step, their objects are copied into the entry, the approved flag is set and the
     * dialog is disposed.
     */
    final void onSave(ActionEvent event) {
        int firstSelectedRow;
        if ((firstSelectedRow = TableUtils.getFirstSelectedRow(this.variationsEditor.getJCTable())) >= 0) {
            saveVariation(this.currentVariation);
        }
        this.includesEditor.okButtonPressed(event);
	    this.variationsEditor.okButtonPressed(event);
	    this.supportedModule.setIncludes(includesEditor.getObjects());
	    this.supportedModule.setVariations(variationsEditor.getObjects());
	    this.approved = true;
	    dispose();
    }


    /**
     * Cancel writes nothing into the entry from here; the caller tells the outcomes apart through
     * isApproved.
     */
    final void onCancel() {
    	this.approved = false;
    	dispose();
    }

	/**
	 * True only after Save; it stays false when the dialog is cancelled or closed in another way.
	 */
	public boolean isApproved() {
		return this.approved;
	}

	/**
	 * Returns the same entry that was passed in, updated in place when Save was pressed.
	 */
	public MIBSupportedModule getValue() {
		return supportedModule;
	}

    /**
     * The access choice is usable only while its box is ticked; the selected value is kept while
     * it is disabled.
     */
    final void onAccessToggled(ItemEvent event) {
	if (event.getStateChange() == ItemEvent.SELECTED) {
	    this.accessComboBox.setEnabled(true);
	    return;
	}
	this.accessComboBox.setEnabled(false);
    }
 
    /**
     * Unticking also clears the write syntax text and object, so ticking again and pressing Edit
     * seeds a fresh copy from the repository object.
     */
    final void onWriteSyntaxToggled(ItemEvent event) {
    	if (event.getStateChange() == ItemEvent.SELECTED) {
    		this.editWriteSyntaxButton.setEnabled(true);
    	    return;
    	}
    	this.editWriteSyntaxButton.setEnabled(false);
    	this.writeSyntaxField.setText("");
    	this.writeSyntax=null;
    }
 
    /**
     * Has the same effect as the inline listener the constructor installs on the Syntax box.
     */
    final void onSyntaxToggled(ItemEvent event) {
	if (event.getStateChange() == ItemEvent.SELECTED) {
	    this.editSyntaxButton.setEnabled(true);
	    return;
	}
	this.editSyntaxButton.setEnabled(false);
    }
 
    /**
     * Has the same effect as the inline listener the constructor installs on the Default Value
     * box.
     */
    final void onDefaultValueToggled(ItemEvent event) {
	if (event.getStateChange() == ItemEvent.SELECTED) {
	    this.defaultValueField.setEditable(true);
	    return;
	}
	this.defaultValueField.setEditable(false);
    }

    /**
     * Each control becomes enabled only if it already was and the lock is off. A lock therefore
     * disables everything, but unlocking re-enables nothing. For example, an enabled access choice
     * turns off under lock=true and stays off after lock=false until updateVariationControls runs
     * again.
     */
    public void setReleaseLock(boolean lock) {
    	this.releaseLock=lock;
	    this.accessComboBox.setEnabled(!lock && this.accessComboBox.isEnabled());
	    this.includesEditor.setEnabled(!lock && this.includesEditor.isEnabled());
	    this.creationRequiresEditor.setEnabled(!lock && this.creationRequiresEditor.isEnabled());
	    this.variationsEditor.setEnabled(!lock && this.variationsEditor.isEnabled());
	    this.defaultValueCheckBox.setEnabled(!lock && this.defaultValueCheckBox.isEnabled());
	    this.accessCheckBox.setEnabled(!lock && this.accessCheckBox.isEnabled());
	    this.syntaxCheckBox.setEnabled(!lock && this.syntaxCheckBox.isEnabled());
	    this.writeSyntaxCheckBox.setEnabled(!lock && this.writeSyntaxCheckBox.isEnabled());
	    this.defaultValueField.setEnabled(!lock && this.defaultValueField.isEnabled());
	    this.editSyntaxButton.setEnabled(!lock && this.editSyntaxButton.isEnabled());
	    this.editWriteSyntaxButton.setEnabled(!lock && this.editWriteSyntaxButton.isEnabled());
    }

    /* Approved (saved) flag */
    private boolean                           approved        = false;

    /* Write lock hint */
    private boolean                           releaseLock       = false;
    private JCheckBox                      syntaxCheckBox            = new JCheckBox();
    private JCheckBox                      writeSyntaxCheckBox       = new JCheckBox();
    private JPanel                                    accessPanel       = new JPanel();
    private BorderLayout                              accessLayout      = new BorderLayout();
    private JCheckBox                                 accessCheckBox       = new JCheckBox();
    private JLabel                                    defaultValueLabel      = new JLabel();
    private  JPanel                                       defaultValuePanel        = new JPanel();
    private BorderLayout                              defaultValueLayout       = new BorderLayout();
    private JCheckBox                                 defaultValueCheckBox      = new JCheckBox();
    JTextField defaultValueField         = new JTextField();
    /**
     * Holds the creation-requires objects of the shown variation; the constructor disables it
     * until a variation is loaded.
     */
    private ObjectsEditor                             creationRequiresEditor       = new ObjectsEditor(10);
    /**
     * The variation whose values are in the detail controls; null when no row is shown, and
     * saveVariation writes back into it before it changes.
     */
    private MIBVariation                              currentVariation          = null;
    private JCTraverseCellEvent                       lastTraverseEvent;
    /**
     * Fallback source of candidate objects when the entry names no supported module.
     */
    private MIBModule                              currentModule   = null;
    /**
     * Owner frame passed to the syntax and text editors this dialog opens.
     */
    private JFrame                 parentFrame          = null;
    /* syntax */
    private MIBSyntax                         syntax        = null;
    /* write syntax */
    private MIBSyntax                    writeSyntax       = null;
    /* the module repository */
    private MIBRepository               repository         = null;
 
    /**
     * Bit 2 of the action modifiers is ActionEvent.CTRL_MASK: a Ctrl-click spell-checks the
     * description in place, and a plain click opens the text editor titled with the variation
     * name.
     */
    final void onEditDescription(ActionEvent event) {
	if ((event.getModifiers() & 2) > 0) {
	    MIBObjectEditor.checkTextArea(this.spellingSession, this.parentFrame, this.descriptionTextArea);
	    return;
	}
	MIBObjectEditor.editTextArea(this.spellingSession, this.parentFrame, this.descriptionTextArea, "Description of " + this.variationField.getText());
    }
 
}
