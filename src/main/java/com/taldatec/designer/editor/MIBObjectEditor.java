/*
 * A Swing dialog for editing one MIB object's name, OID suffix, status, description, reference
 * and, for object and notification types, its group membership. The constructor fills and enables
 * the fields by object kind, and save() checks the name and OID before it changes anything. save()
 * then moves the object and its OID subtree in the repository and module, renames references, and
 * updates groups. Each change is recorded as a MIBObjectChange in subtreeEdits. Callers may call
 * setReleaseLock, setChangeObjectOnly, setCenterPanel and addOkButtonListener before showing the
 * dialog. After it closes they read getResult and getSubtreeEdits. The public static helpers for
 * groups, subtree OIDs and spelling work without a dialog instance.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.SearchMIBRepository;
import com.taldatec.common.SearchPanel;
import com.taldatec.common.StandardDialog;
import com.taldatec.commons.mib.editor.MIBObjectNameCompletion;
import com.taldatec.designer.MIBDesignerFrame;
import com.taldatec.designer.MIBDesignerPanel;
import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.designer.spelling.JSpellCheckDlg;
import com.taldatec.designer.spelling.JTextAreaWordParser;
import com.taldatec.designer.spelling.SpellCheckedTextEditor;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.taldatec.mib.pib.PIBObjectType;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smi.IObject;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.Regex;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.ModifierButton;
import com.taldatec.util.gui.StringField;
import com.taldatec.util.gui.VerticalFlowLayout;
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
import java.util.ArrayList;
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Edits a single MIB object.
 */
public class MIBObjectEditor extends JDialog {

    /**
     * User pressed OK button.
     */
    public static final int APPROVED = 1;

    /**
     * User canceled dialog.
     */
    public static final int CANCELED = 0;

    /**
     * Every ASCII letter and digit allowed in the name field; for SMI version 1 modules the
     * constructor appends a hyphen to this set.
     */
    public final static String NAME_PATTERN =
            "qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789";


    private JPanel contentPanel = new JPanel();

    private BorderLayout contentLayout = new BorderLayout();

    /**
     * The object being edited, changed in place by save(); the constructor reads all initial field
     * values from it.
     */
    protected MIBObject myObject;

    /**
     * Repository from which save() and changeSubtreeOIDs remove the object and its descendants and
     * to which they add them back, and which is searched for other objects sharing the new OID.
     */
    protected MIBRepository rep;

    /**
     * Module that owns the object; used for name uniqueness, name completion, group lookup and
     * reference renaming.
     */
    protected MIBModule myModule;

    /**
     * Listeners told by fireOkButtonEvent, in the order they were added, once save() has passed
     * every check and applied its changes.
     */
    protected ArrayList<OkButtonListener> okListener = new ArrayList<>(2);

    /**
     * Owner for the error, editor and spelling dialogs; searchOid does nothing unless this is a
     * MIBDesignerFrame.
     */
    protected JFrame myFrame;

    /**
     * Stays CANCELED unless save() runs to its end, so closing the window or any early return in
     * save() leaves it CANCELED.
     */
    protected int result = CANCELED;

    /**
     * When true, save() only sets the name, description, reference and status. It skips subtree
     * OID changes, reference renaming, re-adding to repository and module, and group edits.
     */
    private boolean changeObjectOnly = false;

    /**
     * Set through setReleaseLock; when true save() skips changeSubtreeOIDs, and the name and OID
     * fields are disabled so their checks are skipped too.
     */
    private boolean releaseLock;

    private JPanel definitionPanel = new JPanel();

    private JPanel southPanel = new JPanel();

    protected JPanel jPanelCenter = new JPanel();

    private JPanel buttonPanel = new JPanel();

    private BorderLayout southLayout = new BorderLayout();

    private FlowLayout buttonLayout = new FlowLayout();

    private JButton saveButton = new JButton();

    private JButton cancelButton = new JButton();

    private JPanel labelPanel = new JPanel();

    private JLabel objectNameLabel = new JLabel();

    private JLabel objectGroupLabel = new JLabel("Object Group:");

    private JButton descriptionButton = new ModifierButton();

    private Border border;

    private TitledBorder titledBorder;

    private Border compoundBorder;

    private JPanel namePanel = new JPanel();

    /**
     * The constructor replaces this pattern by SMI version and sets whether the first letter must
     * be upper or lower case.
     */
    private StringField nameField =
            new StringField(NAME_PATTERN,
                    true, 16, false);

    private VerticalFlowLayout namePanelLayout = new VerticalFlowLayout();

    private VerticalFlowLayout labelPanelLayout = new VerticalFlowLayout();

    private JPanel spacerPanel = new JPanel();

    private JTextField oidPrefixField = new JTextField();

    private BorderLayout spacerLayout = new BorderLayout();

    /**
     * Accepts digits and dots, so several arcs may be typed; save() allows more than one arc only
     * for objects that are not columnar.
     */
    private JTextField oidSuffixField = new StringField("1234567890.", true, 6, false);

    private BorderLayout centerLayout = new BorderLayout();

    private JScrollPane descriptionScrollPane = new JScrollPane();

    private JTextArea descriptionArea = new JTextArea();

    private JButton referenceButton = new ModifierButton();

    private JLabel statusLabel = new JLabel();

    private JComboBox<String> statusComboBox = new JComboBox<>();

    private JScrollPane referenceScrollPane = new JScrollPane();

    private JTextArea referenceArea = new JTextArea();

    private GridBagLayout gridBagLayout = new GridBagLayout();

    private BackgroundChecker nameChecker;

    /**
     * Key listener on descriptionArea that offers completions from the object names of myModule.
     */
    private MIBObjectNameCompletion descriptionCompletion;

    private MIBObjectNameCompletion referenceCompletion;

    private BackgroundChecker referenceChecker;

    /**
     * First entry is null and stands for no group; the remaining entries are group names of the
     * matching group type, in module order.
     */
    private JComboBox<String> groupComboBox = new JComboBox<>();

    /**
     * The group that held the object when the dialog opened or, if none held it, the group picked
     * by the default filter; save() removes the object from it when the selection changes.
     */
    private MIBGroup currentGroup;

    /**
     * Spelling session shared by the background checkers, the text editor and the spelling dialog.
     */
    protected PropSpellingSession ssce;


    private JButton oidButton = new JButton();

    /**
     * Used only by searchOid to search the repositories.
     */
    private RepositoryManager repositoryManager;

    /**
     * Creates the update edits stored in subtreeEdits; getMibObjectGroupChange dereferences it
     * directly, while the other helpers check it for null.
     */
    private MIBObjectChangeFactory changeFactory;

    /**
     * Collects every edit save() produces, from subtree OID moves, reference renames and group
     * changes. The caller reads it through getSubtreeEdits after the dialog closes.
     */
    private LinkedList<MIBObjectChange> subtreeEdits = new LinkedList<>();

    /**
     * Name fragment used to choose a default group for object types when none holds the object.
     */
    private String objectGroupFilter;

    /**
     * Same as objectGroupFilter, but for notification types.
     */
    private String notificationGroupFilter;


    /**
     * Runs in this order: store the arguments, set the name rules, build the status list, enable
     * or disable fields by object kind, load groups, description and OID, place the caret, load
     * the reference, lay out, then start background spelling. selectionEnd is used only when
     * rename is true.
     */
    public MIBObjectEditor(PropSpellingSession speller,
                           RepositoryManager repManager,
                           MIBObject editObject,
                           MIBRepository mibRep,
                           MIBModule module,
                           JFrame frame,
                           boolean modal,
                           MIBObjectChangeFactory factory,
                           String defaultObjectGroupFilter,
                           String defaultNotificationGroupFilter,
                           boolean rename,
                           int selectionEnd) {
        // The dialog title is the object's type string.
        super(frame,
                editObject.getTypeString(),
                modal);
        ssce = speller;
        myFrame = frame;
        myObject = editObject;
        myModule = module;
        rep = mibRep;
        repositoryManager = repManager;
        changeFactory = factory;
        notificationGroupFilter = defaultNotificationGroupFilter;
        objectGroupFilter = defaultObjectGroupFilter;
        // SMI version 1 names may contain a hyphen; any other version uses letters and digits
        // only.
        if (module.getSMIVersion() == 1) {
            nameField.setPattern(NAME_PATTERN + "-");
        } else {
            nameField.setPattern(NAME_PATTERN);
        }
        // A textual convention name must start in upper case; every other object name must start
        // in lower case.
        if (editObject instanceof MIBTextualConvention) {
            nameField.setFirstUpperCase(true);
        } else {
            nameField.setFirstLowerCase(true);
        }
        // Set when the object's current status matches a list entry, so the default is applied
        // only when nothing matched.
        boolean statusSet = false;
        // Lists SMI.STATUS from index 3 to the end, so combo index is i - 3. The default
        // SMI.STATUS.length - 4 selects the last entry: with 7 entries, indexes 3 to 6 fill combo
        // slots 0 to 3, and the default is 3.
        if (module.getSMIVersion() != 1) {
            for (int i = 3; i < SMI.STATUS.length; i++) {
                statusComboBox.addItem(SMI.STATUS[i]);
                if ((myObject.getStatus() != null) &&
                        (SMI.STATUS[i].equals(myObject.getStatus()))) {
                    statusComboBox.setSelectedIndex(i - 3);
                    statusSet = true;
                }
            }
            if (!statusSet) {
                statusComboBox.setSelectedIndex(SMI.STATUS.length - 4);
            }
        } else {
            // For SMI version 1, lists SMI.STATUS from index 1 up to but not including the last,
            // so combo index is i - 1, and the default 0 is entry 1.
            for (int i = 1; i < SMI.STATUS.length - 1; i++) {
                statusComboBox.addItem(SMI.STATUS[i]);
                if ((myObject.getStatus() != null) &&
                        (SMI.STATUS[i].equals(myObject.getStatus()))) {
                    statusComboBox.setSelectedIndex(i - 1);
                    statusSet = true;
                }
            }
            if (!statusSet) {
                statusComboBox.setSelectedIndex(0);
            }
        }
        // Applies to non-module objects of type 10, or those with no status that are neither agent
        // capabilities nor compliance. Because save() writes only enabled fields, their status,
        // description and reference keep their values.
        if ((!(editObject instanceof MIBModule)) &&
                ((editObject.getType() == 10) ||
                        ((editObject.getStatus() == null) &&
                                (!(editObject instanceof MIBAgentCaps)) &&
                                (!(editObject instanceof MIBCompliance))))) {
            statusComboBox.setEnabled(false);
            descriptionArea.setEnabled(false);
            descriptionButton.setEnabled(false);
            descriptionArea.setEditable(false);
            referenceArea.setEditable(false);
            referenceButton.setEnabled(false);
        } else if (editObject instanceof MIBModule) {
            referenceArea.setEnabled(false);
            referenceButton.setEnabled(false);
            statusComboBox.setEnabled(false);
        } else if (editObject instanceof MIBTextualConvention) {
            oidSuffixField.setEnabled(false);
            oidSuffixField.setEditable(false);
            oidButton.setEnabled(false);
        }
        // Only object and notification types get the group combo; for other kinds groupComboBox
        // stays empty and is never added to the layout.
        if ((editObject instanceof MIBObjectType) ||
                (editObject instanceof MIBNotifyType)) {
            initGroupSelection();
        }
        // The description is stored quoted; the area shows it unquoted and save() quotes it again.
        if (editObject.getDescription() != null) {
            descriptionArea.setText(MIBObject.getUnquotedString(
                    editObject.getDescription()));
        }
        descriptionCompletion =
                new MIBObjectNameCompletion(myModule,
                        descriptionArea, descriptionScrollPane);
        descriptionArea.addKeyListener(descriptionCompletion);
        // The prefix shows the parent's name, plus any arcs between parent and object, run through
        // ObjectID.trim and joined by a dot. The suffix shows only the last arc. Example: parent
        // foo at 1.3.6.1.4.1.5 and object 1.3.6.1.4.1.5.2 give length difference 1, prefix foo,
        // suffix 2. With no parent the prefix is the printable OID.
        if (editObject.getOid() != null) {
            try {
                String oidPrefix = myObject.getPrintableOid();
                MIBObject p;
                if ((p = rep.getParent(editObject)) != null) {
                    oidPrefix = p.getName();
                    int oidLength;
                    if ((oidLength = editObject.getOid().size() -
                            p.getOid().size()) > 1) {
                        oidPrefix += "." +
                                ObjectID.trim(editObject.getOid().getSuffix(
                                        oidLength)).toString();
                    }
                }
                oidPrefixField.setText(oidPrefix);
                oidSuffixField.setText(
                        editObject.getOid().getSuffix(1).toString());
            } catch (ObjectIDFormatException ofe) {
                // ignore
            }
        }
        // The prefix is display only; save() rebuilds the numeric prefix from the object's OID,
        // not from this text.
        oidPrefixField.setEnabled(false);
        oidPrefixField.setEditable(false);
        String editName = editObject.getName();
        nameField.setText(editName);
        // Caret at the end, so the name opens unselected.
        nameField.setCaretPosition(editName.length());
        // In rename mode the caret moves back to selectionEnd, selecting from there to the end.
        // Example: name ifIndex (7 chars) with selectionEnd 2 selects Index. A selectionEnd of 0
        // or at least the name length leaves nothing selected.
        if (rename) {
            if ((editName.length() > selectionEnd) && (selectionEnd > 0)) {
                nameField.moveCaretPosition(selectionEnd);
            }
        }
        // For modules the reference area gets no text and no completion; for other objects an
        // absent reference leaves it empty.
        if (editObject instanceof MIBModule) {
            referenceArea.setEnabled(false);
        } else {
            if (editObject.hasReference()) {
                referenceArea.setText(MIBObject.getUnquotedString(
                        editObject.getReference()));
            }
            referenceCompletion =
                    new MIBObjectNameCompletion(myModule,
                            referenceArea, referenceScrollPane);
            referenceArea.addKeyListener(referenceCompletion);
        }
        // A layout failure is printed and the dialog is still returned, possibly incomplete.
        try {
            initComponents();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The returned checkers are not kept; each lives on through the mouse listener it attached
        // to its area.
        backgroundSpellCheck(ssce, descriptionArea);
        backgroundSpellCheck(ssce, referenceArea);
    }

    /**
     * Adds the null entry and then every group name of the matching type. It selects the group
     * already holding the object or, failing that, the first group whose name contains the filter
     * for this kind. Example: object in no group, filter Basic, groups fooGroup and myBasicGroup
     * gives myBasicGroup.
     */
    private void initGroupSelection() {
        groupComboBox.addItem(null);
        for (String item : getGroupNamesForObject(myModule, myObject)) {
            groupComboBox.addItem(item);
        }
        groupComboBox.setSelectedItem(0);
        MIBGroup assignedGroup;
        if ((assignedGroup = getGroupForObject(myModule,
                myObject,
                null)) != null) {
            currentGroup = assignedGroup;
            groupComboBox.setSelectedItem(currentGroup.getName());
        } else {
            if ((assignedGroup = getGroupForObject(myModule,
                    myObject,
                    (myObject instanceof MIBObjectType) ?
                            objectGroupFilter :
                            notificationGroupFilter)) != null) {
                currentGroup = assignedGroup;
                groupComboBox.setSelectedItem(currentGroup.getName());
            }
        }
    }

    /**
     * Call before the dialog is shown. True disables the name and OID fields for any kind of
     * object, and false enables them again.
     */
    public void setReleaseLock(boolean releaseLock) {
        // Disabling these fields makes save() skip name validation and OID changes.
        // A TEXTUAL-CONVENTION has no OID to edit either way.
        oidSuffixField.setEnabled(!releaseLock && !(myObject instanceof MIBTextualConvention));
        nameField.setEnabled(!releaseLock);
        this.releaseLock = releaseLock;
    }

    /**
     * Places the extra panel east of the definition panel inside jPanelCenter and repacks so the
     * dialog grows to fit it.
     */
    public void setCenterPanel(JPanel panel) {
        jPanelCenter.add(panel, BorderLayout.EAST);
        pack();
    }

    /**
     * Listeners are kept for the life of the dialog; duplicates are stored and notified twice.
     */
    public void addOkButtonListener(OkButtonListener listener) {
        okListener.add(listener);
    }


    /**
     * Builds the grid in definitionPanel: row 0 name, row 1 OID button with prefix and suffix (not
     * for textual conventions), row 2 status, row 3 reference, rows 4 to 7 description, row 8
     * group for object and notification types.
     */
    private void initComponents() throws Exception {
        border = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        this.titledBorder = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(142, 142, 142)), "Object Definition");
        this.compoundBorder = BorderFactory.createCompoundBorder(this.titledBorder, BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.setLayout(contentLayout);
        southPanel.setLayout(southLayout);
        buttonPanel.setLayout(buttonLayout);
        saveButton.setText("Save");
        // Save runs all validation and may leave the dialog open; Cancel always closes it.
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                save();
            }
        });
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                cancel2();
            }
        });
        buttonLayout.setAlignment(FlowLayout.RIGHT);
        buttonLayout.setHgap(10);
        buttonLayout.setVgap(10);
        definitionPanel.setLayout(gridBagLayout);
        labelPanel.setLayout(labelPanelLayout);
        objectNameLabel.setText("Object Name:");
        descriptionButton.setHorizontalAlignment(SwingConstants.LEFT);
        descriptionButton.setHorizontalTextPosition(SwingConstants.LEFT);
        descriptionButton.setText("Description:");
        // The description and reference buttons spell check in place when Ctrl is held, otherwise
        // they open a larger editor.
        descriptionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                editDescription(ae);
            }
        });
        definitionPanel.setBorder(this.compoundBorder);
        namePanel.setLayout(namePanelLayout);
        nameField.setColumns(20);
        namePanel.setMinimumSize(new Dimension(4, 17));
        spacerPanel.setLayout(spacerLayout);
        oidPrefixField.setColumns(18);
        jPanelCenter.setLayout(centerLayout);
        oidSuffixField.setColumns(5);
        descriptionArea.setLineWrap(false);
        descriptionArea.setColumns(25);
        descriptionScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        descriptionScrollPane.setPreferredSize(new Dimension(500, 300));
        referenceButton.setHorizontalAlignment(SwingConstants.LEFT);
        referenceButton.setHorizontalTextPosition(SwingConstants.LEFT);
        referenceButton.setText("Reference: ");
        referenceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                editReference(ae);
            }
        });
        labelPanelLayout.setVgap(9);
        statusLabel.setText("Status:");
        statusComboBox.setPreferredSize(new Dimension(500, 22));
        namePanelLayout.setVerticalFill(true);
        referenceScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        referenceArea.setRows(1);
        // The OID label is a button that starts searchOid.
        oidButton.setToolTipText("Click to verify that this OID is not used " +
                "by any other MIB module in the current repository");
        oidButton.setHorizontalAlignment(SwingConstants.LEFT);
        oidButton.setHorizontalTextPosition(SwingConstants.LEFT);
        oidButton.setText("Object ID:");
        oidButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                searchOid();
            }
        });

        this.getContentPane().add(contentPanel);
        contentPanel.add(southPanel, BorderLayout.SOUTH);
        southPanel.add(buttonPanel, BorderLayout.CENTER);
        buttonPanel.add(saveButton, null);
        buttonPanel.add(cancelButton, null);
        contentPanel.add(jPanelCenter, BorderLayout.CENTER);
        jPanelCenter.add(definitionPanel, BorderLayout.CENTER);
        // Column 0 holds the labels and label buttons; the fields span columns 1 and 2, except the
        // OID row, where prefix and suffix share them with weight 0.5 each.
        definitionPanel.add(objectNameLabel, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 5, 5), 0, 0));
        definitionPanel.add(statusLabel, new GridBagConstraints(0, 2, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        definitionPanel.add(referenceButton, new GridBagConstraints(0, 3, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        definitionPanel.add(descriptionButton, new GridBagConstraints(0, 4, 1, 1,
                0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        // The group label and combo exist only for the same two kinds that initGroupSelection
        // filled.
        if ((myObject instanceof MIBObjectType) ||
                (myObject instanceof MIBNotifyType)) {
            definitionPanel.add(objectGroupLabel, new GridBagConstraints(0, 8, 1, 1,
                    0.0, 0.0, GridBagConstraints.SOUTHWEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }
        definitionPanel.add(nameField, new GridBagConstraints(1, 0, 2,
                1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        definitionPanel.add(statusComboBox, new GridBagConstraints(1, 2,
                2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        definitionPanel.add(referenceScrollPane, new GridBagConstraints(1,
                3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));
        if ((myObject instanceof MIBObjectType) ||
                (myObject instanceof MIBNotifyType)) {
            definitionPanel.add(groupComboBox, new GridBagConstraints(1, 8,
                    2, 1, 1.0, 0.0, GridBagConstraints.SOUTH,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 5), 0, 0));
            // Object types with inaccessible access cannot pick a group; a PIB column has no
            // access of its own (its table has the PIB-ACCESS) and can. Index 0 is the null
            // entry, so save() treats them as ungrouped.
            if (myObject instanceof MIBObjectType) {
                groupComboBox.setEnabled(SMI.isAccessible(
                        ((MIBObjectType) myObject).getAccess()) ||
                        ((myObject instanceof PIBObjectType) &&
                                ((MIBObjectType) myObject).isColumnarObject()));
                if (!groupComboBox.isEnabled()) {
                    groupComboBox.setSelectedIndex(0);
                }
            } else {
                // In this branch the object is a notification type, so the group combo is always
                // enabled.
                groupComboBox.setEnabled(myObject instanceof MIBNotifyType);
            }
        }
        // The description spans four rows with weighty 2.0, so it takes twice the spare height the
        // reference area (weighty 1.0) gets.
        definitionPanel.add(descriptionScrollPane, new GridBagConstraints(
                1, 4, 2, 4, 1.0, 2.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        if (!(myObject instanceof MIBTextualConvention)) {
            definitionPanel.add(oidButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            definitionPanel.add(oidPrefixField, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            definitionPanel.add(oidSuffixField, new GridBagConstraints(2, 1, 1, 1, 0.5, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        }
        descriptionScrollPane.getViewport().add(descriptionArea, null);
        referenceScrollPane.getViewport().add(referenceArea, null);
        definitionPanel.add(referenceScrollPane, new GridBagConstraints(
                1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));
        // Enter in any field triggers Save.
        getRootPane()
                .setDefaultButton(saveButton);
    }

    /**
     * Returns the x that centers a component of the given size over this dialog. Example: dialog
     * 600 wide at x 100, component 200 wide gives (600 - 200) / 2 + 100 = 300.
     */
    protected int myCenterX(Dimension size) {
        Dimension mySize = getSize();
        Point myLoc = getLocation();
        return ((mySize.width - size.width) / 2) + myLoc.x;
    }

    /**
     * Vertical counterpart of myCenterX. Example: dialog 400 high at y 50, component 100 high
     * gives 150 + 50 = 200.
     */
    protected int myCenterY(Dimension size) {
        Dimension mySize = getSize();
        Point myLoc = getLocation();
        return ((mySize.height - size.height) / 2) + myLoc.y;
    }

    /**
     * Checks the name, then the OID. Every early return happens before any change to the object,
     * repository, module or groups. Then it moves the subtree, renames references, re-adds the
     * object, updates groups, writes the enabled text fields and status, notifies listeners, and
     * closes with APPROVED.
     */
    final void save() {
        boolean nameOk = true;
        // The name is checked only when the field is enabled, so a locked name is saved unchecked.
        if (nameField.isEnabled()) {
            String in = nameField.getText();
            if (!ObjectID.isIdentifier(in)) {
                String[] errtext = {
                        "The given object name '" + in + "' is invalid",
                        "Please choose another object name before saving!"
                };
                ErrorDialog errdlg = new ErrorDialog(myFrame,
                        "Invalid Object Name",
                        true,
                        false,
                        new ErrorTextPanel(errtext));
                errdlg.setLocationRelativeTo(this);
                errdlg.setVisible(true);
                nameOk = false;
            }
            if (!nameOk) {
                return;
            }
            // Another object in the module with the same name blocks the save; finding the edited
            // object itself under that name is allowed.
            MIBObject mo = null;
            if ((myModule != null) &&
                    ((mo = myModule.getObjectByName(nameField.getText())) != null) &&
                    (!mo.equals(myObject))) {
                String[] errtext = {
                        "The object name " + nameField.getText(),
                        "is already used within MIB module " +
                                myModule.getModuleName(),
                        "Please choose another object name before saving!"
                };
                ErrorDialog errdlg = new ErrorDialog(myFrame,
                        "Duplicate Object Name",
                        true,
                        false,
                        new ErrorTextPanel(errtext));
                errdlg.setLocationRelativeTo(this);
                errdlg.setVisible(true);
                return;
            }
        }
        ObjectID newOid = null;
        boolean multipleCheckOid = false;
        // The new OID is the object's current OID minus its last arc, plus the typed suffix.
        // Example: 1.3.6.1.4.1.5.2 with suffix 3 gives 1.3.6.1.4.1.5.3, and with suffix 3.1 gives
        // 1.3.6.1.4.1.5.3.1 (not allowed for columnar objects).
        if (oidSuffixField.isEnabled()) {
            try {
                String prefix = myObject.getOid().getPrefix(
                        myObject.getOid().size() - 1).toString();
                if (oidSuffixField.getText().length() > 0) {
                    prefix += "." + oidSuffixField.getText();
                    ObjectID tmp;
                    if (!(tmp = new ObjectID(oidSuffixField.getText())).
                            isValid()) {
                        String[] errtext = {
                                "The object identifier suffix '" +
                                        oidSuffixField.getText() + "'",
                                "is invalid!",
                                "Please choose another suffix before saving!"
                        };
                        ErrorDialog errdlg = new ErrorDialog(myFrame,
                                "Invalid OID suffix",
                                true,
                                false,
                                new ErrorTextPanel(errtext));
                        errdlg.setLocationRelativeTo(this);
                        errdlg.setVisible(true);
                        return;
                    } else {
                        // Multi-arc suffixes pass for all objects except columnar ones.
                        if (tmp.size() != 1) {
                            if ((myObject instanceof MIBObjectType) &&
                                    ((MIBObjectType) myObject).isColumnarObject()) {
                                String[] errtext = {
                                        "The object identifier suffix '" +
                                                oidSuffixField.getText() + "'",
                                        "must contain exactly one sub-ID " +
                                                "for columnar objects!",
                                        "Please choose another suffix before saving!"
                                };
                                ErrorDialog errdlg = new ErrorDialog(myFrame,
                                        "Invalid OID suffix",
                                        true,
                                        false,
                                        new ErrorTextPanel(errtext));
                                errdlg.setLocationRelativeTo(this);
                                errdlg.setVisible(true);
                                return;
                            }
                        }
                    }
                } else {
                    // An empty suffix leaves the new OID equal to the prefix, which is the parent
                    // part of the current OID; only columnar objects are stopped here.
                    if ((oidSuffixField.getText().length() == 0) &&
                            (myObject instanceof MIBObjectType) &&
                            ((MIBObjectType) myObject).isColumnarObject()) {
                        String[] errtext = {
                                "The given object identifier suffix must",
                                "contain exactly one sub-ID " +
                                        "for columnar objects!",
                                "Please choose another suffix before saving!"
                        };
                        ErrorDialog errdlg = new ErrorDialog(myFrame,
                                "Invalid OID suffix",
                                true,
                                false,
                                new ErrorTextPanel(errtext));
                        errdlg.setLocationRelativeTo(this);
                        errdlg.setVisible(true);
                        return;
                    }
                }
                newOid = new ObjectID(prefix);
                MIBObject[] oidObjects;
                // subOIDLeaves starts at 1, or 0 when the edited object is type 10, and each other
                // object at the OID that is not type 10 adds 1. Above 1 is a hard error; otherwise
                // the user is warned. Example: a non-10 object meeting one other non-10 object
                // gives 2 and is blocked; meeting two type-10 objects gives 1 and is warned.
                if ((oidObjects = rep.getObjectsByOid(newOid)) != null) {
                    int index = -1;
                    int subOIDLeaves =
                            (myObject.getType() == 10) ? 0 :
                                    1;
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < oidObjects.length; i++) {
                        if (!myObject.equals(oidObjects[i])) {
                            if (multipleCheckOid) {
                                sb.append(", ");
                            }
                            sb.append(oidObjects[i].getName());
                            multipleCheckOid = true;
                            if (oidObjects[i].getType()
                                    != 10) {
                                index = i;
                                subOIDLeaves++;
                            }
                        }
                    }
                    if (multipleCheckOid) {
                        String oname = sb.toString();
                        // index points at the last other non-10 object found; it is set whenever
                        // subOIDLeaves exceeds 1, because the start value is at most 1.
                        if (subOIDLeaves > 1) {
                            String sub = oidObjects[index].getName();
                            JOptionPane.showMessageDialog(this,
                                    new String[]
                                            {"The object identifier suffix '" +
                                                    oidSuffixField.getText() + "'",
                                            "is already used by MIB object " +
                                                    "registration " + sub,
                                            "Please choose another " +
                                                    "suffix before saving!"
                                            },
                                    "Duplicate OID Registration",
                                    JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // Only an explicit No stops the save; Yes, or closing the confirm dialog,
                        // lets it continue.
                        if (JOptionPane.showConfirmDialog(this,
                                new String[]
                                        {"The object identifier suffix '" +
                                                oidSuffixField.getText() + "'",
                                                "is already used by the object " +
                                                        "name" +
                                                        ((oname.indexOf(
                                                                ',') > 0) ?
                                                                "s " :
                                                                " ") + oname +
                                                        ".",
                                                "For best interoperability it is " +
                                                        "not recommended",
                                                "to assign multiple names to an OID.",
                                                "Would you like to save this object anyway?"
                                        },
                                "Multiple OID Names",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.WARNING_MESSAGE) ==
                                JOptionPane.NO_OPTION) {
                            return;
                        }
                    }
                }
            } catch (ObjectIDFormatException ex) {
                // A malformed OID is printed here and the save is abandoned.
                ex.printStackTrace();
                return;
            }
        }
        // Runs even when the OID field is disabled; changeSubtree is then false, so it only
        // removes the object from repository and module under its old name and OID. The object is
        // added back further down.
        if (!changeObjectOnly && !releaseLock) {
            changeSubtreeOIDs(rep,
                    myModule,
                    myObject,
                    newOid,
                    oidSuffixField.isEnabled(),
                    subtreeEdits,
                    changeFactory);
        }
        // References are renamed while the object still has its old name, which is passed in as
        // the name to replace.
        if (!changeObjectOnly && !myObject.getName().equals(nameField.getText())) {
            MIBDesignerPanel.changeObjectReferences(myModule,
                    myObject.getName(),
                    nameField.getText(),
                    subtreeEdits,
                    changeFactory);
        }
        myObject.setName(nameField.getText());
        // The object goes back into the repository and module under its new name and, when
        // changed, its new OID.
        if (!changeObjectOnly) {
            rep.addObject(myObject);
            myModule.add(myObject);
            if ((myObject instanceof MIBObjectType) ||
                    (myObject instanceof MIBNotifyType)) {
                String newGroupName;
                // A null selection is the empty first combo entry. The object then leaves its
                // current group and, if the filter matches and it may be grouped, joins a
                // default group.
                if ((newGroupName = getGroupName()) == null) {
                    if ((currentGroup != null) &&
                            (currentGroup.contains(myObject.getName()))) {
                        subtreeEdits.add(
                                getMibObjectGroupChange(myObject,
                                        changeFactory,
                                        currentGroup,
                                        false));
                    }
                    MIBObjectChange mibObjectChange;
                    if (groupComboBox.isEnabled() &&
                            (mibObjectChange = assignDefaultGroup(myModule,
                            myObject,
                            (myObject instanceof MIBObjectType) ?
                                    objectGroupFilter :
                                    notificationGroupFilter,
                            changeFactory)) != null) {
                        subtreeEdits.add(mibObjectChange);
                    }
                } else {
                    // Acts when the selection differs from the current group and names a MIBGroup
                    // in the module. The object then leaves the old group and joins the new one,
                    // each step recorded as an edit; if the new group already lists it, nothing
                    // changes.
                    IObject groupObject;
                    if (((currentGroup == null) ||
                            (!newGroupName.equals(currentGroup.getName())) ||
                            (!currentGroup.contains(newGroupName))) &&
                            ((groupObject = myModule.getObject(newGroupName)) instanceof MIBGroup)) {
                        MIBGroup newGroup = (MIBGroup) groupObject;
                        if (!newGroup.contains(myObject.getName())) {
                            if ((currentGroup != null) &&
                                    (currentGroup.contains(myObject.getName()))) {
                                subtreeEdits.add(
                                        getMibObjectGroupChange(myObject,
                                                changeFactory,
                                                currentGroup,
                                                false));
                            }
                            subtreeEdits.add(getMibObjectGroupChange(
                                    myObject,
                                    changeFactory,
                                    newGroup,
                                    true));
                        }
                    }
                }
            }
        }
        // Only enabled areas are written, so disabled ones keep the object's earlier value.
        if (descriptionArea.isEnabled()) {
            myObject.setDescription(MIBObject.getQuotedString(
                    descriptionArea.getText(),
                    false));
        }
        // An empty reference area removes the reference rather than storing an empty quoted
        // string.
        if (referenceArea.isEnabled()) {
            if (referenceArea.getText().length() > 0) {
                myObject.setReference(MIBObject.getQuotedString(
                        referenceArea.getText()));
            } else {
                myObject.setReference(null);
            }
        }
        // An enabled combo always has a selection once the constructor has run, so the null check
        // only guards an empty list.
        if (statusComboBox.isEnabled()) {
            if (statusComboBox.getSelectedItem() != null) {
                myObject.setStatus(statusComboBox.getSelectedItem().toString());
            }
        }
        // Listeners run before result is set to APPROVED and before dispose, so getResult still
        // returns CANCELED inside a listener.
        fireOkButtonEvent();
        result = APPROVED;
        dispose();
    }

    /**
     * Returns null when the empty first entry is selected, or when the combo was never filled.
     */
    public String getGroupName() {
        return ((String) groupComboBox.getSelectedItem());
    }

    /**
     * Returns null for a null or blank filter, a null factory, or when no group matches. It also
     * returns null when a group of matching type already holds the object. Otherwise it adds the
     * object to the first group whose name contains the filter and returns that edit.
     */
    public static MIBObjectChange assignDefaultGroup(MIBModule myModule,
                                                     MIBObject myObject,
                                                     String defaultGroup,
                                                     MIBObjectChangeFactory changeFactory) {
        if ((defaultGroup != null) && (defaultGroup.trim().length() != 0)) {
            MIBGroup mg;
            if (((mg = getGroupForObject(myModule,
                    myObject,
                    defaultGroup)) != null) &&
                    (changeFactory != null)) {
                return (getMibObjectGroupChange(myObject,
                        changeFactory,
                        mg,
                        true));
            }
        }
        return null;
    }

    /**
     * Requires a non-null factory, used first. The edit is created from the group before its
     * members change, then its new value is set to that same group object. Adding a name already
     * listed is left to MIBGroup; removing an absent name does nothing.
     */
    public static MIBObjectChange getMibObjectGroupChange(MIBObject myObject,
                                                          MIBObjectChangeFactory changeFactory,
                                                          MIBGroup group,
                                                          boolean assign) {
        MIBObjectChange assignChange = changeFactory.createUpdateEdit(group);
        if (assign) {
            group.addObject(myObject.getName());
        } else {
            if (group.contains(myObject.getName())) {
                group.removeObject(myObject.getName());
            }
        }
        assignChange.setNewValue(group);
        return assignChange;
    }

    /**
     * @param myModule the MIB module to search for MIB groups
     * @param myObject the MIB object to search the group of
     * @param filter   the additional filter to find the correct group
     * @return without a filter, the group of matching type containing the
     * given object; with a filter, the first group of matching type whose
     * name contains the filter, provided no such group contains the object
     * yet; otherwise null
     */

    public static MIBGroup getGroupForObject(MIBModule myModule, MIBObject myObject, String filter) {
        // The wanted group type is 6 for objects of type 1 and 7 otherwise. Finding the object in
        // a group ends the scan at once, returning that group without a filter or null with one.
        // Example: filter Basic, groups myBasicGroup and otherGroup holding the object gives null;
        // with no filter it gives otherGroup.
        MIBGroup currentGroup = null;
        for (MIBObject o : myModule.getObjects()) {
            MIBGroup g;
            // group type matching the object's type
            if ((o instanceof MIBGroup) &&
                    ((g = (MIBGroup) o).getType() ==
                            ((myObject.getType() == 1) ?
                                    6 :
                                    7))) {
                for (String object : g.getObjects()) {
                    String w = object;
                    if (myObject.getName().equals(w)) {
                        if (filter != null) {
                            return null;
                        }
                        return g;
                    }

                }
                // Only the first name match is kept, but the scan goes on because a later group
                // holding the object still turns the result into null.
                if ((filter != null) && (currentGroup == null)) {
                    String fi = g.getName();
                    if (fi.contains(filter)) {
                        currentGroup = g;
                    }
                }
            }
        }
        return currentGroup;
    }

    /**
     * @param myModule the MIB module to search for MIB groups
     * @param myObject the MIB object to search the group of
     * @return a list of group names that the given object can
     * be assigned to or an empty list if none is suitable
     */
    public static List<String> getGroupNamesForObject(MIBModule myModule,
                                                     MIBObject myObject) {
        // Lists every group of the matching type in order of occurrence, whether or not it holds
        // the object, so the combo shows groups in file order.
        ArrayList<String> groups = new ArrayList<>();
        for (MIBObject o : myModule.objectsOrderedByOccurance()) {
            MIBGroup g;
            // group type matching the object's type
            if ((o instanceof MIBGroup) &&
                    ((g = (MIBGroup) o).getType() ==
                            ((myObject.getType() == 1) ?
                                    6 :
                                    7))) {
                groups.add(g.getName());
            }
        }
        return groups;
    }

    /**
     * Always removes the object from repository and module. If changeSubtree is true, it moves
     * each collected descendant to the same trailing arcs under newOid, records an update edit per
     * descendant, and finally gives the object newOid. It does not add the object back; the caller
     * does that.
     */
    public static void changeSubtreeOIDs(MIBRepository rep,
                                         MIBModule myModule,
                                         MIBObject myObject,
                                         ObjectID newOid,
                                         boolean changeSubtree,
                                         List<MIBObjectChange> subtreeEdits,
                                         MIBObjectChangeFactory changeFactory) {
        Vector<MIBObject> descendants;
        // Descendants are collected for object types, for modules, or when at most one object
        // holds the OID; for other objects sharing their OID the list stays empty and only the
        // object itself moves.
        MIBObject[] oidObjects = rep.getObjectsByOid(myObject.getOid());
        if (((myObject instanceof MIBObjectType) ||
                (myObject instanceof MIBModule)) ||
                ((oidObjects == null) || (oidObjects.length <= 1))) {
            descendants = rep.getDescendants(myObject);
        } else {
            descendants = new Vector<>(1);
        }
        rep.removeObject(myObject);
        myModule.remove(myObject);
        MIBObjectChange dch;
        if (changeSubtree) {
            for (Enumeration<MIBObject> descendantEnum = descendants.elements();
                 descendantEnum.hasMoreElements(); ) {
                MIBObject mibObj = descendantEnum.nextElement();
                // Each descendant is taken out before its OID changes and put back after, and the
                // edit starts from a clone taken before the change.
                rep.removeObject(mibObj);
                myModule.remove(mibObj);
                dch = null;
                if (changeFactory != null) {
                    dch = changeFactory.createUpdateEdit(mibObj.getClone());
                    subtreeEdits.add(dch);
                }
                // Each descendant keeps its trailing arcs past the length of the old OID. Example:
                // old 1.3.6.1.4.1.5, new 1.3.6.1.4.1.7, descendant 1.3.6.1.4.1.5.1.2 gives
                // suffix 1.2, so the descendant becomes 1.3.6.1.4.1.7.1.2.
                ObjectID descendantID = new ObjectID(newOid);
                try {
                    descendantID.append(mibObj.getOid().getSuffix(
                            mibObj.getOid().size() -
                                    myObject.getOid().size()));
                    mibObj.setOid(descendantID);
                } catch (ObjectIDFormatException ofe) {
                    ofe.printStackTrace();
                }
                rep.addObject(mibObj);
                myModule.add(mibObj);
                if (dch != null) {
                    dch.setNewValue(mibObj);
                }
            }
            // The new OID is set only after all descendants are handled, because their suffix is
            // measured against the old OID.
            myObject.setOid(newOid);
        }
    }

    /**
     * Shows the same invalid-name dialog as the first check in save() and returns false for names
     * ObjectID.isIdentifier rejects, true otherwise.
     */
    private boolean validateName(String name) {
        if (!ObjectID.isIdentifier(name)) {
            String[] errtext = {
                    "The given object name '" + name + "' is invalid",
                    "Please choose another object name before saving!"
            };
            ErrorDialog errdlg = new ErrorDialog(myFrame,
                    "Invalid Object Name",
                    true,
                    false,
                    new ErrorTextPanel(errtext));
            errdlg.setLocationRelativeTo(this);
            errdlg.setVisible(true);
            return false;
        }
        return true;
    }

    /**
     * Closes without touching the object, the repository or subtreeEdits.
     */
    final void cancel2() {
        result = CANCELED;
        dispose();
    }

    /**
     * Each listener gets its own event with this dialog as source and the command OK.
     */
    public void fireOkButtonEvent() {
        for (OkButtonListener listener : okListener) {
            listener.okButtonPressed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
        }
    }

    /**
     * Current time formatted by MIBModule.getUTCTime.
     */
    public static String getUTCTime() {
        return MIBModule.getUTCTime(System.currentTimeMillis());
    }

    /**
     * APPROVED only after a completed save, otherwise CANCELED.
     */
    public int getResult() {
        return result;
    }

    /**
     * Must be set before save() runs to take effect.
     */
    public void setChangeObjectOnly(boolean changeObjectOnly) {
        this.changeObjectOnly = changeObjectOnly;
    }


    public boolean isChangeObjectOnly() {
        return changeObjectOnly;
    }

    /**
     * Ctrl-click runs the spelling dialog over the area itself; a plain click opens the editor
     * titled with the current name field text, not the saved name.
     */
    final void editDescription(ActionEvent ae) {
        if ((ae.getModifiers() & ActionEvent.CTRL_MASK) > 0) {
            checkTextArea(ssce, myFrame, descriptionArea);
        } else {
            editTextArea(ssce,
                    myFrame,
                    descriptionArea,
                    "Description of " + nameField.getText());
        }
    }

    /**
     * Attaches a background checker to the component and a mouse listener that shows its
     * suggestion popup at the click point. The checker is returned, but the listener keeps its own
     * reference either way.
     */
    public static BackgroundChecker backgroundSpellCheck(
            final PropSpellingSession ssce,
            final JTextComponent editor) {
        final BackgroundChecker checker =
                new BackgroundChecker(editor, ssce);
        editor.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent me) {
                // Offer spelling suggestions only on a popup trigger or a right click
                if (me.isPopupTrigger() || (me.getButton() == MouseEvent.BUTTON3)) {
                    JPopupMenu menu;
                    // The checker may return no menu, in which case nothing is shown.
                    if ((menu = checker.createPopupMenu(me.getX(), me.getY(),
                            10,
                            "Ignore All",
                            "Add",
                            "No Suggestions")) != null) {
                        menu.show(editor, me.getX(), me.getY());
                    }
                }
            }
        });
        return checker;
    }

    /**
     * Opens the spell-checked editor with a copy of the area's text, and copies the result back
     * only when the editor reports approval after setVisible returns.
     */
    public static void editTextArea(PropSpellingSession ssce,
                                    JFrame myFrame,
                                    JTextArea ta,
                                    String title) {
        SpellCheckedTextEditor tedit;
        (tedit = new SpellCheckedTextEditor(ssce,
                myFrame,
                title,
                true)).setText(ta.getText());
        tedit.setColumns(30);
        tedit.setPrefferedSize(new Dimension(500, 500));
        tedit.setLocationRelativeTo(myFrame);
        tedit.setVisible(true);
        if (tedit.isApproved()) {
            ta.setText(tedit.getText());
        }
    }

    /**
     * Builds a word parser over the area using session option 4096 and opens the spelling dialog
     * with the session's comparator, user lexicons and minimum suggestion depth.
     */
    public static void checkTextArea(PropSpellingSession ssce,
                                     JFrame myFrame,
                                     JTextArea ta) {
        JTextAreaWordParser parser = new JTextAreaWordParser(ta,
                ssce.getOption(4096),
                false);
        JSpellCheckDlg spelldlg;
        (spelldlg = new JSpellCheckDlg(myFrame,
                ssce,
                parser,
                ssce.comparator,
                ssce.userLexicons)).minSuggestDepth = ssce.minSuggestDepth;
        spelldlg.setVisible(true);
    }

    /**
     * Same as editDescription, applied to the reference area.
     */
    final void editReference(ActionEvent ae) {
        if ((ae.getModifiers() & ActionEvent.CTRL_MASK) > 0) {
            checkTextArea(ssce, myFrame, referenceArea);
        } else {
            editTextArea(ssce,
                    myFrame,
                    referenceArea,
                    "Reference of " + nameField.getText());
        }
    }

    /**
     * Searches the repositories for objects whose OID text matches the object's parent OID
     * followed by anything. Example: OID 1.3.6.1.4.1.5.2 gives the pattern 1.3.6.1.4.1.5.*.
     * Failures getting the prefix or compiling the pattern are printed and end the search.
     */
    final void searchOid() {
        if (myFrame instanceof MIBDesignerFrame) {
            SearchPanel searchPanel = new SearchPanel();
            searchPanel.setSearchConfig(1);
            searchPanel.setIgnoreCase(false);
            String prefix;
            try {
                prefix = myObject.getOid().getPrefix(
                        myObject.getOid().size() - 1).toString();
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            Regex re = new Regex();
            searchPanel.getSearchExpression();
            try {
                re.compile(prefix + ".*");
            } catch (ParseException pe) {
                pe.printStackTrace();
                return;
            }
            final SearchMIBRepository searchRepository = new SearchMIBRepository(
                    myFrame,
                    repositoryManager,
                    re,
                    searchPanel);
            StandardDialog dlg = new StandardDialog(myFrame,
                    "Search Results for OID " + prefix, true, true) {
                public final boolean cancel() {
                    searchRepository.cancel = true;
                    return true;
                }

                public final boolean ok() {
                    searchRepository.cancel = false;
                    return true;
                }
            };
            dlg.setCenterPanel(searchRepository);
            dlg.setLocationRelativeTo(this);
            // The search thread starts before the results dialog is shown, so results can arrive
            // while it is open; the dialog's OK and Cancel only set the search's cancel flag.
            Thread searchThread = new Thread(searchRepository);
            searchThread.start();
            dlg.setVisible(true);
        }
    }

    /**
     * Returns the live list, so later saves on the same dialog keep adding to what the caller
     * holds.
     */
    public LinkedList<MIBObjectChange> getSubtreeEdits() {
        return subtreeEdits;
    }
}
