/*
 * Builds a wizard page where the user picks the root object identifier for a new MIB module. The
 * user either imports enterprises from SNMPv2-SMI with an enterprise ID, or picks a module and one
 * of its objects plus a suffix. Choosing a module in the first combo box refills the second with
 * that module's eligible objects through initOIDs. Every check-box or module change tells
 * registered wizard listeners the result of isReady. Importing a MIB file compiles it through the
 * repository manager, then reloads and selects the compiled module; an editor opens first only
 * when compilation reports errors. Results and errors are shown in modal message dialogs.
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
import com.talvador.smi.SmiManagerBridge;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class BasicImportPanel
    extends JPanel
    implements MIBModuleListener, StatusBar {
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTextArea descr = new JTextArea();
  private JCheckBox importEnterprises = new JCheckBox();
  private JLabel jLabelImportSpecific = new JLabel();
  private JButton importFromFile = new JButton();
  private JLabel jLabelImportEnterprises = new JLabel();
  private JLabel jLabelRootOID = new JLabel();
  private JComboBox rootModule = new JComboBox();
  private JLabel jLabelRootObject = new JLabel();
  private JComboBox rootOID = new JComboBox();
  private DefaultRepositoryManager repMan;
  private JFrame myFrame;
  private UserConfigFile config;

  /**
   * Replaced with a modified copy whenever a listener is actually added or removed, so the fire
   * methods can loop over the vector they read without holding a lock; transient keeps it out of
   * serialization.
   */
  private transient Vector wizardListeners;

  /**
   * Enterprise ID field; it is enabled only while the enterprises check box is selected and is
   * reset to 1 when the box is cleared.
   */
  private JCSpinField enterpriseNumber = new JCSpinField();
  private JLabel jLabelModuleNumber = new JLabel();
  /**
   * Last sub-identifier for the new module's root OID; it is disabled while enterprises is being
   * imported.
   */
  private JCSpinField moduleNumber = new JCSpinField();

  /**
   * jbInit must run before initModules, because it registers the item listeners that react to the
   * module selection initModules makes; a failure in jbInit is only printed and construction
   * continues.
   */
  public BasicImportPanel(UserConfigFile config,
                          DefaultRepositoryManager repMan,
                          JFrame myFrame) {
    this.repMan = repMan;
    this.myFrame = myFrame;
    this.config = config;
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    initModules();
  }

  /**
   * Merges repository and built-in module names through a set, so a name in both lists appears
   * once, then sorts them and refills the combo box. For example, repository names {B, A} and
   * built-ins {A, C} give A, B, C, and A is passed to selectDefaultModule as the fallback. Any
   * exception is shown as an error dialog instead of propagating.
   */
  public void initModules() {
    rootModule.removeAllItems();
    try {
      Set modNames = new HashSet();
      modNames.addAll(Arrays.asList(repMan.getModuleNames()));
      modNames.addAll(Arrays.asList(repMan.getBuiltinModuleNames()));
      String[] names = new String[modNames.size()];
      names = (String[])modNames.toArray(names);
      Arrays.sort(names);
      for (int i = 0; i < names.length; i++) {
        rootModule.addItem(names[i]);
      }
      // With no module names at all, selectDefaultModule is skipped.
      if (names.length > 0) {
        selectDefaultModule(names[0]);
      }
    }
    catch (Exception ex) {
      setMessage(ex.getMessage());
    }
  }

  /**
   * Lays out the controls in grid rows: 0 the description; 1 the enterprises label, check box and
   * ID field; 2 the file import; 3 and 4 the module and object combo boxes; 5 the suffix field.
   */
  void jbInit() throws Exception {
    // A disabled, read-only text area styled like a label; its disabled text colour is set to
    // black so the text stays readable.
    descr.setBackground(UIManager.getColor("Label.background"));
    descr.setEnabled(false);
    descr.setFont(new java.awt.Font("Dialog", 0, 12));
    descr.setDisabledTextColor(Color.black);
    descr.setEditable(false);
    descr.setText(
        "When defining a new MIB module, you need to define a root object identifier (OID) for it. There is typically only a single root OID for a MIB module, but that is not mandatory. Additional root objects can be added later using Edit/Imports."
        +
        '\n' +
        "A possible root OID for an enterprise specific MIB module is the enterprises ID assigned by IANA (http://www.iana.org) or any OID defined in a subtree of that OID by an enterprise specific registration MIB."
        +
        '\n' +
        "When creating a registration MIB module, then import the \"enterprises\" OID and assign your IANA ID in the spin field left of the respective check box."
        +
        '\n' +
        "Otherwise, choose an OID from another (registration) MIB module, which can be imported optionally from an external MIB file. Use an unique sub-identifier. MIB Designer will check uniqueness with the current MIB repository when finishing the wizard.");
    descr.setColumns(40);
    descr.setLineWrap(true);
    descr.setRows(9);
    descr.setWrapStyleWord(true);
    this.setLayout(gridBagLayout1);
    importEnterprises.setToolTipText(
        "Check this option to import SNMPv2-SMI.enterprises into your MIB module");
    importEnterprises.setHorizontalTextPosition(SwingConstants.LEADING);
    importEnterprises.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        importEnterprises_itemStateChanged(e);
      }
    });
    jLabelImportSpecific.setText("Import external registration MIB module:");
    importFromFile.setText("Import MIB File...");
    importFromFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        importFromFile_actionPerformed(e);
      }
    });
    jLabelImportEnterprises.setText("Import \"enterprises\" from SNMPv2-SMI");
    jLabelRootOID.setText("Select MIB to import root OID from: ");
    jLabelRootObject.setText("Select root object identifier:");
    rootModule.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        rootModule_itemStateChanged(e);
      }
    });
    rootModule.setMaximumSize(new Dimension(150, 21));
    enterpriseNumber.setEnabled(false);
    enterpriseNumber.setMinimumSize(new Dimension(100, 1));
    enterpriseNumber.setToolTipText("Enter your IANA enterprise ID here");
    // Both spin fields accept whole values from 0 to the largest unsigned 32-bit value, step by 1
    // and start at 1.
    enterpriseNumber.setDataProperties(
        new DataProperties(new JCLongValidator(null, new Long("0"),
                                               new Long("4294967295"), null,
                                               false, null, new Long("1"),
                                               "#,##0.###;-#,##0.###", false,
                                               false, false, null, new Long("1")),
                           new MutableValueModel(java.lang.Long.class,
                                                 new Long("1")),
                           new JCInvalidInfo(true, 1, new Color(0, 0, 0, 255),
                                             new Color(255, 255, 255, 255))));
    jLabelModuleNumber.setText("Root object identifier suffix:");
    moduleNumber.setEnabled(true);
    moduleNumber.setMinimumSize(new Dimension(100, 1));
    moduleNumber.setToolTipText("The sub-identifier suffix for the new MIB module");
    moduleNumber.setDataProperties(
        new DataProperties(new JCLongValidator(null, new Long("0"),
                                               new Long("4294967295"), null,
                                               false, null, new Long("1"),
                                               "#,##0.###;-#,##0.###", false,
                                               false, false, null, new Long("1")),
                           new MutableValueModel(java.lang.Long.class,
                                                 new Long("1")),
                           new JCInvalidInfo(true, 1, new Color(0, 0, 0, 255),
                                             new Color(255, 255, 255, 255))));
    this.add(descr,
             new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
                                    , GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(jLabelImportSpecific,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 0), 0, 0));
    this.add(importFromFile,
             new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(importEnterprises,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(11, 10, 9, 0), 0, 0));
    this.add(jLabelImportEnterprises,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(jLabelRootOID,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(rootModule,
             new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(jLabelRootObject,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(rootOID,
             new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(enterpriseNumber,
             new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.VERTICAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(moduleNumber,
             new GridBagConstraints(2, 5, 2, 1, 1.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.VERTICAL,
                                    new Insets(10, 10, 10, 10), 0, 0));
    this.add(jLabelModuleNumber,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 10, 10), 0, 0));
    // Each combo box gets its own pair of find actions installed, plus a key listener bound to the
    // second action of that pair.
    ComboBoxPopupFindAction findForwardAction = new ComboBoxPopupFindAction(
        false);
    PopupFindAction.installActions(rootOID,
                                   new Action[] {
                                   new ComboBoxPopupFindAction(false),
                                   findForwardAction});
    rootOID.addKeyListener(new PopupSearchKeyListener(findForwardAction));
    ComboBoxPopupFindAction findForwardAction1
        = new ComboBoxPopupFindAction(false);
    PopupFindAction.installActions(rootModule,
                                   new Action[] {
                                   new ComboBoxPopupFindAction(false),
                                   findForwardAction1});
    rootModule.addKeyListener(new PopupSearchKeyListener(findForwardAction1));
    moduleNumber.setValue(new Long(1));
  }

  /**
   * True exactly when the enterprises check box is selected.
   */
  public boolean isRegistrationModule() {
    return importEnterprises.isSelected();
  }

  /**
   * Commits the field's pending edit before reading its value and narrowing it to long.
   */
  public long getEnterpriseNumber() {
    enterpriseNumber.commitEdit();
    return ( (Number) enterpriseNumber.getValue()).longValue();
  }

  /**
   * Same read as getEnterpriseNumber, but for the suffix field.
   */
  public long getModuleSuffixNumber() {
    moduleNumber.commitEdit();
    return ( (Number) moduleNumber.getValue()).longValue();
  }

  /**
   * Lets the user pick one file and stores its path under MIBListPath, so the chooser starts there
   * next time. The file is then compiled with overwriting enabled. If the results contain errors,
   * the file opens in a modal editor whose import listener reloads the modules. Otherwise the
   * modules are reloaded here and a success message is shown. Cancelling the chooser does nothing.
   */
  void importFromFile_actionPerformed(ActionEvent e) {
    File[] selectedMibs = new File[0];
    JFileChooser mibFile = new JFileChooser();
    mibFile.setSelectedFile(new File(config.get("MIBListPath", "")));
    mibFile.setFileSelectionMode(JFileChooser.FILES_ONLY);
    if (mibFile.showOpenDialog(myFrame) == JFileChooser.APPROVE_OPTION) {
      config.put("MIBListPath", mibFile.getSelectedFile().getPath());
      try {
        selectedMibs = new File[1];
        selectedMibs[0] =  mibFile.getSelectedFile();
        // A new bridge is created for each import, backed by the panel's repository manager and a
        // fresh MIBRepository.
        SmiManagerBridge smiManager = new SmiManagerBridge(repMan, new MIBRepository());
        // first check for errors
        List compilationResults = smiManager.compile(selectedMibs, null,
            SmiCompiler.TargetMode.storeIntoRepositoryNoLoad, SmiCompiler.OverwriteMode.overwriteAlways,
            SmiCompiler.Strictness.standard);
        // Compilation errors do not end the import; they open the editor, and the listener below
        // updates this panel after an import is performed from there.
        if (CompilationResult.hasErrors(compilationResults)) {
          // open editor
          SmiEditorDialog dialog = new SmiEditorDialog(
              myFrame,
              config.getInteger("smi.editor.with", 800),
              config.getInteger("smi.editor.height", 600),
              selectedMibs[0]
          );
          dialog.setModal(true);
          dialog.setConfig(config);
          dialog.setTitle("Import '" + selectedMibs[0].getPath()+"'");
          dialog.setImporter(smiManager);
          dialog.getEditorPanel().addSmiEditorImportListener(new SmiEditorImportListener() {
            // Runs after the editor performs an import, so both combo boxes reflect the newly
            // stored module before the method returns true.
            public boolean checkForClosingEditorAfterImportPerformed(List<CompilationResult> compilationResults) {
              initModules();
              selectCompiledModule(compilationResults);
              return true;
            }
          });
          dialog.setLocationRelativeTo(myFrame);
          dialog.setVisible(true);
        }
        else {
          // initModules must come first so the compiled module's name is already in the combo box;
          // the text starts with Successfully so setMessage shows it as information.
          initModules();
          selectCompiledModule(compilationResults);
          setMessage("Successfully imported MIB file "+selectedMibs[0]+".\n"+
            "Please select the root Object Identifier below.");
        }
      }
      catch (FileNotFoundException ex) {
        setMessage("Cannot find file: " + ex.getMessage());
      }
      catch (IOException ex) {
        setMessage("Cannot open file: " + ex.getMessage());
      }
    }

  }

  /**
   * Selects the first module name the compilation results report; with no names, the current
   * selection is kept.
   */
  private void selectCompiledModule(List<CompilationResult> compilationResults) {
    List modules = CompilationResult.getModuleNames(compilationResults);
    if (!modules.isEmpty()) {
      rootModule.setSelectedItem((String)modules.get(0));
    }
  }

  /**
   * Restores the last wizard choice from the config: the stored module name, or the given default
   * when none is stored. Selecting a different module refills rootOID through the item listener,
   * and the OID search below relies on that list already holding the module's objects.
   */
  private void selectDefaultModule(String defaultModuleName) {
    String moduleName = config.get("new.mib.wizard.reg.module", defaultModuleName);
    rootModule.setSelectedItem(moduleName);
    String suffix = config.get("new.mib.wizard.reg.module.root-oid", null);
    if (suffix != null) {
      ObjectID oid = new ObjectID(suffix);
      // Only a valid stored OID that equals the OID of a listed object selects it. The suffix is
      // then set one above the stored sub-identifier: a stored 7 gives 8, and none stored gives 0
      // + 1 = 1. The first match ends the search.
      if (oid.isValid()) {
        int idx = 0;
        while (idx < rootOID.getItemCount()) {
          MIBObject o = (MIBObject)rootOID.getItemAt(idx);
          if ((o != null) && (o.getOid() != null) && (o.getOid().equals(oid))) {
            rootOID.setSelectedIndex(idx);
            moduleNumber.setValue(1+config.getLong("new.mib.wizard.reg.module.root-subid", 0));
            return;
          }
          idx++;
        }
      }
    }
  }

  /*** StatusBar interface methods ***/
  public void setMessage(String message) {
    // Picks the dialog type from the text alone: text starting with Successfully is shown as
    // information, and anything else as an error.
    if (message.startsWith("Successfully")) {
      JOptionPane.showMessageDialog(this, message, "Import Success",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    else {
      JOptionPane.showMessageDialog(this, message, "Import Error",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Returns an empty string because messages are shown in dialogs and are not stored.
   */
  public String getMessage() {
    return "";
  }

  /*** MIBModuleListener interface ***/
  public void moduleEvent(MIBModuleEvent moduleEvent) {
    // Only action code 1 is handled; its modules are appended to the module combo box without
    // sorting or a duplicate check.
    switch (moduleEvent.getAction()) {
      case 1:
        Vector modules = moduleEvent.getModules();
        for (int i = 0; i < modules.size(); i++) {
          rootModule.addItem(modules.get(i));
        }
        break;
    }
  }

  /**
   * Is called when the controls should be enabled/disabled when
   * the import other modules / import enterprises check box is selected.
   * @param e ItemEvent
   */
  void importEnterprises_itemStateChanged(ItemEvent e) {
    // Selecting the box locks the module, OID and file controls to SNMPv2-SMI and picks
    // enterprises by name from the OID list that the module change refilled. It also makes the
    // enterprise ID editable instead of the suffix. Clearing the box reverses this, resets the ID
    // to 1 and reloads the modules, which reapplies the saved default.
    if (e.getStateChange() == ItemEvent.SELECTED) {
      rootModule.setEnabled(false);
      rootOID.setEnabled(false);
      importFromFile.setEnabled(false);
      rootModule.setSelectedItem("SNMPv2-SMI");
      for (int i = 0; i < rootOID.getItemCount(); i++) {
        if ("enterprises".equals( ( (MIBObject) rootOID.getItemAt(i)).getName())) {
          rootOID.setSelectedIndex(i);
        }
      }
      enterpriseNumber.setEnabled(true);
      moduleNumber.setEnabled(false);
    }
    else {
      importFromFile.setEnabled(true);
      enterpriseNumber.setEnabled(false);
      enterpriseNumber.setValue(new Long(1));
      rootModule.setEnabled(true);
      rootOID.setEnabled(true);
      moduleNumber.setEnabled(true);
      initModules();
    }
    // Both branches end by telling listeners the new readiness; both event arguments carry
    // isReady.
    fireUpdateWizardState(new WizardEvent(this, isReady(), isReady()));
  }

  public String getModuleName() {
    return (String) rootModule.getSelectedItem();
  }

  /**
   * Returns null when no object is selected, for example when the chosen module has no eligible
   * objects; getRootOid below behaves the same way.
   */
  public String getRootObjectName() {
    MIBObject o = (MIBObject) rootOID.getSelectedItem();
    if (o != null) {
      return o.getName();
    }
    return null;
  }

  public ObjectID getRootOid() {
    MIBObject o = (MIBObject) rootOID.getSelectedItem();
    if (o != null) {
      return o.getOid();
    }
    return null;
  }

  /**
   * Keeps objects whose class is exactly MIBObject, or that are MIBModule instances with an SMI
   * version above 1, and whose name starts with a lower-case letter. Any other MIBObject subclass
   * is left out by the exact class check. For example, an object ifTable of class MIBObject is
   * kept, but IfTable is not. On an exception, the list keeps what was added before it and the
   * message is shown.
   */
  private void initOIDs(String moduleName) {
    rootOID.removeAllItems();
    try {
      MIBObject[] objects = repMan.getObjects(moduleName);
      for (int i = 0; i < objects.length; i++) {
        if ( (objects[i].getClass().equals(MIBObject.class))
             ||
             ( (objects[i] instanceof MIBModule)
              &&
              (( ( (MIBModule) objects[i]).getSMIVersion() > 1)))) {
          if ( (objects[i].getName() != null) &&
              (objects[i].getName().length() > 0) &&
              Character.isLowerCase(objects[i].getName().charAt(0))) {
            rootOID.addItem(objects[i]);
          }
        }
      }
    }
    catch (Exception ex) {
      setMessage(ex.getMessage());
    }
  }

  /**
   * Only the SELECTED event of a selection change rebuilds the OID list, but listeners are
   * notified for the DESELECTED event as well.
   */
  void rootModule_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      String moduleName = (String) e.getItem();
      initOIDs(moduleName);
    }
    fireUpdateWizardState(new WizardEvent(this, isReady(), isReady()));
  }

  /**
   * Ready when the enterprises box is checked, or when both a module and a root object are
   * selected; the spin field values are not checked here.
   */
  public boolean isReady(){
    return (rootModule.getSelectedItem() != null &&
            rootOID.getSelectedItem() != null)
        ||
        (importEnterprises.isSelected());
  }

  /**
   * Removes by cloning, so a fire loop already holding the old vector is unaffected; a listener
   * that is not registered leaves the field untouched.
   */
  public synchronized void removeWizardListener(WizardListener l) {
    if (wizardListeners != null && wizardListeners.contains(l)) {
      Vector v = (Vector) wizardListeners.clone();
      v.removeElement(l);
      wizardListeners = v;
    }
  }

  /**
   * Adds by cloning and ignores a listener that is already present; the first add creates the
   * vector.
   */
  public synchronized void addWizardListener(WizardListener l) {
    Vector v = wizardListeners == null ? new Vector(2) : (Vector) wizardListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      wizardListeners = v;
    }
  }

  /**
   * Loops over the vector read at entry, so listeners added or removed during the loop take effect
   * only on the next fire.
   */
  protected void fireUpdateWizardState(WizardEvent e) {
    if (wizardListeners != null) {
      Vector listeners = wizardListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ( (WizardListener) listeners.elementAt(i)).updateWizardState(e);
      }
    }
  }

  /**
   * Asks each listener to pack, looping over the vector read at entry, like fireUpdateWizardState.
   */
  protected void firePack() {
    if (wizardListeners != null) {
      Vector listeners = wizardListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ( (WizardListener) listeners.elementAt(i)).pack();
      }
    }
  }


}
