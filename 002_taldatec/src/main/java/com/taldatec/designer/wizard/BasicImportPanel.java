/*
 * A Swing wizard page where the user picks the root object identifier for a new MIB module, in one
 * of two ways. The first imports SNMPv2-SMI enterprises and adds an enterprise number. The second
 * picks a module, one of its objects and a sub-identifier suffix. The constructor builds the
 * widgets, then initModules fills the module list; each module selection fires onModuleSelected,
 * which reloads the root-object list, so that list follows the module selection. Importing an
 * external MIB file compiles it into the repository and rebuilds the module list. After each
 * toggle or module change, registered wizard listeners receive the readiness computed by isReady,
 * and callers read the choice through the getters.
 */
package com.taldatec.designer.wizard;

import com.taldatec.common.StatusBar;
import com.taldatec.common.WizardEvent;
import com.taldatec.common.WizardListener;
import com.taldatec.commons.mib.editor.SmiEditorDialog;
import com.taldatec.commons.mib.editor.SmiEditorImportListener;
import com.taldatec.commons.ui.ComboBoxPopupFindAction;
import com.taldatec.commons.ui.PopupFindAction;
import com.taldatec.commons.ui.PopupSearchKeyListener;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.event.MIBModuleEvent;
import com.taldatec.mib.event.MIBModuleListener;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.util.UserConfigFile;
import com.klg.jclass.field.DataProperties;
import com.klg.jclass.field.JCInvalidInfo;
import com.klg.jclass.field.JCSpinField;
import com.klg.jclass.field.validate.JCLongValidator;
import com.klg.jclass.util.value.MutableValueModel;
import com.talvador.smi.CompilationResult;
import com.talvador.smi.SmiCompiler;
import com.talvador.smibridge.SmiManagerBridge;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Implements StatusBar through setMessage, which shows a dialog rather than a status line, and
 * getMessage, which always returns an empty string; MIBModuleListener events append to the module
 * list.
 */
public class BasicImportPanel extends JPanel
    implements StatusBar, MIBModuleListener {
  private GridBagLayout layout = new GridBagLayout();
  private JTextArea descriptionArea = new JTextArea();
  private JCheckBox enterpriseCheckBox = new JCheckBox();
  private JLabel externalModuleLabel = new JLabel();
  private JButton importFileButton = new JButton();
  private JLabel enterpriseLabel = new JLabel();
  private JLabel moduleLabel = new JLabel();
  private JComboBox<String> moduleComboBox = new JComboBox<String>();
  private JLabel rootOidLabel = new JLabel();
  private JComboBox rootObjectComboBox = new JComboBox();
  /**
   * Supplies module names, builtin module names and each module's objects, and is the target
   * repository for imported MIB files.
   */
  private DefaultRepositoryManager repositoryManager;
  private javax.swing.JFrame parentFrame;
  /**
   * Persisted user settings: the last MIB file path, the editor dialog size, and the registration
   * module, root OID and sub-identifier read back by restoreSelection.
   */
  private UserConfigFile config;
  /**
   * Copy-on-write list of WizardListener: add and remove swap in a whole new Vector, so firing can
   * iterate the reference it read without locking. Null until the first listener is added.
   */
  private transient Vector wizardListeners;
  /**
   * Enterprise number for a registration module; enabled only while the enterprises check box is
   * selected.
   */
  private JCSpinField enterpriseSpinField = new JCSpinField();
  private JLabel suffixLabel = new JLabel();
  /**
   * Sub-identifier appended under the chosen root OID; disabled while the enterprises check box is
   * selected.
   */
  private JCSpinField suffixSpinField = new JCSpinField();

  /**
   * Exceptions during widget setup are printed and construction continues, so the module list is
   * still filled afterwards.
   */
  public BasicImportPanel(UserConfigFile config,
                          DefaultRepositoryManager repMan,
                          javax.swing.JFrame parent) {
    repositoryManager = repMan;
    parentFrame = parent;
    this.config = config;
    try {
      descriptionArea.setBackground(UIManager.getColor("Label.background"));
      descriptionArea.setEnabled(false);
      descriptionArea.setFont(new java.awt.Font("Dialog", 0, 12));
      descriptionArea.setDisabledTextColor(Color.black);
      descriptionArea.setEditable(false);
      descriptionArea.setText(
          "When defining a new MIB module, you need to define a root object identifier (OID) for it. There is typically only a single root OID for a MIB module, but that is not mandatory. Additional root objects can be added later using Edit/Imports.\nA possible root OID for an enterprise specific MIB module is the enterprises ID assigned by IANA (http://www.iana.org) or any OID defined in a subtree of that OID by an enterprise specific registration MIB.\nWhen creating a registration MIB module, then import the \"enterprises\" OID and assign your IANA ID in the spin field left of the respective check box.\nOtherwise, choose an OID from another (registration) MIB module, which can be imported optionally from an external MIB file. Use an unique sub-identifier. MIB Designer will check uniqueness with the current MIB repository when finishing the wizard.");
      descriptionArea.setColumns(40);
      descriptionArea.setLineWrap(true);
      descriptionArea.setRows(9);
      descriptionArea.setWrapStyleWord(true);
      this.setLayout(layout);
      enterpriseCheckBox.setToolTipText(
          "Check this option to import SNMPv2-SMI.enterprises into your MIB module");
      enterpriseCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
      // Checking the box locks the module and root selections to SNMPv2-SMI enterprises; see
      // onEnterpriseToggled.
      enterpriseCheckBox.addItemListener(new java.awt.event.ItemListener() {
        public final void itemStateChanged(ItemEvent e) {
          onEnterpriseToggled(e);
        }
      });
      externalModuleLabel.setText("Import external registration MIB module:");
      importFileButton.setText("Import MIB File...");
      importFileButton.addActionListener(new java.awt.event.ActionListener() {
        public final void actionPerformed(ActionEvent e) {
          importMibFile();
        }
      });
      enterpriseLabel.setText("Import \"enterprises\" from SNMPv2-SMI");
      moduleLabel.setText("Select MIB to import root OID from: ");
      rootOidLabel.setText("Select root object identifier:");
      // Every module selection reloads the root-object combo box, including selections made in
      // code, so the root list is refilled whenever the module changes.
      moduleComboBox.addItemListener(new java.awt.event.ItemListener() {
        public final void itemStateChanged(ItemEvent e) {
          onModuleSelected(e);
        }
      });
      moduleComboBox.setMaximumSize(new Dimension(150, 21));
      enterpriseSpinField.setEnabled(false);
      enterpriseSpinField.setMinimumSize(new Dimension(100, 1));
      enterpriseSpinField.setToolTipText("Enter your IANA enterprise ID here");
      // Limits input to 0 through 4294967295, the largest unsigned 32-bit value, and starts the
      // value model at 1; the suffix field below uses the same setup.
      enterpriseSpinField.setDataProperties(new DataProperties(new JCLongValidator(null,
          new Long(0),
          new Long("4294967295"), null,
          false, null,
          new Long(1),
          "#,##0.###;-#,##0.###",
          false, false, false, null,
          new Long(1)),
          new MutableValueModel(Long.class,
          new Long(1)),
          new JCInvalidInfo(true, 1,
          new Color(0, 0, 0, 255),
          new Color(255,
          255,
          255,
          255))));
      suffixLabel.setText("Root object identifier suffix:");
      suffixSpinField.setEnabled(true);
      suffixSpinField.setMinimumSize(new Dimension(100, 1));
      suffixSpinField.setToolTipText("The sub-identifier suffix for the new MIB module");
      suffixSpinField.setDataProperties(new DataProperties(new JCLongValidator(null,
          new Long(0),
          new Long("4294967295"), null,
          false, null,
          new Long(1),
          "#,##0.###;-#,##0.###",
          false, false, false, null,
          new Long(1)),
          new MutableValueModel(Long.class,
          new Long(1)),
          new JCInvalidInfo(true, 1,
          new Color(0, 0, 0, 255),
          new Color(255,
          255,
          255,
          255))));
      // Grid rows from the top: description, enterprises option with its spin field, file import,
      // module selection, root object selection and suffix; labels sit in column 0 and controls in
      // columns 2 and 3.
      this.add(descriptionArea,
               new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
                                      , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                      new Insets(10, 10, 10, 10), 0, 0));
      this.add(externalModuleLabel,
               new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(10, 10, 10, 0), 0, 0));
      this.add(importFileButton,
               new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(10, 10, 10, 10), 0, 0));
      this.add(enterpriseCheckBox,
               new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                      new Insets(11, 10, 9, 0), 0, 0));
      this.add(enterpriseLabel,
               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(10, 10, 10, 10), 0, 0));
      this.add(moduleLabel,
               new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(10, 10, 10, 10), 0, 0));
      this.add(moduleComboBox,
               new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(10, 10, 10, 10), 0, 0));
      this.add(rootOidLabel,
               new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(10, 10, 10, 10), 0, 0));
      this.add(rootObjectComboBox,
               new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(10, 10, 10, 10), 0, 0));
      this.add(enterpriseSpinField,
               new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                      new Insets(10, 10, 10, 10), 0, 0));
      this.add(suffixSpinField,
               new GridBagConstraints(2, 5, 2, 1, 1.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                      new Insets(10, 10, 10, 10), 0, 0));
      this.add(suffixLabel,
               new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                      , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                      new Insets(10, 10, 10, 10), 0, 0));
      // Installs popup find actions on both combo boxes so typing opens a search; findMib is
      // reassigned so each combo box's key listener drives its own action instance.
      ComboBoxPopupFindAction findMib = new ComboBoxPopupFindAction(false);
      PopupFindAction.installActions(rootObjectComboBox,
          new Action[]{new ComboBoxPopupFindAction(false),
          findMib});
      rootObjectComboBox.addKeyListener(new PopupSearchKeyListener(findMib));
      findMib = new ComboBoxPopupFindAction(false);
      PopupFindAction.installActions(moduleComboBox,
          new Action[]{new ComboBoxPopupFindAction(false),
          findMib});
      moduleComboBox.addKeyListener(new PopupSearchKeyListener(findMib));
      // Default suffix of 1; restoreSelection may replace it with the stored sub-identifier plus
      // one.
      suffixSpinField.setValue(1L);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Outside the try block, so the list is filled even if widget setup threw.
    initModules();
  }

  /**
   * Rebuilds the module list from repository and builtin module names, merged through a set so a
   * name present in both appears once, then sorted. With at least one module it restores the saved
   * selection, falling back to the first sorted name. Any exception is shown as an error dialog
   * via setMessage.
   */
  public void initModules() {
    // Clearing deselects the current module; the first addItem into the empty list selects that
    // item and fires onModuleSelected, so root objects are loaded while the list fills.
    moduleComboBox.removeAllItems();
    try {
      Set set = new HashSet();
      set.addAll(Arrays.asList(repositoryManager.getModuleNames()));
      set.addAll(Arrays.asList(repositoryManager.getBuiltinModuleNames()));
      String[] modules = (String[]) set.toArray(new String[set.size()]);
      Arrays.sort(modules);
      for (String mod : modules) {
        moduleComboBox.addItem(mod);
      }
      if (modules.length > 0) {
        // For example, with sorted names IF-MIB and SNMPv2-SMI and no saved module, IF-MIB is the
        // fallback selection.
        restoreSelection(modules[0]);
      }
    } catch (Exception ex) {
      setMessage(ex.getMessage());
    }
  }

  /**
   * Repeats the constructor's widget, listener and layout setup, including registering listeners
   * on the check box, import button and module combo box, but lets any exception propagate instead
   * of printing it.
   */
  private void initComponents() throws Exception {
    descriptionArea.setBackground(UIManager.getColor("Label.background"));
    descriptionArea.setEnabled(false);
    descriptionArea.setFont(new java.awt.Font("Dialog", 0, 12));
    descriptionArea.setDisabledTextColor(Color.black);
    descriptionArea.setEditable(false);
    descriptionArea.setText(
        "When defining a new MIB module, you need to define a root object identifier (OID) for it. There is typically only a single root OID for a MIB module, but that is not mandatory. Additional root objects can be added later using Edit/Imports.\nA possible root OID for an enterprise specific MIB module is the enterprises ID assigned by IANA (http://www.iana.org) or any OID defined in a subtree of that OID by an enterprise specific registration MIB.\nWhen creating a registration MIB module, then import the \"enterprises\" OID and assign your IANA ID in the spin field left of the respective check box.\nOtherwise, choose an OID from another (registration) MIB module, which can be imported optionally from an external MIB file. Use an unique sub-identifier. MIB Designer will check uniqueness with the current MIB repository when finishing the wizard.");
    descriptionArea.setColumns(40);
    descriptionArea.setLineWrap(true);
    descriptionArea.setRows(9);
    descriptionArea.setWrapStyleWord(true);
    this.setLayout(layout);
    enterpriseCheckBox.setToolTipText(
        "Check this option to import SNMPv2-SMI.enterprises into your MIB module");
    enterpriseCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
    enterpriseCheckBox.addItemListener(new java.awt.event.ItemListener() {
      public final void itemStateChanged(ItemEvent e) {
        onEnterpriseToggled(e);
      }
    });
    externalModuleLabel.setText("Import external registration MIB module:");
    importFileButton.setText("Import MIB File...");
    importFileButton.addActionListener(new java.awt.event.ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        importMibFile();
      }
    });
    enterpriseLabel.setText("Import \"enterprises\" from SNMPv2-SMI");
    moduleLabel.setText("Select MIB to import root OID from: ");
    rootOidLabel.setText("Select root object identifier:");
    moduleComboBox.addItemListener(new java.awt.event.ItemListener() {
      public final void itemStateChanged(ItemEvent e) {
        onModuleSelected(e);
      }
    });
    moduleComboBox.setMaximumSize(new Dimension(150, 21));
    enterpriseSpinField.setEnabled(false);
    enterpriseSpinField.setMinimumSize(new Dimension(100, 1));
    enterpriseSpinField.setToolTipText("Enter your IANA enterprise ID here");
    enterpriseSpinField.setDataProperties(new DataProperties(new JCLongValidator(null,
        new Long(0),
        new Long("4294967295"), null,
        false, null,
        new Long(1),
        "#,##0.###;-#,##0.###",
        false, false, false, null,
        new Long(1)),
        new MutableValueModel(Long.class,
        new Long(1)),
        new JCInvalidInfo(true, 1,
        new Color(0, 0, 0, 255),
        new Color(255,
        255,
        255,
        255))));
    suffixLabel.setText("Root object identifier suffix:");
    suffixSpinField.setEnabled(true);
    suffixSpinField.setMinimumSize(new Dimension(100, 1));
    suffixSpinField.setToolTipText("The sub-identifier suffix for the new MIB module");
    suffixSpinField.setDataProperties(new DataProperties(new JCLongValidator(null,
        new Long(0),
        new Long("4294967295"), null,
        false, null,
        new Long(1),
        "#,##0.###;-#,##0.###",
        false, false, false, null,
        new Long(1)),
        new MutableValueModel(Long.class,
        new Long(1)),
        new JCInvalidInfo(true, 1,
        new Color(0, 0, 0, 255),
        new Color(255,
        255,
        255,
        255))));
    this.add(descriptionArea,
             new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(externalModuleLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 0), 0, 0));
    this.add(importFileButton,
             new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(enterpriseCheckBox,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                    new Insets(11, 10, 9, 0), 0, 0));
    this.add(enterpriseLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(moduleLabel,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(moduleComboBox,
             new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(rootOidLabel,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(rootObjectComboBox,
             new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(enterpriseSpinField,
             new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(suffixSpinField,
             new GridBagConstraints(2, 5, 2, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(suffixLabel,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    ComboBoxPopupFindAction findMib = new ComboBoxPopupFindAction(false);
    PopupFindAction.installActions(rootObjectComboBox,
                                   new Action[]{new ComboBoxPopupFindAction(false),
                                   findMib});
    rootObjectComboBox.addKeyListener(new PopupSearchKeyListener(findMib));
    findMib = new ComboBoxPopupFindAction(false);
    PopupFindAction.installActions(moduleComboBox,
                                   new Action[]{new ComboBoxPopupFindAction(false),
                                   findMib});
    moduleComboBox.addKeyListener(new PopupSearchKeyListener(findMib));
    suffixSpinField.setValue(1L);
  }

  /**
   * True while the enterprises check box is selected: the root is then SNMPv2-SMI enterprises and
   * getEnterpriseNumber supplies the sub-identifier.
   */
  public boolean isRegistrationModule() {
    return enterpriseCheckBox.isSelected();
  }

  public long getEnterpriseNumber() {
    // commitEdit pushes text still being typed into the field's value, so the number read back
    // matches what is shown; it lies in the validator's 0 to 4294967295 range.
    enterpriseSpinField.commitEdit();
    return ( (Number) enterpriseSpinField.getValue()).longValue();
  }

  public long getModuleSuffixNumber() {
    // Same commit-then-read as getEnterpriseNumber, so a suffix typed but not yet confirmed is
    // still returned.
    suffixSpinField.commitEdit();
    return ( (Number) suffixSpinField.getValue()).longValue();
  }

  /**
   * Lets the user pick one MIB file and compiles it into the repository, storing it without
   * loading and overwriting any module of the same name. On compile errors a modal SMI editor
   * opens on the file, and the panel refreshes only when an import from that editor completes.
   * Otherwise the module list is rebuilt, the first compiled module is selected and a success
   * dialog appears. File errors appear as error dialogs.
   */
  final void importMibFile() {
    File[] files = new File[0];
    JFileChooser chooser = new JFileChooser();
    // Starts the chooser at the last saved path; the new path is saved as soon as a file is
    // approved, even if compilation then fails.
    chooser.setSelectedFile(new File(config.get("MIBListPath", "")));
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    if (chooser.showOpenDialog(parentFrame) == JFileChooser.APPROVE_OPTION) {
      config.put("MIBListPath", chooser.getSelectedFile().getPath());
      try {
        files = new File[1];
        files[0] = chooser.getSelectedFile();
        // A new MIBRepository is created for each import and handed to the bridge together with
        // the repository manager.
        SmiManagerBridge importer = new SmiManagerBridge(repositoryManager, new MIBRepository());
        List<CompilationResult> results = importer.compile(
            files, null, SmiCompiler.TargetMode.storeIntoRepositoryNoLoad,
            SmiCompiler.OverwriteMode.overwriteAlways, SmiCompiler.Strictness.standard);
        // Because the dialog is modal, setVisible blocks until it closes and the method then
        // returns, so the success message below is not shown on this path.
        if (CompilationResult.hasErrors(results)) {
          SmiEditorDialog dialog = new SmiEditorDialog(parentFrame,
              config.getInteger("smi.editor.with", 1050),
              config.getInteger("smi.editor.height", 750), files[0]);
          dialog.setModal(true);
          dialog.setConfig(config);
          dialog.setTitle("Import '" + files[0].getPath() + "'");
          dialog.setImporter(importer);
          // Runs after an import performed inside the editor: rebuilds the module list, selects
          // the first imported module and returns true so the editor closes.
          dialog.getEditorPanel().addSmiEditorImportListener(new SmiEditorImportListener() {
            @Override
            public boolean checkForClosingEditorAfterImportPerformed(List<CompilationResult> importResult) {
              // successfully imported
              initModules();
              selectImportedModule(importResult);
              return true;
            }
          });
          dialog.setLocationRelativeTo(parentFrame);
          dialog.setVisible(true);
          return;
        }
        // The list must be rebuilt before selecting, since setSelectedItem on this non-editable
        // combo box ignores names not yet in the list.
        initModules();
        selectImportedModule(results);
        // Starting the text with "Successfully" makes setMessage show an information dialog rather
        // than an error.
        setMessage("Successfully imported MIB file " + files[0] +
                   ".\nPlease select the root Object Identifier below.");
      }
      catch (FileNotFoundException fnfe) {
        setMessage("Cannot find file: " + fnfe.getMessage());
      }
      catch (IOException ioe) {
        setMessage("Cannot open file: " + ioe.getMessage());
      }
    }
  }

  /**
   * Selects the first module name of the compile results.
   */
  private void selectImportedModule(List<CompilationResult> importResult) {
    List<String> modules = CompilationResult.getModuleNames(importResult);
    // An empty result leaves the current module selection unchanged.
    if (!modules.isEmpty()) {
      moduleComboBox.setSelectedItem(modules.get(0));
    }
  }

  /**
   * Reselects the module and root OID stored under the new.mib.wizard.reg.module keys, falling
   * back to defaultSelection for the module. The root is searched only after the module is
   * selected, because that selection has already reloaded the root list through onModuleSelected.
   * A matching root sets the suffix to the stored sub-identifier plus one, e.g. stored 3 gives 4;
   * without a match the suffix is left as it was.
   */
  private void restoreSelection(String defaultSelection) {
    String mod = config.get("new.mib.wizard.reg.module", defaultSelection);
    moduleComboBox.setSelectedItem(mod);
    String rootOidStr = config.get("new.mib.wizard.reg.module.root-oid", null);
    if (rootOidStr != null) {
      ObjectID rootOid = new ObjectID(rootOidStr);
      // An ObjectID that reports itself invalid leaves the root selection untouched.
      if (rootOid.isValid()) {
        for (int i=0; i<rootObjectComboBox.getItemCount(); i++) {
          MIBObject rootObject = (MIBObject) rootObjectComboBox.getItemAt(i);
          // Entries without an OID are skipped; the first entry with an equal OID is selected and
          // the search ends.
          if ((rootObject != null) && (rootObject.getOid() != null) &&
              (rootObject.getOid().equals(rootOid))) {
            rootObjectComboBox.setSelectedIndex(i);
            // A missing stored sub-identifier reads as 0, giving a suffix of 1.
            suffixSpinField.setValue(config.getLong("new.mib.wizard.reg.module.root-subid", 0L) + 1L);
            return;
          }
        }
      }
    }
  }

  /**
   * Picks the dialog type from the text: a message beginning with "Successfully" is shown as
   * information, any other as an error titled Import Error.
   */
  public void setMessage(String txt) {
    if (txt.startsWith("Successfully")) {
      JOptionPane.showMessageDialog(this, txt, "Import Success",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      JOptionPane.showMessageDialog(this, txt, "Import Error",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  public String getMessage() {
    return "";
  }

  /**
   * For action code 1, appends each module name carried by the event to the end of the list,
   * without sorting or merging duplicates; other action codes are ignored.
   */
  public void moduleEvent(MIBModuleEvent e) {
    switch (e.getAction()) {
      case 1:
        List<String> modules = e.getModules();
        for (String module : modules) {
          moduleComboBox.addItem(module);
        }
        break;
    }
  }

  /**
   * Checking the box disables module, root and import controls and selects SNMPv2-SMI, which
   * reloads its root objects, then picks the entry named enterprises. It enables the enterprise
   * number and disables the suffix. Unchecking re-enables those controls and resets the enterprise
   * number to 1. It then rebuilds the module list so the saved selection returns.
   */
  final void onEnterpriseToggled(ItemEvent event) {
    int i;
    if (event.getStateChange() == ItemEvent.SELECTED) {
      moduleComboBox.setEnabled(false);
      rootObjectComboBox.setEnabled(false);
      importFileButton.setEnabled(false);
      moduleComboBox.setSelectedItem("SNMPv2-SMI");
      // The loop does not stop at a match, so if several entries are named enterprises the last
      // one stays selected.
      for (i = 0; i < rootObjectComboBox.getItemCount(); i++) {
        if ("enterprises".equals( ( (MIBObject) rootObjectComboBox.getItemAt(i)).getName())) {
          rootObjectComboBox.setSelectedIndex(i);
        }
      }
      enterpriseSpinField.setEnabled(true);
      suffixSpinField.setEnabled(false);
    }
    else {
      importFileButton.setEnabled(true);
      enterpriseSpinField.setEnabled(false);
      enterpriseSpinField.setValue(1L);
      moduleComboBox.setEnabled(true);
      rootObjectComboBox.setEnabled(true);
      suffixSpinField.setEnabled(true);
      initModules();
    }
    // isReady fills both flags of the event; with the box checked it is true whatever the combo
    // boxes hold.
    fireUpdateWizardState(new WizardEvent(this, isReady(), isReady()));
  }

  /**
   * Null when the module list is empty or nothing is selected.
   */
  public String getModuleName() {
    return (String) moduleComboBox.getSelectedItem();
  }

  /**
   * Null when no root object is selected, e.g. after choosing a module with no qualifying objects.
   */
  public String getRootObjectName() {
    MIBObject rootObject = (MIBObject) rootObjectComboBox.getSelectedItem();
    if (rootObject != null) {
      return rootObject.getName();
    }
    return null;
  }

  public ObjectID getRootOid() {
    MIBObject rootObject = (MIBObject) rootObjectComboBox.getSelectedItem();
    if (rootObject != null) {
      return rootObject.getOid();
    }
    return null;
  }

  /**
   * Refills the root list with the module's objects usable as a root. An object qualifies if its
   * class is exactly MIBObject, not a subclass, or if it is a MIBModule with SMI version above 1.
   * In both cases its name must be non-empty and start with a lowercase letter. So an object named
   * enterprises is kept, while one whose name starts with an uppercase letter is dropped. The list
   * is cleared first, so an error leaves only entries added before it, and the error appears as a
   * dialog.
   */
  private void loadRootObjects(String moduleName) {
    rootObjectComboBox.removeAllItems();
    try {
      MIBObject objects[] = repositoryManager.getObjects(moduleName);
      for (int i = 0; i < objects.length; i++) {
        if ( ( (objects[i].getClass().equals(MIBObject.class)) ||
              ( (objects[i] instanceof MIBModule) &&
               (((MIBModule) objects[i]).getSMIVersion() > 1))) &&
            (objects[i].getName() != null) &&
            (objects[i].getName().length() > 0) &&
            (Character.isLowerCase(objects[i].getName().charAt(0)))) {
          rootObjectComboBox.addItem(objects[i]);
        }
      }
    }
    catch (Exception ex) {
      setMessage(ex.getMessage());
    }
  }

  /**
   * Only SELECTED events reload the root list, but the DESELECTED event that precedes a change
   * also notifies listeners.
   */
  final void onModuleSelected(ItemEvent event) {
    if (event.getStateChange() == ItemEvent.SELECTED) {
      String moduleName = (String) event.getItem();
      loadRootObjects(moduleName);
    }
    fireUpdateWizardState(new WizardEvent(this, isReady(), isReady()));
  }

  /**
   * Ready when the enterprises option is checked, or when both a module and a root object are
   * selected; a module without qualifying root objects therefore keeps the page not ready.
   */
  public boolean isReady() {
    if ( (moduleComboBox.getSelectedItem() != null &&
          rootObjectComboBox.getSelectedItem() != null) ||
        (enterpriseCheckBox.isSelected())
        ) {
      return true;
    }
    return false;
  }

  /**
   * Copies the current Vector and swaps the copy in only if the listener was present; synchronized
   * so concurrent add and remove calls do not lose each other's changes.
   */
  public synchronized void removeWizardListener(WizardListener l) {
    Vector v = wizardListeners == null ? new Vector(2) : (Vector) wizardListeners.clone();
    if (v.contains(l)) {
      v.removeElement(l);
      wizardListeners = v;
    }
  }

  /**
   * Adds a listener once; a duplicate leaves the list unchanged, and the copy-then-replace leaves
   * any notification already iterating the old Vector unaffected.
   */
  public synchronized void addWizardListener(WizardListener l) {
    Vector v = wizardListeners == null ? new Vector(2) : (Vector) wizardListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      wizardListeners = v;
    }
  }

  /**
   * Reads the listener Vector once and iterates that snapshot, so listeners added or removed
   * during notification take effect from the next event; does nothing before the first listener is
   * added.
   */
  protected void fireUpdateWizardState(WizardEvent e) {
    if (wizardListeners != null) {
      Vector listeners = wizardListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        WizardListener wl = (WizardListener) listeners.elementAt(i);
        wl.updateWizardState(e);
      }
    }
  }

  /**
   * Asks every registered listener to pack, iterating the same kind of snapshot as
   * fireUpdateWizardState.
   */
  protected void firePack() {
    if (wizardListeners != null) {
      Vector listeners = wizardListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        WizardListener wl = (WizardListener) listeners.elementAt(i);
        wl.pack();
      }
    }
  }
}
