/*
 * Presents a tabbed dialog that loads user preferences from a UserConfigFile into Swing controls,
 * lets the user edit them, and writes every control back into the same config when Save is
 * pressed. The constructor keeps the config and calls jbInit to build the tabs, fill the combo
 * boxes and set the slider ranges. Only after that does it copy stored values into the controls,
 * so item lists and ranges exist before any value is applied. Save and Cancel both dispose the
 * dialog and record SAVE or CANCEL, which a caller reads through getResult once the dialog is
 * closed. The static setUserLexicon installs a text lexicon file in a spelling session; both the
 * constructor and the dictionary chooser use it.
 */
package com.taldatec.designer;

import com.taldatec.common.lf.LookAndFeelConfigPanel;
import com.taldatec.common.smi.editor.SmiContext;
import com.taldatec.common.smi.editor.SyntaxHighlightingConfigPanel;
import com.taldatec.designer.spelling.JSpellOptionsDlg;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.UserConfigFile;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.StringField;
import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;
import com.wintertree.ssce.FileExistsException;
import com.wintertree.ssce.FileFormatException;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.Lexicon;
import com.wintertree.ssce.LexiconUpdateException;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Dialog for editing the user preferences.
 */
public class PreferencesDialog
    extends JDialog
{

    /**
     * Codes returned by getResult. Only the Save handler assigns SAVE.
     */
    public static final int SAVE   = 0;
    public static final int CANCEL = 1;

    JPanel      panel1      = new JPanel();
    BorderLayout   borderLayout1 = new BorderLayout();
    JPanel      jPanel1        = new JPanel();
    BorderLayout   borderLayout2 = new BorderLayout();
    JPanel      jPanel2        = new JPanel();
    Border      border1;
    JPanel      jPanel3       = new JPanel();
    JButton     jButtonSave   = new JButton();
    FlowLayout  flowLayout1   = new FlowLayout();
    JButton       jButtonCancel = new JButton();

    Border      border2;
    Border      border3;
    Border      border4;
    /**
     * Save writes into this config, and both choosers read their starting paths from it. The
     * constructor sets it from its argument, and setConfig can replace it later.
     */
    private UserConfigFile  config;
    /**
     * Owner passed to JDialog. It is also the parent of the repository chooser, the creation
     * prompt in setUserLexicon and the error dialogs.
     */
    private JFrame            myFrame;
    /**
     * Starts as CANCEL. A dialog dismissed through its window frame runs neither button handler,
     * so it also reports CANCEL.
     */
    private int               result        = CANCEL;
    JTabbedPane               jTabbedPane1  = new JTabbedPane();
    JPanel                    jPanelRep     = new JPanel();
    BorderLayout              borderLayout3 = new BorderLayout();
    JSlider                   jSliderFonSize= new JSlider();
    JLabel                    jLabelFontSize= new JLabel();

    JPanel                    jPanel4       = new JPanel();
    JPanel                    jPanel5       = new JPanel();
    BorderLayout              borderLayout4 = new BorderLayout();
    JLabel                    jLabelRepPath = new JLabel();
    JTextField                jTextFieldRepPath = new JTextField();
    JButton                   jButtonEdit = new JButton();
    JPanel                    jPanelGeneral = new JPanel();
    Border                    border5;
    JPanel                    jPanelSpelling= new JPanel();

    /**
     * Spelling session that setUserLexicon changes in place. The constructor installs the stored
     * dictionary into it before the user does anything, and the Set button can change it again.
     */
    private PropSpellingSession ssce;
    GridBagLayout              gridBagLayout1 = new GridBagLayout();
    JLabel                     jLabelUserDict = new JLabel();
    JTextField                 jTextFieldUserDict = new JTextField();
    JButton                    jButtonUserDict = new JButton();
    JPanel                     jPanelDefaults = new JPanel();
    GridBagLayout              gridBagLayout2 = new GridBagLayout();
    JLabel                     jLabelObjectType = new JLabel();
    JLabel                     jLabelSyntax = new JLabel();
    JComboBox                  jComboBoxSyntax = new JComboBox();
    JLabel                     jLabelAccess = new JLabel();
    JComboBox                  jComboBoxAccess = new JComboBox();
    JCheckBox                  jCheckBoxNoTabs = new JCheckBox();
    JSlider                    jSliderTabSize = new JSlider();
    JPanel                     jPanelGeneration = new JPanel();
    Border                     border6;
    Border                     titledBorder1;
    JCheckBox                  jCheckBoxAutoImport = new JCheckBox();
    JCheckBox                  jCheckBoxComments = new JCheckBox();
    JCheckBox                  jCheckBoxCommentsInline = new JCheckBox();
    Border                     border7;
    JCheckBox                  jCheckBoxPreserveOrder = new JCheckBox();
    VerticalFlowLayout         verticalFlowLayout2 = new VerticalFlowLayout();
    JCheckBox                  jCheckBoxTypeOrder = new JCheckBox();
    JPanel                     jPanelOther = new JPanel();
    Border                     border8;
    TitledBorder               titledBorder2;
    Border                     border9;
    JCheckBox                  jCheckBoxWarnOverwrite = new JCheckBox();
    VerticalFlowLayout         verticalFlowLayout3 = new VerticalFlowLayout();
    JCheckBox                  jCheckBoxWarnSave = new JCheckBox();
    JCheckBox jCheckBoxAutoCheck = new JCheckBox();
    JCheckBox                  jCheckBoxAutoSave       = new JCheckBox();
    JCheckBox                  jCheckBoxRevisionControl = new JCheckBox();
    JCheckBox                  jCheckBoxOpenNew          = new JCheckBox();
    BoxLayout2 boxLayout21 = new BoxLayout2();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    /**
     * Syntax Highlighting tab. Its style list and on/off flag are loaded through SmiContext in the
     * constructor and written back through SmiContext in Save.
     */
    private SyntaxHighlightingConfigPanel
                               fontStyles = new SyntaxHighlightingConfigPanel();
    private JPanel             jPanelPrint = new JPanel();
    private JLabel             jLabelContents = new JLabel();
    private JCheckBox          printHeader = new JCheckBox();
    private JCheckBox          printFooter = new JCheckBox();
    private GridBagLayout      gridBagLayout3 = new GridBagLayout();
    private JCheckBox          printLineNumbers = new JCheckBox();
    private JLabel             jLabelAllDefaults = new JLabel();
    private JLabel             jLabelObjectName = new JLabel();
    /**
     * Editor for the name prefix of new objects. It is loaded from DefaultObjectName, with an
     * empty text as default, and saved under the same key.
     */
    private StringField defaultObjectName =
        new StringField(
            "qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789",
            true, 16, false);
    JCheckBox printSyntaxHighlighted = new JCheckBox();
    /**
     * Gets the same config in the constructor and writes its own settings only when Save calls
     * save().
     */
    LookAndFeelConfigPanel lookAndFeel = new LookAndFeelConfigPanel(true);
    JLabel jLabelOIDInc = new JLabel();
    JSlider oidIncrement = new JSlider();
    /**
     * Spin field for compiler.maxErrors. The data properties set in jbInit give it an
     * Integer-typed value model, and Save relies on that when it casts getValue() to Integer.
     */
    JCSpinField maxParseErrors = new JCSpinField();
    Border maxParseErrorsBorder;
    /**
     * MIB Compiler group on the General tab, with 10-pixel gaps. The label sits west and the spin
     * field fills the center.
     */
    JPanel panelMibCompiler = new JPanel(new BorderLayout(10,10));
    JPanel jPanel6 = new JPanel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();

    /**
     * arg2 and arg3 go straight to JDialog as the title and the modal flag. With a modal flag of
     * true, the code that shows the dialog waits until Save or Cancel disposes it.
     */
    public PreferencesDialog(
        PropSpellingSession ssce, UserConfigFile configfile, JFrame myFrame,
        String arg2,
        boolean               arg3)
    {
        super(myFrame, arg2, arg3);
        this.ssce = ssce;
        this.myFrame = myFrame;
        // The config is stored before jbInit so that the button handlers and choosers find it.
        // lookAndFeel gets the same object, so its save writes to the same place.
        setConfig(configfile);
        lookAndFeel.setConfig(configfile);

        defaultObjectName.setFirstLowerCase(true);

        // jbInit has to run before any stored value is applied. It adds the combo box items, and
        // setSelectedItem cannot select text that is not yet an item. It also sets the slider
        // ranges that clamp the loaded numbers. An exception from jbInit is only printed, and
        // construction continues with whatever was built.
        try {
            jbInit();
            pack();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Integer.valueOf throws NumberFormatException on non-numeric stored text, and nothing
        // here catches it. A numeric value outside the slider's 1..4 range is clamped: a stored 7
        // shows as 4, and Save then writes back 4.
        jSliderFonSize.setValue(
            Integer.valueOf(configfile.get("NodeViewFontSize", "2")));
        // The field is read-only. It changes only through the Edit chooser, and Save writes
        // whatever it shows.
        jTextFieldRepPath.setText(configfile.get("RepositoryPath",
                            "mibrepository"));

        // No creation prompt is shown here. Any failure leaves the stored path in the field, and
        // Save then keeps the stored UserDictionary.
        try {
            setUserLexicon(ssce, this.myFrame, configfile.get("UserDictionary",
                "MIBDesigner.tlx"), false);

            jTextFieldUserDict.setText(configfile.get("UserDictionary",
                "MIBDesigner.tlx"));
        } catch (Exception e) {
            e.printStackTrace();
            jTextFieldUserDict.setText(configfile.get("UserDictionary",
                "MIBDesigner.tlx"));
        }

        // Each check box reads its key with Boolean.valueOf, which gives true only for the text
        // true in any letter case. Stored text such as yes or 1 loads as unchecked. Save writes
        // true or false, so the values round-trip.
        jCheckBoxAutoImport.setSelected(Boolean.valueOf(configfile.get(
            "AutoImportSMIMacros",
            "true")).booleanValue());
        jCheckBoxWarnOverwrite.setSelected(Boolean.valueOf(configfile.get(
            "AskBeforeOverwritingMIB", "true")).booleanValue());
        jCheckBoxAutoCheck.setSelected(Boolean.valueOf(configfile.get(
            "AutoCheckMIB", "true")).booleanValue());
        jCheckBoxWarnSave.setSelected(Boolean.valueOf(configfile.get(
            "AskToSaveChanges", "true")).booleanValue());
        jCheckBoxAutoSave.setSelected(Boolean.valueOf(configfile.get(
            "smi.object.edit.autosave", "false")).booleanValue());

        jCheckBoxComments.setSelected(Boolean.valueOf(configfile.get(
            "GenerateComments", "false")).booleanValue());
        jCheckBoxCommentsInline.setSelected(Boolean.valueOf(configfile.get(
            "GenerateCommentsInline", "false")).booleanValue());

        jCheckBoxRevisionControl.setSelected(Boolean.valueOf(configfile.get(
            "RevisionControl", "false")).booleanValue());

        jCheckBoxPreserveOrder.setSelected(Boolean.valueOf(configfile.get(
            "PreserveOrder", "true")).booleanValue());
        jCheckBoxTypeOrder.setSelected(Boolean.valueOf(configfile.get(
            "OrderByType", "true")).booleanValue());
        jCheckBoxOpenNew.setSelected(Boolean.valueOf(configfile.get(
            "OpenInNewWindow", "false")).booleanValue());

        // If the stored text is not one of the items, setSelectedItem changes nothing. The combo
        // then keeps the first item, which became selected when jbInit added it, and Save writes
        // that item back.
        jComboBoxSyntax.setSelectedItem(configfile.get(
            "ObjectTypeDefaultSyntax", SMI.SMI_SYNTAX[0]));
        jComboBoxAccess.setSelectedItem(configfile.get(
            "ObjectTypeDefaultAccess", SMI.ACCESS[1]));
        // NoTabs is loaded before TabSize. Selecting it fires the listener, which enables the
        // slider, and the stored tab size is applied after that. An ItemEvent fires only on an
        // actual change, so a false value causes no listener call here; the slider's enabled
        // state is therefore also set directly.
        jCheckBoxNoTabs.setSelected(Boolean.valueOf(configfile.get(
            "NoTabs", "false")).booleanValue());
        jSliderTabSize.setEnabled(jCheckBoxNoTabs.isSelected());
        // Same parsing as the font size. The slider's 1..8 range clamps the loaded value, so a
        // stored 12 shows and saves as 8.
        jSliderTabSize.setValue(Integer.valueOf(configfile.get("TabSize", "8")));

        // These reads pair with SmiContext.setStyles and saveSyntaxHighlighting in Save, so the
        // panel loads and stores its data through the same helper.
        Vector  styles = SmiContext.getStyles(configfile);
        fontStyles.setSyntaxHighlighting(
            SmiContext.loadSyntaxHighlighting(configfile));
        fontStyles.setFontStyles(styles);
        // Header, footer and line numbers default to on when their keys are absent. Colored
        // printing defaults to off.
        printLineNumbers.setSelected(
            configfile.getBoolean("print.lineNumbers", true));
        printHeader.setSelected(
            configfile.getBoolean("print.header", true));
        printFooter.setSelected(
            configfile.getBoolean("print.footer", true));
        printSyntaxHighlighted.setSelected(
            configfile.getBoolean("print.colored", false));

        defaultObjectName.setText(configfile.get("DefaultObjectName", ""));
        // Defaults to 1. Values outside the slider's 1..10 range are clamped to the nearest end.
        oidIncrement.setValue(configfile.getInteger("DefaultOIDIncrement", 1));
        // Defaults to 50. The value is wrapped as an Integer to match the spin field's Integer
        // value model.
        maxParseErrors.setValue(new Integer(
            configfile.getInteger("compiler.maxErrors", 50)));
    }

    public PreferencesDialog()
    {
        this(null, null, null, "", false);
    }

    /**
     * Builds all tabs, borders and listeners. Values set here, such as the slider start positions
     * and the dictionary field text, are placeholders that the constructor overwrites afterwards.
     */
    void jbInit()
        throws Exception
    {
        // Items keep the order of the SMI arrays. The constructor's defaults SMI_SYNTAX[0] and
        // ACCESS[1] index these same arrays, so ACCESS needs at least two entries.
        for (int i = 0; i < SMI.SMI_SYNTAX.length; i++)
        {
            jComboBoxSyntax.addItem(SMI.SMI_SYNTAX[i]);
        }

        for (int i = 0; i < SMI.ACCESS.length; i++)
        {
            jComboBoxAccess.addItem(SMI.ACCESS[i]);
        }
        // Gives the spin field an integer validator and a value model typed to Integer. Save
        // depends only on getValue() returning an Integer.
        maxParseErrors.setDataProperties(
            new DataProperties(
                new JCIntegerValidator(
                null,
                new Integer(0),
                new Integer(999),
                null,
                true,
                null,
                new Integer(10),
                "#,##0.###;-#,##0.###",
                false,
                false,
                false,
                null,
                new Integer(20)),
                new MutableValueModel(
                Integer.class,
                null),
                new JCInvalidInfo(true, 1,
                new Color(0, 0,
                          0, 255), new Color(255, 255, 255,
                255)))
            );

        // Empty borders add padding, and etched borders draw raised edges. The titled borders
        // below use a matte border with only a top line, so each group shows its heading over a
        // single rule instead of inside a box.
        border1           = new EtchedBorder(EtchedBorder.RAISED,
                Color.white, new Color(142, 142, 142));

        border2 = BorderFactory.createEmptyBorder(10,10,10,10);
        border3 = BorderFactory.createEmptyBorder(10,20,10,20);
        border4 = BorderFactory.createEmptyBorder(20,20,10,20);
        border5 = BorderFactory.createEmptyBorder(10,10,10,10);
        border6           = new EtchedBorder(EtchedBorder.RAISED,
                Color.white, new Color(148, 145, 140));
        titledBorder1 = BorderFactory.createTitledBorder(
                BorderFactory.createMatteBorder(1,0,0,0,Color.black),
                "MIB Generation", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.ABOVE_TOP,
                new JLabel().getFont(), new JLabel().getForeground());

        maxParseErrorsBorder =
            BorderFactory.createTitledBorder(
                BorderFactory.createMatteBorder(1,0,0,0, Color.black),
                "MIB Compiler",
                TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.ABOVE_TOP,
                new JLabel().getFont(), new JLabel().getForeground());
        panelMibCompiler.setBorder(maxParseErrorsBorder);

        JLabel jlMaxErrors = new JLabel("Maximum Errors / MIB File: ");
        jlMaxErrors.setToolTipText("The maximum number of errors reported " +
                                   "by MIB Designer per MIB file");
        jPanel6.setLayout(gridBagLayout4);
        panelMibCompiler.add(jlMaxErrors, BorderLayout.WEST);
        panelMibCompiler.add(maxParseErrors, BorderLayout.CENTER);

        // Wraps the MIB Generation heading with 10 pixels of inner padding on every side. border9
        // does the same for Other Options.
        border7 = BorderFactory.createCompoundBorder(titledBorder1,
            BorderFactory.createEmptyBorder(10,10,10,10));
        border8           = new EtchedBorder(EtchedBorder.RAISED,
                Color.white, new Color(148, 145, 140));
        titledBorder2 = BorderFactory.createTitledBorder(
                BorderFactory.createMatteBorder(1,0,0,0,Color.black),
                "Other Options", TitledBorder.DEFAULT_JUSTIFICATION,
                TitledBorder.ABOVE_TOP,
                new JLabel().getFont(), new JLabel().getForeground());
        border9 = BorderFactory.createCompoundBorder(titledBorder2,
            BorderFactory.createEmptyBorder(10,10,10,10));
        panel1.setLayout(borderLayout1);
        jPanel1.setLayout(borderLayout2);
        jPanel2.setBorder(border1);
        // Only 2 pixels high, and placed north of the buttons. BorderLayout stretches it to full
        // width, so the etched border draws a separator line above Save and Cancel.
        jPanel2.setPreferredSize(new Dimension(14, 2));
        jButtonSave.setText("Save");
        // Each button listener only forwards to a named handler method. The handlers hold the
        // logic.
        jButtonSave.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSave_actionPerformed(e);
            }
        });
        jPanel3.setLayout(flowLayout1);
        // Right alignment with 10-pixel gaps keeps Save and Cancel together at the right edge.
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        flowLayout1.setHgap(10);
        flowLayout1.setVgap(10);
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonCancel_actionPerformed(e);
            }
        });
        jPanelRep.setLayout(borderLayout3);
        jPanelRep.setBorder(border4);
        borderLayout3.setHgap(10);
        borderLayout3.setVgap(10);
        // The value 2 is set while the slider still has its default 0..100 range. The range is
        // then narrowed to 1..4, which keeps 2.
        jSliderFonSize.setSnapToTicks(true);
        jSliderFonSize.setValue(2);
        jSliderFonSize.setMaximum(4);
        jSliderFonSize.setMinimum(1);
        jSliderFonSize.setMajorTickSpacing(1);
        jSliderFonSize.setPaintLabels(true);
        jLabelFontSize.setText("Font size preview text:");
        jPanel4.setLayout(verticalFlowLayout1);
        jPanel4.setBorder(border3);
        jPanel5.setLayout(borderLayout4);
        jLabelRepPath.setText("Repository Path:");
        jLabelRepPath.setBorder(
            BorderFactory.createMatteBorder(0,0,1,0,Color.black));
        // Read-only so the path can be changed only through the directory chooser.
        jTextFieldRepPath.setEditable(false);
        jTextFieldRepPath.setColumns(20);
        jButtonEdit.setText("Edit");
        jButtonEdit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonEdit_actionPerformed(e);
            }
        });
        borderLayout4.setHgap(10);
        borderLayout4.setVgap(10);
        jPanelGeneral.setLayout(boxLayout21);
        jPanelGeneral.setBorder(border5);
        jPanelSpelling.setLayout(gridBagLayout1);
        jLabelUserDict.setText("User Dictionary:");
        jLabelUserDict.setBorder(
            BorderFactory.createMatteBorder(0,0,1,0,Color.black));
        // Read-only. The constructor replaces this placeholder with the stored UserDictionary, and
        // only a successful Set changes it afterwards.
        jTextFieldUserDict.setToolTipText("");
        jTextFieldUserDict.setEditable(false);
        jTextFieldUserDict.setText("MIBDesigner.tlx");
        jTextFieldUserDict.setColumns(15);
        jButtonUserDict.setToolTipText("Press button to set user dictionary");
        jButtonUserDict.setText("Set");
        jButtonUserDict.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jButtonUserDict_actionPerformed(e);
            }
        });
        jPanelDefaults.setLayout(gridBagLayout2);
        jLabelObjectType.setText("Defaults for new OBJECT-TYPEs");
        jLabelObjectType.setBorder(
            BorderFactory.createMatteBorder(0,0,1,0,Color.black));
        jLabelSyntax.setText("Syntax:");
        jLabelAccess.setText("Access:");
        jCheckBoxNoTabs.setText(
            "Use following number of spaces instead of tabs:");
        jCheckBoxNoTabs.setToolTipText("");
        // Toggling this box enables or disables the tab-size slider (see
        // jCheckBoxNoTabs_itemStateChanged).
        jCheckBoxNoTabs.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jCheckBoxNoTabs_itemStateChanged(e);
            }
        });
        // Range 1..8 with snapping. The upper end, 8, is also the value restored when NoTabs is
        // unchecked.
        jSliderTabSize.setMajorTickSpacing(1);
        jSliderTabSize.setPaintLabels(true);
        jSliderTabSize.setMinimum(1);
        jSliderTabSize.setPaintTicks(true);
        jSliderTabSize.setMaximum(8);
        jSliderTabSize.setSnapToTicks(true);
        jPanelGeneration.setBorder(border7);
        jPanelGeneration.setLayout(verticalFlowLayout2);
        jCheckBoxAutoImport.setText("Automatically import SMI macros");
        jCheckBoxAutoImport.setToolTipText("Automatically import SMI macros from basic SMI MIBs (may alter order within IMPORT statement) ");
        jCheckBoxComments.setToolTipText("Generate comments for OIDs and UTC time values");
        jCheckBoxCommentsInline.setToolTipText("If checked OID comments are placed before the OID suffix assignment in the same line");
        jCheckBoxComments.setText("Generate MIB Designer comments");
        // Keeps the inline-comments box enabled only while comment generation is checked.
        jCheckBoxComments.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                jCheckBoxComments_itemStateChanged(e);
            }
        });
        jCheckBoxCommentsInline.setText("Generate OID comments inline (uncheck for max. interoperability)");
        jCheckBoxPreserveOrder.setText("Preserve original order of imported MIB objects");
        jCheckBoxPreserveOrder.setToolTipText("Preserve original order of MIB objects as found in compiled MIB document");
        jCheckBoxTypeOrder.setText("Order generated MIB objects by type first");
        jCheckBoxTypeOrder.setToolTipText("Order MIB objects by type and OID rather than by OID only");
        jPanelOther.setBorder(border9);
        jPanelOther.setLayout(verticalFlowLayout3);
        jCheckBoxWarnOverwrite.setText("Warn before overwriting MIB files");
        jCheckBoxAutoCheck.setText("Validate MIB syntax in background");
        jCheckBoxAutoSave.setText("Auto save changes of SMI Node Editor");
        jCheckBoxWarnSave.setText("Warn for unsaved changes");
        jCheckBoxRevisionControl.setToolTipText("Protects released revisions of the module against incompatible changes");
        jCheckBoxRevisionControl.setText("Revision control");
        jCheckBoxRevisionControl.setActionCommand("Revision control");
        jCheckBoxOpenNew.setToolTipText("Open MIB in new window when pressing 'Open' button in tool bar");
        jCheckBoxOpenNew.setText("Open MIB in new window by default");
        boxLayout21.setAxis(BoxLayout.Y_AXIS);
        verticalFlowLayout1.setHgap(10);
        verticalFlowLayout1.setVgap(10);
        jPanelPrint.setLayout(gridBagLayout3);
        jLabelContents.setText("Printing Options");
        jLabelContents.setBorder(
            BorderFactory.createMatteBorder(0,0,1,0,Color.black));
        printHeader.setToolTipText("Check to print the MIB module name as header");
        printHeader.setText("Print header");
        printFooter.setToolTipText("Check to print footer with date and page number");
        printFooter.setText("Print footer");
        printLineNumbers.setText("Print line numbers");
        jLabelAllDefaults.setText("Defaults for all objects");
        jLabelAllDefaults.setBorder(
            BorderFactory.createMatteBorder(0,0,1,0,Color.black));
        jLabelObjectName.setText("Object name:");
        defaultObjectName.setToolTipText("Object name prefix for new objects");
        printSyntaxHighlighted.setToolTipText("Check to print syntax highlighted text with colors, uncheck to use font styles only");
        printSyntaxHighlighted.setText("Print colored");
        jLabelOIDInc.setText("OID increment:");
        // Range 1..10 with snapping, ticks and labels, and no track drawn. The setValue(1) here is
        // replaced by the stored increment in the constructor.
        oidIncrement.setMajorTickSpacing(1);
        oidIncrement.setMaximum(10);
        oidIncrement.setMinimum(1);
        oidIncrement.setPaintLabels(true);
        oidIncrement.setPaintTicks(true);
        oidIncrement.setPaintTrack(false);
        oidIncrement.setToolTipText("Specifies the default difference between a new object's last sub-identifier and those of its predecessor");
        oidIncrement.setValue(1);
        oidIncrement.setSnapToTicks(true);
        // panel1 holds the tabs north and the button area south. The tab order follows the order
        // of the add calls: General, Repository, View, Spell Checking, Defaults, Syntax
        // Highlighting, Printing.
        this.getContentPane().add(panel1, null);
        panel1.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jPanel2, BorderLayout.NORTH);
        jPanel1.add(jPanel3, BorderLayout.CENTER);
        jPanel3.add(jButtonSave, null);
        jPanel3.add(jButtonCancel, null);
        panel1.add(jTabbedPane1, BorderLayout.NORTH);

        // The General panel uses a Y-axis box layout. It stacks the MIB Compiler, Other Options
        // and MIB Generation groups top to bottom in add order.
        jTabbedPane1.add(jPanelGeneral, "General");
        jPanelGeneral.add(panelMibCompiler, null);
        jPanelGeneral.add(jPanelOther, null);
        jPanelOther.add(jCheckBoxOpenNew, null);
        jPanelOther.add(jCheckBoxRevisionControl, null);
        jPanelOther.add(jCheckBoxWarnSave, null);
        jPanelOther.add(jCheckBoxAutoSave, null);
        jPanelOther.add(jCheckBoxAutoCheck, null);
        jPanelOther.add(jCheckBoxWarnOverwrite, null);
        jPanelGeneral.add(jPanelGeneration, null);
        jPanelGeneration.add(jCheckBoxComments, null);
        jPanelGeneration.add(jCheckBoxCommentsInline, null);
        jPanelGeneration.add(jCheckBoxAutoImport, null);
        jPanelGeneration.add(jCheckBoxPreserveOrder, null);
        jPanelGeneration.add(jCheckBoxTypeOrder, null);

        // jPanel5 puts the label above the path field with Edit to its east. The GridBag panel
        // jPanel6 takes the remaining center area.
        jTabbedPane1.add(jPanelRep, "Repository");
        jPanel5.add(jLabelRepPath, BorderLayout.NORTH);
        jPanel5.add(jTextFieldRepPath, BorderLayout.CENTER);
        jPanel5.add(jButtonEdit,  BorderLayout.EAST);
        // The View tab is a vertical flow: look and feel, the font size slider, then the tab
        // options.
        jTabbedPane1.add(jPanel4,  "View");
        jPanel4.add(lookAndFeel, null);
        jPanel4.add(jLabelFontSize, null);
        jPanel4.add(jSliderFonSize, null);
        jPanel4.add(jCheckBoxNoTabs, null);
        jPanel4.add(jSliderTabSize, null);

        // The label spans both columns. The path field takes all extra width through weightx 1.0,
        // while the Set button keeps its preferred size. weighty 1.0 on row 1 with north anchors
        // keeps both at the top.
        jTabbedPane1.add(jPanelSpelling, "Spell Checking");
        jPanelSpelling.add(jLabelUserDict,
            new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                   , GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 10, 10, 0), 0, 0));
        jPanelSpelling.add(jTextFieldUserDict,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                   , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 10, 10, 10), 0, 0));
        jPanelSpelling.add(jButtonUserDict,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0
                                   , GridBagConstraints.NORTH, GridBagConstraints.NONE,
                                   new Insets(10, 10, 10, 10), 0, 0));
        jTabbedPane1.add(jPanelDefaults, "Defaults");
        // Grid rows, not add order, fix this tab's layout: 0 all-objects heading, 1 object name, 2
        // OID increment, 3 OBJECT-TYPE heading, 4 syntax, 5 access. Row 5 carries weighty 1.0 with
        // north anchors, so spare height gathers below it.
        jPanelDefaults.add(jLabelObjectType,
                           new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 10, 10, 10), 0, 0));
        jPanelDefaults.add(jLabelSyntax,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                   , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(5, 15, 5, 0), 0, 0));
        jPanelDefaults.add(jComboBoxSyntax,
            new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                   , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 10, 5, 10), 0, 0));
        jPanelDefaults.add(jLabelAccess,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
                                   , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                   new Insets(5, 15, 5, 5), 0, 0));
        jPanelDefaults.add(jComboBoxAccess,
            new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0
                                   , GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 10, 5, 10), 0, 0));
        jPanelDefaults.add(jLabelAllDefaults,
                           new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(10, 10, 10, 10), 0, 0));
        jTabbedPane1.add(fontStyles, "Syntax Highlighting");
        jTabbedPane1.add(jPanelPrint, "Printing");
        // Rows on the Printing tab: 0 heading, 1 colored, 2 header, 3 footer, 4 line numbers. Only
        // row 4 has weighty 1.0, which pushes the spare height below the last box.
        jPanelPrint.add(jLabelContents,
                        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 10, 0, 10), 0, 0));
        jPanelPrint.add(printHeader,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 10, 10, 10), 0, 0));
        jPanelPrint.add(printFooter,
                        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 10, 10, 10), 0, 0));
        jPanelPrint.add(printLineNumbers,
                        new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 10, 0, 10), 0, 0));
        jPanelPrint.add(printSyntaxHighlighted,
                        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
            new Insets(10, 10, 10, 10), 0, 0));
        jPanelDefaults.add(jLabelObjectName,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(10, 10, 10, 10), 0, 0));
        jPanelDefaults.add(defaultObjectName,
                           new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(10, 10, 10, 10), 0, 0));
        jPanelDefaults.add(jLabelOIDInc,
                           new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                  new Insets(5, 10, 10, 10), 0, 0));
        jPanelDefaults.add(oidIncrement,
                           new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                                  new Insets(0, 5, 10, 5), 0, 0));
        jPanelRep.add(jPanel5, BorderLayout.NORTH);
        jPanelRep.add(jPanel6, BorderLayout.CENTER);
        // Pressing Enter in the dialog triggers Save, which writes every preference.
        this.getRootPane().setDefaultButton(jButtonSave);
    }

    /**
     * The chooser starts from the stored RepositoryPath, not from the field. A second Edit in the
     * same dialog therefore opens at the saved location, not at the path picked a moment ago. Only
     * directories can be selected. Approval puts the path in the field, and cancelling leaves the
     * field unchanged.
     */
    void jButtonEdit_actionPerformed(ActionEvent e)
    {
        JFileChooser  chooser = new JFileChooser();

        chooser.setSelectedFile(
            new File(config.get("RepositoryPath", "mibrepository")));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (chooser.showOpenDialog(myFrame) == JFileChooser.APPROVE_OPTION)
        {
            jTextFieldRepPath.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Replacing the config redirects Save and the chooser start paths. The values already shown
     * were read from the constructor argument and are not reloaded.
     */
    public void setConfig(UserConfigFile config)
    {
        this.config = config;
    }

    public UserConfigFile getConfig()
    {
        return config;
    }

    /**
     * Copies each control into config, then saves the look and feel, records SAVE and disposes.
     * Check boxes are stored as true or false text, which matches the Boolean.valueOf reads in the
     * constructor.
     */
    void jButtonSave_actionPerformed(ActionEvent e)
    {
        config.put("NodeViewFontSize", "" + jSliderFonSize.getValue());
        config.put("RepositoryPath", jTextFieldRepPath.getText());
        config.put("UserDictionary", jTextFieldUserDict.getText());
        // ColoredSMI is written as true on every save, whatever the controls show. NavigationLinks
        // and AutoRefresh below behave the same way.
        config.putBoolean("ColoredSMI", true);
        config.put("AskToSaveChanges",
                   new Boolean(jCheckBoxWarnSave.isSelected()).toString());
        config.put("smi.object.edit.autosave",
                   new Boolean(jCheckBoxAutoSave.isSelected()).toString());
        config.put("AskBeforeOverwritingMIB",
                   new Boolean(jCheckBoxWarnOverwrite.isSelected()).toString());
        config.put("AutoCheckMIB",
                   new Boolean(jCheckBoxAutoCheck.isSelected()).toString());
        config.put("AutoImportSMIMacros",
                   new Boolean(jCheckBoxAutoImport.isSelected()).toString());
        config.put("GenerateComments",
                   new Boolean(jCheckBoxComments.isSelected()).toString());
        config.put("GenerateCommentsInline",
                   new Boolean(jCheckBoxCommentsInline.isSelected()).toString());
        config.put("RevisionControl", 
                   new Boolean(jCheckBoxRevisionControl.isSelected()).toString());
        config.put("PreserveOrder",
                   new Boolean(jCheckBoxPreserveOrder.isSelected()).toString());
        config.put("OrderByType",
                   new Boolean(jCheckBoxTypeOrder.isSelected()).toString());
        config.put("OpenInNewWindow",
                   new Boolean(jCheckBoxOpenNew.isSelected()).toString());

        // The selection is non-null while the SMI arrays are non-empty, because jbInit's first
        // addItem selected an item.
        config.put("ObjectTypeDefaultSyntax",
                   jComboBoxSyntax.getSelectedItem().toString());
        config.put("ObjectTypeDefaultAccess",
                   jComboBoxAccess.getSelectedItem().toString());
        config.put("NoTabs",
                   new Boolean(jCheckBoxNoTabs.isSelected()).toString());
        config.putBoolean("NavigationLinks", true);
        // Saved even when NoTabs is unchecked. The value is then 8 if the box was unchecked during
        // this dialog, or the loaded size if it was never toggled.
        config.put("TabSize", "" + jSliderTabSize.getValue());
        config.putInteger(
            "DefaultOIDIncrement", oidIncrement.getValue());

        SmiContext.setStyles(config, fontStyles.getFontStyles());
        SmiContext.saveSyntaxHighlighting(
            config, fontStyles.isSyntaxHighlighting());
        config.putBoolean("print.footer", printFooter.isSelected());
        config.putBoolean("print.header", printHeader.isSelected());
        config.putBoolean("print.lineNumbers", printLineNumbers.isSelected());
        config.putBoolean("print.colored",
                          printSyntaxHighlighted.isSelected());
        config.put("DefaultObjectName", defaultObjectName.getText());
        // Casts to Integer on the basis of the Integer value model set in jbInit.
        config.putInteger("compiler.maxErrors", (Integer)maxParseErrors.getValue());
        config.putBoolean("AutoRefresh", true);
        // The look and feel panel saves its own settings after all config entries are written.
        lookAndFeel.save();
        // result is set before dispose. Code waiting on a modal dialog therefore reads SAVE as
        // soon as the dialog closes.
        result = SAVE;
        this.dispose();
    }

    /**
     * Nothing is written to config. A dictionary installed through Set has already changed the
     * spelling session, and Cancel does not undo that.
     */
    void jButtonCancel_actionPerformed(ActionEvent e)
    {
        result = CANCEL;
        this.dispose();
    }

    /**
     * Returns SAVE only after the Save handler has run. Otherwise it returns CANCEL.
     */
    public int getResult()
    {
        return result;
    }

    /**
     * Opens the spelling options dialog for the same session, owned by the main frame.
     */
    void jButtonSpell_actionPerformed(ActionEvent e)
    {
        JSpellOptionsDlg  dlg = new JSpellOptionsDlg(myFrame, ssce);

        dlg.setVisible(true);
    }

    /**
     * The chooser starts in the parent folder of the stored UserDictionary path. For the bare
     * default MIBDesigner.tlx, getParentFile returns null, and JFileChooser then opens at the
     * user's default directory. A save dialog is used so that the user can type a new file name,
     * which leads to the creation prompt.
     */
    void jButtonUserDict_actionPerformed(ActionEvent e)
    {
        File          file = new File(config.get("UserDictionary", "MIBDesigner.tlx"));
        JFileChooser  chooser = new JFileChooser(file.getParentFile());

        chooser.setSelectedFile(file);

        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            try {

                // The field is updated when setUserLexicon returns normally and the file exists,
                // which excludes the user choosing Cancel at the creation prompt. On any of the
                // three caught exceptions the field keeps its previous text.
                setUserLexicon(ssce, myFrame, chooser.getSelectedFile().getPath(), true);
                if (chooser.getSelectedFile().exists())
                    jTextFieldUserDict.setText(chooser.getSelectedFile().getPath());
            } catch (FileFormatException ex) {
                // Each of the three failures shows its own first line followed by the exception
                // message. The error dialog is placed relative to this dialog but owned by the
                // main frame.
                String[] text = {"Invalid dictionary file format:", ex.getMessage()};

                ErrorDialog  dlg = new ErrorDialog(myFrame,
                        "Invalid User Dictionary",
                        true, false, new ErrorTextPanel(text));
                dlg.setLocationRelativeTo(this);
                dlg.setVisible(true);
            } catch (LexiconUpdateException ex) {
                String[] text = {"Dictionary update failed:", ex.getMessage()};

                ErrorDialog  dlg = new ErrorDialog(myFrame,
                        "Invalid User Dictionary",
                        true, false, new ErrorTextPanel(text));
                dlg.setLocationRelativeTo(this);
                dlg.setVisible(true);
            } catch (IOException ex) {
                String[] text = {"Error while creation dictionary:", ex.getMessage()};

                ErrorDialog  dlg = new ErrorDialog(myFrame,
                        "Invalid User Dictionary",
                        true, false, new ErrorTextPanel(text));
                dlg.setLocationRelativeTo(this);
                dlg.setVisible(true);
            }
        }
    }

    /**
     * sets the user lexicon, creating it if set to true
     *
     * @param ssce A PropSpellingSession object
     * @param myFrame a JFrame object
     * @param file name of file containing user dictionary
     * @param create if true and the dictionary does not exist, create it
     *
     * @throws IOException
     * @throws FileFormatException
     * @throws LexiconUpdateException
     */
    public static void setUserLexicon(PropSpellingSession ssce, JFrame myFrame,
            String file, boolean create)
                throws LexiconUpdateException, FileFormatException, IOException
    {
        // Takes the dictionary path as text. The session must be non-null. myFrame only serves as
        // the prompt's parent.
        File f = new File(file);
        // The prompt appears only when creation is requested and the file is missing. Choosing
        // Cancel, which is option index 1 and also the preselected button, returns at once and
        // leaves the session unchanged.
        if (create && !f.exists())
        {
            Object [] options = {"Yes", "Cancel"};
            if (JOptionPane.showOptionDialog(myFrame, "Dictionary does not exists! " +
                    "Do you want to create it?", "Confirm Creation",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                    null, options, options[1]) == 1) return;
            try {
                // This constructor call creates the file. If a FileExistsException arises because
                // the file appeared after the exists check, it is only printed, and the method
                // goes on to load the file.
                new FileTextLexicon(f.getPath() , 24941);
            } catch (FileExistsException ex) {ex.printStackTrace();}
        }
        // The method keeps its dictionary at index 6 of the session's lexicon array. With exactly
        // six entries, indices 0..5 are copied into a new array of seven and the file goes at
        // index 6. With more than six, index 6 is overwritten in place and the array is set again.
        // With fewer than six, the array is left as it is.
        Lexicon[] lexicons = ssce.getLexicons();
        if (lexicons.length == 6) {
            Lexicon[] tl = new Lexicon[7];
            System.arraycopy(lexicons, 0, tl, 0, 6);
            tl[6] = new FileTextLexicon(file);
            ssce.setLexicons(tl);
        }
        else if (lexicons.length > 6)
        {
            lexicons[6] = new FileTextLexicon(file);
            ssce.setLexicons(lexicons);
        }

        // userLexicons becomes a one-element array holding a second lexicon object built from the
        // same file. An exception here reaches the caller after the lexicon array above has
        // already been changed.
        ssce.userLexicons = new FileTextLexicon[1];
        ssce.userLexicons[0] = new FileTextLexicon(file);
    }

    /**
     * Unchecking disables the slider and resets it to 8. Checking only re-enables it and keeps the
     * current value.
     */
    void jCheckBoxNoTabs_itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.DESELECTED)
        {
            jSliderTabSize.setEnabled(false);
            jSliderTabSize.setValue(8);
        }
        else
        {
            jSliderTabSize.setEnabled(true);
        }
    }

  /**
   * Only the enabled state follows the comments box. The inline box keeps its checked state while
   * disabled, and Save still writes that state to GenerateCommentsInline.
   */
  public void jCheckBoxComments_itemStateChanged(ItemEvent e)
  {
     jCheckBoxCommentsInline.setEnabled(jCheckBoxComments.isSelected());
  }

}
