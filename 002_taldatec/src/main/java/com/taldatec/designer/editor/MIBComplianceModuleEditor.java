/*
 * Dialog that edits a compliance module's mandatory groups and its variations, meaning conditional
 * groups and exceptions. setComplianceModule must be called before the dialog is shown. It picks
 * the repository used to look up the module's objects, loads both ObjectsEditor tables, and
 * registers this dialog as a table-data and traverse-cell listener. Each cursor move in the
 * variations table runs afterTraverseCell, which writes the details panel back into the variation
 * shown so far (saveToVariation) and then loads the newly selected one, with updateControls
 * deciding which detail controls are usable. onSave flushes the shown variation, copies both
 * tables into the module and sets approved, which callers read with isApproved and getValue once
 * the dialog closes.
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
 * The <code>MIBComplianceModuleEditor</code> is a dialog for editing the
 * mandatory groups and the conditional groups or exceptions of a
 * compliance module.
 */
public class MIBComplianceModuleEditor
    extends JDialog
    implements JCTableDataListener, JCTraverseCellListener
{
    /**
     * Module being edited; set by setComplianceModule, and only onSave writes the edited tables
     * back into it.
     */
    private MIBComplianceModule  complianceModule;
    private JPanel     contentPanel          = new JPanel();
    private BorderLayout contentLayout       = new BorderLayout();
    private JPanel     southPanel            = new JPanel();
    private BorderLayout southLayout         = new BorderLayout();
    private JPanel     separatorPanel        = new JPanel();
    private Border     separatorBorder;
    private JPanel     buttonPanel           = new JPanel();
    private JButton    saveButton            = new JButton();
    private FlowLayout buttonLayout          = new FlowLayout();
    private JButton    cancelButton          = new JButton();
    private JPanel     centerPanel           = new JPanel();
    private BorderLayout centerLayout        = new BorderLayout();
    private JPanel     tablesPanel           = new JPanel();
    private Border     mandatoryBorder;
    private TitledBorder mandatoryTitledBorder;
    private Border     reserveBorder;
    private Border     conditionalBorder;
    private TitledBorder conditionalTitledBorder;
    private Border     tablesBorder;
    private ObjectsEditor mandatoryEditor = new ObjectsEditor();
    private JPanel     detailsPanel          = new JPanel();
    private BorderLayout tablesLayout        = new BorderLayout();
    /**
     * Package-visible because the variations table subclass reaches it to move the cursor to a
     * newly added row.
     */
    ObjectsEditor exceptionEditor;
    private Border     spareBorder;
    private TitledBorder spareTitledBorder;
    private Border     detailsBorder;
    private BorderLayout spareBorderLayout;
    private VerticalFlowLayout verticalLayout = new VerticalFlowLayout();
    private JLabel     objectLabel           = new JLabel();
    private JLabel     syntaxLabel           = new JLabel();
    private JLabel     writeSyntaxLabel      = new JLabel();
    private JLabel     minAccessLabel        = new JLabel();
    private JButton    descriptionButton     = new ModifierButton();
    private JTextField objectField           = new JTextField();
    private VerticalFlowLayout verticalFillLayout = new VerticalFlowLayout();
    private JPanel     unusedPanel;
    private JTextField syntaxField           = new JTextField();
    private JButton    syntaxEditButton      = new JButton();
    private BorderLayout spareLayout;
    private JButton    writeSyntaxEditButton = new JButton();
    private JPanel     sparePanel;
    private BorderLayout sparePanelLayout;
    private JTextField writeSyntaxField      = new JTextField();
    private JComboBox<String> accessComboBox = new JComboBox<>();
    private JScrollPane descriptionScrollPane = new JScrollPane();
    private JTextArea descriptionArea = new JTextArea();
    private RepositoryManager repositoryManager;
    /**
     * Last traverse event handled; afterTraverseCell ignores an event equal to it.
     */
    private JCTraverseCellEvent lastEvent;
    private MIBModule          currentModule;
    private JFrame             ownerFrame;
    private Vector<MIBObject>  spareVector = new Vector<>();
    /**
     * Working syntax of the shown variation; null means none. editSyntax seeds it from the
     * object's syntax, and it is stored only while the Syntax box is checked.
     */
    private MIBSyntax          syntax_      = null;
    /**
     * Working write syntax of the shown variation; null means none. Unchecking the Write-Syntax
     * box resets it to null.
     */
    private MIBSyntax          writeSyntax  = null;
    /**
     * Repository used to look up objects by name in updateControls, editSyntax, editWriteSyntax
     * and the tool tips; assigned in every path of setComplianceModule.
     */
    private MIBRepository      moduleRepository     = null;
    private MIBRepository      currentRepository;
    /**
     * True only after onSave; onCancel sets it back to false.
     */
    private boolean            approved             = false;
    /**
     * Remembered lock state; afterTraverseCell applies it again after each load, and the toggle
     * handlers keep the edit buttons disabled while it is set.
     */
    private boolean            releaseLocked        = false;
    private PropSpellingSession spellingSession;
    private JCheckBox syntaxCheckBox    = new JCheckBox();
    private JCheckBox writeSyntaxCheckBox = new JCheckBox();
    private JPanel     accessPanel         = new JPanel();
    private BorderLayout accessLayout      = new BorderLayout();
    private JCheckBox accessCheckBox   = new JCheckBox();
    /**
     * Package-visible so the variations table's addButtons can label it, give it its action and
     * place it in its own button panel.
     */
    JButton    addButton            = new JButton();
    private BackgroundChecker spellChecker;
    /**
     * Variation whose values the details panel shows; saveToVariation writes the panel back into
     * it before another row is loaded and on save.
     */
    private MIBVariation currentVariation = null;

    /**
     * Construct a compliance module editor for editing a compliance definition.
     *
     * @param ssce          the spelling checker session.
     * @param repMan        the repository manager used to load the objects of a module.
     * @param curModule     the current module.
     * @param curRepository current repository.
     * @param frame         the owner frame.
     * @param title         the dialog title.
     * @param modal         if true the new dialog is modal.
     * @param addExceptionButton if true an exception is added, else an object is added.
     */
    public MIBComplianceModuleEditor(PropSpellingSession ssce,
                                     RepositoryManager  repMan,
                                     MIBModule          curModule,
                                     MIBRepository      curRepository,
                                     JFrame             frame,
                                     String             title,
                                     boolean            modal,
                                     boolean            addExceptionButton)
    {
        super(frame, title, modal);
        spellingSession   = ssce;
        ownerFrame        = frame;
        repositoryManager = repMan;
        currentRepository = curRepository;
        // Replaces the instance from the field initializer with one whose addButtons override adds
        // no buttons itself and only lays out its button panel as a two-by-two grid.
        mandatoryEditor = new ObjectsEditor(new Vector<>(), frame, false, 5) {
            @Override
            protected final void addButtons()
            {
                // the editor's own button panel
                this.buttonPanel.setLayout(new GridLayout(2, 2, 5, 5));
            }
        };
        // The first access choice is SMI.ACCESS[0] in both modes; exception mode adds three more
        // SMI.ACCESS entries, and the other mode adds three literal values instead.
        accessComboBox.addItem(SMI.ACCESS[0]);
        if (addExceptionButton) {
            accessComboBox.addItem(SMI.ACCESS[5]);
            accessComboBox.addItem(SMI.ACCESS[1]);
            accessComboBox.addItem(SMI.ACCESS[2]);
        }
        else {
            accessComboBox.addItem("install");
            accessComboBox.addItem("notify");
            accessComboBox.addItem("install-notify");
        }
        // Built before jbInit because jbInit sizes this table and places it in the tables panel.
        exceptionEditor =
                new MIBComplianceModuleEditor$3(this, new Vector<>(), frame, true, 6, addExceptionButton);
        // An exception from jbInit is only printed; construction goes on with a partly built
        // dialog.
        try {
            jbInit(addExceptionButton);
            pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Cursor moves in the variations table now call afterTraverseCell, which loads the
        // selected variation.
        exceptionEditor.getJCTable().setSelectionPolicy(1);
        exceptionEditor.getJCTable().addTraverseCellListener(this);
        // Background spell checking is attached to the description area with the given session.
        MIBObjectEditor.backgroundSpellCheck(ssce, descriptionArea);
    }

    /**
     * Construct
     */
    public MIBComplianceModuleEditor()
    {
        // Delegates with every collaborator null and exception mode on; only the dialog layout is
        // usable until real collaborators are supplied.
        this(null, null, null, null, null, "", false, true);
    }

    /**
     * Sets the compliance module to edit.
     *
     * @param m a <code>MIBComplianceModule</code> instance.
     */
    public void setComplianceModule(MIBComplianceModule m)
    {
        complianceModule = m;
        mandatoryEditor.setType(5);
        mandatoryEditor.setTitle("Mandatory Groups");

        try {
            // An empty or missing module name means the module's objects are looked up in the
            // current repository; otherwise the module's objects are fetched by name and wrapped
            // in a new repository.
            if (m.getModuleName() == null || m.getModuleName().length() == 0) {
                moduleRepository = currentRepository;
            }
            else {
                MIBObject[]     objects = repositoryManager.getObjects(m.getModuleName());
                moduleRepository = new MIBRepository(objects);
            }
            mandatoryEditor.setContext(moduleRepository, null, null);
            exceptionEditor.setContext(moduleRepository, null, null);
        }
        catch (IOException e) {
            System.out.println("Error accessing repository: " + e.getMessage());
            moduleRepository = new MIBRepository(new MIBObject[0]);
            mandatoryEditor.setContext(moduleRepository, null, null);
            exceptionEditor.setContext(moduleRepository, null, null);
        }
        mandatoryEditor.setObjects(m.getMandatoryVector());
        // Gives the module a variations vector before it is handed to the variations table.
        if (!m.hasVariations()) {
            m.setVariations(new Vector());
        }
        exceptionEditor.setObjects(m.getVariationsVector());
        exceptionEditor.getJCTable().addTraverseCellListener(this);
        exceptionEditor.getJCTable().setSelectionPolicy(1);
        // Edits to the variations table's data reach dataChanged, so they go through the same
        // save-and-load path as cursor moves.
        exceptionEditor.getModel().addTableDataListener(this);
        // For a PIB compliance module the addButton is disabled.
        if (complianceModule instanceof PIBComplianceModule) {
            addButton.setEnabled(false);
        }
        // Nothing is selected at first, so every detail control starts disabled.
        updateControls((MIBVariation)null);
    }

    /**
     * Construct component.
     */
    private void jbInit(boolean exceptionMode)
        throws Exception
    {
        separatorBorder   = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
        mandatoryBorder      = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
        mandatoryTitledBorder = new TitledBorder(mandatoryBorder, "Mandatory Groups");
        Border mandatoryTablesBorder = BorderFactory.createCompoundBorder(mandatoryTitledBorder,
                BorderFactory.createEmptyBorder(10, 10, 10, 10));
        conditionalBorder      = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142));
        conditionalTitledBorder = new TitledBorder(conditionalBorder, "Conditional Groups or Exceptions");
        tablesBorder = BorderFactory.createCompoundBorder(conditionalTitledBorder,
                BorderFactory.createEmptyBorder(10, 10, 10, 10));
        Border compoundBorder = BorderFactory.createMatteBorder(4, 4, 4, 4, Color.white);
        Border detailsTablesBorder =
            new TitledBorder(BorderFactory.createLineBorder(Color.white, 1), "Details");
        detailsBorder   = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(
                    EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), "Details"),
                BorderFactory.createEmptyBorder(4, 4, 4, 4));
        contentPanel.setLayout(contentLayout);
        southPanel.setLayout(southLayout);
        separatorPanel.setBorder(separatorBorder);
        separatorPanel.setPreferredSize(new Dimension(14, 2));
        saveButton.setText("Save");
        saveButton.addActionListener(new MIBComplianceModuleEditor$4(this));
        buttonPanel.setLayout(buttonLayout);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new MIBComplianceModuleEditor$5(this));
        buttonLayout.setAlignment(FlowLayout.RIGHT);
        buttonLayout.setHgap(10);
        buttonLayout.setVgap(10);
        centerPanel.setLayout(centerLayout);
        tablesPanel.setBorder(tablesBorder);
        tablesPanel.setLayout(tablesLayout);
        mandatoryEditor.setPreferredSize(new Dimension(250, 335));
        exceptionEditor.setPreferredSize(new Dimension(350, 250));
        detailsPanel.setBorder(detailsBorder);
        detailsPanel.setLayout(new GridBagLayout());
        objectLabel.setText("Object:");
        syntaxLabel.setText("Syntax:");
        writeSyntaxLabel.setText("Write-Syntax:");
        // The access row's label depends on the mode, matching the access choices filled in by the
        // constructor.
        if (exceptionMode)
            minAccessLabel.setText("Min-Access:");
        else
            minAccessLabel.setText("PIB-Min-Access:");
        descriptionButton.setText("Description:");
        descriptionButton.addActionListener(new MIBComplianceModuleEditor$6(this));
        objectField.setPreferredSize(new Dimension(176, 26));
        objectField.setEditable(false);
        objectField.setColumns(16);
        syntaxField.setColumns(12);
        syntaxField.setEditable(false);
        writeSyntaxField.setEditable(false);
        syntaxEditButton.setText("Edit");
        syntaxEditButton.addActionListener(new MIBComplianceModuleEditor$7(this));
        writeSyntaxEditButton.setText("Edit");
        writeSyntaxEditButton.addActionListener(new MIBComplianceModuleEditor$8(this));
        writeSyntaxField.setColumns(12);
        descriptionArea.setPreferredSize(new Dimension(0, 80));
        verticalLayout.setVgap(13);
        verticalFillLayout.setVerticalFill(true);

        syntaxCheckBox.setToolTipText("Check to enable Syntax field");
        syntaxCheckBox.addItemListener(new MIBComplianceModuleEditor$9(this));

        writeSyntaxCheckBox.setToolTipText("Check to use Write-Syntax field");
        writeSyntaxCheckBox.addItemListener(new MIBComplianceModuleEditor$10(this));
        accessPanel.setLayout(accessLayout);
        accessCheckBox.setToolTipText("Check to enable Min-Access field");
        accessCheckBox.addItemListener(new MIBComplianceModuleEditor$2(this));
        descriptionScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        descriptionScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        descriptionScrollPane.setPreferredSize(new Dimension(200, 100));
        this.getContentPane().add(contentPanel);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(separatorPanel, BorderLayout.NORTH);
        southPanel.add(buttonPanel, BorderLayout.CENTER);
        buttonPanel.add(saveButton, null);
        buttonPanel.add(cancelButton, null);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(tablesPanel, BorderLayout.CENTER);
        tablesPanel.add(detailsPanel, BorderLayout.CENTER);
        // Details grid: column 0 holds labels, column 1 check boxes, column 2 fields and column 3
        // Edit buttons; rows 0 to 4 are object, syntax, write syntax, access and description.
        GridBagConstraints constraints = new GridBagConstraints();
        Insets i = new Insets(5, 5, 5, 5);
        constraints.gridx   = 0;
        constraints.gridy   = 0;
        constraints.insets  = i;
        constraints.anchor = GridBagConstraints.WEST;
        detailsPanel.add(objectLabel, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        detailsPanel.add(syntaxLabel, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        // The write-syntax label, check box, field and Edit button of row 2 are added only in
        // exception mode; otherwise the row stays empty.
        if (exceptionMode)
            detailsPanel.add(writeSyntaxLabel, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        detailsPanel.add(minAccessLabel, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        detailsPanel.add(descriptionButton, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 2;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        if (exceptionMode)
            detailsPanel.add(writeSyntaxEditButton, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.fill    = GridBagConstraints.HORIZONTAL;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        if (exceptionMode)
            detailsPanel.add(writeSyntaxField, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        if (exceptionMode)
            detailsPanel.add(writeSyntaxCheckBox, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.weightx = 1.0;
        constraints.gridwidth = 2;
        constraints.fill    = GridBagConstraints.HORIZONTAL;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        // The access choice spans columns 2 and 3, where the syntax rows use column 3 for their
        // Edit button.
        detailsPanel.add(accessComboBox, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        detailsPanel.add(accessCheckBox, constraints);
        descriptionScrollPane.getViewport().add(descriptionArea, null);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 3;
        constraints.weightx = 1;
        constraints.insets  = i;
        constraints.anchor  = GridBagConstraints.WEST;
        constraints.fill    = GridBagConstraints.HORIZONTAL;
        detailsPanel.add(objectField, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx   = 1;
        constraints.gridy   = 4;
        constraints.gridwidth = 3;
        constraints.weightx = 1;
        constraints.insets  = i;
        constraints.anchor  = GridBagConstraints.WEST;
        constraints.fill    = GridBagConstraints.BOTH;
        detailsPanel.add(descriptionScrollPane, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 1;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        detailsPanel.add(syntaxField, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 3;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        detailsPanel.add(syntaxEditButton, constraints);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.insets = i;
        constraints.anchor = GridBagConstraints.WEST;
        detailsPanel.add(syntaxCheckBox, constraints);
        // The variations table sits west of the details panel inside the titled tables panel, and
        // the mandatory table sits west of both.
        tablesPanel.add(exceptionEditor, BorderLayout.WEST);
        centerPanel.add(mandatoryEditor, BorderLayout.WEST);
        // Pressing Enter in the dialog activates Save and so runs onSave.
        this.getRootPane().setDefaultButton(saveButton);
    }

    /**
     * Enables the detail controls according to the given variation.
     */
    void updateControls(MIBVariation exception)
    {
        // A null variation means no selection: every check box is cleared and disabled, and so are
        // the access choice and the description.
        if (exception == null) {
            accessCheckBox.setSelected(false);
            accessCheckBox.setEnabled(false);
            syntaxCheckBox.setSelected(false);
            syntaxCheckBox.setEnabled(false);
            writeSyntaxCheckBox.setSelected(false);
            writeSyntaxCheckBox.setEnabled(false);
            accessComboBox.setEnabled(false);
            descriptionArea.setEnabled(false);
            descriptionButton.setEnabled(false);
            return;
        }
        descriptionButton.setEnabled(true);
        descriptionArea.setEnabled(true);
        // The first label names the kind of variation; the object field itself is filled by
        // afterTraverseCell.
        if (exception instanceof MIBCondGroup) {
            objectLabel.setText("Group:");
        }
        else if (exception instanceof MIBException) {
            objectLabel.setText("Object:");
        }
        // With no variation name, only the description controls and the label change, and the
        // check boxes keep their previous state.
        if (exception.getVariation() != null) {
            MIBObject obj;
            // A group, or a name that does not resolve to an MIBObjectType in moduleRepository,
            // cannot carry syntax or access, so those controls are cleared and disabled.
            if (!((obj = moduleRepository.getObject(exception.getVariation())) instanceof
                    MIBObjectType) ||
                exception instanceof MIBCondGroup) {
                accessCheckBox.setSelected(false);
                accessCheckBox.setEnabled(false);
                syntaxCheckBox.setSelected(false);
                syntaxCheckBox.setEnabled(false);
                writeSyntaxCheckBox.setSelected(false);
                writeSyntaxCheckBox.setEnabled(false);
                accessComboBox.setEnabled(false);
                return;
            }
            else if (exception instanceof MIBException) {
                // setSelected fires item events when the state changes, so the toggle handlers run
                // here; unchecking Write-Syntax, for example, clears its field and sets
                // writeSyntax to null.
                accessCheckBox.setSelected(exception.hasAccess());
                accessCheckBox.setEnabled(true);
                syntaxCheckBox.setSelected(exception.hasSyntax());
                syntaxCheckBox.setEnabled(true);
                writeSyntaxCheckBox.setSelected(exception.hasWriteSyntax());
                writeSyntaxCheckBox.setEnabled(true);
                // Enabled whatever the access flag is; afterTraverseCell disables it again when
                // the variation has no access.
                accessComboBox.setEnabled(true);
            }
        }
    }

    /**
     * Stores the detail fields into the given variation.
     */
    private void saveToVariation(MIBVariation exception)
    {
        // Each optional clause is stored only while its check box is checked and is set to null
        // otherwise, so unchecking a box removes the clause on the next save.
        if (syntaxCheckBox.isSelected()) {
            exception.setSyntax(syntax_);
        }
        else {
            exception.setSyntax(null);
        }
        if (writeSyntaxCheckBox.isSelected()) {
            exception.setWriteSyntax(writeSyntax);
        }
        else {
            exception.setWriteSyntax(null);
        }
        if (accessCheckBox.isSelected()) {
            // Never empty, because the constructor always adds at least SMI.ACCESS[0] to the
            // access choices.
            exception.setAccess(accessComboBox.getSelectedItem().toString());
        }
        else {
            exception.setAccess(null);
        }

        // The description is stored quoted; afterTraverseCell unquotes it with getUnquotedString
        // when loading.
        exception.setDescription(MIBObject.getQuotedString(descriptionArea.getText(), false));

    }

    @Override
    public void dataChanged(JCTableDataEvent e)
    {
        // Builds a traverse event from the changed row so a data change saves and reloads the
        // details just like a cursor move.
        afterTraverseCell(new JCTraverseCellEvent(this,
                2,
                0, 0, e.getRow(), -1, 0));
    }

    /**
     * Select a new cell
     */
    @Override
    public void afterTraverseCell(JCTraverseCellEvent e)
    {
        if (lastEvent != null && lastEvent.equals(e)) {
            return;
        }
        lastEvent = e;
        int row;
        // A negative next row clears the panel and drops the shown variation without calling
        // saveToVariation.
        if ((row = e.getNextRow()) < 0) {
            updateControls((MIBVariation)null);
            currentVariation = null;
            return;
        }
        // Saving has to happen before loading, or the panel would already hold the new row's
        // values when the old variation is written.
        if (currentVariation != null) {
            saveToVariation(currentVariation);
        }
        // For a row past the table's objects nothing is loaded, and currentVariation stays the
        // variation just saved.
        if (row >= exceptionEditor.getNumObjects()) {
            return;
        }
        currentVariation = (MIBVariation)exceptionEditor.getObject(row);
        updateControls(currentVariation);
        objectField.setText(currentVariation.getVariation());
        // Without an access value the choice is disabled, overriding the enable done by
        // updateControls.
        if (currentVariation.hasAccess()) {
            accessComboBox.setSelectedItem(currentVariation.getAccess());
        }
        else {
            accessComboBox.setEnabled(false);
        }
        // syntax_ takes the variation's own syntax, and the field shows its text; without one both
        // are cleared, and the tool tip follows.
        if (currentVariation.hasSyntax()) {
            syntax_ = currentVariation.getSyntax();
            syntaxField.setText(currentVariation.getSyntax().getSyntax());
        }
        else {
            syntaxField.setText("");
            syntax_ = null;
        }
        updateSyntaxToolTip();
        if (currentVariation.hasWriteSyntax()) {
            writeSyntax = currentVariation.getWriteSyntax();
            writeSyntaxField.setText(currentVariation.getWriteSyntax().getSyntax());
        }
        else {
            writeSyntax = null;
            writeSyntaxField.setText("");
        }
        updateWriteSyntaxToolTip();
        // Caret set to 0 so the description opens at its start.
        descriptionArea.setText(MIBObject.getUnquotedString(currentVariation.getDescription()));
        descriptionArea.setCaretPosition(0);
        // updateControls may have re-enabled controls, so the stored lock state is applied again.
        setReleaseLock(releaseLocked);
    }

    /**
     * Ends table cursor traversal
     */
    @Override
    public void traverseCell(JCTraverseCellEvent e)
    {
    }

    /**
     * Opens MIBSyntaxEditor on syntax_ with the type fixed, then shows syntax_ in the field once
     * setVisible returns.
     */
    final void editSyntax()
    {
        // With no syntax yet, a copy of the shown object's syntax is the starting point; a missing
        // object or one that is not an object type leaves the method with nothing opened.
        if (syntax_ == null) {
            MIBObject obj;

            //
            // Object does not exist?
            //
            if ((obj = moduleRepository.getObject(objectField.getText())) == null) {
                return;
            }
            //
            // Object is not an object type? Then it has no syntax.
            //
            else if (!(obj instanceof MIBObjectType)) {
                return;
            }

            //
            // else use the syntax from the object
            //
            syntax_ = new MIBSyntax(((MIBObjectType)obj).getSyntax());
        }
        MIBSyntaxEditor e;
        (e = new MIBSyntaxEditor(syntax_, ownerFrame, spellingSession)).setTypeEditable(false);
        if (moduleRepository != null) {
            e.setRepository(moduleRepository);
        }
        e.setLocationRelativeTo(this);
        e.setVisible(true);
        // The variation itself changes only later, in saveToVariation, and only if the Syntax box
        // is checked.
        syntaxField.setText(syntax_.getSyntax());
        updateSyntaxToolTip();
    }

    private void updateSyntaxToolTip()
    {
        if (syntax_ != null) {
            // The tool tip shows the syntax as SMI text built against moduleRepository and
            // flattened by getFlatString; a null syntax removes the tool tip.
            syntaxField.setToolTipText(MIBObject.getFlatString(syntax_.toSMI(1,
                    moduleRepository,
                    null,
                    "\n")));
        }
        else {
            syntaxField.setToolTipText(null);
        }
    }

    private void updateWriteSyntaxToolTip()
    {
        if (writeSyntax != null) {
            writeSyntaxField.setToolTipText(MIBObject.getFlatString(writeSyntax.toSMI(1,
                    moduleRepository,
                    null,
                    "\n")));
        }
        else {
            writeSyntaxField.setToolTipText(null);
        }
    }

    /**
     * Works like editSyntax on writeSyntax; when none exists it starts from the object's ordinary
     * syntax.
     */
    final void editWriteSyntax()
    {
        if (writeSyntax == null) {
            MIBObject obj;

            //
            // Object does not exist?
            //
            if ((obj = moduleRepository.getObject(objectField.getText())) == null) {
                return;
            }
            //
            // Object is not an object type? Then it has no syntax.
            //
            else if (!(obj instanceof MIBObjectType)) {
                return;
            }

            //
            // else use the syntax from the object
            //
            writeSyntax = new MIBSyntax(((MIBObjectType)obj).getSyntax());
        }
        MIBSyntaxEditor e;
        (e = new MIBSyntaxEditor(writeSyntax, ownerFrame, spellingSession)).setTypeEditable(false);
        if (moduleRepository != null) {
            e.setRepository(moduleRepository);
        }
        e.setLocationRelativeTo(this);
        e.setVisible(true);

        writeSyntaxField.setText(writeSyntax.getSyntax());
        updateWriteSyntaxToolTip();
    }

    /**
     * The save button is pressed. Get the results and give them back
     * to the caller.
     */
    final void onSave(ActionEvent e)
    {
        int row;
        // The shown variation is flushed only while a row is selected and a variation has been
        // loaded.
        if ((row = TableUtils.getFirstSelectedRow(exceptionEditor.getJCTable())) >= 0) {
            if (currentVariation != null) {
                saveToVariation(currentVariation);
            }
        }
        // Both tables finish their own editing before their objects are read.
        mandatoryEditor.okButtonPressed(e);
        exceptionEditor.okButtonPressed(e);

        // The module receives the tables' object lists; a cancelled dialog leaves the module's
        // lists untouched.
        complianceModule.setMandatory(mandatoryEditor.getObjects());
        complianceModule.setVariations(exceptionEditor.getObjects());

        approved = true;
        dispose();
    }

    /**
     * The dialog was cancelled.
     */
    final void onCancel()
    {
        approved = false;
        dispose();
    }

    /**
     * Return the approval to the caller.
     *
     * @return true if the save button was pressed.
     */
    public boolean isApproved()
    {
        return approved;
    }

    /**
     * Return the edited compliance module.
     *
     * @return a <code>MIBComplianceModule</code> instance.
     */
    public MIBComplianceModule getValue()
    {
        return (complianceModule);
    }

    /**
     * Handles the Min-Access box ($2): checking enables the access choice, unchecking disables it.
     */
    final void onAccessToggled(ItemEvent e)
    {
        // Checking the Min-Access box enables the access choice and unchecking disables it;
        // saveToVariation reads only the check box.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            accessComboBox.setEnabled(true);
        }
        else {
            accessComboBox.setEnabled(false);
        }
    }

    final void onWriteSyntaxToggled(ItemEvent e)
    {
        // A checked box enables the Edit button only while not release-locked.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            writeSyntaxEditButton.setEnabled(!releaseLocked);
        }
        else {
            // Unchecking discards the write syntax, so checking again makes editWriteSyntax start
            // from the object's syntax.
            writeSyntaxEditButton.setEnabled(false);
            writeSyntaxField.setText("");
            writeSyntax = null;
        }
    }

    final void onSyntaxToggled(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            syntaxEditButton.setEnabled(!releaseLocked);
        }
        else {
            // Unlike the write-syntax case, unchecking keeps syntax_ and the field text, but
            // saveToVariation stores null while the box stays unchecked.
            syntaxEditButton.setEnabled(false);
        }
    }

    public void setReleaseLock(boolean locked)
    {
        releaseLocked = locked;
        // Each control stays enabled only if it was enabled and the dialog is not locked, so
        // unlocking never turns on a control that is off, e.g. a disabled access choice stays
        // disabled.
        accessComboBox.setEnabled(!locked && accessComboBox.isEnabled());
        mandatoryEditor.setEnabled(!locked && mandatoryEditor.isEnabled());
        exceptionEditor.setEnabled(!locked && exceptionEditor.isEnabled());
        accessCheckBox.setEnabled(!locked && accessCheckBox.isEnabled());
        syntaxCheckBox.setEnabled(!locked && syntaxCheckBox.isEnabled());
        writeSyntaxCheckBox.setEnabled(!locked && writeSyntaxCheckBox.isEnabled());
        // The variations table's button at index 1 follows the lock directly and is enabled on
        // unlock whatever objects are available.
        exceptionEditor.getButtonPanel().
                getComponent(1).setEnabled(!locked);
    }

    final void onDescriptionEdit(ActionEvent e)
    {
        // With Ctrl held the description is only spell-checked in place; a plain click opens the
        // text editor titled with the shown object's name.
        if ((e.getModifiers() & ActionEvent.CTRL_MASK) > 0) {
            MIBObjectEditor.checkTextArea(spellingSession, ownerFrame, descriptionArea);
            //
            // if ctrl is pressed then spell check only
            //
            return;
        }
        MIBObjectEditor.editTextArea(spellingSession, ownerFrame, descriptionArea,
                "Description of " + objectField.getText());
    }
}
