/*
 * Dialog that edits a compliance module's mandatory groups and its variations, which are
 * conditional groups and per-object exceptions. Two ObjectsEditor tables hold the lists, and a
 * details panel shows syntax, write-syntax, minimum access and description for the variation
 * selected in the second table. Cell traversal in that table drives the panel: afterTraverseCell
 * first writes the widget values back into the previously selected variation, then loads the newly
 * selected one. setComplianceModule must run before the dialog is used, because it sets the
 * repository and the module that the detail lookups and Save rely on. Save copies both lists back
 * into the module and sets the approved flag that callers read with isApproved.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.table.TableUtils;
import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBCondGroup;
import com.taldatec.mib.MIBException;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBVariation;
import com.taldatec.mib.pib.PIBComplianceModule;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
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
 * Listens to its own condition table for traversal and data changes, and both paths end in
 * afterTraverseCell.
 */
public class MIBComplianceModuleEditor
        extends JDialog
        implements JCTraverseCellListener,
        JCTableDataListener {
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Module being edited. It is set by setComplianceModule, written to on Save and returned by
     * getValue.
     */
    private MIBComplianceModule mcModule;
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
    /**
     * Mandatory-group table. This initial instance is replaced in the constructor by one whose
     * addButtons override adds no buttons.
     */
    ObjectsEditor objectsEditor1 = new ObjectsEditor();
    JPanel jPanel2 = new JPanel();
    BorderLayout borderLayout4 = new BorderLayout();
    /**
     * Table of variations, meaning conditional groups and exceptions. Its selected row decides
     * which variation the details panel shows.
     */
    ObjectsEditor objectsEditorCond;
    Border border6;
    TitledBorder titledBorder3;
    Border border7;
    BorderLayout borderLayout5 = new BorderLayout();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JLabel jLabelName = new JLabel();
    JLabel jLabelSyntax = new JLabel();
    JLabel jLabelWriteSyntax = new JLabel();
    JLabel jLabelMinAccess = new JLabel();
    /**
     * Clicking opens the description in a larger editor, or spell-checks it when Ctrl is held (see
     * jLabelDescr_actionPerformed).
     */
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
    /**
     * Min-access choices, filled in the constructor according to the types flag.
     * saveCurrentVariation reads the selection only while the access box is checked.
     */
    JComboBox jComboBox1 = new JComboBox();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea jTextAreaDescr = new JTextArea();
    /**
     * Used only when the module names another module, to fetch that module's objects.
     */
    private RepositoryManager repMan;
    /**
     * Last traversal event handled. An equal event arriving again is ignored by afterTraverseCell.
     */
    private JCTraverseCellEvent lastTraverseEvent;
    private MIBModule myModule;
    private JFrame myFrame;
    private Vector variations = new Vector();
    /**
     * Working copy of the selected variation's syntax. It reaches the variation only through
     * saveCurrentVariation, and only if the syntax box is checked.
     */
    private MIBSyntax syntax = null;
    /**
     * Working copy of the selected variation's write syntax, handled the same way as syntax but
     * gated by the write-syntax box.
     */
    private MIBSyntax writeSyntax = null;
    /**
     * Repository used for object lookups and syntax rendering. It stays null until
     * setComplianceModule assigns it, so enableFields and the Edit buttons need that call first.
     */
    private MIBRepository rep = null;
    /**
     * Repository used for modules whose module name is null or empty.
     */
    private MIBRepository curRepository;
    /**
     * Set true only by Save and read by callers through isApproved.
     */
    private boolean approved = false;
    /**
     * While true, setReleaseLock keeps editing widgets disabled, and checking a syntax box does
     * not enable its Edit button.
     */
    private boolean locked = false;
    private PropSpellingSession ssce;
    JCheckBox jCheckBoxUseSyntax = new JCheckBox();
    JCheckBox jCheckBoxUseWriteSyntax = new JCheckBox();
    JPanel jPanel7 = new JPanel();
    BorderLayout borderLayout8 = new BorderLayout();
    JCheckBox jCheckBoxUseAccess = new JCheckBox();
    JButton jButtonAddEx = new JButton();
    /**
     * Background spell checker attached to the description area in the constructor.
     */
    private BackgroundChecker descrChecker;
    /**
     * Variation whose values the details panel shows, or null when no row is selected. It receives
     * the widget values when the selection moves or Save is pressed.
     */
    private MIBVariation current = null;

    /**
     * Builds both tables with overridden button behaviour, fills the access choices and lays out
     * the dialog. It then sets the condition table's selection policy, registers for its traversal
     * events and starts background spell checking of the description. An exception from jbInit is
     * printed and construction continues.
     */
    public MIBComplianceModuleEditor(PropSpellingSession ssce,
                                     RepositoryManager repMan,
                                     MIBModule myModule,
                                     MIBRepository curRepository,
                                     JFrame myFrame,
                                     String title,
                                     boolean modal,
                                     boolean types) {
        super(myFrame, title, modal);
        this.ssce = ssce;
        this.myFrame = myFrame;
        this.repMan = repMan;
        this.curRepository = curRepository;
        this.myModule = myModule;
        // Overrides addButtons so this table gets a 2-by-2 grid layout on jPanel1 and this
        // override adds no buttons.
        objectsEditor1 = new ObjectsEditor(new Vector(), myFrame,
                false, 5) {
            protected void addButtons() {
                jPanel1.setLayout(new GridLayout(2, 2, 5, 5));
            }
        };
        // With types, the access choices come from SMI.ACCESS. Without it, they are the PIB values
        // install, notify, install-notify and report-only. The label and the write-syntax row
        // follow the same flag in jbInit.
        this.jComboBox1.addItem(SMI.ACCESS[0]);
        if (types) {
            this.jComboBox1.addItem(SMI.ACCESS[5]);
            this.jComboBox1.addItem(SMI.ACCESS[1]);
            this.jComboBox1.addItem(SMI.ACCESS[2]);
        } else {
            this.jComboBox1.addItem("install");
            this.jComboBox1.addItem("notify");
            this.jComboBox1.addItem("install-notify");
            this.jComboBox1.addItem("report-only");
        }
        // The condition table replaces add, remove and button creation. Add creates conditional
        // groups, the extra button creates exceptions, and both take objects that are still
        // available.
        objectsEditorCond =
                new ObjectsEditor(new Vector(), myFrame, true,
                        6) {

            // Probes with an empty MIBCondGroup for objects still available; if there are none,
            // Add is disabled and nothing is added. Otherwise the first available object becomes a
            // new group with an empty quoted description, inserted at the first selected row or
            // appended.
            void addAction(ActionEvent e) {
                objectsEditor.stopCellEditing();
                Vector v =
                        objectsEditor.getAvailableObjects(
                                new MIBCondGroup("", "\"\""));
                if (v.size() == 0) {
                    jButtonAdd.setEnabled(false);
                    return;
                }
                MIBCondGroup obj =
                        new MIBCondGroup(v.firstElement().toString(), "\"\"");
                int i =
                        TableUtils.getFirstSelectedRow(getJCTable());
                if (i >= 0) {
                    addObject(i, obj);
                } else {
                    // With no selection the group goes at the end, so its index is numRows-1. For
                    // example, 3 rows before the add puts the new group at row 3.
                    addObject(model.getNumRows(), obj);
                    i = model.getNumRows() - 1;
                }
                // If this took the last available object (for example, one was available before),
                // Add is disabled right away.
                if (objectsEditor.getAvailableObjects(
                        new MIBCondGroup("", "\"\"")).size() ==
                        0) {
                    jButtonAdd.setEnabled(false);
                }
                objectsEditorCond.getJCTable().setCurrentCell(i,
                        0);
                enableFields(obj);
            }

            // Commits any cell edit and returns the objects of the marked rows to the available
            // pool with include. It then removes those rows and re-enables the group and exception
            // add buttons when their probes again find available objects.
            void removeAction(ActionEvent e) {
                getJCTable().commitEdit(true);
                int selectedRows[] = TableUtils.getMarkedRows(getJCTable());
                for (int i = 0; i < selectedRows.length; i++) {
                    Object object = model.getTableDataItem(selectedRows[i], 0);
                    if (object != null) {
                        objectsEditor.include(object);
                    }
                }
                if ((selectedRows == null) || (selectedRows.length == 0)) {
                    return;
                }
                for (int i = 0; i < selectedRows.length; i++) {
                    for (int j = i + 1; j < selectedRows.length; j++) {
                        if (selectedRows[j] > selectedRows[i]) {
                            selectedRows[j]--;
                        }
                    }
                }
                TableUtils.removeSelectedRows(getJCTable(), model);
                if (objectsEditor.getAvailableObjects(
                        new MIBCondGroup("", "\"\"")).size() >
                        0) {
                    jButtonAdd.setEnabled(true);
                }
                if (objectsEditor.getAvailableObjects(
                        new MIBException("", "\"\"")).size() >
                        0) {
                    ((JButton) jPanel1.getComponent(1)).setEnabled(true);
                }
            }

            // Same flow as addAction, with an empty MIBException as the probe. When the last free
            // object is used, the button is disabled.
            public void addExceptionAction(ActionEvent e) {
                objectsEditor.stopCellEditing();
                Vector v =
                        objectsEditor.getAvailableObjects(
                                new MIBException("", "\"\""));
                if (v.size() == 0) {
                    ((JButton) jPanel1.getComponent(1)).setEnabled(false);
                    return;
                }
                MIBException obj =
                        new MIBException(v.firstElement().toString(), "\"\"");
                int i =
                        TableUtils.getFirstSelectedRow(getJCTable());
                if (i >= 0) {
                    addObject(i, obj);
                } else {
                    addObject(model.getNumRows(), obj);
                    i = model.getNumRows() - 1;
                }
                if (objectsEditor.getAvailableObjects(
                        new MIBException("", "\"\"")).size() ==
                        0) {
                    ((JButton) jPanel1.getComponent(1)).setEnabled(false);
                }
                objectsEditorCond.getJCTable().setCurrentCell(i,
                        0);
                enableFields(obj);
            }

            // Empty override, so this editor adds no choose button.
            public void addChooseButton() {
            }

            // Adds the exception button to jPanel1 beside Add; its label depends on the types flag
            // and its icon is copied from Add. Add itself is relabelled Group.
            public void addButtons() {
                if (types) {
                    jButtonAddEx.setText("Exception");
                } else {
                    jButtonAddEx.setText("Object");
                }
                jButtonAddEx.setIcon(this.jButtonAdd.getIcon());
                jButtonAddEx.setToolTipText(
                        "Add an exception for an object or notification type");
                jButtonAddEx.addActionListener(
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                addExceptionAction(e);
                            }
                        });
                jPanel1.add(jButtonAddEx, null);
                jButtonAdd.setText("Group");
                jButtonAdd.setToolTipText("Add a conditional group");
                jPanel1.setPreferredSize(new Dimension(440, 40));
            }
        };
        // jbInit places both table editors, so it runs only after they are built. A failure is
        // only printed.
        try {
            jbInit(types);
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // setComplianceModule sets the same policy and adds this listener again. afterTraverseCell
        // ignores an event equal to the last one it handled.
        objectsEditorCond.getJCTable().setSelectionPolicy(
                1);
        objectsEditorCond.getJCTable().addTraverseCellListener(this);
        descrChecker = MIBObjectEditor.backgroundSpellCheck(ssce, jTextAreaDescr);
    }

    /**
     * Passes null for every collaborator, an empty title, non-modal and types true. The
     * RepositoryManager is used only for modules that have a module name.
     */
    public MIBComplianceModuleEditor() {
        this(null, null, null, null, null, "", false, true);
    }

    /**
     * An empty or null module name means the objects are resolved against the current repository.
     * Otherwise a repository is built from that module's objects, which requires a
     * RepositoryManager. On an IOException a message is printed and an empty repository is used.
     */
    public void setComplianceModule(MIBComplianceModule mcModule) {
        this.mcModule = mcModule;
        objectsEditor1.setType(5);
        objectsEditor1.setTitle("Mandatory Groups");
        try {
            if ((mcModule.getModuleName() == null) ||
                    (mcModule.getModuleName().length() == 0)) {
                rep = curRepository;
            } else {
                MIBObject[] objects = repMan.getObjects(mcModule.getModuleName());
                rep = new MIBRepository(objects);
            }
            objectsEditor1.setRepository(rep);
            objectsEditorCond.setRepository(rep);
        }
        catch (IOException e) {
            System.out.println("Error accessing repository: " + e.getMessage());
            rep = new MIBRepository(new MIBObject[0]);
            objectsEditor1.setRepository(rep);
            objectsEditorCond.setRepository(rep);
        }
        // The table gets the module's mandatory vector, and Save later replaces the module's list
        // with what the table holds.
        objectsEditor1.setObjects(mcModule.getMandatoryVector());
        // A module without variations is first given an empty vector, so the condition table gets
        // a vector to work on.
        if (!mcModule.hasVariations()) {
            mcModule.setVariations(new Vector());
        }
        objectsEditorCond.setObjects(mcModule.getVariationsVector());
        objectsEditorCond.getJCTable().addTraverseCellListener(this);
        objectsEditorCond.getJCTable().setSelectionPolicy(1);
        // Data edits in the table go through dataChanged into afterTraverseCell.
        objectsEditorCond.getModel().addTableDataListener(this);
        // For PIB compliance modules the exception button starts disabled.
        if (this.mcModule instanceof PIBComplianceModule) {
            this.jButtonAddEx.setEnabled(false);
        }
        // No row is selected yet, so all detail widgets start cleared and disabled.
        enableFields(null);
    }

    /**
     * Lays out the dialog: the mandatory table at the left of the centre, the condition table left
     * of the details panel, and Save and Cancel at the bottom. The details grid has labels in
     * column 0, use-checkboxes in 1, value fields in 2 and Edit buttons in 3. Rows 0 to 4 hold
     * name, syntax, write-syntax, access and description, and the write-syntax row is added only
     * with types.
     */
    void jbInit(boolean types) throws Exception {
        border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
        border2 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(border2, "Mandatory Groups");
        border3 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        border4 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
        titledBorder2 = new TitledBorder(border4, "Conditional Groups or Exceptions");
        border5 = BorderFactory.createCompoundBorder(titledBorder2, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        border6 = BorderFactory.createMatteBorder(4, 4, 4, 4, Color.white);
        titledBorder3 = new TitledBorder(BorderFactory.createLineBorder(Color.white, 1), "Details");
        border7 = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), "Details"), BorderFactory.createEmptyBorder(4, 4, 4, 4));
        panel1.setLayout(borderLayout1);
        jPanelSouth.setLayout(borderLayout2);
        jPanel1.setBorder(border1);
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
        objectsEditor1.setPreferredSize(new Dimension(250, 335));
        objectsEditorCond.setPreferredSize(new Dimension(350, 250));
        jPanel2.setBorder(border7);
        jPanel2.setLayout(new GridBagLayout());
        jLabelName.setText("Object:");
        jLabelSyntax.setText("Syntax:");
        jLabelWriteSyntax.setText("Write-Syntax:");
        if (types) {
            jLabelMinAccess.setText("Min-Access:");
        } else {
            jLabelMinAccess.setText("PIB-Min-Access:");
        }
        jLabelDescr.setText("Description:");
        jLabelDescr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jLabelDescr_actionPerformed(e);
            }
        });
        jTextFieldName.setPreferredSize(new Dimension(176, 26));
        // Name and syntax fields are display-only; the syntax text changes only through the Edit
        // dialogs.
        jTextFieldName.setEditable(false);
        jTextFieldName.setColumns(16);
        jTextFieldSyntax.setColumns(12);
        jTextFieldSyntax.setEditable(false);
        jTextFieldSyntax1.setEditable(false);
        jButtonEditSyntax.setText("Edit");
        jButtonEditSyntax.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEditSyntax_actionPerformed(e);
            }
        });
        jButtonEditSyntax1.setText("Edit");
        jButtonEditSyntax1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEditSyntax1_actionPerformed(e);
            }
        });
        jTextFieldSyntax1.setColumns(12);
        jTextAreaDescr.setPreferredSize(new Dimension(0, 80));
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
        jCheckBoxUseAccess.setToolTipText("Check to enable Min-Access field");
        jCheckBoxUseAccess.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jCheckBoxUseAccess_itemStateChanged(e);
            }
        });
        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setPreferredSize(new Dimension(200, 100));
        getContentPane().add(panel1);
        panel1.add(jPanelSouth, BorderLayout.SOUTH);
        jPanelSouth.add(jPanel1, BorderLayout.NORTH);
        jPanelSouth.add(jPanelButtons, BorderLayout.CENTER);
        jPanelButtons.add(jButtonSave, null);
        jPanelButtons.add(jButtonCancel, null);
        panel1.add(jPanelCenter, BorderLayout.CENTER);
        jPanelCenter.add(jPanelCondGroups, BorderLayout.CENTER);
        jPanelCondGroups.add(jPanel2, BorderLayout.CENTER);
        GridBagConstraints gbc = new GridBagConstraints();
        Insets insets = new Insets(5, 5, 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        jPanel2.add(jLabelName, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        jPanel2.add(jLabelSyntax, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        if (types) {
            jPanel2.add(jLabelWriteSyntax, gbc);
        }
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        jPanel2.add(jLabelMinAccess, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        jPanel2.add(jLabelDescr, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 2;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        if (types) {
            jPanel2.add(jButtonEditSyntax1, gbc);
        }
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = 1.0D;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        if (types) {
            jPanel2.add(jTextFieldSyntax1, gbc);
        }
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        if (types) {
            jPanel2.add(jCheckBoxUseWriteSyntax, gbc);
        }
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.weightx = 1.0D;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        jPanel2.add(jComboBox1, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        jPanel2.add(jCheckBoxUseAccess, gbc);
        jScrollPane1.getViewport().add(jTextAreaDescr, null);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.weightx = 1.0D;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(jTextFieldName, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.gridwidth = 3;
        gbc.weightx = 1.0D;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        jPanel2.add(jScrollPane1, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0D;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        jPanel2.add(jTextFieldSyntax, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        jPanel2.add(jButtonEditSyntax, gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        jPanel2.add(jCheckBoxUseSyntax, gbc);
        jPanelCondGroups.add(objectsEditorCond, BorderLayout.WEST);
        jPanelCenter.add(objectsEditor1, BorderLayout.WEST);
        // Enter in the dialog triggers Save.
        getRootPane().setDefaultButton(jButtonSave);
    }

    /**
     * Sets which detail widgets are usable for a variation. Null clears and disables everything.
     * Otherwise the description is enabled and the name label follows the variation kind. The
     * use-checkboxes and access box are enabled only for a MIBException whose named object
     * resolves to a MIBObjectType, with the boxes ticked from hasAccess, hasSyntax and
     * hasWriteSyntax.
     */
    private void enableFields(MIBVariation current) {
        if (current == null) {
            this.jCheckBoxUseAccess.setSelected(false);
            this.jCheckBoxUseAccess.setEnabled(false);
            this.jCheckBoxUseSyntax.setSelected(false);
            this.jCheckBoxUseSyntax.setEnabled(false);
            this.jCheckBoxUseWriteSyntax.setSelected(false);
            this.jCheckBoxUseWriteSyntax.setEnabled(false);
            this.jComboBox1.setEnabled(false);
            this.jTextAreaDescr.setEnabled(false);
            this.jLabelDescr.setEnabled(false);
            return;
        }
        jLabelDescr.setEnabled(true);
        jTextAreaDescr.setEnabled(true);
        if (current instanceof MIBCondGroup) {
            jLabelName.setText("Group:");
        } else if (current instanceof MIBException) {
            jLabelName.setText("Object:");
        }
        // With no variation name, the checkbox state left by the previous call is kept.
        if (current.getVariation() != null) {
            MIBObject object = rep.getObject(current.getVariation());
            if ((object instanceof MIBObjectType) &&
                    !(current instanceof MIBCondGroup)) {
                if (current instanceof MIBException) {
                    this.jCheckBoxUseAccess.setSelected(current.hasAccess());
                    this.jCheckBoxUseAccess.setEnabled(true);
                    this.jCheckBoxUseSyntax.setSelected(current.hasSyntax());
                    this.jCheckBoxUseSyntax.setEnabled(true);
                    this.jCheckBoxUseWriteSyntax.setSelected(current.
                            hasWriteSyntax());
                    this.jCheckBoxUseWriteSyntax.setEnabled(true);
                    // The combo is enabled here whatever the access box says; afterTraverseCell
                    // disables it again when the variation has no access.
                    this.jComboBox1.setEnabled(true);
                }
            } else {
                // A conditional group, or an exception whose object is missing or not a
                // MIBObjectType, lands here, so the override widgets are cleared and disabled.
                this.jCheckBoxUseAccess.setSelected(false);
                this.jCheckBoxUseAccess.setEnabled(false);
                this.jCheckBoxUseSyntax.setSelected(false);
                this.jCheckBoxUseSyntax.setEnabled(false);
                this.jCheckBoxUseWriteSyntax.setSelected(false);
                this.jCheckBoxUseWriteSyntax.setEnabled(false);
                this.jComboBox1.setEnabled(false);
            }
        }
    }

    /**
     * Writes the detail widgets into var. Each unchecked box stores null for its value, so
     * unticking removes that override. Access is the combo's selected text, and the description is
     * quoted with getQuotedString; loading uses getUnquotedString.
     */
    private void saveCurrentVariation(MIBVariation var) {
        if (jCheckBoxUseSyntax.isSelected()) {
            var.setSyntax(syntax);
        } else {
            var.setSyntax(null);
        }
        if (jCheckBoxUseWriteSyntax.isSelected()) {
            var.setWriteSyntax(writeSyntax);
        } else {
            var.setWriteSyntax(null);
        }
        if (jCheckBoxUseAccess.isSelected()) {
            var.setAccess(jComboBox1.getSelectedItem().toString());
        } else {
            var.setAccess(null);
        }
        var.setDescription(MIBObject.getQuotedString(jTextAreaDescr.getText(), false));
    }

    /**
     * The made-up event has the changed row as its next row, so the previous variation is saved
     * and the edited row is reloaded into the panel.
     */
    public void dataChanged(JCTableDataEvent event) {
        // treat a data change like moving to the changed row
        afterTraverseCell(new JCTraverseCellEvent(this, 2,
                0, 0, event.getRow(), -1, 0));
    }

    /**
     * Keeps the details panel in step with the condition table. A negative next row clears the
     * panel and drops the current variation without saving it. Otherwise the current variation is
     * saved first; then, if the row exists, the new one is loaded into the widgets and the lock is
     * applied again.
     */
    public void afterTraverseCell(JCTraverseCellEvent event) {
        // An event equal to the last one handled is skipped, so a repeated notification does not
        // save and reload a second time.
        if ((lastTraverseEvent != null) &&
                (lastTraverseEvent.equals(event))) {
            return;
        }
        lastTraverseEvent = event;
        int next = event.getNextRow();
        if (next < 0) {
            enableFields(null);
            current = null;
            return;
        }
        if (current != null) {
            saveCurrentVariation(current);
        }
        // A row past the end (for example, index 3 with 3 objects) leaves current and the widgets
        // as they were after saving.
        if (next >= objectsEditorCond.getNumObjects()) {
            return;
        }
        current = (MIBVariation) objectsEditorCond.getObject(next);
        enableFields(current);
        jTextFieldName.setText(current.getVariation());
        // enableFields may have enabled the combo; without an access value it is disabled here.
        // With a value, the stored text selects the matching item.
        if (current.hasAccess()) {
            jComboBox1.setSelectedItem(current.getAccess());
        } else {
            jComboBox1.setEnabled(false);
        }
        if (current.hasSyntax()) {
            // syntax and writeSyntax become the working copies that the Edit buttons and
            // saveCurrentVariation use.
            syntax = current.getSyntax();
            jTextFieldSyntax.setText(current.getSyntax().getSyntax());
        } else {
            jTextFieldSyntax.setText("");
            syntax = null;
        }
        setSyntaxTooltip();
        if (current.hasWriteSyntax()) {
            writeSyntax = current.getWriteSyntax();
            jTextFieldSyntax1.setText(current.getWriteSyntax().getSyntax());
        } else {
            writeSyntax = null;
            jTextFieldSyntax1.setText("");
        }
        setWriteSyntaxTooltip();
        // Descriptions are stored quoted; the area shows them unquoted and scrolled to the start.
        jTextAreaDescr.setText(MIBObject.getUnquotedString(current.
                getDescription()));
        jTextAreaDescr.setCaretPosition(0);

        // enableFields may have re-enabled widgets, so the current lock is applied again.
        setReleaseLock(locked);
    }

    /**
     * Edits the working syntax. If there is none, a new MIBSyntax is seeded from the syntax of the
     * object named in the name field; if that object is missing or not a MIBObjectType, nothing
     * opens. After setVisible returns, the field and tooltip are refreshed from the same syntax
     * object passed to the editor. The variation itself changes only later, in
     * saveCurrentVariation.
     */
    void jButtonEditSyntax_actionPerformed(ActionEvent e) {
        if (syntax == null) {
            MIBObject object = rep.getObject(jTextFieldName.getText());
            if (object != null && object instanceof MIBObjectType) {
                MIBObjectType objectType = (MIBObjectType) object;
                syntax = new MIBSyntax(objectType.getSyntax());
            } else {
                return;
            }
        }
        MIBSyntaxEditor editor = new MIBSyntaxEditor(syntax,
                myFrame,
                ssce);
        // Only the syntax details can change here, not its type.
        editor.setTypeEditable(false);
        if (rep != null) {
            editor.setRepository(rep);
        }
        editor.setLocationRelativeTo(MIBComplianceModuleEditor.this);
        editor.setVisible(true);
        jTextFieldSyntax.setText(syntax.getSyntax());
        setSyntaxTooltip();
    }

    /**
     * The tooltip shows the syntax rendered by toSMI and flattened by getFlatString, and is
     * cleared when there is no syntax.
     */
    private void setSyntaxTooltip() {
        if (syntax != null) {
            jTextFieldSyntax.
                    setToolTipText(MIBObject.getFlatString(syntax.
                    toSMI(1, rep, null, "\n")));
        } else {
            jTextFieldSyntax.setToolTipText(null);
        }
    }

    /**
     * Same as setSyntaxTooltip, for the write-syntax field.
     */
    private void setWriteSyntaxTooltip() {
        if (writeSyntax != null) {
            jTextFieldSyntax1.
                    setToolTipText(MIBObject.getFlatString(writeSyntax.
                    toSMI(1, rep, null, "\n")));
        } else {
            jTextFieldSyntax1.setToolTipText(null);
        }
    }

    /**
     * Same flow as the syntax Edit button but for the write syntax. It is likewise seeded from the
     * object's own syntax.
     */
    void jButtonEditSyntax1_actionPerformed(ActionEvent e) {
        if (writeSyntax == null) {
            MIBObject object = rep.getObject(jTextFieldName.getText());
            if (object != null && object instanceof MIBObjectType) {
                MIBObjectType objectType = (MIBObjectType) object;
                writeSyntax = new MIBSyntax(objectType.getSyntax());
            } else {
                return;
            }
        }
        MIBSyntaxEditor editor = new MIBSyntaxEditor(writeSyntax,
                myFrame,
                ssce);
        editor.setTypeEditable(false);
        if (rep != null) {
            editor.setRepository(rep);
        }
        editor.setLocationRelativeTo(MIBComplianceModuleEditor.this);
        editor.setVisible(true);
        jTextFieldSyntax1.setText(writeSyntax.getSyntax());
        setWriteSyntaxTooltip();
    }

    /**
     * Save order matters: the pending variation is written first, and each table's okButtonPressed
     * runs before its objects are read. Then the module's mandatory and variation lists are
     * replaced and approved is set. A variation edited while no row is selected is not written.
     */
    void jButtonSave_actionPerformed(ActionEvent e) {
        // if there is a variation being modified save its values first
        if ((TableUtils.getFirstSelectedRow(objectsEditorCond.getJCTable()) >= 0) &&
                (current != null)) {
            saveCurrentVariation(current);
        }
        objectsEditor1.okButtonPressed(e);
        objectsEditorCond.okButtonPressed(e);
        mcModule.setMandatory(objectsEditor1.getObjects());
        mcModule.setVariations(objectsEditorCond.getObjects());
        this.approved = true;
        dispose();
    }

    /**
     * approved stays false. The module may still have been given an empty variations vector by
     * setComplianceModule.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        approved = false;
        dispose();
    }

    /**
     * True only after Save; it stays false after Cancel or closing the window.
     */
    public boolean isApproved() {
        return approved;
    }

    /**
     * Returns the module given to setComplianceModule, with Save's changes if Save was pressed.
     */
    public MIBComplianceModule getValue() {
        return mcModule;
    }

    /**
     * The combo follows the access box, and its value is read only while the box is checked.
     */
    void jCheckBoxUseAccess_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            jComboBox1.setEnabled(true);
        } else {
            jComboBox1.setEnabled(false);
        }
    }

    /**
     * Unticking discards the working write syntax and its text, so ticking again and editing
     * starts from the object's own syntax. Ticking enables Edit only when not locked.
     */
    void jCheckBoxUseWriteSyntax_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            jButtonEditSyntax1.setEnabled(!locked);
        } else {
            jButtonEditSyntax1.setEnabled(false);
            jTextFieldSyntax1.setText("");
            writeSyntax = null;
        }
    }

    /**
     * Unlike the write-syntax box, unticking keeps the working syntax and its text, though
     * saveCurrentVariation still stores null while the box is unticked.
     */
    void jCheckBoxUseSyntax_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            jButtonEditSyntax.setEnabled(!locked);
        } else {
            jButtonEditSyntax.setEnabled(false);
        }
    }

    /**
     * Each widget stays enabled only if it was already enabled and not locked, so unlocking
     * re-enables nothing. For example, a combo disabled by enableFields stays disabled after
     * setReleaseLock(false) until the next traversal. The second component of the condition
     * table's button panel is set from the lock alone.
     */
    public void setReleaseLock(boolean locked) {
        this.locked = locked;
        jComboBox1.setEnabled(!locked && jComboBox1.isEnabled());
        objectsEditor1.setEnabled(!locked && objectsEditor1.isEnabled());
        objectsEditorCond.setEnabled(!locked &&
                objectsEditorCond.isEnabled());
        jCheckBoxUseAccess.setEnabled(!locked && jCheckBoxUseAccess.isEnabled());
        jCheckBoxUseSyntax.setEnabled(!locked && jCheckBoxUseSyntax.isEnabled());
        jCheckBoxUseWriteSyntax.setEnabled(!locked &&
                jCheckBoxUseWriteSyntax.isEnabled());
        objectsEditorCond.getButtonPanel().getComponent(1).setEnabled(!locked);
    }

    /**
     * Only the after-traversal notification is acted on.
     */
    public void traverseCell(JCTraverseCellEvent e) {
    }

    void jLabelDescr_actionPerformed(ActionEvent e) {
        // with Ctrl held, spell check instead of opening the editor
        if ((e.getModifiers() & ActionEvent.CTRL_MASK) > 0) {
            MIBObjectEditor.checkTextArea(ssce, myFrame, jTextAreaDescr);
        } else {
            // Without Ctrl, opens an editor on the description, titled with the object name.
            MIBObjectEditor.editTextArea(ssce, myFrame, jTextAreaDescr,
                    "Description of " + jTextFieldName.getText());
        }
    }

}
