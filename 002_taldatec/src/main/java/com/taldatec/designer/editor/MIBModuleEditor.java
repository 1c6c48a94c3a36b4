/*
 * Swing panel for editing a MIB module's Last-Updated, Organization and Contact text and a
 * two-column table of revisions (revision, description). setModule copies the module's values into
 * the fields and table rows without their quotes. okButtonPressed writes them back quoted, using a
 * flag set by whether the module's SMI version is 1, and calls the module's release or unrelease
 * methods by comparing the old and new revision counts before it replaces the revisions. The Add,
 * Edit and Remove buttons change only the table model, and keep the read-only Last-Updated field
 * equal to the revision in row 0, which is always the newest. releaseLock makes Add and Remove ask
 * for confirmation first.
 */
package com.taldatec.designer.editor;

import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRevision;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.ModifierButton;
import com.taldatec.util.table.TablePanel;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Used for editing the meta data of a MIB module object. This tab provides
 * the contact info, organization, revisions and last updated info.
 */
public class MIBModuleEditor
    extends JPanel
    implements OkButtonListener {
    private BorderLayout mainLayout = new BorderLayout();
    private Border etchedBorder;
    private TitledBorder moduleTitledBorder;
    private Border unusedBorder;
    private JLabel lastUpdatedLabel = new JLabel();
    private JLabel organizationLabel = new JLabel();
    private JButton contactButton = new ModifierButton();
    private JPanel fieldsPanel = new JPanel();
    /**
     * Read-only; the user changes it only through the Update button or indirectly by adding,
     * editing or removing revisions.
     */
    JTextField lastUpdatedField = new JTextField();
    private JTextField organizationField = new JTextField();
    private JPanel revisionsPanel = new JPanel();
    private Border moduleEtchedBorder;
    private TitledBorder moduleTitledBorderAlt;
    private Border moduleBorder;
    private BorderLayout revisionsLayout = new BorderLayout();
    /**
     * Wraps the revision JTable; the constructor sets tableModel as its model before create()
     * builds the table.
     */
    private TablePanel revisionTable = new TablePanel();
    private BorderLayout unusedLayout;
    private JPanel buttonPanel;
    private FlowLayout buttonLayout;
    private JButton addButton;
    private JButton removeButton;
    private Border revisionsEtchedBorder;
    private TitledBorder revisionsTitledBorder;
    private Border revisionsBorder;
    /**
     * Null until setModule runs; the getters, okButtonPressed and editContact all dereference it,
     * so they need a module to have been set.
     */
    protected MIBModule module;
    protected String[] revTitles;
    /**
     * Holds plain strings without quotes. Row 0 is the newest revision, because addRevision always
     * puts new rows at index 0.
     */
    protected DefaultTableModel tableModel;
    private JScrollPane scrollPane;
    private JTextArea contactArea;
    private JButton editButton;
    /**
     * Owner for the revision, contact and error dialogs; it stays null when the no-argument
     * constructor is used on its own.
     */
    protected JFrame myFrame;
    private JPanel updatePanel;
    private BorderLayout updateLayout;
    private JButton updateButton;
    /**
     * False by default; only addRevision and removeRevision read it.
     */
    private boolean releaseLock;
    /**
     * Spelling session passed on to the MIBObjectEditor helpers and MIBRevisionEditor; null unless
     * the three-argument constructor sets it.
     */
    protected PropSpellingSession ssce;
    private BackgroundChecker firstChecker;
    private BackgroundChecker secondChecker;

    /**
     * Constructor.
     */
    public MIBModuleEditor() {
        unusedLayout = new BorderLayout();
        buttonPanel = new JPanel();
        buttonLayout = new FlowLayout();
        addButton = new JButton();
        removeButton = new JButton();
        module = null;
        // Column headers for the table model; the two columns are the ones getRevisions and
        // editRevision read as index 0 and 1.
        revTitles = new String[] {"Revision", "Description"};
        tableModel = new DefaultTableModel(revTitles, 0);
        scrollPane = new JScrollPane();
        contactArea = new JTextArea();
        editButton = new JButton();
        myFrame = null;
        updatePanel = new JPanel();
        updateLayout = new BorderLayout();
        updateButton = new JButton();
        releaseLock = false;
        // All layout and listener wiring sits inside this try. An exception is only printed, and
        // construction goes on with a partly built panel; the table setup after the catch still
        // runs.
        try {
            tableModel.setColumnIdentifiers(revTitles);
            revisionTable.setModel(tableModel);
            etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                            new Color(134, 134, 134));
            moduleTitledBorder = new TitledBorder(etchedBorder, "Module");
            unusedBorder = BorderFactory.createCompoundBorder(
                moduleTitledBorder, BorderFactory.createEmptyBorder(10, 10, 10, 10));
            moduleEtchedBorder = new EtchedBorder(EtchedBorder.RAISED,
                                                  Color.white,
                                                  new Color(134, 134, 134));
            moduleTitledBorderAlt = new TitledBorder(moduleEtchedBorder,
                "Module");
            // This padded, titled etched border is the one set on the whole panel further down.
            moduleBorder = BorderFactory.createCompoundBorder(
                moduleTitledBorderAlt,
                BorderFactory.createEmptyBorder(10, 10, 10, 10));
            revisionsEtchedBorder = BorderFactory.createEtchedBorder(Color.white,
                new Color(142, 142, 142));
            revisionsTitledBorder = new TitledBorder(revisionsEtchedBorder,
                "Revisions");
            revisionsBorder = BorderFactory.createCompoundBorder(
                revisionsTitledBorder,
                BorderFactory.createEmptyBorder(5, 5, 5, 5));
            this.setLayout(mainLayout);
            lastUpdatedLabel.setText("Last-Updated:");
            lastUpdatedField.setEditable(false);
            if (tableModel.getRowCount() > 0) {
                updateButton.setEnabled(false);
            }
            // The tooltip states the rule that addRevision, editRevision and removeRevision
            // enforce by copying row 0's revision into this field.
            lastUpdatedField.setToolTipText(
                "Last-updated must be identical to the first revision field if present");
            organizationLabel.setText("Organization:");
            contactButton.setText("Contact:");
            // The contact button passes its ActionEvent through so that editContact can check
            // whether Ctrl was held.
            contactButton.addActionListener(new java.awt.event.ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    editContact(e);
                }
            });
            fieldsPanel.setLayout(new GridBagLayout());
            this.setBorder(moduleBorder);
            revisionsPanel.setLayout(revisionsLayout);
            buttonPanel.setLayout(buttonLayout);
            addButton.setText("Add");
            addButton.addActionListener(new java.awt.event.ActionListener() {
                public final void actionPerformed(ActionEvent actionEvent) {
                    addRevision();
                }
            });
            removeButton.setText("Remove");
            removeButton.addActionListener(new java.awt.event.ActionListener() {
                public final void actionPerformed(ActionEvent actionEvent) {
                    removeRevision();
                }
            });
            revisionsPanel.setBorder(revisionsBorder);
            // Gives the revision table a fixed preferred size of 200 by 100 inside the south
            // panel, so it keeps a small height there.
            revisionTable.setPreferredSize(new Dimension(200, 100));
            scrollPane.setVerticalScrollBarPolicy(
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            editButton.setText("Edit");
            editButton.addActionListener(new java.awt.event.ActionListener() {
                public final void actionPerformed(ActionEvent actionEvent) {
                    editRevision();
                }
            });
            updatePanel.setLayout(updateLayout);
            updateButton.setPreferredSize(new Dimension(75, 25));
            updateButton.setText("Update");
            // The Update button stamps the current UTC time. It is enabled only while the table
            // has no rows, since otherwise Last-Updated follows the first revision.
            updateButton.addActionListener(new java.awt.event.ActionListener() {
                public final void actionPerformed(ActionEvent actionEvent) {
                    updateLastUpdated();
                }
            });
            updateLayout.setHgap(5);
            // Preferred width of 269 for the organization field; weightx and HORIZONTAL fill can
            // still stretch it in the grid.
            organizationField.setPreferredSize(new Dimension(269, 25));
            this.add(fieldsPanel, BorderLayout.CENTER);
            Insets insets = new Insets(5, 5, 5, 5);

            /**
             * add other fields for client applications
             */
            int y = addSubjectCategoryField(fieldsPanel, insets);

            // y is the first grid row left free by addSubjectCategoryField. Rows y, y+1 and y+2
            // hold Last-Updated, Organization and Contact, with labels in column 0 and fields
            // spanning columns 1 and 2.
            GridBagConstraints contentConstraints = new GridBagConstraints();
            contentConstraints.gridx = 0;
            contentConstraints.gridy = y;
            contentConstraints.anchor = GridBagConstraints.WEST;
            contentConstraints.insets = insets;
            fieldsPanel.add(lastUpdatedLabel, contentConstraints);
            contentConstraints = new GridBagConstraints();
            contentConstraints.gridx = 0;
            contentConstraints.gridy = y+1;
            contentConstraints.anchor = GridBagConstraints.WEST;
            contentConstraints.insets = insets;
            fieldsPanel.add(organizationLabel, contentConstraints);
            contentConstraints = new GridBagConstraints();
            contentConstraints.gridx = 0;
            contentConstraints.gridy = y+2;
            contentConstraints.anchor = GridBagConstraints.WEST;
            contentConstraints.insets = insets;
            fieldsPanel.add(contactButton, contentConstraints);
            contentConstraints = new GridBagConstraints();
            contentConstraints.gridx = 1;
            contentConstraints.gridy = y;
            contentConstraints.weightx = 1.0D;
            contentConstraints.gridwidth = 2;
            contentConstraints.anchor = GridBagConstraints.WEST;
            contentConstraints.fill = GridBagConstraints.HORIZONTAL;
            contentConstraints.insets = insets;
            // updatePanel puts the read-only field in the centre and the Update button at the
            // east, so the field takes the extra width.
            fieldsPanel.add(updatePanel, contentConstraints);
            updatePanel.add(lastUpdatedField, BorderLayout.CENTER);
            updatePanel.add(updateButton, BorderLayout.EAST);
            contentConstraints = new GridBagConstraints();
            contentConstraints.gridx = 1;
            contentConstraints.gridy = y+1;
            contentConstraints.gridwidth = 2;
            contentConstraints.weightx = 1.0D;
            contentConstraints.anchor = GridBagConstraints.WEST;
            contentConstraints.fill = GridBagConstraints.HORIZONTAL;
            contentConstraints.insets = insets;
            fieldsPanel.add(organizationField, contentConstraints);
            contentConstraints = new GridBagConstraints();
            contentConstraints.gridx = 1;
            contentConstraints.gridy = y+2;
            contentConstraints.gridwidth = 2;
            contentConstraints.weightx = 1.0D;
            // Only the contact scroll pane has weighty 1.0 and BOTH fill, so it takes all spare
            // vertical space in the fields panel.
            contentConstraints.weighty = 1.0D;
            contentConstraints.anchor = GridBagConstraints.WEST;
            contentConstraints.fill = GridBagConstraints.BOTH;
            contentConstraints.insets = insets;
            fieldsPanel.add(scrollPane, contentConstraints);
            contactArea.setColumns(25);
            contactArea.setRows(15);
            contactArea.setWrapStyleWord(true);
            // The contact area sits in the scroll pane's viewport; its 25 columns and 15 rows set
            // the preferred size, and the vertical scrollbar is always shown.
            scrollPane.getViewport().add(contactArea, null);
            // The revisions panel, with its table and the Add, Edit and Remove row, sits below the
            // fields panel.
            this.add(revisionsPanel, BorderLayout.SOUTH);
            revisionsPanel.add(revisionTable, BorderLayout.CENTER);
            revisionsPanel.add(buttonPanel, BorderLayout.SOUTH);
            buttonPanel.add(addButton, null);
            buttonPanel.add(editButton, null);
            buttonPanel.add(removeButton, null);

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after the try, even when layout failed, because the getJTable calls below depend on
        // the table it creates.
        revisionTable.create();
        revisionTable.getJTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Single selection means Edit and Remove normally act on one row, although removeRevision
        // can still handle several selected rows.
        revisionTable.getJTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    /**
     * Calls this() first so that every component exists before setModule fills it and spell
     * checking is attached.
     */
    public MIBModuleEditor(PropSpellingSession ssce, MIBModule m, JFrame f) {
    	this();
    	this.ssce = ssce;
    	this.myFrame = f;
        setModule(m);
        // Attaches background spell checking to the contact area and organization field; the
        // last-updated field and the table are not included.
        MIBObjectEditor.backgroundSpellCheck(ssce, contactArea);
        MIBObjectEditor.backgroundSpellCheck(ssce, organizationField);

    }
    
    /**
     * m must not be null. Revision rows are appended to whatever the table already holds, in the
     * order of the module's revisions vector.
     */
    public void setModule(MIBModule m) {
        module = m;
        contactArea.setText(MIBObject.getUnquotedString(m.getContactInfo()));
        lastUpdatedField.setText(MIBObject.getUnquotedString(m.
            getLastUpdated()));
        organizationField.setText(MIBObject.getUnquotedString(m.
            getOrganization()));
        // A null revisions vector leaves the table as it was, so Update stays enabled for a module
        // without revisions.
        if (m.getRevisionsVector() != null) {
            Enumeration e = m.getRevisionsVector().elements();
            while (e.hasMoreElements()) {
                MIBRevision rev = (MIBRevision)e.nextElement();
                Vector v = new Vector(2);
                v.addElement(MIBObject.getUnquotedString(rev.getRevision()));
                v.addElement(MIBObject.getUnquotedString(rev.getDescription()));
                tableModel.addRow(v);
            }
        }
        // When at least one revision exists, Last-Updated follows the first row, so manual
        // stamping is turned off.
        if (tableModel.getRowCount() > 0) {
            updateButton.setEnabled(false);
        }
    }
    
    /**
     * Gets the organization.
     * @return the organization value
     */
    public String getOrganization() {
        // The quoting flag is true only for SMI version 1. For example, a version 2 module passes
        // false. getLastUpdated and getContact use the same rule.
        return MIBObject.getQuotedString(organizationField.getText(),
                                         module.getSMIVersion() == 1);
    }
    
    /**
     * Gets the last-updated value.
     * @return the last-updated value
     */
    public String getLastUpdated() {
        return MIBObject.getQuotedString(lastUpdatedField.getText(),
                                         module.getSMIVersion() == 1);
    }
    
    /**
     * Gets the contact.
     * @return the contact value
     */
    public String getContact() {
        return MIBObject.getQuotedString(contactArea.getText(),
                                         module.getSMIVersion() == 1);
    }
    
    /**
     * Gets all revisions.
     * @return a MIBRevision array
     */
    public MIBRevision[] getRevisions() {
        // Builds a new MIBRevision for each table row, in row order, so index 0 is the newest.
        // Both cells are quoted with flag false whatever the SMI version is; an empty table gives
        // an empty array.
        TableModel tm = revisionTable.getJTable().getModel();
        MIBRevision[] revs = new MIBRevision[revisionTable.getJTable().getModel().
            getRowCount()];
        for (int i = 0; i < revs.length; i++) {
            revs[i] = new MIBRevision(MIBObject.getQuotedString(tm.getValueAt(i, 0).
                                           toString(), false),
                                      MIBObject.getQuotedString(tm.getValueAt(i, 1).
                                           toString(), false));
        }
        return revs;
    }
    
    /**
     * Component initialization.
     *
     * @exception Exception  thrown on any error
     */
    private void initComponents() throws Exception {
        // Sets up the same model, borders, listeners and grid layout as the constructor's try
        // block, in the same order.
        tableModel.setColumnIdentifiers(revTitles);
        revisionTable.setModel(tableModel);
        etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                        new Color(134, 134, 134));
        moduleTitledBorder = new TitledBorder(etchedBorder, "Module");
        unusedBorder = BorderFactory.createCompoundBorder(
            moduleTitledBorder, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        moduleEtchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white,
            new Color(134, 134, 134));
        moduleTitledBorderAlt = new TitledBorder(moduleEtchedBorder, "Module");
        moduleBorder = BorderFactory.createCompoundBorder(
            moduleTitledBorderAlt, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        revisionsEtchedBorder = BorderFactory.createEtchedBorder(Color.white,
            new Color(142, 142, 142));
        revisionsTitledBorder = new TitledBorder(revisionsEtchedBorder,
            "Revisions");
        revisionsBorder = BorderFactory.createCompoundBorder(
            revisionsTitledBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setLayout(mainLayout);
        lastUpdatedLabel.setText("Last-Updated:");
        lastUpdatedField.setEditable(false);
        if (tableModel.getRowCount() > 0) {
            updateButton.setEnabled(false);
        }
        lastUpdatedField.setToolTipText(
            "Last-updated must be identical to the first revision field if present");
        organizationLabel.setText("Organization:");
        contactButton.setText("Contact:");
        contactButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                editContact(e);
            }
        });
        fieldsPanel.setLayout(new GridBagLayout());
        this.setBorder(moduleBorder);
        revisionsPanel.setLayout(revisionsLayout);
        buttonPanel.setLayout(buttonLayout);
        addButton.setText("Add");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                addRevision();
            }
        });
        removeButton.setText("Remove");
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                removeRevision();
            }
        });
        revisionsPanel.setBorder(revisionsBorder);
        revisionTable.setPreferredSize(new Dimension(200, 100));
        scrollPane.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        editButton.setText("Edit");
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                editRevision();
            }
        });
        updatePanel.setLayout(updateLayout);
        updateButton.setPreferredSize(new Dimension(75, 25));
        updateButton.setText("Update");
        updateButton.addActionListener(new java.awt.event.ActionListener() {
            public final void actionPerformed(ActionEvent actionEvent) {
                updateLastUpdated();
            }
        });
        updateLayout.setHgap(5);
        organizationField.setPreferredSize(new Dimension(269, 25));
        this.add(fieldsPanel, BorderLayout.CENTER);
        Insets insets = new Insets(5, 5, 5, 5);

        /**
         * add other fields for client applications
         */
        int y = addSubjectCategoryField(fieldsPanel, insets);

        GridBagConstraints contentConstraints = new GridBagConstraints();
        contentConstraints.gridx = 0;
        contentConstraints.gridy = y;
        contentConstraints.anchor = GridBagConstraints.WEST;
        contentConstraints.insets = insets;
        fieldsPanel.add(lastUpdatedLabel, contentConstraints);
        contentConstraints = new GridBagConstraints();
        contentConstraints.gridx = 0;
        contentConstraints.gridy = y+1;
        contentConstraints.anchor = GridBagConstraints.WEST;
        contentConstraints.insets = insets;
        fieldsPanel.add(organizationLabel, contentConstraints);
        contentConstraints = new GridBagConstraints();
        contentConstraints.gridx = 0;
        contentConstraints.gridy = y+2;
        contentConstraints.anchor = GridBagConstraints.WEST;
        contentConstraints.insets = insets;
        fieldsPanel.add(contactButton, contentConstraints);
        contentConstraints = new GridBagConstraints();
        contentConstraints.gridx = 1;
        contentConstraints.gridy = y;
        contentConstraints.weightx = 1.0D;
        contentConstraints.gridwidth = 2;
        contentConstraints.anchor = GridBagConstraints.WEST;
        contentConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentConstraints.insets = insets;
        fieldsPanel.add(updatePanel, contentConstraints);
        updatePanel.add(lastUpdatedField, BorderLayout.CENTER);
        updatePanel.add(updateButton, BorderLayout.EAST);
        contentConstraints = new GridBagConstraints();
        contentConstraints.gridx = 1;
        contentConstraints.gridy = y+1;
        contentConstraints.gridwidth = 2;
        contentConstraints.weightx = 1.0D;
        contentConstraints.anchor = GridBagConstraints.WEST;
        contentConstraints.fill = GridBagConstraints.HORIZONTAL;
        contentConstraints.insets = insets;
        fieldsPanel.add(organizationField, contentConstraints);
        contentConstraints = new GridBagConstraints();
        contentConstraints.gridx = 1;
        contentConstraints.gridy = y+2;
        contentConstraints.gridwidth = 2;
        contentConstraints.weightx = 1.0D;
        contentConstraints.weighty = 1.0D;
        contentConstraints.anchor = GridBagConstraints.WEST;
        contentConstraints.fill = GridBagConstraints.BOTH;
        contentConstraints.insets = insets;
        fieldsPanel.add(scrollPane, contentConstraints);
        contactArea.setColumns(25);
        contactArea.setRows(15);
        contactArea.setWrapStyleWord(true);
        scrollPane.getViewport().add(contactArea, null);
        this.add(revisionsPanel, BorderLayout.SOUTH);
        revisionsPanel.add(revisionTable, BorderLayout.CENTER);
        revisionsPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(addButton, null);
        buttonPanel.add(editButton, null);
        buttonPanel.add(removeButton, null);
    }

    /**
     * Dummy method to add a field with some identification number like
     * a subject category on top of the fields.
     *
     * @return the grid row where the remaining fields start
     */
    protected int addSubjectCategoryField(JPanel panel, Insets insets) {
        // Returning 0 puts Last-Updated in grid row 0. An override that adds its own rows must
        // return the first row after them, or the standard rows will overlap them.
        return 0;
    }

    /**
     * Called when the OK button is pressed. Stores the component fields
     * in the module.
     *
     * @param e  the action event
     */
    @Override
    public void okButtonPressed(ActionEvent e) {
        // Each field is written back quoted with the same SMI-version-1 flag the getters use.
        module.setLastUpdated(MIBObject.getQuotedString(lastUpdatedField.getText(),
            module.getSMIVersion() == 1));
        module.setContactInfo(MIBObject.getQuotedString(contactArea.getText(),
                                                        module.getSMIVersion() ==
                                                        1));
        module.setOrganization(MIBObject.getQuotedString(organizationField.getText(),
            module.getSMIVersion() == 1));

        // revs is taken from the table and compared with the module's stored revisions, so this
        // must happen before setRevisions replaces them.
        MIBRevision[] revs = getRevisions();
        // A module without stored revisions gets no release or unrelease call; its revisions are
        // simply set below.
        if (module.hasRevisions()) {
            // More rows than stored revisions means one or more were added. For example, 2 stored
            // and 3 in the table calls releaseChangedObjects(3). Equal counts trigger nothing.
            if (module.getRevisionsVector().size() < revs.length) {
                // revision added
                module.releaseChangedObjects(revs.length);
            }
            else if (module.getRevisionsVector().size() > revs.length) {
                // Fewer rows than stored: if no rows are left, everything is unreleased from 0.
                // Otherwise, only when the stored first revision is not equal to the new row 0 is
                // unreleaseObjects(revs.length+1) called; for example, 3 stored and 2 left gives
                // unreleaseObjects(3).
                if (revs.length == 0) {
                    // unreleased all
                    module.unreleaseObjects(0);
                }
                else if (!module.getRevisionsVector().firstElement().
                         equals(revs[0])) {
                    // some revision removed
                    module.unreleaseObjects(revs.length+1);
                }
            }
        }
        // Calls getRevisions again, so the module receives a fresh array built from the current
        // table rather than the revs compared above.
        module.setRevisions(getRevisions());
    }
    
    /**
     * Edits the currently selected revision.
     */
    final void editRevision() {
        // Indices are in model coordinates; with no selection nothing happens, and only the first
        // selected row is edited.
        int[] sel = revisionTable.getSelectedRowsInTableModel();
        if (sel.length == 0) {
            return;
        }
        // The table holds unquoted text, so the revision passed to the editor is built from the
        // bare strings.
        MIBRevision rev = new MIBRevision(tableModel.getValueAt(sel[0], 0).toString(),
                                          tableModel.getValueAt(sel[0], 1).toString());
        MIBRevisionEditor editor = new MIBRevisionEditor(ssce, rev, myFrame, "MIB Revision", true);
        // Centres the dialog over this panel; myCenterX and myCenterY need the panel to be showing
        // on screen.
        editor.setLocation(myCenterX(editor.getPreferredSize()), myCenterY(editor.
            getPreferredSize()));
        editor.setVisible(true);
        // The edited values are read after setVisible returns and are written back into the same
        // row without their quotes.
        tableModel.setValueAt(MIBObject.getUnquotedString(
            editor.getValue().getRevision()), sel[0], 0);
        tableModel.setValueAt(MIBObject.getUnquotedString(
            editor.getValue().getDescription()), sel[0], 1);
        // Row 0 is the newest revision, so editing it also updates Last-Updated to keep the two
        // equal.
        if (sel[0] == 0) {
            lastUpdatedField.setText(MIBObject.getUnquotedString(
                editor.getValue().getRevision()));
        }
    }
    
    /**
     * Adds a new revision.
     */
    final void addRevision() {
        // With releaseLock set, the user must confirm before a new revision is added.
        if (releaseLock) {
            Object[] options = {"OK", "Cancel"};
            int n = JOptionPane.showOptionDialog(this,
                "This operation will release all changes to the last revision! Continue?",
                                                 "Release Changes",
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE,
                                                 null,
                                                 options,
                                                 options[0]);
            // Index 0 is the "OK" entry of options. Cancel, or closing the dialog (which returns
            // -1), stops the add.
            if (n != 0) {
                return;
            }
        }
        // A new row gets the current UTC time as its revision and an empty description, which the
        // user can fill in later with Edit.
        String[] row = new String[] {MIBObjectEditor.getUTCTime(), ""};
        // Both branches leave the new row at index 0: addRow on an empty table and insertRow(0)
        // otherwise.
        if (tableModel.getRowCount() == 0) {
            tableModel.addRow(row);
        }
        else {
            tableModel.insertRow(0, row);
        }
        // The new row 0 becomes Last-Updated, and Update is disabled because the field now follows
        // the revision table.
        lastUpdatedField.setText(row[0]);
        updateButton.setEnabled(false);
    }
    
    /**
     * Removes the currently selected revision(s).
     */
    final void removeRevision() {
        int[] sel = revisionTable.getSelectedRowsInTableModel();
        // Nothing is removed when no rows are selected.
        if (sel == null || sel.length == 0) {
            return;
        }
        if (releaseLock) {
            // A single selected row 0, the newest revision, gets a simple OK/Cancel prompt. Any
            // other selection, such as an older row or several rows, gets the stronger
            // released-revision warning.
            if (sel.length <= 1 && sel[0] <= 0) {
                Object[] options = {"OK", "Cancel"};
                int n = JOptionPane.showOptionDialog(this,
                    "This will mark all objects added since last revision as unreleased! Continue?",
                                                     "Undo Revision",
                                                     JOptionPane.YES_NO_OPTION,
                                                     JOptionPane.QUESTION_MESSAGE,
                                                     null,
                                                     options,
                                                     options[0]);
                // Index 0 is OK; Cancel, or closing the dialog, returns without removing anything.
                if (n != 0) {
                    return;
                }
            }
            else {
                String[] message = {"Caution! This operation will remove a revision statement",
                                   "of an already released revision of this module.",
                                   "Press 'OK' to remove it anyway!"
                };
                ErrorDialog dialog = new ErrorDialog(myFrame, "Removing Released Revision", true, true,
                    new ErrorTextPanel(message));
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
                // A result of 1 from the dialog returns without removing the rows.
                if (dialog.getResult() == 1) {
                    return;
                }
            }
        }
        // Each removal shifts later rows up by one, so every remaining selected index above the
        // removed one is lowered. For example, sel {1,3}: row 1 is removed, 3 becomes 2, then row
        // 2 (the old row 3) is removed.
        for (int i = 0; i < sel.length; i++) {
            tableModel.removeRow(sel[i]);

            for (int j = i + 1; j < sel.length; j++) {
                if (sel[j] > sel[i]) {
                    sel[j]--;
                }
            }
        }
        // If rows remain, the new row 0 becomes Last-Updated. Once the table is empty, Update is
        // re-enabled, because there is no revision left to follow.
        if (tableModel.getRowCount() > 0) {
            lastUpdatedField.setText(tableModel.getValueAt(0, 0).toString());
        }
        else {
            updateButton.setEnabled(true);
        }
    }
    
    /**
     * Gets the X center position for the selected dialog or frame
     * relative to this dialog.
     * @param d the size of the dialog or frame to center
     * @return the x position to center the dialog
     */
    protected int myCenterX(Dimension d) {
        // The dialog's left edge is half the width difference past the panel's screen x. For
        // example, a 600-wide panel at x=100 and a 400-wide dialog give (600-400)/2+100 = 200. A
        // dialog wider than the panel gives a value left of the panel.
        Dimension size = this.getSize();
        Point location = this.getLocationOnScreen();
        return ( (size.width - d.width) / 2 + location.x);
    }

    /**
     * Gets the Y center position for the selected dialog or frame
     * relative to this dialog.
     * @param d the size of the dialog or frame to center
     * @return the y position to center the dialog
     */
    protected int myCenterY(Dimension d) {
        // Same calculation as myCenterX on the vertical axis. For example, a 300-high panel at
        // y=50 and a 200-high dialog give (300-200)/2+50 = 100.
        Dimension size = this.getSize();
        Point location = this.getLocationOnScreen();
        return ( (size.height - d.height) / 2 + location.y);
    }
    
    /**
     * Updates the last-updated field with the current UTC time.
     */
    final void updateLastUpdated() {
        // Reached only through the Update button, which is enabled only while the revision table
        // is empty.
        lastUpdatedField.setText(MIBObjectEditor.getUTCTime());
    }

    /**
     * Sets the releaseLock flag. If true, adding or removing revisions
     * asks for confirmation first.
     *
     * @param newReleaseLock  true to lock, false to unlock
     */
    public void setReleaseLock(boolean newReleaseLock) {
        // Only changes the flag; editRevision and okButtonPressed do not read it.
        releaseLock = newReleaseLock;
    }

    /**
     * Gets the releaseLock flag.
     * @return whether the releaseLock flag is set or not
     */
    public boolean isReleaseLock() {
        return releaseLock;
    }
    
    /**
     * Edits the contact of the current module, or spell checks it
     * when the control key is held down.
     *
     * @param evt the action event
     */
    final void editContact(ActionEvent evt) {
        // With the Ctrl bit set in the event's modifiers, the contact text is spell checked in
        // place and no editor opens.
        if ((evt.getModifiers() & ActionEvent.CTRL_MASK) > 0) {
            MIBObjectEditor.checkTextArea(ssce, myFrame,  contactArea);
            return;
        }
        // Otherwise the contact area is edited in a dialog titled with the module's name, so
        // module must already be set.
        MIBObjectEditor.editTextArea(ssce, myFrame,  contactArea, "Contact of " +
                module.getName());
    }

}
