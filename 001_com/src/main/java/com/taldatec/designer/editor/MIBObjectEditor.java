/*
 * A Swing dialog that edits one MIB object's name, OID suffix, status, description and reference,
 * and writes the changes back on Save. The constructor fills the fields from the object and
 * enables or disables them by SMI version and object kind, then jbInit lays them out and spell
 * checkers are attached. Save checks the name and suffix and warns about OID clashes. Unless
 * changeObjectOnly is set, it then moves the object and its descendants to the new OID, renames
 * references and re-adds the object. It copies the enabled fields, notifies OK listeners and
 * records APPROVED. Change records for moved descendants collect in subtreeEdits for the caller to
 * read after the dialog closes.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.SearchMIBRepository;
import com.taldatec.common.SearchPanel;
import com.taldatec.common.StandardDialog;
import com.taldatec.designer.MIBDesignerFrame;
import com.taldatec.designer.MIBDesignerPanel;
import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.designer.spelling.JSpellCheckDlg;
import com.taldatec.designer.spelling.JTextAreaWordParser;
import com.taldatec.designer.spelling.SpellCheckedTextEditor;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.Regex;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.ModifierButton;
import com.taldatec.util.gui.StringField;
import com.borland.jbcl.layout.VerticalFlowLayout;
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
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * <p>Base class for the MIB object edit dialogs.</p>
 * <p>It provides editing of a single MIB object and, if its OID changes, of the
 * objects in its subtree.</p>
 * <p>It also provides the result of the dialog after it has ended.</p>
 */

public class MIBObjectEditor
        extends JDialog {
    /**
     * Result codes returned by getResult; only a completed Save sets APPROVED.
     */
    public final static int APPROVED = 1;
    public final static int CANCELED = 0;
    /**
     * Letters and digits allowed in object names; for SMIv1 modules the constructor widens this
     * with a hyphen.
     */
    public final static String NAME_PATTERN =
            "qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789";
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    protected MIBObject myObject;
    protected MIBRepository rep;
    protected MIBModule myModule;
    /**
     * OkButtonListeners, notified in insertion order by fireOkButtonEvent.
     */
    protected Vector okListener = new Vector(2);
    protected JFrame myFrame;
    /**
     * Starts as CANCELED, so closing the window any way other than Save reports a cancel.
     */
    protected int result = CANCELED;
    /**
     * When true, Save only updates the existing object's fields: no subtree move, no reference
     * renaming and no re-adding to repository or module.
     */
    private boolean changeObjectOnly = false;
    /**
     * Set by setReleaseLock; when true Save skips changeSubtreeOIDs, and the name and suffix
     * fields are disabled.
     */
    private boolean releaseLock;
    JPanel jPanelNorth = new JPanel();
    JPanel jPanelSouth = new JPanel();
    JPanel jPanelCenter = new JPanel();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    JButton jButtonSave = new JButton();
    JButton jButtonCancel = new JButton();
    JPanel jPanel2 = new JPanel();
    JLabel jLabelName = new JLabel();
    /**
     * A ModifierButton used as a label: a plain click opens a larger editor, a Ctrl-click runs a
     * spell check on the text area.
     */
    JButton jLabelDescr = new ModifierButton();
    Border border1;
    TitledBorder titledBorder1;
    Border border2;
    JPanel jPanel3 = new JPanel();
    /**
     * The pattern given here is replaced in the constructor according to the module's SMI version.
     */
    StringField jTextFieldName = new
            StringField(NAME_PATTERN, true, 16, false);
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    JPanel jPanel4 = new JPanel();
    /**
     * Shows the parent's name plus any intermediate sub-IDs; it is never editable, so only the
     * last sub-ID can change.
     */
    JTextField jTextFieldOIDPrefix = new JTextField();
    BorderLayout borderLayout4 = new BorderLayout();
    /**
     * Accepts digits and dots, so a suffix may hold several sub-IDs except for columnar objects,
     * which Save rejects.
     */
    JTextField jTextFieldOIDSuffix = new StringField("1234567890.", true, 6,
            false);
    BorderLayout borderLayout5 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea jTextAreaDescr = new JTextArea();
    JButton jLabelReference = new ModifierButton();
    JLabel jLabelStatus = new JLabel();
    JComboBox jComboBoxStatus = new JComboBox();
    JScrollPane jScrollPane2 = new JScrollPane();
    JTextArea jTextFieldReference = new JTextArea();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Right-click suggestion checkers for the description and reference areas, created at the end
     * of the constructor.
     */
    BackgroundChecker backgroundCheckerDescr, backgroundCheckerRef;
    protected PropSpellingSession ssce;
    JButton labelOID = new JButton();
    private RepositoryManager repMan;
    private MIBObjectChangeFactory changeFactory;
    /**
     * Collects one change record per descendant moved by changeSubtreeOIDs plus those added by
     * reference renaming; exposed through getSubtreeEdits.
     */
    private LinkedList<MIBObjectChange> subtreeEdits = new LinkedList<MIBObjectChange>();

    /**
     * Create a new ObjectEditor
     *
     * @param myObject The kbObject.
     * @param rep The repository.
     * @param myModule The module that contains the object.
     * @param myFrame The parent.
     * @param modal true, if modal - false otherwise.
     */
    public MIBObjectEditor(PropSpellingSession ssce,
                           RepositoryManager repMan,
                           MIBObject myObject, MIBRepository rep,
                           MIBModule myModule, JFrame myFrame, boolean modal,
                           MIBObjectChangeFactory changeFactory) {
        // The title comes from the object's type string, so myObject must not be null here.
        super(myFrame, myObject.getTypeString(), modal);
        this.ssce = ssce;
        this.myFrame = myFrame;
        this.myObject = myObject;
        this.myModule = myModule;
        this.rep = rep;
        this.repMan = repMan;
        this.changeFactory = changeFactory;

        // SMIv1 names may contain hyphens; SMIv2 names are limited to letters and digits.
        if (myModule.getSMIVersion() == 1) {
            jTextFieldName.setPattern(NAME_PATTERN + "-");
        }
        else {
            jTextFieldName.setPattern(NAME_PATTERN);
        }

        // Textual conventions must start with an upper-case letter; every other object with a
        // lower-case one.
        if (myObject instanceof MIBTextualConvention) {
            jTextFieldName.setFirstUpperCase(true);
        }
        else {
            jTextFieldName.setFirstLowerCase(true);
        }

        // Records whether the object's current status matched a list entry, so a default is chosen
        // only when none did.
        boolean statusSet = false;
        // first init the status combo box
        if (myModule.getSMIVersion() != 1) {
            // SMIv2
            for (int i = 3; i < SMI.STATUS.length; i++) {
                // SMIv2 lists SMI.STATUS entries from index 3 to the end, so combo index is i - 3;
                // with six entries, indices 3, 4, 5 become combo items 0, 1, 2.
                jComboBoxStatus.addItem(SMI.STATUS[i]);
                if (this.myObject.getStatus() != null &&
                    SMI.STATUS[i].equals(this.myObject.getStatus())) {
                    jComboBoxStatus.setSelectedIndex(i - 3);
                    statusSet = true;
                }
            }
            if (!statusSet) {
                // SMI.STATUS.length - 4 is the index of the last item added above, the default
                // when the status is unset or unknown.
                jComboBoxStatus.setSelectedIndex(SMI.STATUS.length - 4);
            }
        }
        else {
            // SMIv1
            for (int i = 1; i < SMI.STATUS.length - 1; i++) {
                // SMIv1 lists entries 1 through length - 2, so combo index is i - 1, and the
                // default is the first item.
                jComboBoxStatus.addItem(SMI.STATUS[i]);
                if (this.myObject.getStatus() != null &&
                    SMI.STATUS[i].equals(this.myObject.getStatus())) {
                    jComboBoxStatus.setSelectedIndex(i - 1);
                    statusSet = true;
                }
            }
            if (!statusSet) {
                jComboBoxStatus.setSelectedIndex(0);
            }
        }
        // Status, description and reference are locked for non-module objects that are of type 10,
        // or that have no status and are neither agent capabilities nor compliance statements.
        if ((this.myObject instanceof MIBModule) == false &&
            (this.myObject.getType() == 10 ||
             (this.myObject.getStatus() == null &&
              (this.myObject instanceof MIBAgentCaps == false) &&
              ( (this.myObject instanceof MIBCompliance) == false)))) {
            // we have nothing to show for unknown objects
            jComboBoxStatus.setEnabled(false);
            jTextAreaDescr.setEnabled(false);
            jLabelDescr.setEnabled(false);
            jTextAreaDescr.setEditable(false);
            jTextFieldReference.setEditable(false);
            jLabelReference.setEnabled(false);
        }
        else {
            // Modules keep an editable description but have no reference or status; textual
            // conventions have no editable OID suffix.
            if (this.myObject instanceof MIBModule) {
                jTextFieldReference.setEnabled(false);
                jLabelReference.setEnabled(false);
                jComboBoxStatus.setEnabled(false);
            }
            else {
                if (this.myObject instanceof MIBTextualConvention) {
                    jTextFieldOIDSuffix.setEnabled(false);
                }
            }
        }
        // The stored description is kept quoted; the field shows it unquoted, and Save quotes it
        // again.
        if (this.myObject.getDescription() != null) {
            jTextAreaDescr.setText(
                    MIBObject.getUnquotedString(this.myObject.getDescription()));
        }
        if (this.myObject.getOid() != null) {
            try {
                // Without a parent the prefix shows the full printable OID; with one it is rebuilt
                // from the parent's name.
                String oidString = this.myObject.getPrintableOid();
                MIBObject parent = rep.getParent(this.myObject);
                if (parent != null) {
                    oidString = parent.getName();
                    // Counts the sub-IDs between the parent and this object. For a parent at
                    // 1.3.6.1.4.1.99 and object at 1.3.6.1.4.1.99.2.5, length is 2, so the prefix
                    // reads "parentName.2" and the suffix "5".
                    int length = this.myObject.getOid().size() -
                                 parent.getOid().size();
                    if (length > 1) {
                        ObjectID suffix =
                                ObjectID.
                                trim(this.myObject.
                                     getOid().getSuffix(length));
                        oidString += "." + suffix.toString();
                    }
                }
                jTextFieldOIDPrefix.setText(oidString);

                // The suffix field always holds just the last sub-ID of the current OID.
                jTextFieldOIDSuffix.setText(this.myObject.getOid().
                                            getSuffix(1).toString());

            }
            catch (ObjectIDFormatException ex) {
            }
        }

        // the prefix is not editable
        jTextFieldOIDPrefix.setEnabled(false);
        // Disabled as well as read-only, so Save never reads the prefix field; it rebuilds the
        // prefix from the stored OID.
        jTextFieldOIDPrefix.setEditable(false);
        jTextFieldName.setText(this.myObject.getName());

        // Modules never carry a reference, so the field stays empty and disabled.
        if (this.myObject instanceof MIBModule) {
            jTextFieldReference.setEnabled(false);
        }
        else if (this.myObject.hasReference()) {
            jTextFieldReference.
                    setText(MIBObject.
                            getUnquotedString(this.myObject.getReference()));
        }

        try {
            // Layout errors are only printed; the dialog is still created.
            jbInit();
            pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Attached after the text is set and the layout is built, so the checkers start on the
        // final component contents.
        backgroundCheckerDescr = backgroundSpellCheck(ssce, jTextAreaDescr);
        backgroundCheckerRef = backgroundSpellCheck(ssce, jTextFieldReference);
    }

    /**
     * Locking disables the name and suffix fields, which makes Save skip the name checks and all
     * OID handling, and it also stops the subtree move.
     */
    public void setReleaseLock(boolean b) {
        jTextFieldOIDSuffix.setEnabled(!b);
        jTextFieldName.setEnabled(!b);
        releaseLock = b;
    }

    /**
     * Builds the dialog around fresh empty model objects with no frame, spelling session or change
     * factory.
     */
    public MIBObjectEditor() {
        this(null, null, new MIBObject(), new MIBRepository(), new MIBModule(), null, false,
                null);
    }

    /**
     * Lets a subclass place its type-specific panel to the right of the common fields; the dialog
     * is repacked to fit.
     */
    public void setCenterPanel(JPanel g) {
        jPanelCenter.add(g, BorderLayout.EAST);
        pack();
    }

    public void addOkButtonListener(OkButtonListener l) {
        okListener.addElement(l);
    }

    /**
     * Standard component initalization of JBuilder.
     *
     * @throws Exception Never.
     */
    void jbInit() throws Exception {
        // Empty 10-pixel margin inside the etched "Object Definition" title border around the
        // field grid.
        border1 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
                Color.white, new Color(142, 142, 142)), "Object Definition");
        border2 = BorderFactory.createCompoundBorder(titledBorder1,
                BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel1.setLayout(borderLayout1);
        jPanelSouth.setLayout(borderLayout2);
        jPanel1.setLayout(flowLayout1);
        jButtonSave.setText("Save");
        // Save and Cancel forward to the handler methods below.
        jButtonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSave_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(10);
        flowLayout1.setVgap(10);
        jPanelNorth.setLayout(gridBagLayout1);
        jPanel2.setLayout(verticalFlowLayout2);
        jLabelName.setText("Object Name:");
        jLabelDescr.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelDescr.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabelDescr.setText("Description:");
        jLabelDescr.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jLabelDescr_actionPerformed(e);
            }
        });
        jPanelNorth.setBorder(border2);
        jPanel3.setLayout(verticalFlowLayout1);
        jTextFieldName.setColumns(20);
        jPanel3.setMinimumSize(new Dimension(4, 17));
        jPanel4.setLayout(borderLayout4);
        jTextFieldOIDPrefix.setColumns(18);
        jPanelCenter.setLayout(borderLayout5);
        jTextFieldOIDSuffix.setColumns(5);
        // Lines are not wrapped; the vertical scroll bar is always shown for the description.
        jTextAreaDescr.setLineWrap(false);
        jTextAreaDescr.setColumns(25);
        jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.
                                                VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setPreferredSize(new Dimension(262, 80));
        jLabelReference.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelReference.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabelReference.setText("Reference: ");
        jLabelReference.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jLabelReference_actionPerformed(e);
            }
        });
        verticalFlowLayout2.setVgap(9);
        jLabelStatus.setText("Status:");
        jComboBoxStatus.setPreferredSize(new Dimension(262, 22));
        verticalFlowLayout1.setVerticalFill(true);
        jScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.
                HORIZONTAL_SCROLLBAR_NEVER);
        jTextFieldReference.setRows(1);
        // The OID label is a button that starts a repository search for the current OID prefix.
        labelOID.setToolTipText("Click to verify that this OID is not used by any other MIB module in the current repository");
        labelOID.setHorizontalAlignment(SwingConstants.LEFT);
        labelOID.setHorizontalTextPosition(SwingConstants.LEFT);
        labelOID.setText("Object ID:");
        labelOID.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                labelOID_actionPerformed(e);
            }
        });
        // Buttons sit at the bottom right; the field grid fills the center, with room to its east
        // for setCenterPanel.
        getContentPane().add(panel1);
        panel1.add(jPanelSouth, BorderLayout.SOUTH);
        jPanelSouth.add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jButtonSave, null);
        jPanel1.add(jButtonCancel, null);
        panel1.add(jPanelCenter, BorderLayout.CENTER);
        jPanelCenter.add(jPanelNorth, BorderLayout.CENTER);
        // Grid rows: 0 name, 1 OID, 2 status, 3 reference, 4 description; column 0 holds labels
        // and columns 1 and 2 hold fields, with the OID split into prefix and suffix.
        jPanelNorth.add(jLabelName, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        jPanelNorth.add(jLabelStatus, new GridBagConstraints(0, 2, 1, 1, 0.0,
                0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        jPanelNorth.add(jLabelReference, new GridBagConstraints(0, 3, 1, 1, 0.0,
                0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        jPanelNorth.add(jLabelDescr, new GridBagConstraints(0, 4, 1, 1, 0.0,
                0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        jPanelNorth.add(jTextFieldName, new GridBagConstraints(1, 0, 2, 1, 1.0,
                0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        jPanelNorth.add(jTextFieldOIDPrefix,
                        new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 5, 5, 5), 0, 0));
        jPanelNorth.add(jTextFieldOIDSuffix,
                        new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0
                                               , GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 5, 5, 5), 0, 0));
        jPanelNorth.add(jComboBoxStatus, new GridBagConstraints(1, 2, 2, 1, 1.0,
                0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        jPanelNorth.add(jScrollPane2, new GridBagConstraints(1, 3, 2, 1, 1.0,
                1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        // Weight 2.0 against the reference's 1.0 gives the description twice the extra vertical
        // space.
        jPanelNorth.add(jScrollPane1, new GridBagConstraints(1, 4, 2, 4, 1.0,
                2.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        jPanelNorth.add(labelOID, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(jTextAreaDescr, null);
        jScrollPane2.getViewport().add(jTextFieldReference, null);
        jPanelNorth.add(jScrollPane2, new GridBagConstraints(1, 3, 2, 1, 1.0,
                1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5), 0, 0));
        // Pressing Enter in the dialog triggers Save.
        getRootPane().setDefaultButton(jButtonSave);
    }

    /**
     * X coordinate that centers a component of the given size over this dialog; at x 100 with
     * width 400, a 200-wide component gets 100 + 100 = 200.
     */
    protected int myCenterX(Dimension objDim) {
        Dimension frameDim = getSize();
        Point loc = getLocation();
        return (frameDim.width - objDim.width) / 2 + loc.x;
    }

    /**
     * Same centering as myCenterX on the vertical axis.
     */
    protected int myCenterY(Dimension objDim) {
        Dimension frameDim = getSize();
        Point loc = getLocation();
        return (frameDim.height - objDim.height) / 2 + loc.y;
    }

    /**
     * Validates first and returns early on any error, leaving the object untouched; only a full
     * pass changes the model, notifies listeners and closes.
     */
    void jButtonSave_actionPerformed(ActionEvent e) {
        // check the name
        if (jTextFieldName.isEnabled()) {
            if (checkObjectName(jTextFieldName.getText()) == false) {
                return;
            }
            if (myModule != null) {
                MIBObject obj = myModule.getObjectByName(jTextFieldName.getText());
                // Another object in the module with the same name blocks saving; finding the
                // edited object itself is allowed, so an unchanged name passes.
                if (obj != null && (obj.equals(myObject) == false)) {
                    String[] s = new String[] {
                            "The object name " + jTextFieldName.getText(),
                            "is already used within MIB module " +
                            myModule.getModuleName(),
                            "Please choose another object name before saving!"};
                    ErrorDialog ed = new ErrorDialog(myFrame, "Duplicate Object Name", true, false,
                            new ErrorTextPanel(s));
                    ed.setLocationRelativeTo(this);
                    ed.setVisible(true);
                    return;
                }
            }
        }
        // set the attributes
        ObjectID oid = null;
        boolean duplicateOID = false;
        if (jTextFieldOIDSuffix.isEnabled()) {
            try {
                // The new OID is the stored OID minus its last sub-ID plus the typed suffix:
                // 1.3.6.1.4.1.99.5 with suffix "7.1" becomes 1.3.6.1.4.1.99.7.1.
                String oidString = myObject.getOid().
                                   getPrefix(myObject.getOid().size() - 1).
                                   toString();
                if (jTextFieldOIDSuffix.getText().length() > 0) {
                    oidString += "." + jTextFieldOIDSuffix.getText();
                    ObjectID suffix = new ObjectID(jTextFieldOIDSuffix.
                            getText());

                    // check
                    if (suffix.isValid() == false) {
                        String[] s = new String[] {
                                "The object identifier suffix '" +
                                jTextFieldOIDSuffix.getText() + "'",
                                "is invalid!",
                                "Please choose another suffix before saving!"};
                        ErrorDialog ed = new ErrorDialog(myFrame, "Invalid OID suffix",
                                true, false, new ErrorTextPanel(s));
                        ed.setLocationRelativeTo(this);
                        ed.setVisible(true);
                        return;
                    }
                    // A columnar object needs exactly one sub-ID, so "7.1" is refused for it.
                    if (suffix.size() != 1 &&
                        (myObject instanceof MIBObjectType &&
                         ( (MIBObjectType) myObject).isColumnarObject())) {
                        String[] s = new String[] {
                                "The object identifier suffix '" +
                                jTextFieldOIDSuffix.getText() + "'",
                                "must contain exactly one sub-ID for columnar objects!",
                                "Please choose another suffix before saving!"};
                        ErrorDialog ed = new ErrorDialog(myFrame, "Invalid OID suffix",
                                true, false, new ErrorTextPanel(s));
                        ed.setLocationRelativeTo(this);
                        ed.setVisible(true);
                        return;
                    }
                }
                else {
                    // if OID suffix is optional and this is no columnar
                    // object but the oid suffix is empty, don't complain
                    if (jTextFieldOIDSuffix.getText().length() == 0 &&
                        (myObject instanceof MIBObjectType &&
                         ( (MIBObjectType) myObject).isColumnarObject())) {
                        String[] s = new String[]{
                            "The given object identifier suffix must",
                            "contain exactly one sub-ID for columnar objects!",
                                "Please choose another suffix before saving!"};
                        ErrorDialog ed = new ErrorDialog(myFrame, "Invalid OID suffix",
                                true, false, new ErrorTextPanel(s));
                        ed.setLocationRelativeTo(this);
                        ed.setVisible(true);
                        return;
                    }
                }
                oid = new ObjectID(oidString);
                // check for multiple name definitions
                MIBObject[] duplicates = rep.getObjectsByOid(oid);

                int numDups = -1;
                // Registrations counts objects at this OID whose type is not 10, the edited object
                // included when it qualifies; numDups keeps the last such other object.
                int registrations = (myObject.getType() == 10) ? 0 : 1;
                StringBuffer oidList = new StringBuffer();
                if (duplicates != null) {
                    for (int i = 0; i < duplicates.length; i++) {
                        if (!myObject.equals(duplicates[i])) {
                            if (duplicateOID) {
                                // append "," to print more than one OID definition
                                oidList.append(", ");
                            }
                            oidList.append(duplicates[i].getName());
                            duplicateOID = true;
                            if (duplicates[i].getType() != 10) {
                                registrations++;
                                numDups = i;
                            }
                        }
                    }
                }
            // Two or more registrations block saving with an error naming one of them; otherwise
            // the clash is only a warning and the user may continue. Editing a non-type-10 object
            // onto another non-type-10 object gives 2 and an error.
            if (duplicateOID) {
                String oidListSt = oidList.toString();
                if (registrations > 1) {
                    String colOID = duplicates[numDups].getName();
                    JOptionPane.showMessageDialog(this,
                                                  new String[] {
                                                  "The object identifier suffix '" +
                            jTextFieldOIDSuffix.getText() + "'",
                            "is already used by MIB object registration " +
                                                  colOID,
                                                  "Please choose another suffix before saving!"},
                                                  "Duplicate OID Registration",
                                                  JOptionPane.
                                                  ERROR_MESSAGE);
                    return;

                }
                else {
                    int answer = JOptionPane.showConfirmDialog(this,
                            new String[] {
                            "The object identifier suffix '" +
                            jTextFieldOIDSuffix.getText() + "'",
                            "is already used by the object name" +
                            (oidListSt.indexOf(',') > 0 ? "s " : " ") +
                            oidListSt + ".",
                            "For best interoperability it is not recommended",
                            "to assign multiple names to an OID.",
                            "Would you like to save this object anyway?"},
                            "Multiple OID Names",
                            JOptionPane.YES_NO_OPTION
                            , JOptionPane.WARNING_MESSAGE);
                    if (answer == JOptionPane.NO_OPTION) {
                        return;
                    }
                }
            }
            }
            catch (ObjectIDFormatException ex) {
                // A malformed OID is printed and reported, and saving stops.
                ex.printStackTrace();
                String[] s = new String[] {
                        "The object identifier suffix '" +
                        jTextFieldOIDSuffix.getText() + "'",
                        "is invalid!",
                        "Please choose another suffix before saving!"};
                ErrorDialog ed = new ErrorDialog(myFrame, "Invalid OID suffix",
                        true, false, new ErrorTextPanel(s));
                ed.setLocationRelativeTo(this);
                ed.setVisible(true);
                return;
            }
        }

        // The object and its subtree are removed and, if the suffix was editable, moved to the new
        // OID before the name and other fields change.
        if (!changeObjectOnly && !releaseLock) {
            changeSubtreeOIDs(rep, myModule, myObject, oid, jTextFieldOIDSuffix.isEnabled(), subtreeEdits, changeFactory);
        }

        // if this object has been renamed, change all references
        if (!changeObjectOnly) {
            // Runs before setName because the reference rewrite needs the old name to find uses.
            if (!myObject.getName().equals(jTextFieldName.getText())) {
                MIBDesignerPanel.changeObjectReferences(myModule, myObject.getName(), jTextFieldName.getText(), subtreeEdits, changeFactory);
            }
        }
        // The name is set before the object is added back to the repository and module just below.
        myObject.setName(jTextFieldName.getText());
        // add the new object to the repository
        if (!changeObjectOnly) {
            rep.addObject(myObject);
            myModule.add(myObject);
        }

        // Only enabled fields are written, so locked fields keep their stored values; an empty
        // reference clears it to null.
        if (jTextAreaDescr.isEnabled()) {
            myObject.setDescription(MIBObject.
                                    getQuotedString(jTextAreaDescr.getText(),
                    false));
        }
        if (jTextFieldReference.isEnabled()) {
            if (jTextFieldReference.getText().length() > 0) {
                myObject.setReference(MIBObject.
                                      getQuotedString(jTextFieldReference.
                        getText()));
            }
            else {
                myObject.setReference(null);
            }
        }
        if (jComboBoxStatus.isEnabled()) {
            myObject.setStatus(jComboBoxStatus.getSelectedItem().toString());
        }
        // Listeners run before result becomes APPROVED, so getResult still returns CANCELED inside
        // them.
        fireOkButtonEvent();
        // set the result to approved
        result = APPROVED;
        dispose();
    }

    /**
     * Removes myObject from repository and module and, when changeSubtree is true, moves it and
     * its collected descendants under oid; the caller must add myObject back. When changeFactory
     * is not null, each moved descendant gets an update record in subtreeEdits holding the new
     * clone.
     */
    public static void changeSubtreeOIDs(MIBRepository rep, MIBModule module, MIBObject myObject, ObjectID oid, boolean changeSubtree,
                                         List<MIBObjectChange> subtreeEdits, MIBObjectChangeFactory changeFactory) {
        Vector v;
        MIBObject[] as = rep.getObjectsByOid(myObject.getOid());

        // Descendants are collected only for object types and modules, or when at most one object
        // is registered at the old OID; otherwise none are moved.
        if ((myObject instanceof MIBObjectType) || (myObject instanceof MIBModule) ||
            (as == null) || (as.length<=1))
                v = rep.getDescendants(myObject);
        else {
            v = new Vector(1);
        }
        // Removal happens even when changeSubtree is false.
        rep.removeObject(myObject);
        module.remove(myObject);

        if (changeSubtree) {
            Enumeration e = v.elements();
            MIBObjectChange change = null;
            while (e.hasMoreElements()) {
                MIBObject mibobj = (MIBObject) e.nextElement();
                rep.removeObject(mibobj);
                module.remove(mibobj);
                // The record is created from the descendant before it is replaced, and its new
                // value is set once the clone is added.
                if (changeFactory != null) {
                    change = changeFactory.createUpdateEdit(mibobj);
                    subtreeEdits.add(change);
                }
                // Each descendant keeps its last (own length - old OID length) sub-IDs. Example:
                // 1.3.6.1.4.1.99.5 moves to 1.3.6.1.4.1.99.7, so descendant 1.3.6.1.4.1.99.5.1.2
                // (10 sub-IDs) keeps 1.2 and becomes 1.3.6.1.4.1.99.7.1.2.
                ObjectID newID = new ObjectID(oid);
                
                // The clone, not the original descendant, receives the new OID and is added back.
                MIBObject newObj = mibobj.getClone();
                
                try {
                    newID.append(
                            newObj.getOid().getSuffix(
                                    newObj.getOid().size() - myObject.getOid().size()));
                    newObj.setOid(newID);
                    rep.addObject(newObj);
                    module.add(newObj);
                            
                    if (change != null) {
                        change.setNewValue(newObj);
                    }
                }
                catch (ObjectIDFormatException ex1) {
                    // A descendant whose new OID cannot be built is printed and stays removed from
                    // repository and module.
                    ex1.printStackTrace();
                }
            }
            // myObject's OID is changed last because the loop measures each descendant's suffix
            // against the old OID length.
            myObject.setOid(oid);
        }
    }

    /**
     * Shows an error dialog and returns false when the name is not a valid identifier per
     * ObjectID.isIdentifier.
     */
    private boolean checkObjectName(String name) {
        if (!ObjectID.isIdentifier(name)) {
            String[] s = new String[] {
                    "The given object name '" + name + "' is invalid",
                    "Please choose another object name before saving!"};
            ErrorDialog ed = new ErrorDialog(myFrame, "Invalid Object Name", true,
                    false, new ErrorTextPanel(s));
            ed.setLocationRelativeTo(this);
            ed.setVisible(true);
            return false;
        }
        return true;
    }

    /**
     * Closes without touching the model; any text already changed in the fields is discarded.
     */
    void jButtonCancel_actionPerformed(ActionEvent e) {
        result = CANCELED;
        dispose();
    }

    /**
     * Each listener receives its own ActionEvent with this dialog as source and command "OK".
     */
    public void fireOkButtonEvent() {
        Enumeration e = okListener.elements();
        while (e.hasMoreElements()) {
            ( (OkButtonListener) e.nextElement()).okButtonPressed(new
                    ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
        }
    }

    /**
     * The current time as 12 digits (yyyyMMddHHmm) in UTC followed by 'Z'.
     */
    public static String getUTCTime() {
        return MIBModule.getUTCTime(System.currentTimeMillis());
    }

    public int getResult() {
        return result;
    }

    /**
     * Must be set before Save is pressed to take effect.
     */
    public void setChangeObjectOnly(boolean changeObjectOnly) {
        this.changeObjectOnly = changeObjectOnly;
    }

    public boolean isChangeObjectOnly() {
        return changeObjectOnly;
    }

    /**
     * Ctrl-click spell-checks the description in place; a plain click opens an editor titled with
     * the name currently typed.
     */
    void jLabelDescr_actionPerformed(ActionEvent e) {
        if ( (e.getModifiers() & ActionEvent.CTRL_MASK) > 0) {
            checkTextArea(ssce, myFrame, jTextAreaDescr);
        }
        else {
            editTextArea(ssce, myFrame, jTextAreaDescr,
                         "Description of " + jTextFieldName.getText());
        }
    }

    /**
     * Attaches a checker to the component and shows its suggestion menu where the user clicks; the
     * returned checker is kept by the caller.
     */
    public static BackgroundChecker backgroundSpellCheck(
              final PropSpellingSession ssce,
              final JTextComponent ta) {
        final BackgroundChecker checker = new BackgroundChecker(ta, ssce);
        ta.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseevent) {
                JPopupMenu suggestionPopup = null;
                // Counts as a menu request when the platform reports a popup trigger or when the
                // modifiers are exactly the right button with no keys held.
                if (mouseevent.isPopupTrigger() ||
                    (mouseevent.getModifiers() == MouseEvent.BUTTON3_MASK)) {
                    suggestionPopup =
                            checker.createPopupMenu(mouseevent.getX(),
                                                    mouseevent.getY(),
                                                    10, "Ignore All",
                                                    "Add", "No Suggestions");
                }
                // No menu appears when the checker returns null.
                if (suggestionPopup != null) {
                    suggestionPopup.show(ta, mouseevent.getX(), mouseevent.getY());
                }
            }

        });
        return checker;
    }

    /**
     * Opens a modal spell-checked editor on a copy of the text and writes it back only if the user
     * approved.
     */
    public static void editTextArea(PropSpellingSession ssce,
                                    JFrame parent, JTextArea ta,
                                    String title) {

        SpellCheckedTextEditor editor = new SpellCheckedTextEditor(ssce, parent,
                title, true);
        editor.setText(ta.getText());
        editor.setColumns(30);
        editor.setPrefferedSize(new Dimension(350, 300));
        editor.setLocationRelativeTo(parent);
        editor.setVisible(true);
        if (editor.isApproved()) {
            ta.setText(editor.getText());
        }
    }

    public static void checkTextArea(PropSpellingSession ssce,
                                     JFrame myFrame, JTextArea descr) {
        // Word parser runs over the text area's own document, so corrections land directly in the
        // field.
        JTextAreaWordParser wordParser =
                new JTextAreaWordParser(descr,
                                        ssce.
                                        getOption(4096), false);
        // The dialog is built from the session's comparator, user lexicons and suggestion depth.
        JSpellCheckDlg speller = new JSpellCheckDlg(myFrame, ssce, wordParser,
                                                    ssce.comparator,
                                                    ssce.userLexicons);
        speller.minSuggestDepth = ssce.minSuggestDepth;
        speller.setVisible(true);
    }

    /**
     * Same Ctrl-click and plain-click behavior as the description label, applied to the reference
     * area.
     */
    void jLabelReference_actionPerformed(ActionEvent e) {

        if ( (e.getModifiers() & ActionEvent.CTRL_MASK) > 0) {
            checkTextArea(ssce, myFrame, jTextFieldReference);
        }
        else {
            editTextArea(ssce, myFrame, jTextFieldReference,
                         "Reference of " + jTextFieldName.getText());
        }
    }

    /**
     * Works only inside a MIBDesignerFrame; searches the repositories for any OID starting with
     * the object's stored parent prefix, not the edited suffix.
     */
    void labelOID_actionPerformed(ActionEvent e) {
        if (myFrame instanceof MIBDesignerFrame) {
            MIBDesignerFrame parent = (MIBDesignerFrame) myFrame;
            SearchPanel command = new SearchPanel();
            command.setSearchConfig(1);
            command.setIgnoreCase(false);
            String oid = "";
            try {
                // Objects without a usable OID print the error and open no search.
                oid = this.myObject.getOid().getPrefix(this.myObject.getOid().
                    size() - 1).toString();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            Regex regex = new Regex();
            command.getSearchExpression();
            try {
                // The pattern is the prefix followed by ".*", so every OID under the parent
                // matches.
                regex.compile(oid + ".*");
            }
            catch (ParseException ex1) {
                ex1.printStackTrace();
                return;
            }
            final SearchMIBRepository searcher = new SearchMIBRepository(myFrame,
                    repMan, regex, command);
            final StandardDialog dlg = new StandardDialog(myFrame,
                    "Search Results for OID " + oid, true, true) {
                // Closing with Cancel or OK only sets the searcher's cancel flag and lets the
                // dialog close.
                public boolean cancel() {
                    searcher.cancel = true;
                    return true;
                }

                public boolean ok() {
                    searcher.cancel = false;
                    return true;
                }
            };
            dlg.setCenterPanel(searcher);
            dlg.setLocationRelativeTo(this);
            // The search runs on its own thread and is started before setVisible, which blocks on
            // this modal dialog until it closes.
            Thread t = new Thread(searcher);
            t.start();
            dlg.setVisible(true);
        }

    }

    /**
     * Change records from the last Save, meant to be read after the dialog has closed.
     */
    public LinkedList getSubtreeEdits() {
        return subtreeEdits;
    }
}
