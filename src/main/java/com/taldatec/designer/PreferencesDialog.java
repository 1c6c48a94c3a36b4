/*
 * Shows a preferences dialog that edits settings held in a UserConfigFile, spread over tabs for
 * general options, repository, view, spell checking, defaults for new objects, syntax
 * highlighting, printing and internet proxy. The constructor sets up the proxy settings, builds
 * every widget and tab through initComponents, and then loads each widget from a config key with a
 * fallback default. Save writes the widgets back under the same keys, saves the look-and-feel and
 * proxy panels, records SAVE or SAVE_VERIFY and disposes the dialog. Cancel records CANCEL and
 * disposes, and getResult reports which of the two happened. The static setUserLexicon installs a
 * user dictionary file into the shared spelling session, both at construction and when the user
 * picks a new file.
 */
package com.taldatec.designer;

import com.taldatec.common.lf.LookAndFeelConfigPanel;
import com.taldatec.common.net.ProxySettings;
import com.taldatec.common.smi.editor.SmiContext;
import com.taldatec.common.smi.editor.SyntaxHighlightingConfigPanel;
import com.taldatec.designer.spelling.JSpellOptionsDlg;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.UserConfigFile;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.StringField;
import com.taldatec.util.gui.VerticalFlowLayout;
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
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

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
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal or modeless depending on the constructor flag; result starts at CANCEL and only
 * saveSettings or cancel change it, so closing the window any other way leaves getResult at
 * CANCEL.
 */
public class PreferencesDialog
    extends JDialog
{
    // return values
    public static final int SAVE = 0;
    /**
     * Returned by getResult instead of SAVE when the verify checkbox is ticked at Save time; that
     * checkbox is never loaded from config, so it starts unticked each time the dialog is built.
     */
    public static final int SAVE_VERIFY = -1;

    /**
     * Also the initial value of result, so a dialog that was never saved reports CANCEL.
     */
    public static final int CANCEL = 1;

    private JPanel mainPanel = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private BorderLayout buttonLayout = new BorderLayout();
    private JPanel separatorPanel = new JPanel();
    private Border etchedBorder;
    private JPanel buttonRowPanel = new JPanel();
    private JButton saveButton = new JButton();
    private FlowLayout buttonFlowLayout = new FlowLayout();
    private JButton cancelButton = new JButton();
    private Border lineBorder;
    private Border viewPanelBorder;
    private Border repositoryPanelBorder;
    /**
     * Read throughout the constructor and written by saveSettings; it must be set through
     * setConfig before any widget is loaded from it.
     */
    private UserConfigFile config;
    /**
     * Parent frame for the repository chooser, the spell options dialog, the creation prompt and
     * the error dialogs.
     */
    private JFrame owner;
    private int result = CANCEL;
    private JTabbedPane tabbedPane = new JTabbedPane();
    private JPanel repositoryPanel = new JPanel();
    private BorderLayout repositoryLayout = new BorderLayout();
    /**
     * Given a range of 1 to 4 snapped to ticks in initComponents; its value is stored as the
     * NodeViewFontSize key.
     */
    private JSlider fontSizeSlider = new JSlider();
    private JLabel fontPreviewLabel = new JLabel();
    private JPanel viewPanel = new JPanel();
    private JPanel repositoryFieldPanel = new JPanel();
    private BorderLayout repositoryFieldLayout = new BorderLayout();
    private JLabel repositoryPathLabel = new JLabel();
    private JTextField repositoryPathField = new JTextField();
    private JCheckBox verifyOnSaveCheckBox = new JCheckBox("Verify MIB repository on Save");
    private JButton editRepositoryButton = new JButton();
    private JPanel generalPanel = new JPanel();
    private Border generalPanelBorder;
    private JPanel spellPanel = new JPanel();
    /**
     * Shared spelling session whose lexicon arrays setUserLexicon replaces; the Options button
     * hands it to the spell options dialog.
     */
    private PropSpellingSession spellingSession;
    private GridBagLayout spellLayout = new GridBagLayout();
    private JLabel userDictionaryLabel = new JLabel();
    private JTextField userDictionaryField = new JTextField();
    private JButton setDictionaryButton = new JButton();
    private JPanel defaultsPanel = new JPanel();
    private GridBagLayout defaultsLayout = new GridBagLayout();
    private JLabel defaultsHeaderLabel = new JLabel();
    private JLabel syntaxLabel = new JLabel();
    private JComboBox syntaxComboBox = new JComboBox();
    private JLabel accessLabel = new JLabel();
    private JComboBox accessComboBox = new JComboBox();
    private JCheckBox noTabsCheckBox = new JCheckBox();
    /**
     * Enabled only while the no-tabs box is ticked; range 1 to 8, stored as TabSize.
     */
    JSlider tabSizeSlider = new JSlider();
    private JPanel mibOptionsPanel = new JPanel();
    private Border commentBorder;
    private Border mibGenerationBorder;
    private JCheckBox autoImportMacrosCheckBox = new JCheckBox();
    private JCheckBox generateCommentsCheckBox = new JCheckBox();
    private JCheckBox generateInlineCommentsCheckBox = new JCheckBox();
    private Border mibOptionsBorder;
    private JCheckBox preserveOrderCheckBox = new JCheckBox();
    private VerticalFlowLayout mibOptionsLayout = new VerticalFlowLayout();
    private JCheckBox orderByTypeCheckBox = new JCheckBox();
    private JPanel otherOptionsPanel = new JPanel();
    private Border emptyOtherOptionsBorder;
    private TitledBorder otherOptionsTitledBorder;
    private Border otherOptionsBorder;
    private JCheckBox warnOverwriteCheckBox = new JCheckBox();
    private VerticalFlowLayout otherOptionsLayout = new VerticalFlowLayout();
    private JCheckBox warnUnsavedCheckBox = new JCheckBox();
    private JCheckBox validateInBackgroundCheckBox = new JCheckBox();
    private JCheckBox autoSaveCheckBox = new JCheckBox();
    private JCheckBox revisionControlCheckBox = new JCheckBox();
    private JCheckBox openInNewTabCheckBox = new JCheckBox();
    private JCheckBox externalBrowserCheckBox = new JCheckBox("Force using OS default browser to view help");
    private VerticalFlowLayout viewLayout = new VerticalFlowLayout();
    private SyntaxHighlightingConfigPanel syntaxHighlightingPanel = new SyntaxHighlightingConfigPanel();
    private JPanel printingPanel = new JPanel();
    private JLabel printingHeaderLabel = new JLabel();
    private JCheckBox printHeaderCheckBox = new JCheckBox();
    private JCheckBox printFooterCheckBox = new JCheckBox();
    private GridBagLayout printingLayout = new GridBagLayout();
    private JCheckBox printLineNumbersCheckBox = new JCheckBox();
    private JLabel defaultsAllLabel = new JLabel();
    private JLabel objectNamePrefixLabel = new JLabel();
    private JLabel objectGroupLabel = new JLabel();
    private JLabel notificationGroupLabel = new JLabel();
    /**
     * The three StringFields are built with identical arguments; only this prefix field is
     * additionally given setFirstLowerCase(true) in the constructor.
     */
    private StringField objectNamePrefixField =
        new StringField("qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789",
                        true, 16, false);

    private StringField objectGroupField =
        new StringField("qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789",
                        true, 16, false);

    private StringField notificationGroupField =
        new StringField("qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789",
                        true, 16, false);
    private JCheckBox printColoredCheckBox = new JCheckBox();
    /**
     * Built with true and given the config in the constructor; its own save() runs from
     * saveSettings rather than this class writing its keys.
     */
    private LookAndFeelConfigPanel lookAndFeelPanel = new LookAndFeelConfigPanel(true);
    private JLabel oidIncrementLabel = new JLabel();
    private JSlider oidIncrementSlider = new JSlider();
    /**
     * Restricted in initComponents to whole numbers between 0 and 999 and stored as
     * compiler.maxErrors.
     */
    private JCSpinField maxErrorsSpinner = new JCSpinField();
    private Border mibCompilerBorder;
    private JPanel mibCompilerPanel = new JPanel(new BorderLayout(10, 10));
    private JPanel repositoryContentPanel = new JPanel();
    private GridBagLayout repositoryContentLayout = new GridBagLayout();
    /**
     * Its panel becomes the Internet Proxy tab and its save() runs at Save, so it must exist
     * before initComponents adds that tab.
     */
    private ProxySettings proxySettings;

    /**
     * Order matters here: config is stored first because the proxy setup reads it, the proxy
     * settings are built before initComponents adds their panel, and widget values are loaded only
     * after initComponents has filled the combo boxes and set every slider range.
     */
    public PreferencesDialog(PropSpellingSession ssce, UserConfigFile config, JFrame owner,
                             String title, boolean isModal)
    {
        super(owner, title, isModal);
        this.spellingSession = ssce;
        this.owner = owner;
        // Stored before any config.get below, all of which go through this field's value passed in
        // as the parameter.
        this.setConfig(config);
        lookAndFeelPanel.setConfig(config);
        objectNamePrefixField.setFirstLowerCase(true);
        try
        {
            // The test address is the configured update.url value with "/echo" appended; if that
            // text is not a valid URL the exception is only printed.
            proxySettings = new ProxySettings(config,
                                              "",
                                              new URL(config.get("update.url", "https://updates.example")+"/echo"));
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        // Runs before initComponents, which calls proxySettings.getPanel() to add the Internet
        // Proxy tab.
        proxySettings.init();
        try
        {
            // Any exception from building the widgets is printed and construction carries on to
            // load values into whatever was built.
            initComponents();
            pack();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // JSlider clamps to its 1 to 4 range, so a stored 9 shows as 4; a non-numeric stored value
        // makes Integer.valueOf throw, and nothing here catches it.
        fontSizeSlider.setValue(Integer.valueOf(config.get("NodeViewFontSize", "2")));
        // The field is read-only, so after this the text changes only through the Edit button's
        // chooser.
        repositoryPathField.setText(config.get("RepositoryPath", "mibrepo-2023-07"));
        try
        {
            // With create false the missing-file prompt is skipped, so construction never asks the
            // user; any exception is handled by the catch below.
            setUserLexicon(ssce, this.owner, config.get("UserDictionary", "MIBDesigner.tlx"), false);
            userDictionaryField.setText(config.get("UserDictionary", "MIBDesigner.tlx"));
        }
        catch (Exception e)
        {
            // The field keeps the stored dictionary when it cannot be loaded, so a later Save
            // keeps the stored "UserDictionary".
            userDictionaryField.setText(config.get("UserDictionary", "MIBDesigner.tlx"));
        }
        // Boolean.valueOf is true only for "true" in any letter case, so any other stored text
        // loads as unticked.
        autoImportMacrosCheckBox.setSelected(Boolean.valueOf(config.get("AutoImportSMIMacros", "true")));
        warnOverwriteCheckBox.setSelected(Boolean.valueOf(config.get("AskBeforeOverwritingMIB", "true")));
        validateInBackgroundCheckBox.setSelected(Boolean.valueOf(config.get("AutoCheckMIB", "true")));
        warnUnsavedCheckBox.setSelected(Boolean.valueOf(config.get("AskToSaveChanges", "true")));
        autoSaveCheckBox.setSelected(Boolean.valueOf(config.get("smi.object.edit.autosave", "false")));
        generateCommentsCheckBox.setSelected(Boolean.valueOf(config.get("GenerateComments", "false")));
        generateInlineCommentsCheckBox.setSelected(Boolean.valueOf(config.get("GenerateCommentsInline", "false")));
        revisionControlCheckBox.setSelected(Boolean.valueOf(config.get("RevisionControl", "false")));
        preserveOrderCheckBox.setSelected(Boolean.valueOf(config.get("PreserveOrder", "true")));
        externalBrowserCheckBox.setSelected(Boolean.valueOf(config.get("help.browser.external", "false")));
        orderByTypeCheckBox.setSelected(Boolean.valueOf(config.get("OrderByType", "true")));
        openInNewTabCheckBox.setSelected(Boolean.valueOf(config.get("OpenInNewWindow", "false")));
        // Combo items were added in initComponents, and a stored value not among them leaves the
        // current selection, which is the first item added.
        syntaxComboBox.setSelectedItem(config.get("ObjectTypeDefaultSyntax", SMI.SMI_SYNTAX[0]));
        accessComboBox.setSelectedItem(config.get("ObjectTypeDefaultAccess", SMI.ACCESS[1]));
        noTabsCheckBox.setSelected(Boolean.valueOf(config.get("NoTabs", "false")));
        // setSelected fires onNoTabsChanged only when the state changes; for a stored false no
        // event fires, so this line is what disables the slider.
        tabSizeSlider.setEnabled(noTabsCheckBox.isSelected());
        // Runs after the checkbox so the listener's reset to 8 cannot override the stored size;
        // the slider clamps to 1 to 8, so a stored 12 shows as 8.
        tabSizeSlider.setValue(Integer.valueOf(config.get("TabSize", "8")));
        List styles = SmiContext.getStyles(config);
        // The highlighting flag and the font styles are both read through SmiContext and handed to
        // the same panel, which gives them back at Save.
        syntaxHighlightingPanel.setSyntaxHighlighting(SmiContext.loadSyntaxHighlighting(config));
        syntaxHighlightingPanel.setFontStyles(styles);
        printLineNumbersCheckBox.setSelected(config.getBoolean("print.lineNumbers", true));
        printHeaderCheckBox.setSelected(config.getBoolean("print.header", true));
        printFooterCheckBox.setSelected(config.getBoolean("print.footer", true));
        printColoredCheckBox.setSelected(config.getBoolean("print.colored", false));
        objectNamePrefixField.setText(config.get("DefaultObjectName", ""));
        objectGroupField.setText(config.get("DefaultObjectGroup", "Basic"));
        notificationGroupField.setText(config.get("DefaultNotificationGroup", "Basic"));
        // The slider range of 1 to 10 clamps the stored increment, for example a stored 0 shows as
        // 1.
        oidIncrementSlider.setValue(config.getInteger("DefaultOIDIncrement", 1));
        // The stored maximum defaults to 50 and is subject to the spinner's 0 to 999 limits.
        maxErrorsSpinner.setValue(config.getInteger("compiler.maxErrors", 50));
    }

    public PreferencesDialog()
    {
        this(null, null, null, "", false);
    }
    //Component initialization
    private void initComponents() throws Exception
    {
        // Items keep the array order, and the first item added becomes the selection, which is the
        // fallback when a stored value does not match.
        for (int i = 0; i < SMI.SMI_SYNTAX.length; i++)
        {
            this.syntaxComboBox.addItem(SMI.SMI_SYNTAX[i]);
        }
        for (int i = 0; i < SMI.ACCESS.length; i++)
        {
            this.accessComboBox.addItem(SMI.ACCESS[i]);
        }
        // Builds the spinner's integer validation with 0 and 999 as its limits over an
        // Integer-typed value model, which is why saveSettings casts getValue() to Integer.
        maxErrorsSpinner.setDataProperties(new DataProperties(
            new JCIntegerValidator(null,
                                   Integer.valueOf(0),
                                   Integer.valueOf(999), null,
                                   true,
                                   null,
                                   Integer.valueOf(10),
                                   "#,##0.###;-#,##0.###",
                                   false,
                                   false,
                                   false,
                                   null,
                                   Integer.valueOf(20)),
            new MutableValueModel(Integer.class, null),
            new JCInvalidInfo(true, 1, new Color(0, 0, 0),
                              new Color(255, 255, 255))));
        // appearance
        etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                        new Color(142, 142, 142));
        lineBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        viewPanelBorder = BorderFactory.createEmptyBorder(10, 20, 10, 20);
        repositoryPanelBorder = BorderFactory.createEmptyBorder(20, 20, 10, 20);
        generalPanelBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
        commentBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                         new Color(148, 145, 140));
        // A single black rule along the top with the title above it; font and color come from a
        // fresh JLabel so the title matches ordinary labels under the current look and feel.
        mibGenerationBorder = BorderFactory.createTitledBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black),
            "MIB Generation",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.ABOVE_TOP,new JLabel().getFont(), new JLabel().getForeground());

        mibCompilerBorder =  BorderFactory.createTitledBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black),
            "MIB Compiler", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.ABOVE_TOP,
                new JLabel().getFont(), new JLabel().getForeground());
        mibCompilerPanel.setBorder(mibCompilerBorder);
        JLabel maxErrorsLabel = new JLabel("Maximum Errors / MIB File: ");
        maxErrorsLabel.setToolTipText("The maximum number of errors reported by MIB Designer per MIB file");
        repositoryContentPanel.setLayout(repositoryContentLayout);
        mibCompilerPanel.add(maxErrorsLabel, BorderLayout.WEST);
        mibCompilerPanel.add(maxErrorsSpinner, BorderLayout.CENTER);
        // Compound border: the titled rule outside and 10 pixels of padding inside around the
        // checkboxes.
        mibOptionsBorder = BorderFactory.createCompoundBorder(
            mibGenerationBorder,
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
        emptyOtherOptionsBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                               new Color(148, 145, 140));
        otherOptionsTitledBorder = BorderFactory.createTitledBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black), "Other Options",
            TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.ABOVE_TOP,new JLabel().getFont(), new JLabel().getForeground());
        otherOptionsBorder = BorderFactory.createCompoundBorder(otherOptionsTitledBorder,
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // main
        mainPanel.setLayout(mainLayout);
        buttonPanel.setLayout(buttonLayout);
        separatorPanel.setBorder(etchedBorder);
        // Together with the etched border and BorderLayout.NORTH, which stretches the width, this
        // 2-pixel-high panel draws a thin rule above the buttons.
        separatorPanel.setPreferredSize(new Dimension(14, 2));
        this.saveButton.setText("Save");
        // Save goes through saveSettings, which also closes the dialog; the button is made the
        // default button at the end, so Enter saves too.
        this.saveButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PreferencesDialog.this.saveSettings();
            }
        });
        buttonRowPanel.setLayout(buttonFlowLayout);
        // Right-aligns Save and Cancel with 10-pixel gaps.
        buttonFlowLayout.setAlignment(FlowLayout.RIGHT);
        buttonFlowLayout.setHgap(10);
        buttonFlowLayout.setVgap(10);
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PreferencesDialog.this.cancel();
            }
        });
        // repo panel
        repositoryPanel.setLayout(repositoryLayout);
        repositoryPanel.setBorder(repositoryPanelBorder);
        repositoryLayout.setHgap(10);
        repositoryLayout.setVgap(10);
        // The value 2 is set while the default 0 to 100 range still applies; the 1 to 4 range set
        // next keeps it, and the constructor later replaces it with the stored size.
        fontSizeSlider.setSnapToTicks(true);
        fontSizeSlider.setValue(2);
        fontSizeSlider.setMaximum(4);
        fontSizeSlider.setMinimum(1);
        fontSizeSlider.setMajorTickSpacing(1);
        fontSizeSlider.setPaintLabels(true);
        fontPreviewLabel.setText("Font size preview text:");
        viewPanel.setLayout(viewLayout);
        viewPanel.setBorder(viewPanelBorder);
        repositoryFieldPanel.setLayout(repositoryFieldLayout);
        repositoryPathLabel.setText("Repository Path:");
        repositoryPathLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
        // Not editable, so the only way to change the path is chooseRepositoryPath, and config is
        // written only at Save.
        repositoryPathField.setEditable(false);
        repositoryPathField.setColumns(20);
        editRepositoryButton.setText("Edit");
        editRepositoryButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PreferencesDialog.this.chooseRepositoryPath();
            }
        });
        repositoryFieldLayout.setHgap(10);
        repositoryFieldLayout.setVgap(10);
        // Stacks the compiler, other-options and MIB generation panels vertically in the order
        // they are added below.
        generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
        spellPanel.setLayout(spellLayout);
        userDictionaryLabel.setText("User Dictionary:");
        userDictionaryLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
        userDictionaryField.setToolTipText("");
        // This placeholder text is always overwritten by the constructor after initComponents
        // returns.
        userDictionaryField.setEditable(false);
        userDictionaryField.setText("MIBDesigner.tlx");
        userDictionaryField.setColumns(15);
        setDictionaryButton.setToolTipText("Press button to set user dictionary");
        setDictionaryButton.setText("Set");
        setDictionaryButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PreferencesDialog.this.chooseUserDictionary();
            }
        });
        defaultsPanel.setLayout(defaultsLayout);
        defaultsHeaderLabel.setText("Defaults for new OBJECT-TYPEs");
        defaultsHeaderLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
        syntaxLabel.setText("Syntax:");
        accessLabel.setText("Access:");
        noTabsCheckBox.setText("Use following number of spaces instead of tabs:");
        noTabsCheckBox.setToolTipText("");
        // Keeps the tab-size slider enabled only while the box is ticked.
        noTabsCheckBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                onNoTabsChanged(e);
            }
        });
        tabSizeSlider.setMajorTickSpacing(1);
        tabSizeSlider.setPaintLabels(true);
        tabSizeSlider.setMinimum(1);
        tabSizeSlider.setPaintTicks(true);
        tabSizeSlider.setMaximum(8);
        tabSizeSlider.setSnapToTicks(true);
        mibOptionsPanel.setBorder(mibOptionsBorder);
        mibOptionsPanel.setLayout(mibOptionsLayout);
        autoImportMacrosCheckBox.setText("Automatically import SMI macros");
        autoImportMacrosCheckBox.setToolTipText("Automatically import SMI macros from basic SMI " +
                                                "MIBs (may alter order within IMPORT statement) ");
        generateCommentsCheckBox.setToolTipText(
            "Generate comments for OIDs and UTC time values");
        generateInlineCommentsCheckBox.setToolTipText("If checked OID comments are placed before " +
                                                   "the OID suffix assignment in the same line");
        generateCommentsCheckBox.setText("Generate MIB Designer comments");
        // Keeps the inline-comment option usable only while comment generation is on.
        generateCommentsCheckBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                jCheckBoxComments_itemStateChanged(e);
            }
        });
        generateInlineCommentsCheckBox.setText("Generate OID comments inline (uncheck for max. interoperability)");
        preserveOrderCheckBox.setText("Preserve original order of imported MIB objects");
        preserveOrderCheckBox.setToolTipText("Preserve original order of MIB objects as found in " +
                                             "compiled MIB document");
        orderByTypeCheckBox.setText("Order generated MIB objects by type first");
        orderByTypeCheckBox.setToolTipText("Order MIB objects by type and OID rather than by OID only");
        otherOptionsPanel.setBorder(otherOptionsBorder);
        otherOptionsPanel.setLayout(otherOptionsLayout);
        warnOverwriteCheckBox.setText("Warn before overwriting MIB files");
        validateInBackgroundCheckBox.setText("Validate MIB syntax in background");
        autoSaveCheckBox.setText("Auto save changes of SMI Node Editor");
        warnUnsavedCheckBox.setText("Warn for unsaved changes");
        revisionControlCheckBox.setToolTipText("Protects released revisions of the module against incompatible changes");
        revisionControlCheckBox.setText("Revision control");
        revisionControlCheckBox.setActionCommand("Revision control");
        openInNewTabCheckBox.setToolTipText(
            "Open MIB in new tab (instead the current) when pressing 'Open' button in tool bar");
        openInNewTabCheckBox.setText("Open MIB in a new tab by default");
        viewLayout.setHgap(10);
        viewLayout.setVgap(10);
        printingPanel.setLayout(printingLayout);
        printingHeaderLabel.setText("Printing Options");
        printingHeaderLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
        printHeaderCheckBox.setToolTipText("Check to print the MIB module name as header");
        printHeaderCheckBox.setText("Print header");
        printFooterCheckBox.setToolTipText("Check to print footer with date and page number");
        printFooterCheckBox.setText("Print footer");
        printLineNumbersCheckBox.setText("Print line numbers");
        defaultsAllLabel.setText("Defaults for all objects");
        defaultsAllLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
        objectNamePrefixLabel.setText("Object name prefix:");
        objectGroupLabel.setText("Object group:");
        notificationGroupLabel.setText("Notification group:");
        objectNamePrefixField.setToolTipText("Object name prefix for new objects");
        objectGroupField.setToolTipText("Name (or name sub-string) of the default OBJECT-GROUP" +
                                        " for new OBJECT-TYPES");
        notificationGroupField.setToolTipText("Name (or name sub-string) of the default " +
                                              "NOTIFICATION-GROUP for new NOTIFICATION-TYPES");
        printColoredCheckBox.setToolTipText("Check to print syntax highlighted text with colors, uncheck to use font styles only");
        printColoredCheckBox.setText("Print colored");
        oidIncrementLabel.setText("OID increment:");
        oidIncrementSlider.setMajorTickSpacing(1);
        oidIncrementSlider.setMaximum(10);
        oidIncrementSlider.setMinimum(1);
        oidIncrementSlider.setPaintLabels(true);
        oidIncrementSlider.setPaintTicks(true);
        oidIncrementSlider.setPaintTrack(false);
        oidIncrementSlider.setToolTipText("Specifies the default difference between a new object's last sub-identifier " +
                                          "and those of its predecessor");
        // Starting value before the constructor loads DefaultOIDIncrement.
        oidIncrementSlider.setValue(1);
        oidIncrementSlider.setSnapToTicks(true);
        this.getContentPane().add(mainPanel, null);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(separatorPanel, BorderLayout.NORTH);
        buttonPanel.add(buttonRowPanel, BorderLayout.CENTER);
        buttonRowPanel.add(this.saveButton, null);
        buttonRowPanel.add(cancelButton, null);
        // Placed at NORTH, the tabs get their preferred height and the button row sits below at
        // SOUTH.
        mainPanel.add(tabbedPane, BorderLayout.NORTH);
        tabbedPane.add(generalPanel, "General");
        generalPanel.add(mibCompilerPanel, null);
        generalPanel.add(otherOptionsPanel, null);
        otherOptionsPanel.add(openInNewTabCheckBox, null);
        otherOptionsPanel.add(revisionControlCheckBox, null);
        otherOptionsPanel.add(warnUnsavedCheckBox, null);
        otherOptionsPanel.add(autoSaveCheckBox, null);
        otherOptionsPanel.add(validateInBackgroundCheckBox, null);
        otherOptionsPanel.add(warnOverwriteCheckBox, null);
        generalPanel.add(mibOptionsPanel, null);
        mibOptionsPanel.add(generateCommentsCheckBox, null);
        mibOptionsPanel.add(generateInlineCommentsCheckBox, null);
        mibOptionsPanel.add(autoImportMacrosCheckBox, null);
        mibOptionsPanel.add(preserveOrderCheckBox, null);
        mibOptionsPanel.add(orderByTypeCheckBox, null);
        // The path row goes at the top and an empty grid-bag content panel fills the center.
        tabbedPane.add(repositoryPanel, "Repository");
        repositoryFieldPanel.add(repositoryPathLabel, BorderLayout.NORTH);
        repositoryFieldPanel.add(repositoryPathField, BorderLayout.CENTER);
        repositoryFieldPanel.add(verifyOnSaveCheckBox, BorderLayout.SOUTH);
        repositoryFieldPanel.add(editRepositoryButton, BorderLayout.EAST);
        tabbedPane.add(viewPanel, "View");
        viewPanel.add(lookAndFeelPanel, null);
        viewPanel.add(new JSeparator(), null);
        viewPanel.add(fontPreviewLabel, null);
        viewPanel.add(fontSizeSlider, null);
        viewPanel.add(new JSeparator(), null);
        viewPanel.add(noTabsCheckBox, null);
        viewPanel.add(tabSizeSlider, null);
        viewPanel.add(new JSeparator(), null);
        viewPanel.add(externalBrowserCheckBox, null);
        tabbedPane.add(spellPanel, "Spell Checking");
        // Spell tab grid: the label spans two columns in row 0; the read-only path, Set and
        // Options sit in row 1 at columns 0, 1 and 2.
        spellPanel.add(userDictionaryLabel,
                       new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                              GridBagConstraints.SOUTHWEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(10, 10, 10, 0), 0, 0));
        spellPanel.add(userDictionaryField,
                       new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(10, 10, 10, 10), 0, 0));
        spellPanel.add(setDictionaryButton,
                       new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                                              GridBagConstraints.NORTH,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 10, 10, 10), 0, 0));
        JButton spellOptionsButton = new JButton("Options...");
        spellOptionsButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                PreferencesDialog.this.showSpellOptions();
            }
        });
        spellPanel.add(spellOptionsButton,
                       new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0,
                                              GridBagConstraints.NORTH,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 0, 10, 10), 0, 0));
        tabbedPane.add(defaultsPanel, "Defaults");
        // Rows come from gridy, not from the add order: row 0 is the "all objects" header, rows 1
        // to 3 the name and group fields, row 4 the OID increment, row 5 this OBJECT-TYPE header
        // and rows 6 and 7 syntax and access.
        defaultsPanel.add(defaultsHeaderLabel,
                          new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 10, 10, 10), 0,
                                                 0));
        defaultsPanel.add(syntaxLabel,
                          new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 15, 5, 0), 0, 0));
        defaultsPanel.add(syntaxComboBox,
                          new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 10, 5, 10), 0,
                                                 0));
        defaultsPanel.add(accessLabel,
                          new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 15, 5, 5), 0, 0));
        // The access row has weighty 1.0, so any extra height goes below it and the other rows
        // stay packed at the top.
        defaultsPanel.add(accessComboBox,
                          new GridBagConstraints(1, 7, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.NORTH,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 10, 5, 10), 0,
                                                 0));
        defaultsPanel.add(defaultsAllLabel,
                          new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 10, 10, 10), 0,
                                                 0));
        tabbedPane.add(syntaxHighlightingPanel, "Syntax Highlighting");
        tabbedPane.add(printingPanel,  "Printing");
        // The proxySettings object built in the constructor supplies this tab's content.
        tabbedPane.add(proxySettings.getPanel(), "Internet Proxy");
        // Printing rows by gridy: header 0, colored 1, header box 2, footer 3, line numbers 4, the
        // last with weighty 1.0 taking spare height.
        printingPanel.add(printingHeaderLabel,
                          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 10, 0, 10), 0,
                                                 0));
        printingPanel.add(printHeaderCheckBox,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 10, 10, 10), 0,
                                                 0));
        printingPanel.add(printFooterCheckBox,
                          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(10, 10, 10, 10), 0,
                                                 0));
        printingPanel.add(printLineNumbersCheckBox,
                          new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 10, 0, 10), 0,
                                                 0));
        printingPanel.add(printColoredCheckBox,
                          new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(10, 10, 10, 10), 0,
                                                 0));
        defaultsPanel.add(objectNamePrefixLabel,
                          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(10, 10, 5, 10), 0,
                                                 0));
        defaultsPanel.add(objectGroupLabel,
                          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 10, 5, 10), 0,
                                                 0));
        defaultsPanel.add(notificationGroupLabel,
                          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 10, 10, 10), 0,
                                                 0));
        defaultsPanel.add(objectNamePrefixField,
                          new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 10, 5, 10), 0,
                                                 0));
        defaultsPanel.add(objectGroupField,
                          new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 10, 5, 10), 0,
                                                 0));
        defaultsPanel.add(notificationGroupField,
                          new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 10, 10, 10), 0,
                                                 0));
        defaultsPanel.add(oidIncrementLabel,
                          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 10, 10, 10), 0,
                                                 0));
        defaultsPanel.add(oidIncrementSlider,
                          new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 5, 10, 5), 0,
                                                 0));
        repositoryPanel.add(repositoryFieldPanel, BorderLayout.NORTH);
        repositoryPanel.add(repositoryContentPanel, BorderLayout.CENTER);
        // Makes Enter trigger saveSettings from anywhere in the dialog.
        getRootPane().setDefaultButton(this.saveButton);
    }

    /**
     * Starts at the stored RepositoryPath rather than the field's current text, allows directories
     * only, and on approval changes only the field; Cancel leaves it as it was.
     */
    final void chooseRepositoryPath()
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setSelectedFile(new File(config.get("RepositoryPath", "mibrepo-2023-07")));
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // This local result is the chooser's answer and is separate from the dialog's result
        // field.
        int result = fileChooser.showOpenDialog(this.owner);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            this.repositoryPathField.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    /**
     * Must be called before anything reads config; the constructor does so first.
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
     * Writes each widget back under the key the constructor read it from, so nothing reaches
     * config until Save; ColoredSMI, NavigationLinks and AutoRefresh have no widget here and are
     * always written as true.
     */
    final void saveSettings()
    {
        // Stored as text; for example a slider at 3 writes "3", which the constructor's
        // Integer.valueOf reads back.
        config.put("NodeViewFontSize", "" + fontSizeSlider.getValue());
        config.put("RepositoryPath", this.repositoryPathField.getText());
        // The field holds the stored dictionary unless a Set succeeded, so Save writes either the
        // old path or the newly installed one.
        config.put("UserDictionary", this.userDictionaryField.getText());
        config.putBoolean("ColoredSMI", true);
        config.put("AskToSaveChanges", Boolean.toString(this.warnUnsavedCheckBox.isSelected()));
        config.put("smi.object.edit.autosave", Boolean.toString(this.autoSaveCheckBox.isSelected()));
        config.put("AskBeforeOverwritingMIB", Boolean.toString(this.warnOverwriteCheckBox.isSelected()));
        config.put("AutoCheckMIB", Boolean.toString(this.validateInBackgroundCheckBox.isSelected()));
        config.put("AutoImportSMIMacros", Boolean.toString(this.autoImportMacrosCheckBox.isSelected()));
        config.put("GenerateComments", Boolean.toString(this.generateCommentsCheckBox.isSelected()));
        config.put("GenerateCommentsInline", Boolean.toString(this.generateInlineCommentsCheckBox.isSelected()));
        config.put("RevisionControl", Boolean.toString(this.revisionControlCheckBox.isSelected()));
        config.put("PreserveOrder", Boolean.toString(this.preserveOrderCheckBox.isSelected()));
        config.put("OrderByType", Boolean.toString(this.orderByTypeCheckBox.isSelected()));
        config.put("OpenInNewWindow", Boolean.toString(this.openInNewTabCheckBox.isSelected()));
        // The selected item is one of the SMI_SYNTAX strings added in initComponents, so its
        // toString is the value the constructor looks up again.
        config.put("ObjectTypeDefaultSyntax", this.syntaxComboBox.getSelectedItem().toString());
        config.put("ObjectTypeDefaultAccess", this.accessComboBox.getSelectedItem().toString());
        config.put("NoTabs", Boolean.toString(this.noTabsCheckBox.isSelected()));
        config.putBoolean("NavigationLinks", true);
        config.put("TabSize", "" + this.tabSizeSlider.getValue());
        config.putInteger("DefaultOIDIncrement", this.oidIncrementSlider.getValue());
        SmiContext.setStyles(config, syntaxHighlightingPanel.getFontStyles());
        SmiContext.saveSyntaxHighlighting(config, syntaxHighlightingPanel.isSyntaxHighlighting());
        config.putBoolean("print.footer", printFooterCheckBox.isSelected());
        config.putBoolean("print.header", printHeaderCheckBox.isSelected());
        config.putBoolean("print.lineNumbers", printLineNumbersCheckBox.isSelected());
        config.putBoolean("print.colored", printColoredCheckBox.isSelected());
        config.put("DefaultObjectName", objectNamePrefixField.getText());
        config.put("DefaultObjectGroup", objectGroupField.getText());
        config.put("DefaultNotificationGroup", notificationGroupField.getText());
        // The spinner's value model is typed Integer, which this cast relies on.
        config.putInteger("compiler.maxErrors", (Integer) maxErrorsSpinner.getValue());
        config.putBoolean("AutoRefresh", true);
        config.putBoolean("help.browser.external", externalBrowserCheckBox.isSelected());
        // The look-and-feel and proxy panels persist their own settings after the plain keys are
        // written.
        lookAndFeelPanel.save();
        proxySettings.save();
        // Set before dispose so getResult already holds the answer once the dialog closes.
        this.result = (this.verifyOnSaveCheckBox.isSelected()) ? SAVE_VERIFY : SAVE;
        this.dispose();
    }

    /**
     * Writes nothing to config, but a dictionary installed through Set stays in the spelling
     * session, because setUserLexicon changed it immediately.
     */
    final void cancel()
    {
        this.result = CANCEL;
        this.dispose();
    }

    public int getResult()
    {
        return this.result;
    }

    /**
     * Hands the shared session to the options dialog, so option changes apply to the same session
     * this dialog edits.
     */
    private void showSpellOptions()
    {
        JSpellOptionsDlg dlgSpellOptions =
            new JSpellOptionsDlg(this.owner, this.spellingSession);
        dlgSpellOptions.setVisible(true);
    }

    /**
     * Opens in the directory of the stored UserDictionary; for a bare file name such as the
     * default the parent is null and JFileChooser falls back to its default directory.
     */
    final void chooseUserDictionary()
    {
        File currentPath = new File(this.config.get("UserDictionary", "MIBDesigner.tlx"));
        JFileChooser fileChooser = new JFileChooser(currentPath.getParentFile());
        fileChooser.setSelectedFile(currentPath);
        // A save dialog is used so the user can type the name of a dictionary that does not exist
        // yet, which setUserLexicon then offers to create.
        int retVal = fileChooser.showSaveDialog(this);
        if (retVal == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                setUserLexicon(spellingSession, owner,
                               fileChooser.getSelectedFile().getPath(), true);
                // This runs only if setUserLexicon returned without throwing, and the field changes
                // only if the file exists (not after Cancel at the creation prompt). Each failure
                // below shows an error and leaves the field unchanged.
                if (fileChooser.getSelectedFile().exists())
                {
                    this.userDictionaryField.setText(fileChooser.getSelectedFile().getPath());
                }
            }
            catch (FileFormatException e)
            {
                ErrorDialog errorDialog =
                    new ErrorDialog(this.owner, "Invalid User Dictionary",
                                    true, false,
                                    new ErrorTextPanel(new String[]
                                                           {
                                                           "Invalid dictionary file format:",
                                                           e.getMessage()}));
                errorDialog.setLocationRelativeTo(this);
                errorDialog.setVisible(true);
            }
            catch (LexiconUpdateException e)
            {
                ErrorDialog errorDialog =
                    new ErrorDialog(this.owner, "Invalid User Dictionary",
                                    true, false,
                                    new ErrorTextPanel(new String[]
                                                           {
                                                           "Dictionary update failed:",
                                                           e.getMessage()}));
                errorDialog.setLocationRelativeTo(this);
                errorDialog.setVisible(true);

            }
            catch (IOException e)
            {
                ErrorDialog errorDialog =
                    new ErrorDialog(this.owner, "Invalid User Dictionary",
                                    true, false,
                                    new ErrorTextPanel(new String[]
                                                           {
                                                           "Error while creation dictionary:",
                                                           e.getMessage()}));
                errorDialog.setLocationRelativeTo(this);
                errorDialog.setVisible(true);
            }
        }
    }

    /**
     * Puts a file lexicon for the given path into slot 6 of the session's lexicon array and makes
     * it the only user lexicon; with create true and no such file, it first asks whether to create
     * it. For example a session with six lexicons gets a seventh, a second call sees seven and
     * replaces slot 6 instead of growing to eight, and with fewer than six the array is left as it
     * is.
     */
    public static void setUserLexicon(PropSpellingSession ssce, JFrame myFrame,
                                      String lexicon, boolean create)
        throws LexiconUpdateException, FileFormatException, IOException
    {
        File lex = new File(lexicon);
        if (create && !lex.exists())
        {
            // The custom labels replace the standard Yes and No, and the last argument preselects
            // "Cancel".
            String[] buttons = new String[]{"Yes", "Cancel"};
            // The custom button labels replace the defaults, and "Cancel" is preselected.
            int result = JOptionPane.showOptionDialog(myFrame,
                "Dictionary does not exists! Do you want to create it?",
                "Confirm Creation", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null,
                buttons, buttons[1]);
            // Index 1 of the button array is "Cancel", so that choice returns before any lexicon
            // is created or installed.
            if (result == 1)
            {
                return;
            }
            try
            {
                // The created lexicon object is not kept; a FileExistsException from this call is
                // only printed and the method goes on to load the path.
                new FileTextLexicon(lex.getPath(), 24941);
            }
            catch (FileExistsException e)
            {
                e.printStackTrace();
            }
        }
        Lexicon[] theLexicons = ssce.getLexicons();

        // A length of exactly 6 means there is no slot 6 yet, so a copy one element longer is
        // made.
        if (theLexicons.length == 6)
        {
            Lexicon[] newLexicons = new Lexicon[7];
            System.arraycopy(theLexicons, 0, newLexicons, 0, 6);
            newLexicons[6] = new FileTextLexicon(lexicon);
            ssce.setLexicons(newLexicons);
        }
        else if (theLexicons.length > 6)
        {
            theLexicons[6] = new FileTextLexicon(lexicon);
            ssce.setLexicons(theLexicons);
        }

        // Replaces any previous user lexicons with a single, separate FileTextLexicon on the same
        // path, distinct from the object placed in slot 6.
        ssce.userLexicons = new FileTextLexicon[1];
        ssce.userLexicons[0] = new FileTextLexicon(lexicon);
    }

    /**
     * Unticking disables the slider and resets it to 8, so if the user set 4 and then unticks,
     * Save writes TabSize 8; ticking only re-enables it and keeps its value.
     */
    final void onNoTabsChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.DESELECTED)
        {
            this.tabSizeSlider.setEnabled(false);
            this.tabSizeSlider.setValue(8);
        }
        else
        {
            this.tabSizeSlider.setEnabled(true);
        }
    }

    /**
     * Mirrors the comments box's current state rather than the event; it runs only when that state
     * changes, so with GenerateComments stored as false no event fires at construction and the
     * inline box stays enabled.
     */
    public void jCheckBoxComments_itemStateChanged(ItemEvent e)
    {
        generateInlineCommentsCheckBox.setEnabled(generateCommentsCheckBox.isSelected());
    }
}
