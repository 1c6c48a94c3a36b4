/*
 * Dialog that edits one supported-module entry: its list of included objects, its list of
 * variations, and, for the selected variation, its syntax, write-syntax, access, default value,
 * description and creation-requires list. setSupportedModule builds one repository from the
 * objects of the supported module and hands it to the includes, variations and creation-requires
 * editors, so all three pick from the same objects. Moving to a row in the variations table
 * reaches afterTraverseCell, which writes the detail fields back into the variation held in
 * current through saveCurrentVariation and then loads the newly chosen variation; enableFields and
 * setReleaseLock decide which controls are usable. Save writes the selected variation and both
 * lists into the module and sets the approved flag, Cancel clears it, and callers then read
 * isApproved and getValue.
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
import java.awt.event.ItemEvent;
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
 * Listens to the variations table both for cell traversal and for data changes; both paths end in
 * afterTraverseCell, which keeps the detail panel in step with the table.
 */
public class MIBSupportedModuleEditor extends JDialog 
  implements JCTraverseCellListener, JCTableDataListener {
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * The entry being edited; its includes and variations are replaced from the editors only when
   * Save is pressed.
   */
  private MIBSupportedModule module;
  JPanel jPanelSouth = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  Border border1;
  JPanel jPanelButtons = new JPanel();
  JButton jButtonSave = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton jButtonCancel = new JButton();
  JPanel jPanelCenter = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel jPanelCondGroups = new JPanel();
  Border border2;
  TitledBorder titledBorder1;
  Border border3;
  Border border4;
  TitledBorder titledBorder2;
  Border border5;
  ObjectsEditor objectsEditor1 = new ObjectsEditor();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  /**
   * Built in the constructor as a subclass with its own add and remove actions, before jbInit
   * places it in the layout.
   */
  ObjectsEditor objectsEditorVar;
  Border border6;
  TitledBorder titledBorder3;
  Border border7;
  BorderLayout borderLayout5 = new BorderLayout();
  JPanel jPanel3 = new JPanel();
  JPanel jPanel4 = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JLabel jLabelName = new JLabel();
  JLabel jLabelSyntax = new JLabel();
  JLabel jLabelWriteSyntax = new JLabel();
  JLabel jLabelMinAccess = new JLabel();
  JButton jLabelDescr = new ModifierButton();
  JTextField jTextFieldName = new JTextField();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel jPanel5 = new JPanel();
  JTextField jTextFieldSyntax = new JTextField();
  JButton jButtonEditSyntax = new JButton();
  BorderLayout borderLayout6 = new BorderLayout();
  JButton jButtonEditSyntax1 = new JButton();
  JPanel jPanel6 = new JPanel();
  BorderLayout borderLayout7 = new BorderLayout();
  JTextField jTextFieldSyntax1 = new JTextField();
  JComboBox jComboBox1 = new JComboBox();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextAreaDescr = new JTextArea();
  private RepositoryManager repMan;
  private PropSpellingSession ssce;
  /**
   * Checked at the start of afterTraverseCell; an incoming event equal to it is ignored.
   */
  private JCTraverseCellEvent lastTraverseEvent;
  private MIBModule myModule;
  private JFrame myFrame;
  /**
   * Working copy of the selected variation's syntax: loaded in afterTraverseCell, created or
   * changed by the Edit button, and stored into the variation by saveCurrentVariation only while
   * the Syntax box is checked.
   */
  private MIBSyntax syntax = null;
  private MIBSyntax writeSyntax = null;
  /**
   * Repository over the supported module's objects, shared by the three list editors, the syntax
   * editors and the tooltips; it is replaced on each setSupportedModule call.
   */
  private MIBRepository rep = null;
  /**
   * True only after Save; Cancel sets it back to false.
   */
  private boolean approved = false;
  /**
   * Last lock state given to setReleaseLock, re-applied after each variation is loaded because
   * enableFields turns controls back on.
   */
  private boolean locked = false;
  JCheckBox jCheckBoxUseSyntax = new JCheckBox();
  JCheckBox jCheckBoxUseWriteSyntax = new JCheckBox();
  JPanel jPanel7 = new JPanel();
  BorderLayout borderLayout8 = new BorderLayout();
  JCheckBox jCheckBoxUseAccess = new JCheckBox();
  JLabel jLabelDefval = new JLabel();
  JPanel jPanel8 = new JPanel();
  BorderLayout borderLayout9 = new BorderLayout();
  JCheckBox jCheckBoxDevFal = new JCheckBox();
  JTextField jTextFieldDefval = new JTextField();
  /**
   * Creation-requires list of the selected variation; emptied and disabled whenever no variation
   * is selected.
   */
  ObjectsEditor objectsEditor2 = new ObjectsEditor(10);
  /**
   * Variation whose details the fields show; null while no row is selected.
   */
  private MIBVariation current = null;

  /**
   * The editors must be replaced with their subclasses before jbInit runs, because jbInit adds
   * objectsEditor1 and objectsEditorVar to panels; built afterwards, the dialog would show the
   * instances created by the field initializers instead.
   */
  public MIBSupportedModuleEditor(PropSpellingSession ssce,
                                  RepositoryManager repMan,
                                  MIBModule myModule,
                                  MIBSupportedModule module,
                                  JFrame myFrame, String title,
                                  boolean modal) {
    super(myFrame, title, modal);
    this.ssce = ssce;
    this.myFrame = myFrame;
    this.repMan = repMan;
    this.myModule = myModule;
    // The override turns addButtons into a single layout change for the Includes list.
    objectsEditor1 = new ObjectsEditor(new java.util.Vector(), myFrame, false,
                                       5) {
      public void addButtons() {
        jPanel1.setLayout(new GridLayout(2,2,5,5));
      }
    };
    objectsEditor1.setTitle("Includes");

    // Four access choices from SMI.ACCESS are offered in this order. Because the combo has items,
    // it always has a selection, which saveCurrentVariation reads; afterTraverseCell selects a
    // variation's access by its string, and a string not in the list leaves the previous choice
    // shown.
    jComboBox1.addItem(SMI.ACCESS[6]);
    jComboBox1.addItem(SMI.ACCESS[5]);
    jComboBox1.addItem(SMI.ACCESS[1]);
    jComboBox1.addItem(SMI.ACCESS[2]);

    // The variations list gets its own add and remove actions so the table, the pool of available
    // objects and the Add button stay consistent.
    objectsEditorVar = new ObjectsEditor(new java.util.Vector(), myFrame,
                                         false, 8) {
      public void addButtons() {
        jPanel1.setLayout(new GridLayout(2,2,5,5));
      }
      // Adds the first still-available object as a new variation with a quoted empty description.
      // With rows 0 to 3 and row 1 selected, it is inserted at index 1; with no selection it is
      // appended at getNumRows. Add is disabled as soon as the pool is empty.
      void addAction(ActionEvent e) {
        objectsEditor.stopCellEditing();
        java.util.Vector availableObjects = objectsEditor.getAvailableObjects("");
        if (availableObjects.size() == 0) {
          jButtonAdd.setEnabled(false);
          return;
        }
        String obj = availableObjects.firstElement().toString();
        MIBVariation correspondingObject =
          new MIBVariation(obj, "\"\"");

        // insert at the selected row, otherwise append
        int selectedRow = TableUtils.getFirstSelectedRow(getJCTable());
        if (selectedRow >= 0)
          addObject(selectedRow, correspondingObject);
        else
          addObject(model.getNumRows(), correspondingObject);

        if (objectsEditor.getAvailableObjects("").size() == 0)
          jButtonAdd.setEnabled(false);
        // Refreshes the detail controls for whatever variation current still holds; with null,
        // they are all disabled.
        MIBSupportedModuleEditor.this.enableFields(MIBSupportedModuleEditor.this.current);
      }

      void removeAction(ActionEvent e) {
        // Commits a pending cell edit first, so the values read below are the ones shown.
        getJCTable().commitEdit( true );
        int[] selectedRows = TableUtils.getMarkedRows(getJCTable());
        // Each marked row's first-column value goes back into the available pool before the rows
        // are removed, so Add can offer it again.
        for (int i = 0; i < selectedRows.length; i++) {
          Object value = model.getTableDataItem(selectedRows[i], 0);
          if (value != null)
          		objectsEditor.include(value);
        }
        if ((selectedRows) == null || (selectedRows.length == 0))
          return;
        //necessary, because rows are re-sorted on each remove--> will delete the wrong rows 
        for (int k=0; k<selectedRows.length; k++)
        	for (int l=k+1; l<selectedRows.length; l++)
        		if (selectedRows[l] > selectedRows[k])
        			selectedRows[l]--;
        TableUtils.removeSelectedRows(getJCTable(), model);
        // Removing rows refills the pool, so Add and the panel's second component are enabled
        // again whenever something is available.
        if (objectsEditor.getAvailableObjects("").size() > 0) {
          jButtonAdd.setEnabled(true);
          ( (JButton)jPanel1.getComponent(1)).setEnabled(true);
        }
      }

    };
    // Variations created by the editor itself get the same quoted empty description as those from
    // addAction.
    objectsEditorVar.setObjectFactory(new EditedObjectFactory() {
        public Object create(String value) {
          return new MIBVariation(value, "\"\"");
        }
      });
		// A failure while building the layout is only printed; construction goes on and
		// setSupportedModule still runs.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

    // Hooks the dialog to the variations table so traversal and data changes reach
    // afterTraverseCell.
    objectsEditorVar.getJCTable().setSelectionPolicy(1);
    objectsEditorVar.getJCTable().addTraverseCellListener(this);
    objectsEditorVar.getModel().addTableDataListener(this);

    objectsEditor2.setTitle("Creation Requires");
    objectsEditor1.setTitle("Includes");
    // pack runs last so the dialog is sized to the filled-in content.
    setSupportedModule(module);
    pack();
  }

  /**
   * Can be called again to switch modules: it rebuilds the repository, reloads includes and
   * variations, and disables the details until a variation is chosen.
   */
  public void setSupportedModule(MIBSupportedModule module) {
    this.module = module;
    objectsEditor1.setType(5);
    try {
      MIBObject[] objects;
      // A null or empty supports value, or the name of the module being edited, means the objects
      // of the module being edited are offered. Otherwise they are fetched through the repository
      // manager.
      if ((module.getSupports() == null) ||
          (module.getSupports().length() == 0) ||
          module.getSupports().equals(myModule.getModuleName())) {
        objects = myModule.getObjects();
      }
      else {
        objects = repMan.getObjects(module.getSupports());
      }
      // The same repository goes to all three editors, so includes, variations and creation
      // requirements are chosen from one object set.
      rep = new MIBRepository(objects);
      objectsEditor1.setRepository(rep);
      objectsEditor2.setRepository(rep);
      // Creation requirements stay disabled until enableFields is given a variation.
      objectsEditor2.setEnabled(false);
      objectsEditorVar.setRepository(rep);
    }
    catch (IOException ioe) {
      // On a repository read failure, the editors get an empty repository, so they still have one
      // to consult.
      System.out.println("Error accessing repository: " + ioe.getMessage());
      rep = new MIBRepository(new MIBObject[0]);
      objectsEditor1.setRepository(rep);
      objectsEditor2.setRepository(rep);
      objectsEditorVar.setRepository(rep);
    }
    objectsEditor1.setObjects(module.getIncludes());
    // A module without variations gets an empty vector before its variations are handed to the
    // table.
    if (!module.hasVariations()) {
        module.setVariations(new Vector());
    }
    objectsEditorVar.setObjects(module.getVariationsVector());
    objectsEditorVar.getJCTable().addTraverseCellListener(this);
    objectsEditorVar.getJCTable().setSelectionPolicy(1);
    objectsEditorVar.getModel().addTableDataListener(this);

    // Starts with no variation selected, so every detail control is off.
    enableFields(null);
  }

  /**
   * Builds borders, lays out the three areas (includes on the left, the variations table, and the
   * details panel with creation requirements at its foot) and wires each button and checkbox to
   * its handler.
   */
  void jbInit() throws Exception {
    border1 = new EtchedBorder(EtchedBorder.RAISED,
                               Color.white, new Color(142, 142, 142));
    border2 = new EtchedBorder(EtchedBorder.RAISED,
                               Color.white, new Color(142, 142, 142));
    titledBorder1 = new TitledBorder(border2, "Includes");
    border3 = BorderFactory.createCompoundBorder(titledBorder1,
        BorderFactory.createEmptyBorder(10, 10, 10, 10));
    border4 = new EtchedBorder(EtchedBorder.RAISED,
                               Color.white, new Color(142, 142, 142));
    titledBorder2 = new TitledBorder(border4, "Variations");
    border5 = BorderFactory.createCompoundBorder(titledBorder2,
        BorderFactory.createEmptyBorder(10, 10, 10, 10));
    border6 = BorderFactory.createMatteBorder(4, 4, 4, 4, Color.white);
    titledBorder3 = new TitledBorder(BorderFactory.
                                     createLineBorder(Color.white, 1), "Details");
    border7 = BorderFactory.createCompoundBorder( new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
                               Color.white, new Color(142, 142, 142)), "Details"),
    		BorderFactory.createEmptyBorder(4, 4, 4, 4));
    panel1.setLayout(borderLayout1);
    jPanelSouth.setLayout(borderLayout2);
    jPanel1.setBorder(border1);
    // jPanel1 is a thin etched strip between the content and the Save and Cancel buttons.
    jPanel1.setPreferredSize(new Dimension(14, 2));
    jButtonSave.setText("Save");
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jPanelButtons.setLayout(flowLayout1);
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(10);
    flowLayout1.setVgap(10);
    jPanelCenter.setLayout(borderLayout3);
    jPanelCondGroups.setBorder(border5);
    jPanelCondGroups.setLayout(borderLayout4);
    objectsEditor1.setPreferredSize(new Dimension(250, 385));
    objectsEditorVar.setPreferredSize(new Dimension(250, 300));
    jPanel2.setBorder(border7);
    jPanel2.setLayout(borderLayout5);
    jPanel3.setLayout(verticalFlowLayout1);
    jLabelName.setText("Variation:");
    jLabelSyntax.setText("Syntax:");
    jLabelWriteSyntax.setText("Write-Syntax:");
    jLabelMinAccess.setText("Access:");
    jLabelDescr.setText("Description:");
    jLabelDescr.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          jLabelDescr_actionPerformed(e);
        }
      });
    jPanel4.setLayout(verticalFlowLayout2);
    jTextFieldName.setPreferredSize(new Dimension(176, 26));
    // The variation name is shown read-only; it changes only by choosing another row.
    jTextFieldName.setEditable(false);
    jTextFieldName.setColumns(16);
    jTextFieldSyntax.setColumns(12);
    jTextFieldSyntax.setEditable(false);
    jTextFieldSyntax1.setEditable(false);
    // Both Edit buttons start disabled; they are enabled by their checkboxes or by enableFields.
    jButtonEditSyntax.setEnabled(false);
    jButtonEditSyntax.setText("Edit");
    jButtonEditSyntax.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEditSyntax_actionPerformed(e);
      }
    });
    jPanel5.setLayout(borderLayout6);
    borderLayout6.setHgap(5);
    jButtonEditSyntax1.setEnabled(false);
    jButtonEditSyntax1.setText("Edit");
    jButtonEditSyntax1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEditSyntax1_actionPerformed(e);
      }
    });
    jPanel6.setLayout(borderLayout7);
    borderLayout7.setHgap(5);
    jTextFieldSyntax1.setColumns(12);
    jTextAreaDescr.setPreferredSize(new Dimension(0, 50));
    verticalFlowLayout1.setVgap(13);
    verticalFlowLayout2.setVerticalFill(true);
    jCheckBoxUseSyntax.setToolTipText("Check to enable Syntax field");
    jCheckBoxUseSyntax.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jCheckBoxUseSyntax_itemStateChanged(e);
      }
    });
    jCheckBoxUseWriteSyntax.setToolTipText("Check to use Write-Syntax field");
    jCheckBoxUseWriteSyntax.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jCheckBoxUseWriteSyntax_itemStateChanged(e);
      }
    });
    jPanel7.setLayout(borderLayout8);
    jCheckBoxUseAccess.setToolTipText("Check to enable Access field");
    jCheckBoxUseAccess.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jCheckBoxUseAccess_itemStateChanged(e);
      }
    });
    jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.
                                              HORIZONTAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setPreferredSize(new Dimension(218, 60));
    jLabelDefval.setText("Default Value:");
    jPanel8.setLayout(borderLayout9);
    jCheckBoxDevFal.setToolTipText("Check to enable Default Value");
    jCheckBoxDevFal.addItemListener(new java.awt.event.ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        jCheckBoxDevFal_itemStateChanged(e);
      }
    });
    jTextFieldDefval.setPreferredSize(new Dimension(4, 26));
    objectsEditor2.setPreferredSize(new Dimension(218, 250));
    setResizable(false);
    jComboBox1.setEnabled(false);
    this.getContentPane().add(panel1);
    panel1.add(jPanelSouth, BorderLayout.SOUTH);
    jPanelSouth.add(jPanel1, BorderLayout.NORTH);
    jPanelSouth.add(jPanelButtons, BorderLayout.CENTER);
    jPanelButtons.add(jButtonSave, null);
    jPanelButtons.add(jButtonCancel, null);
    panel1.add(jPanelCenter, BorderLayout.CENTER);
    jPanelCenter.add(jPanelCondGroups, BorderLayout.CENTER);
    jPanelCondGroups.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jPanel3, BorderLayout.WEST);
    // Labels are added in the same order as the field rows in jPanel4 (name, syntax, write-syntax,
    // access, default value, description), so each label pairs with its row.
    jPanel3.add(jLabelName, null);
    jPanel3.add(jLabelSyntax, null);
    jPanel3.add(jLabelWriteSyntax, null);
    jPanel3.add(jLabelMinAccess, null);
    jPanel3.add(jLabelDefval,null);
    jPanel3.add(jLabelDescr, null);
    jPanel2.add(jPanel4, BorderLayout.EAST);
    jPanel6.add(jButtonEditSyntax1, java.awt.BorderLayout.EAST);
    jPanel6.add(jTextFieldSyntax1, java.awt.BorderLayout.CENTER);
    jPanel6.add(jCheckBoxUseWriteSyntax, BorderLayout.WEST);
    jPanel7.add(jComboBox1, BorderLayout.CENTER);
    jPanel7.add(jCheckBoxUseAccess, BorderLayout.WEST);
    jScrollPane1.getViewport().add(jTextAreaDescr, null);
    jPanel4.add(jTextFieldName, null);
    jPanel4.add(jPanel5, null);
    jPanel4.add(jPanel6, null);
    jPanel4.add(jPanel7, null);
    jPanel4.add(jPanel8, null);
    jPanel8.add(jCheckBoxDevFal, BorderLayout.WEST);
    jPanel8.add(jTextFieldDefval, BorderLayout.CENTER);
    jPanel4.add(jScrollPane1, null);
    jPanel2.add(objectsEditor2, BorderLayout.SOUTH);
    jPanel5.add(jTextFieldSyntax, BorderLayout.CENTER);
    jPanel5.add(jButtonEditSyntax, BorderLayout.EAST);
    jPanel5.add(jCheckBoxUseSyntax, BorderLayout.WEST);
    jPanelCondGroups.add(objectsEditorVar, BorderLayout.WEST);
    jPanelCenter.add(objectsEditor1, BorderLayout.WEST);
  }

  /**
   * Sets which detail controls are usable and which boxes are checked; it does not fill the text
   * fields, which afterTraverseCell does after calling it.
   */
  private void enableFields(MIBVariation vValues) {
    if (vValues == null) {
      jCheckBoxUseAccess.setSelected(false);
      jCheckBoxUseAccess.setEnabled(false);
      jCheckBoxUseSyntax.setSelected(false);
      jCheckBoxUseSyntax.setEnabled(false);
      // setSelected fires the item listener when the state changes, so unchecking Write-Syntax
      // here also clears its text and writeSyntax through
      // jCheckBoxUseWriteSyntax_itemStateChanged.
      jCheckBoxUseWriteSyntax.setSelected(false);
      jCheckBoxUseWriteSyntax.setEnabled(false);
      jComboBox1.setEnabled(false);
      jCheckBoxDevFal.setEnabled(false);
      jTextFieldDefval.setEditable(false);
      jTextAreaDescr.setEnabled(false);
      jLabelDescr.setEnabled(false);
      // Empties the creation-requires list so nothing from the previous variation stays visible.
      objectsEditor2.setObjects(new Vector(1));
      objectsEditor2.setEnabled(false);
      objectsEditor2.setType(10);
      jButtonEditSyntax.setEnabled(false);
      jButtonEditSyntax1.setEnabled(false);
      return;
    }
    else {
      // For a variation, each checkbox mirrors whether the variation has that value, and each
      // dependent control follows its box.
      jLabelDescr.setEnabled(true);
      jTextAreaDescr.setEnabled(true);
      rep.getObject(vValues.getVariation());

      jCheckBoxDevFal.setEnabled(true);
      jCheckBoxUseAccess.setSelected(vValues.hasAccess());
      jCheckBoxUseAccess.setEnabled(true);
      jCheckBoxUseSyntax.setSelected(vValues.hasSyntax());
      jCheckBoxUseSyntax.setEnabled(true);
      jCheckBoxUseWriteSyntax.setSelected(vValues.hasWriteSyntax());
      jCheckBoxUseWriteSyntax.setEnabled(true);
      // The access choice is usable only while its box is checked, read after the box was set just
      // above.
      jComboBox1.setEnabled(jCheckBoxUseAccess.isSelected());
      
      jCheckBoxDevFal.setSelected(vValues.hasDefaultValue());
      jTextFieldDefval.setEditable(jCheckBoxDevFal.isSelected());
      
      objectsEditor2.setEnabled(true);
      // The Edit buttons follow the variation's own values rather than the boxes; the checkbox
      // listeners change them as the user toggles.
      jButtonEditSyntax.setEnabled(vValues.hasSyntax());
      jButtonEditSyntax1.setEnabled(vValues.hasWriteSyntax());
    }
  }

  /**
   * Save the details for the entered variation
   */
  private void saveCurrentVariation(MIBVariation vValues) {
    
    // For each optional part, the checked box stores the working value and an unchecked box stores
    // null. vValues must not be null.
    if (jCheckBoxUseSyntax.isSelected()) 
      vValues.setSyntax(syntax);
    else 
      vValues.setSyntax(null);
    if (jCheckBoxUseWriteSyntax.isSelected())
      vValues.setWriteSyntax(writeSyntax);
    else
      vValues.setWriteSyntax(null);

    // The selected item is never null here because the combo always holds four entries.
    if (jCheckBoxUseAccess.isSelected())
    	vValues.setAccess(jComboBox1.getSelectedItem().toString());
    else 
    	vValues.setAccess(null);
    
    // The description is always stored, quoted through getQuotedString; afterTraverseCell shows it
    // again through getUnquotedString.
    vValues.setDescription(MIBObject.getQuotedString(jTextAreaDescr.getText(), false));
    
    if (jCheckBoxDevFal.isSelected()) 
      vValues.setDefval(jTextFieldDefval.getText());
    else 
      vValues.setDefval(null);
    
    // Runs the creation-requires editor's own OK step, with no event, before its objects are read
    // into the variation.
    objectsEditor2.okButtonPressed(null);
    vValues.setCreationRequires(objectsEditor2.getObjects());
  }

  /**
   * Any change to the variations data replays afterTraverseCell with a newly built traverse event,
   * so the details are saved and reloaded.
   */
  public void dataChanged(com.klg.jclass.table.JCTableDataEvent jcTableDataEvent) {
    afterTraverseCell(new JCTraverseCellEvent(this, 2, 0, 0, 0, 0, 0));
  }

  /**
   * Left empty: only the state after traversal is acted upon.
   */
  public void traverseCell(JCTraverseCellEvent evt) {
  }

  public void afterTraverseCell(JCTraverseCellEvent evt) {
    if ((lastTraverseEvent != null) && (lastTraverseEvent.equals(evt))) {
      return;
    }
    
    // The order matters: the old variation is saved before the target row is checked, and the
    // fields are loaded only after enableFields.
    int nextRow = evt.getNextRow();
    // A negative next row means nothing is selected. The details are disabled, and the variation
    // in current is let go without being saved on this path.
    if (nextRow < 0) {
      enableFields(null);
      current = null;
      return;
    }
    if (current != null) {
      saveCurrentVariation(current);
    }
    
    // A row past the end, such as a row 3 when only 3 variations remain, stops after the save;
    // current and the fields keep the previous variation.
    if (nextRow >= objectsEditorVar.getNumObjects()) {
      return;
    }
    
    // enableFields runs before syntax and writeSyntax are loaded, so the checkbox listeners it
    // triggers cannot wipe the values loaded below.
    current = (MIBVariation)objectsEditorVar.getObject(nextRow);
    enableFields(current);
    jTextFieldName.setText(current.getVariation());
    // Without an access value, the combo keeps whatever it showed before; the unchecked box makes
    // saveCurrentVariation store null anyway.
    if (current.hasAccess())
      jComboBox1.setSelectedItem(current.getAccess());
//Syntax
    if (current.hasSyntax()) {
      syntax = current.getSyntax();
      jTextFieldSyntax.setText(current.getSyntax().getSyntax());
    } else {
      jTextFieldSyntax.setText("");
      syntax = null;
    }
    setSyntaxTooltip();
    
    // Write-syntax is loaded the same way as syntax, and cleared to null and an empty field when
    // absent.
    if (current.hasWriteSyntax()) {
      writeSyntax = current.getWriteSyntax();
      jTextFieldSyntax1.setText(current.getWriteSyntax().getSyntax());
    } else {
      writeSyntax = null;
      jTextFieldSyntax1.setText("");
    }
    
    //Defval
    if (current.hasDefaultValue()) 
      jTextFieldDefval.setText(current.getDefval());
    else 
      jTextFieldDefval.setText("");
    
    //Creation requires
    objectsEditor2.setObjects(current.getCreationRequiresVector());
    objectsEditor2.setType(10);
    setWriteSyntaxTooltip();
    
    // The caret is moved to the start so a long description opens at its top.
    jTextAreaDescr.setText(MIBObject.getUnquotedString(current.getDescription()));
    jTextAreaDescr.setCaretPosition(0);
    // Re-applies the current lock, since enableFields above may have re-enabled controls.
    setReleaseLock(locked);
  }
  
  /**
   * Without a working syntax, one is built from the syntax of the object named by the variation;
   * if that name is not a MIBObjectType in the repository, nothing opens.
   */
  void jButtonEditSyntax_actionPerformed(ActionEvent e) {
    if (syntax == null) {
        MIBObject object = rep.getObject(jTextFieldName.getText());
        if ((object == null) || (!(object instanceof MIBObjectType))) return;
        syntax = new MIBSyntax(((MIBObjectType)object).getSyntax());
    }
    // The syntax type cannot be changed here. The field and tooltip are refreshed from syntax once
    // setVisible returns.
    MIBSyntaxEditor editor = new MIBSyntaxEditor(syntax, myFrame, ssce);
    editor.setTypeEditable(false);
    if (rep != null) editor.setRepository(rep);
    editor.setLocationRelativeTo(this);
    editor.setVisible(true);
    jTextFieldSyntax.setText(syntax.getSyntax());
    setSyntaxTooltip();
  }

  /**
   * The tooltip shows the working syntax as SMI text passed through getFlatString, or no tooltip
   * when there is none.
   */
  private void setSyntaxTooltip() {
    if (syntax != null) 
			jTextFieldSyntax.setToolTipText(MIBObject.getFlatString(
				syntax.toSMI(1, rep, null, "\n")));
		else 
	    jTextFieldSyntax.setToolTipText(null);
  }
  
  /**
   * Same as setSyntaxTooltip, for the write-syntax field.
   */
  private void setWriteSyntaxTooltip() {
    if (writeSyntax != null)
			jTextFieldSyntax1.setToolTipText(MIBObject.getFlatString(
				writeSyntax.toSMI(1, rep, null, "\n")));
    else            
			jTextFieldSyntax1.setToolTipText(null);
  }

  
  /**
   * Mirrors jButtonEditSyntax_actionPerformed for write-syntax, seeding it from the object's
   * syntax when empty.
   */
  void jButtonEditSyntax1_actionPerformed(ActionEvent e) {
    if (writeSyntax == null) {
        MIBObject object = rep.getObject(jTextFieldName.getText());
        if ((object == null) || (!(object instanceof MIBObjectType))) return;
        writeSyntax = new MIBSyntax(((MIBObjectType)object).getSyntax());
    }
    MIBSyntaxEditor editor = new MIBSyntaxEditor(writeSyntax, myFrame, ssce);
    editor.setTypeEditable(false);
    if (rep != null) editor.setRepository(rep);
    editor.setLocationRelativeTo(this);
    editor.setVisible(true);
    jTextFieldSyntax1.setText(writeSyntax.getSyntax());
    setWriteSyntaxTooltip();
              
  }

  void jButtonSave_actionPerformed(ActionEvent e) {
	  // The details are written back only while a variation row is selected.
	  if (TableUtils.getFirstSelectedRow(objectsEditorVar.getJCTable()) >= 0)
		  saveCurrentVariation(current);
	  
	  // Both list editors run their OK step before their objects are copied into the module.
	  objectsEditor1.okButtonPressed(e);
    objectsEditorVar.okButtonPressed(e);
    module.setIncludes(objectsEditor1.getObjects());
    module.setVariations(objectsEditorVar.getObjects());
    
    // Callers tell Save from Cancel by this flag after the dialog closes.
    approved = true;
    dispose();
  }

  /**
   * Leaves the module's includes and variations lists as they were set and marks the dialog not
   * approved.
   */
  void jButtonCancel_actionPerformed(ActionEvent e) {
    approved = false;
    dispose();
  }

  public boolean isApproved() {
    return approved;
  }

  /**
   * Returns the same module object that was passed in or set last.
   */
  public MIBSupportedModule getValue() {
    return module;
  }

  /**
   * Unchecking access only disables the access choice; the syntax stays as it is.
   */
  void jCheckBoxUseAccess_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == e.SELECTED) {
      jComboBox1.setEnabled(true);
    }
    else {
      jComboBox1.setEnabled(false);
    }
  }

  /**
   * Unchecking discards the write-syntax entirely, so checking it again starts from the object's
   * syntax through the Edit button.
   */
  void jCheckBoxUseWriteSyntax_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == e.SELECTED) {
      jButtonEditSyntax1.setEnabled(true);
    }
    else {
      jButtonEditSyntax1.setEnabled(false);
      jTextFieldSyntax1.setText("");
      writeSyntax = null;
    }
  }

  /**
   * Unlike write-syntax, unchecking keeps the working syntax, so checking again restores it; while
   * unchecked, saveCurrentVariation stores null.
   */
  void jCheckBoxUseSyntax_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == e.SELECTED)
      jButtonEditSyntax.setEnabled(true);
    else {
      jButtonEditSyntax.setEnabled(false);
    }
  }

  /**
   * Only editability changes; the typed text stays and is stored only while the box is checked.
   */
  void jCheckBoxDevFal_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == e.SELECTED)
      jTextFieldDefval.setEditable(true);
    else
      jTextFieldDefval.setEditable(false);
  }

  /**
   * Each control keeps its enabled state only if it is already enabled and not locked. Locking
   * disables controls. Releasing re-enables the includes and variations editors and the
   * default-value field; the other controls are re-enabled by enableFields.
   */
  public void setReleaseLock(boolean locked) {
    // The lock is remembered so afterTraverseCell can apply it again after each reload.
    this.locked = locked;
    jComboBox1.setEnabled(!locked && jComboBox1.isEnabled());
	objectsEditor1.setEnabled(!locked);
	objectsEditor2.setEnabled(!locked && objectsEditor2.isEnabled());
	objectsEditorVar.setEnabled(!locked);
	jCheckBoxDevFal.setEnabled(!locked && jCheckBoxDevFal.isEnabled());
    jCheckBoxUseAccess.setEnabled(!locked && jCheckBoxUseAccess.isEnabled());
    jCheckBoxUseSyntax.setEnabled(!locked && jCheckBoxUseSyntax.isEnabled());
    jCheckBoxUseWriteSyntax.setEnabled(!locked && jCheckBoxUseWriteSyntax.isEnabled());
    // This enabled flag is separate from the editable flag that the default-value checkbox
    // toggles.
    jTextFieldDefval.setEnabled(!locked);
    jButtonEditSyntax.setEnabled(!locked && jButtonEditSyntax.isEnabled());
    jButtonEditSyntax1.setEnabled(!locked && jButtonEditSyntax1.isEnabled());
  }
  
  void jLabelDescr_actionPerformed(ActionEvent e) {
    // With Ctrl held, the description runs through checkTextArea with the spelling session; a
    // plain click opens editTextArea titled with the variation's name.
    if ((e.getModifiers() & java.awt.event.InputEvent.CTRL_MASK) > 0) {
      MIBObjectEditor.checkTextArea(ssce, myFrame, jTextAreaDescr);
    }
    else {
        MIBObjectEditor.editTextArea(ssce, myFrame, jTextAreaDescr,
            "Description of "+jTextFieldName.getText());
    }
  }
}
