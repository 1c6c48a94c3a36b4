/*
 * Modal dialog that edits the enumerations and ranges of one MIBSyntax in two tables and picks its
 * SYNTAX name from a combo box. setSyntax wraps the syntax in one table model per tab and copies
 * its current enums and ranges, so that Cancel, or closing the window, can put them back.
 * setRepository then refills the combo box with the basic names and, when allowed, the
 * repository's textual conventions. Every selection change and every added or removed row runs
 * itemStateChanged, which decides which of the two tabs may be used. Save commits open cell edits,
 * settles conflicts between the tabs, checks enum values and labels, reorders the stored vectors
 * to the table view and writes the chosen name and type; setSyntax must run before setRepository
 * or any button, since each reads the syntax field.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.TableSorter;
import com.taldatec.common.table.PopupTable;
import com.taldatec.common.table.TableUtils;
import com.taldatec.commons.ui.ComboBoxPopupFindAction;
import com.taldatec.commons.ui.PopupFindAction;
import com.taldatec.commons.ui.PopupSearchKeyListener;
import com.taldatec.designer.MIBDesignerFrame;
import com.taldatec.designer.spelling.SpellCheckedTextEditor;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.StringField;
import com.klg.jclass.cell.editors.JCLongCellEditor;
import com.klg.jclass.cell.editors.JCStringCellEditor;
import com.klg.jclass.cell.validate.JCValidateEvent;
import com.klg.jclass.cell.validate.JCValidateListener;
import com.klg.jclass.table.JCCellPosition;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * A dialog for fast editing of all sorts of SYNTAX types.
 */
public class MIBSyntaxEditor
    extends JDialog implements ItemListener {

    /**
     * Column headers; their order fixes the column indexes below, so the enum table has value in
     * column 0, label in 1 and comment in 2, and the range table has lower in 0 and upper in 1.
     */
    public final static String[] enumHeaders     = { "Value", "Label", "Comment" };
    public final static String[] rangeHeaders    = { "Lower", "Upper" };
    private final static int     COL_LABEL       = 1;
    private final static int     COL_VALUE       = 0;
    private final static int     COL_COMMENT     = 2;
    BorderLayout         borderLayout1   = new BorderLayout();
    Border               border1;
    TitledBorder         titledBorder1;
    Border               border2;
    Border               border3;
    TitledBorder         titledBorder2;
    Border               border4;
    BorderLayout         borderLayout3   = new BorderLayout();
    Border               border5;
    TitledBorder         titledBorder3;
    Border               border6;
    /**
     * The syntax being edited, shared with both table models, which are built from it in
     * setSyntax.
     */
    protected MIBSyntax          syntax          = null;
    /**
     * Used to list textual conventions and to resolve a chosen name to its base syntax; while it
     * is null, itemStateChanged judges only the selected name itself.
     */
    protected MIBRepository      rep             = null;
    /**
     * Owner frame; Import can reach the module's import editor only when this is a
     * MIBDesignerFrame.
     */
    JFrame               myFrame         = null;
    JPanel               jPanelCenter    = new JPanel();
    JPanel               jPanelSouth     = new JPanel();
    BorderLayout         borderLayout2   = new BorderLayout();
    JPanel               jPanel1         = new JPanel();
    JPanel               jPanel2         = new JPanel();
    FlowLayout           flowLayout1     = new FlowLayout();
    JButton              jButtonSave     = new JButton();
    JButton              jButtonCancel   = new JButton();
    BorderLayout         borderLayout4   = new BorderLayout();
    JPanel               jPanelSyntax    = new JPanel();
    JTabbedPane          jTabbedPane1    = new JTabbedPane();
    JPanel               jPanelEnums     = new JPanel();
    JPanel               jPanelRanges    = new JPanel();
    JLabel               jLabelSyntax    = new JLabel();
    BorderLayout         borderLayout5   = new BorderLayout();
    Border               border7;
    JComboBox            jComboBoxSyntax = new JComboBox();
    Border               border8;
    Border               border9;
    PopupTable           tablePanelEnums = new PopupTable();
    PopupTable           tablePanelRanges = new PopupTable();
    BorderLayout         borderLayout6   = new BorderLayout();
    JPanel               jPanel3         = new JPanel();
    FlowLayout           flowLayout2     = new FlowLayout();
    JButton              jButtonAddEnum  = new JButton();
    JButton              jButtonRemoveEnum = new JButton();
    BorderLayout         borderLayout7   = new BorderLayout();
    JPanel               jPanel4         = new JPanel();
    FlowLayout           flowLayout3     = new FlowLayout();
    JButton              jButtonAddRange = new JButton();
    JButton              jButtonRemoveRange = new JButton();
    /**
     * Both models are created anew by each setSyntax call and are null until then, which
     * itemStateChanged checks for.
     */
    SyntaxTableModel     enumModel       = null;
    SyntaxTableModel     rangeModel      = null;
    TableSorter          enumsSorter, rangesSorter;
    private PropSpellingSession ssce;

    /**
     * Shared label editor; setSyntax attaches a LabelValidater to it.
     */
    JCStringCellEditor   labelEditor = new JCStringCellEditor();
    StringField          intEditor = new StringField("abcdefhABCDEFH0123456789'", true, 32, false);
    /**
     * Copies of the enums and ranges taken in setSyntax, handed back to the syntax by Cancel. They
     * stay untouched when the syntax has no enum or range array, so on a fresh dialog Cancel then
     * passes null for that part.
     */
    private MIBEnum      enumBackup[];
    private MIBRange     rangeBackup[];
    /**
     * Set by setReleaseLock; while true, the syntax name and Import cannot be changed.
     */
    private boolean      releaseLock = false;
    /**
     * When false, setRepository lists only the basic syntaxes, and the constructor and
     * setReleaseLock keep Import disabled.
     */
    private boolean allowTCs = true;
    JButton jButtonImport = new JButton();
    //------------------------------------------------------------------------
    //                             Constructor(s)
    //------------------------------------------------------------------------
    public MIBSyntaxEditor() {
        // Builds the widgets only; no syntax is set, so setSyntax must be called before
        // setRepository or any of the buttons.
        init();
    }

    /**
     * Same as the four-argument form, with textual conventions allowed.
     */
    public MIBSyntaxEditor(MIBSyntax tc, JFrame frame,
                           PropSpellingSession ssce) {
        this(tc, frame, ssce, true);

    }

    public MIBSyntaxEditor(MIBSyntax tc, JFrame frame,
                           PropSpellingSession ssce, boolean allowTCs) {
        // setSyntax runs before the allowTCs field is stored, which does not matter, because only
        // setRepository and setReleaseLock read that field.
        super(frame);
        this.ssce = ssce;
        init();

        // Modal, so the caller's setVisible call blocks until Save or Cancel disposes the dialog.
        setModal(true);
        myFrame = frame;
        setSyntax(tc);
        jButtonImport.setEnabled( (myFrame instanceof MIBDesignerFrame) && allowTCs );
        this.allowTCs = allowTCs;
    }

    private void init() {
        tablePanelEnums.setRowLabelDisplay(false);
        tablePanelEnums.setSelectionPolicy(2);
        // The popup entry lets a single enum's comment be edited in its own spell-checked window.
        tablePanelEnums.getPopupMenu().addItem("Comment...", new EditComment());
        tablePanelEnums.setPopupMenuEnabled(true);

        tablePanelRanges.setRowLabelDisplay(false);
        tablePanelRanges.setSelectionPolicy(2);

        // Placeholder eight-row data sources give the tables a shape until setSyntax replaces them
        // with the syntax's table models.
        JCVectorDataSource source = new JCVectorDataSource();
        source.setNumColumns(enumHeaders.length);
        source.setNumRows(8);
        tablePanelEnums.setDataSource(source);

        JCVectorDataSource source2 = new JCVectorDataSource();
        source2.setNumColumns(rangeHeaders.length);
        source2.setNumRows(8);
        tablePanelRanges.setDataSource(source2);

        try {
            // jbInit registers this dialog as the combo box's item listener, so the loop below
            // already fires itemStateChanged for the first item added; the null checks on rep and
            // the models in that method cover this moment.
            jbInit();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }

        // The last SMI_SYNTAX entry is left out of the combo box; the same count is the boundary
        // isSimpleSyntax uses.
        for (int i = 0; i < (SMI.SMI_SYNTAX.length - 1); i++) {
            jComboBoxSyntax.addItem(SMI.SMI_SYNTAX[i]);
        }
    }

    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        // Closing the window counts as Cancel and restores the backed-up enums and ranges; the
        // handler ignores its event argument, so null is passed.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            jButtonCancel_actionPerformed(null);
        }
    }


    public void setTypeEditable(boolean isEditable) {
        // An editable combo box lets a name be typed, and Save then stores whatever
        // getSelectedItem returns, which can be that typed text.
        jComboBoxSyntax.setEditable(isEditable);
        jButtonImport.setEnabled(isEditable);
    }

    public void setSyntax(MIBSyntax tc) {
        // Replacing both table models drops any unsaved table edits; this call also takes new
        // backups and picks the starting tab.
        syntax = tc;
        enumModel = new SyntaxTableModel(enumHeaders, tc,  0 /* enum */);
        rangeModel = new SyntaxTableModel(rangeHeaders, tc, 1 /* range */);
        tablePanelEnums.setDataSource(
            enumModel);

        tablePanelRanges.setDataSource(
            rangeModel);

        // initiate cell style for labels:
        JCCellStyle style =  new JCCellStyle(tablePanelEnums.getDefaultCellStyle());
        style.setEditable(true);
        // Labels pass through LabelValidater, which refuses long or non-alphanumeric text and
        // lowercases the first letter.
        labelEditor.addValidateListener(new LabelValidater());
        style.setCellEditor(labelEditor);
        tablePanelEnums.setCellStyle(-997, COL_LABEL, style);

        // initiate cell style for values
        style = new JCCellStyle(tablePanelEnums.getDefaultCellStyle());
        // Values keep the default editor, so any text can be typed; Save checks it later with
        // hasValidValue.
        style.setEditable(true);
        tablePanelEnums.setCellStyle(-997, COL_VALUE, style);
        // initiate cell style for comments:
        style =  new JCCellStyle(tablePanelEnums.getDefaultCellStyle());
        style.setEditable(true);
        style.setCellEditor(new JCStringCellEditor());
        tablePanelEnums.setCellStyle(-997, COL_COMMENT, style);


        // Both range columns use a long editor with Long as the data type, so bounds are entered
        // as whole numbers.
        style = new JCCellStyle(tablePanelEnums.getDefaultCellStyle());
        style.setEditable(true);
        style.setCellEditor(new JCLongCellEditor());
        style.setDataType(Long.class);
        tablePanelRanges.setCellStyle(-997, -997, style);

        MIBEnum enums[] = syntax.getEnums();
        if (enums != null) {
            enumBackup = new MIBEnum[syntax.getEnumsVector().size()];
        }
        MIBRange ranges[] = syntax.getRanges();
        if (ranges != null) {
            rangeBackup = new MIBRange[syntax.getRangesVector().size()];
        }
        // The backup copies hold label, value and comment, taken from the array, while the backup
        // length comes from the vector. Cancel restores these copies, so anything else stored on
        // an enum is not part of the restored state.
        for (int i = 0; (enums != null) && (i < enumBackup.length); i++) {
            enumBackup[i] = new MIBEnum(enums[i].getLabel(), enums[i].getValue());
            enumBackup[i].setComment(enums[i].getComment());
        }
        for (int i = 0; (ranges != null) && (i < rangeBackup.length); i++) {
            rangeBackup[i] = new MIBRange(ranges[i].getLower().longValue(),
                                          ranges[i].getUpper().longValue());
        }

        // Tab 1 is Enumerations, because jbInit adds Ranges first; it starts disabled unless the
        // syntax name equals SMI_SYNTAX[0], while the Ranges tab keeps its current state.
        if (!syntax.getSyntax().equals(SMI.SMI_SYNTAX[0])) {
            jTabbedPane1.setEnabledAt(1, false);
        }
        // The Enumerations tab is shown first when the syntax already has enums; otherwise Ranges
        // is shown.
        if (syntax.hasEnums()) {
            jTabbedPane1.setSelectedIndex(1);
        }
        else {
            jTabbedPane1.setSelectedIndex(0);
        }
        // Save later applies sortVectorByView, so the row order chosen through these sorters
        // becomes the stored order.
        enumsSorter = new TableSorter(tablePanelEnums, enumModel, enumModel);
        rangesSorter = new TableSorter(tablePanelRanges, rangeModel);
    }

    public void setRepository(MIBRepository rep) {
        // Rebuilds the combo box and selects the entry equal to the current syntax name. It needs
        // syntax set and, when textual conventions are allowed, a non-null repository; rep is
        // stored first because adding and selecting items can fire itemStateChanged, which reads
        // it.
        this.rep = rep;
        jComboBoxSyntax.removeAllItems();
        int i;
        // i counts every entry added, so after the basic names it goes on as the index of each
        // textual convention; if five basic names are listed, the first convention lands at index
        // 5 and setSelectedIndex(5) selects it when its name matches.
        for (i = 0; i < (SMI.SMI_SYNTAX.length - 1); i++) {
            jComboBoxSyntax.addItem(SMI.SMI_SYNTAX[i]);

            if (syntax.getSyntax().equals(SMI.SMI_SYNTAX[i])) {
                jComboBoxSyntax.setSelectedIndex(i);
            }
        }

        if (allowTCs) {
            // textual conventions follow the basic syntaxes in the combo box
            Enumeration e = rep.getTextualConventions().elements();
            while (e.hasMoreElements()) {
                String name = ((MIBObject)e.nextElement()).getName();
                jComboBoxSyntax.addItem(name);
                if (syntax.getSyntax().equals(name)) {
                    jComboBoxSyntax.setSelectedIndex(i);
                }
                i++;
            }
        }
    }

    //------------------------------------------------------------------------
    //                             Initialiser(s)
    //------------------------------------------------------------------------
    void jbInit() throws Exception {
        // Builds the layout; the tab order set here makes index 0 Ranges and index 1 Enumerations,
        // which every isEnabledAt and setEnabledAt call in this class relies on.
        this.setTitle("SYNTAX Editor");
        jComboBoxSyntax.addItemListener(this);

        border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134,
            134, 134));
        titledBorder1 = new TitledBorder(border1, "Module");
        border2 = BorderFactory.createCompoundBorder(titledBorder1,
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
        border3 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134,
            134, 134));
        titledBorder2 = new TitledBorder(border3, "Module");
        border4 = BorderFactory.createCompoundBorder(new TitledBorder(new EtchedBorder(EtchedBorder.
            RAISED, Color.white,
                                                                                       new Color(134, 134, 134)), "OBJECT-TYPE"),
                                                     BorderFactory.createEmptyBorder(10, 10, 10, 10));
        border5 = BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142));
        titledBorder3 = new TitledBorder(border5, "Revisions");
        border6 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.
            createEtchedBorder(Color.white, new Color(142, 142, 142)), "INDEX"),
            BorderFactory.createEmptyBorder(5, 5, 5, 5));
        border7 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        border8 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        border9 = BorderFactory.createEmptyBorder(10, 0, 10, 0);
        getContentPane().setLayout(borderLayout1);
        jPanelSouth.setLayout(borderLayout2);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setMinimumSize(new Dimension(0, 0));
        jPanel1.setPreferredSize(new Dimension(0, 2));
        jPanel2.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(10);
        flowLayout1.setVgap(10);
        jButtonSave.setText("Save");
        jButtonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSave_actionPerformed(e);
            }
        });
        jButtonCancel.setActionCommand("jButtonCancel");
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jPanelCenter.setLayout(borderLayout4);
        jLabelSyntax.setText("Syntax:");
        jPanelSyntax.setLayout(borderLayout5);
        borderLayout5.setHgap(10);
        borderLayout5.setVgap(10);
        jPanelCenter.setBorder(border8);
        jPanelSyntax.setBorder(border9);
        tablePanelEnums.setPreferredSize(new Dimension(360, 150));
        jPanelEnums.setLayout(borderLayout6);
        jPanel3.setLayout(flowLayout2);
        jButtonAddEnum.setText("Add");
        jButtonAddEnum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddEnum_actionPerformed(e);
            }
        });
        jButtonRemoveEnum.setText("Remove");
        jButtonRemoveEnum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRemoveEnum_actionPerformed(e);
            }
        });
        jPanelRanges.setLayout(borderLayout7);
        jPanel4.setLayout(flowLayout3);
        jButtonAddRange.setText("Add");
        jButtonAddRange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddRange_actionPerformed(e);
            }
        });
        jButtonRemoveRange.setText("Remove");
        jButtonRemoveRange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRemoveRange_actionPerformed(e);
            }
        });
        jButtonImport.setToolTipText("Import a Textual Convention or type assignment from an another MIB module");
        jButtonImport.setActionCommand("import");
        jButtonImport.setText("Import...");
        jButtonImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonImport_actionPerformed(e);
            }
        });
        getContentPane().add(jPanelCenter, BorderLayout.CENTER);
        jPanelCenter.add(jPanelSyntax, BorderLayout.NORTH);
        jPanelSyntax.add(jLabelSyntax, BorderLayout.WEST);
        jPanelSyntax.add(jComboBoxSyntax, BorderLayout.SOUTH);
        jPanelCenter.add(jTabbedPane1, BorderLayout.CENTER);
        jPanelEnums.add(tablePanelEnums, BorderLayout.CENTER);
        jPanelEnums.add(jPanel3, BorderLayout.SOUTH);
        jPanel3.add(jButtonAddEnum, null);
        jPanel3.add(jButtonRemoveEnum, null);
        // Ranges is added before Enumerations, which fixes the two tab indexes.
        jTabbedPane1.add(jPanelRanges, "Ranges");
        jTabbedPane1.add(jPanelEnums, "Enumerations");
        jPanelRanges.add(tablePanelRanges, BorderLayout.CENTER);
        jPanelRanges.add(jPanel4, BorderLayout.SOUTH);
        jPanel4.add(jButtonAddRange, null);
        jPanel4.add(jButtonRemoveRange, null);
        getContentPane().add(jPanelSouth, BorderLayout.SOUTH);
        jPanelSouth.add(jPanel1, BorderLayout.NORTH);
        jPanelSouth.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jButtonSave, null);
        jPanel2.add(jButtonCancel, null);
        jPanelSyntax.add(jButtonImport,  BorderLayout.EAST);

        // Pressing Enter triggers Save through the default button.
        getRootPane().setDefaultButton(jButtonSave);
        // popupAct is used both in the installed action list and by the key listener, so keys
        // typed in the combo box reach the same action instance.
        ComboBoxPopupFindAction popupAct =  new ComboBoxPopupFindAction(false);
        PopupFindAction.installActions(jComboBoxSyntax, new Action[] {new ComboBoxPopupFindAction(false), popupAct});
        jComboBoxSyntax.addKeyListener(new PopupSearchKeyListener(popupAct));

        // pack sizes the dialog from the preferred sizes, including the 360 by 150 enum table.
        pack();
    }

    private boolean isSimpleSyntax() {
        // True for the basic names, which are always added first with textual conventions after
        // them; with no selection the index is -1, which also counts as simple.
        return (jComboBoxSyntax.getSelectedIndex() < (SMI.SMI_SYNTAX.length - 1));
    }

    private int getSyntaxType() {
        // 0 for a basic name and 3 for a textual convention; the value goes into MIBSyntax when
        // base syntaxes are resolved and is stored on Save.
        return (isSimpleSyntax() ? 0 : 3);
    }

    void jButtonSave_actionPerformed(ActionEvent e) {
        // Pending cell edits are committed first so that save reads what was last typed.
        tablePanelEnums.commitEdit(true);
        tablePanelRanges.commitEdit(true);

        // Both tables are saved through their models before any check runs, and the checks below
        // read the syntax, not the tables.
        enumModel.save(tablePanelEnums.getDataView());
        rangeModel.save(tablePanelRanges.getDataView());
        if (jTabbedPane1.isEnabledAt(1) && syntax.hasEnums() && syntax.hasRanges()) {
            // ambiguous subtyping specified => ask!
            String msg[] = { "ENUMERATIONS and RANGES cannot be specified at the same time!",
                             "Please select <OK> the use the ENUMERATIONS or ",
                             "choose <Cancel> to use the RANGES." };
            ErrorDialog dlg = new ErrorDialog(myFrame,
                                              "Inconsistent Sub-Typing", true, true,
                                              new ErrorTextPanel(msg));
            dlg.setLocationRelativeTo(this);
            dlg.setVisible(true);
            // Result 0 is OK and keeps the enumerations; any other result keeps the ranges.
            if (dlg.getResult() == 0) {
                syntax.setRanges((MIBRange[])null);
            }
            else {
                syntax.setEnums((MIBEnum[])null);
            }
        }
        // The content of a disabled tab is dropped whatever its table holds: a disabled Ranges tab
        // clears the ranges, and a disabled Enumerations tab clears the enums.
        if (!jTabbedPane1.isEnabledAt(0)) {
            syntax.setRanges((MIBRange[])null);
        }
        if (!jTabbedPane1.isEnabledAt(1)) {
            syntax.setEnums((MIBEnum[])null);
        }
        else if (syntax.hasEnums()) {
            // Each enum needs a numeric value and a non-empty label. At the first failure a dialog
            // reports it and the method returns without disposing, so the cell can be fixed or
            // Cancel pressed to restore the backups; name and type are then not written.
            Enumeration e2 = syntax.getEnumsVector().elements();
            while (e2.hasMoreElements()) {
                MIBEnum mibEnum = (MIBEnum)e2.nextElement();
                if (!mibEnum.hasValidValue()) {
                    String msg[] = { "Value '"+ mibEnum.getValue() + "' for label '" + mibEnum.getLabel() + "'",
                                     "is not a valid numeric value! Please enter a valid",
                                     "number or press <Cancel>." };
                    ErrorDialog dlg = new ErrorDialog(myFrame,
                                                      "Invalid Value", true, false,
                                                      new ErrorTextPanel(msg));
                    dlg.setLocationRelativeTo(this);
                    dlg.setVisible(true);
                    return;
                }
                if (mibEnum.getLabel().length() == 0) {
                    String msg[] = { "The label for value '" + mibEnum.getValue() + "' is empty!",
                                     "Please enter a valid label or press <Cancel>." };
                    ErrorDialog dlg = new ErrorDialog(myFrame,
                                                      "Invalid Label", true, false,
                                                      new ErrorTextPanel(msg));
                    dlg.setLocationRelativeTo(this);
                    dlg.setVisible(true);
                    return;
                }
            }
            // The stored vector is reordered to match the table's current row order, for example
            // after sorting by label.
            syntax.setEnumsVector(TableUtils.sortVectorByView(tablePanelEnums, syntax.getEnumsVector()));
        }
        if (syntax.hasRanges()) {
            syntax.setRangesVector(TableUtils.sortVectorByView(tablePanelRanges, syntax.getRangesVector()));
        }
        // Type and name are written last, only once every check has passed; this is the only place
        // in the class that sets them.
        syntax.setType(getSyntaxType());
        syntax.setSyntax(jComboBoxSyntax.getSelectedItem().toString());
        dispose();
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Restores the copies taken in setSyntax; the syntax name and type are left as they were,
        // since only Save writes them.
        syntax.setRanges(rangeBackup);
        syntax.setEnums(enumBackup);
        dispose();
    }

    void jButtonAddEnum_actionPerformed(ActionEvent e) {
        // A pending edit is committed before the row is added so the typed value is kept. The
        // synthetic SELECTED event re-runs itemStateChanged, because the row counts decide which
        // tab stays enabled.
        tablePanelEnums.commitEdit(true);
        enumModel.addRow();
        itemStateChanged(new ItemEvent(jComboBoxSyntax,
                                       jComboBoxSyntax.getSelectedIndex(),
                                       jComboBoxSyntax.getSelectedItem(),
                                       ItemEvent.SELECTED));
    }

    void jButtonRemoveEnum_actionPerformed(ActionEvent e) {
        int rows[] = TableUtils.getSelectedRows(tablePanelEnums);
        if ((rows == null) || (rows.length == 0)) {
            return;
        }
        // Rows are removed from the end of the array backwards: for selected rows 1 and 3 this
        // deletes 3 first and leaves row 1 in place, whereas deleting 1 first would move the old
        // row 3 to 2.
        for (int i = rows.length - 1; i >= 0; i--) {
            enumModel.deleteRows(rows[i], 1);
        }
        itemStateChanged(new ItemEvent(jComboBoxSyntax,
                                       jComboBoxSyntax.getSelectedIndex(),
                                       jComboBoxSyntax.getSelectedItem(),
                                       ItemEvent.SELECTED));
    }

    void jButtonAddRange_actionPerformed(ActionEvent e) {
        // Same steps as adding an enum: commit the edit, add an empty row, recompute which tabs
        // are enabled.
        tablePanelRanges.commitEdit(true);
        rangeModel.addRow();
        itemStateChanged(new ItemEvent(jComboBoxSyntax,
                                       jComboBoxSyntax.getSelectedIndex(),
                                       jComboBoxSyntax.getSelectedItem(),
                                       ItemEvent.SELECTED));
    }

    void jButtonRemoveRange_actionPerformed(ActionEvent e) {
        int rows[] = TableUtils.getSelectedRows(tablePanelRanges);
        if ((rows == null) || (rows.length == 0)) {
            return;
        }
        // Same backward deletion as for enums, followed by recomputing the tab states.
        for (int i = rows.length - 1; i >= 0; i--) {
            rangeModel.deleteRows(rows[i], 1);
        }
        itemStateChanged(new ItemEvent(jComboBoxSyntax,
                                       jComboBoxSyntax.getSelectedIndex(),
                                       jComboBoxSyntax.getSelectedItem(),
                                       ItemEvent.SELECTED));
    }

    public void itemStateChanged(ItemEvent e) {
        // The combo box fires DESELECTED for the old item before SELECTED for the new one; only
        // the latter is acted on. Row changes also call this method directly.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        String sync = e.getItem().toString();
        // Enumerations are allowed only when the name, or with a repository its base syntax,
        // equals SMI_SYNTAX[0] or SMI_SYNTAX[12]; without a repository only the name itself is
        // compared.
        if (!(sync.equals(SMI.SMI_SYNTAX[0]) ||
            sync.equals(SMI.SMI_SYNTAX[12])) &&
                                                  ((rep == null) || (
                                                     !(rep.getBaseSyntax(new MIBSyntax(sync, getSyntaxType())).
                                                       getSyntax().
                                                       equals(SMI.SMI_SYNTAX[0]))
            ) &&
                                                   ((rep == null) || (
                                                      !(rep.getBaseSyntax(new MIBSyntax(sync, getSyntaxType())).
                                                        getSyntax().
                                                        equals(SMI.SMI_SYNTAX[12]))
                )))) {
            jTabbedPane1.setEnabledAt(1, false);
        }
        else {
            jTabbedPane1.setEnabledAt(1, true);
        }

        if ((rep != null) &&
            rep.getBaseSyntax(new MIBSyntax(sync, getSyntaxType())).hasRanges()) {
            jTabbedPane1.setEnabledAt(0, false);
        }
        // Ranges are allowed when SMI.isSubTypable accepts the name or, with a repository, its
        // base syntax.
        if (!SMI.isSubTypable(sync)  &&
            ( (rep == null) || !SMI.isSubTypable(rep.getBaseSyntax(
            new MIBSyntax(sync, getSyntaxType())).getSyntax()))) {
            jTabbedPane1.setEnabledAt(0, false);
        }
        else {
            jTabbedPane1.setEnabledAt(0, true);
        }
        // A base syntax that already carries enums rules out ranges.
        if ((rep != null) &&
            rep.getBaseSyntax(new MIBSyntax(sync, getSyntaxType())).hasEnums()) {
            jTabbedPane1.setEnabledAt(0, false);
        }

        // When both tabs are still allowed, the one whose table has rows wins: ranges without
        // enums disable Enumerations, and enums without ranges disable Ranges; if both or neither
        // have rows, both stay enabled. The null check covers events fired before setSyntax has
        // created the models.
        if (rangeModel != null && enumModel != null &&
            jTabbedPane1.isEnabledAt(0) && jTabbedPane1.isEnabledAt(1)) {
            if ((rangeModel.getNumRows() > 0) && (enumModel.getNumRows() == 0)) {
                jTabbedPane1.setEnabledAt(1, false);
            }
            else if ((rangeModel.getNumRows() == 0) && (enumModel.getNumRows() > 0)) {
                jTabbedPane1.setEnabledAt(0, false);
            }
        }
    }

    public void setReleaseLock(boolean locked) {
        // Locking disables the syntax choice and Import; unlocking enables Import again only for a
        // MIBDesignerFrame owner with textual conventions allowed. The tables stay editable either
        // way.
        releaseLock = locked;
        jComboBoxSyntax.setEnabled(!locked);
        jButtonImport.setEnabled(!locked && (myFrame instanceof MIBDesignerFrame) && allowTCs);
    }

    public boolean isReleaseLock() {
        return releaseLock;
    }


    void editComment(MIBEnum mibEnum) {
        // Opens the spell-checked editor with the enum's comment and reads the result once
        // setVisible returns; nothing changes unless the editor reports approval.
        SpellCheckedTextEditor ed = new SpellCheckedTextEditor(ssce,
            myFrame, "ASN.1 Comment - "+ mibEnum.toString(), true);
        if (mibEnum.hasComment()) {
            ed.setText(mibEnum.getComment());
        }
        else {
            ed.setText("");
        }
        ed.setToolTip("Each line must begin with \'--\' which should not be followed by any additional \'--\'");
        ed.setLocationRelativeTo(this);
        ed.setVisible(true);
        if (ed.isApproved()) {
            // Text that is blank after trimming clears the comment to null.
            if (ed.getText().trim().length() > 0) {
                // prefix every line that is not yet an ASN.1 comment with "--"
                StringTokenizer st = new StringTokenizer(ed.getText(), "\n", true);
                StringBuffer buf = new StringBuffer();
                // Newlines come back as their own tokens and are copied unchanged, so an empty
                // line gets no prefix. A line such as "  note" becomes "--  note", because the
                // prefix goes before its leading spaces, while "-- ok" is kept as it is.
                while (st.hasMoreTokens()) {
                    String line = st.nextToken();
                    if (!line.equals("\n") &&
                        !line.trim().startsWith("--")) {
                        buf.append("--");
                        buf.append(line);
                    }
                    else {
                        buf.append(line);
                    }
                }
                mibEnum.setComment(buf.toString());
            }
            else {
                mibEnum.setComment(null);
            }
        }
    }

    public void jButtonImport_actionPerformed(ActionEvent e) {
        // Lets the main frame edit the current module's imports, then rebuilds the combo box from
        // rep so the list reflects any change made there; rep must already be set.
        if (myFrame instanceof MIBDesignerFrame) {
            MIBDesignerFrame main = (MIBDesignerFrame)myFrame;
            main.getCurrentPanel().editImports();
            setRepository(rep);
        }
    }

    /**
     * Edits the comment of the enum in the current cell's row, using that row directly as an index
     * into the syntax's enum vector; with no current cell it only shows a notice.
     */
    class EditComment implements ActionListener
    {
        public EditComment() {
        }

        public void actionPerformed(ActionEvent e) {
           JCCellPosition currCell = tablePanelEnums.getCurrentCell();
           if (currCell == null) {
               JOptionPane.showMessageDialog(
                   MIBSyntaxEditor.this, "Please select comment to edit first", "No Rows Selected!",
                   JOptionPane.INFORMATION_MESSAGE);
               return;
           }
           MIBEnum mibEnum = (MIBEnum)
               enumModel.getSyntax().getEnumsVector().get(currCell.row);
           editComment(mibEnum);
        }
    }

    /**
     * Checks label cells as they are edited: text over 64 characters, or with any character
     * outside the ASCII letters and digits, is refused with a beep.
     */
    class LabelValidater implements JCValidateListener {
        private static final String allowed = "qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789";
        private static final int    maxlen = 64;

        public LabelValidater() {
        }

        /**
         * Only valueChangedBegin does any checking; the other callbacks are empty.
         */
        public void valueChangedEnd(JCValidateEvent e) {
        }

        public void stateIsInvalid(JCValidateEvent e) {
        }

        public void valueChangedBegin(JCValidateEvent e) {
            String value = (String)e.getValue();
            if (value.length() > maxlen) {
                e.setBeep(true);
                e.setValid(false);
                return;
            }
            for (int i = 0; i < value.length(); i++) {
                if (allowed.indexOf(value.charAt(i)) < 0) {
                    e.setBeep(true);
                    e.setValid(false);
                    return;
                }
            }
            // An accepted label gets its first character lowercased, so "UpState" becomes
            // "upState"; an empty label passes unchanged here and is caught later by Save.
            if (value.length() > 0) {
                value = value.substring(0, 1).toLowerCase() + value.substring(1);
            }
            e.setValue(value);
            e.setValid(true);
        }
    }
}
