/*
 * Table editor for a list of supported or compliance modules that opens MIBSupportedModuleEditor
 * or MIBComplianceModuleEditor for the selected row. setObjects copies each incoming module into
 * the modules vector, so the caller's objects stay untouched. The add paths insert new entries
 * into modules and the table together, choosing the kind by mode. Edit works on a copy and writes
 * an approved result only into the table cell, and updateObjects later rebuilds modules from the
 * table rows. curModule decides between PIB and MIB compliance modules and supplies default module
 * names.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.table.TableUtils;
import com.taldatec.designer.MIBDesignerFrame;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.pib.PIBComplianceModule;
import com.taldatec.mib.pib.PIBModule;
import com.taldatec.repository.RepositoryManager;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Edits a vector of supported or compliance module objects and
 * calls the appropriate MIBSupportedModuleEditor or MIBComplianceModuleEditor.
 */
public class ModulesEditor
    extends ObjectsEditor {

  /**
   * Created and placed in the button panel by the jbInit override.
   */
  JButton jButtonEdit;

  /**
   * Mode 8 adds MIBComplianceModule rows (PIBComplianceModule rows in a PIB) and mode 9 adds
   * MIBSupportedModule rows. In any other mode, add inserts nothing.
   */
  private int mode = 8;

  /** The objects vector holding MIBSupportedModule or MIBComplianceModule objects. */
  protected Vector modules;

  /**
   * The module being designed; add in mode 9 and both Edit branches read its name, so it must be
   * non-null there.
   */
  protected MIBModule curModule;

  /**
   * Forwarded to the sub-editors; true also disables this whole panel.
   */
  private boolean releaseLock = false;

  private PropSpellingSession ssce;

  /**
   * Leaves ssce and curModule null.
   */
  public ModulesEditor() {
  }

  public ModulesEditor(PropSpellingSession ssce, MIBModule curModule, Vector modules, JFrame frame) {
    // ssce and curModule are assigned only after super returns, so anything the superclass
    // constructor triggers sees them as null.
    super(modules, frame, false, 3);
    this.ssce = ssce;
    this.curModule = curModule;
  }

  public void setRepositoryManager(RepositoryManager rm) {
    objectsEditor.setRepositoryManager(rm);
  }

  /**
   * Copies each element through its copy constructor and silently drops elements of any other
   * type. PIBComplianceModule is tested before MIBComplianceModule because it is a subclass and
   * would otherwise be copied as the base type.
   */
  @Override
  public void setObjects(Vector objects) {
    modules = new Vector();
    Enumeration en = objects.elements();
    while (en.hasMoreElements()) {
      Object x = en.nextElement();
      if (x instanceof MIBSupportedModule) {
        modules.addElement(new MIBSupportedModule((MIBSupportedModule) x));
      } else if (x instanceof PIBComplianceModule) {
        modules.addElement(new PIBComplianceModule((PIBComplianceModule) x));
      } else if (x instanceof MIBComplianceModule) {
        modules.addElement(new MIBComplianceModule((MIBComplianceModule) x));
      }
    }
    super.setObjects(modules);
  }

  public Vector getModules() {
    return modules; 
  } 

  @Override
  void jbInit() throws Exception {
    super.jbInit();
    jButtonEdit = new JButton();
    jButtonEdit.setText("Edit...");
    jButtonEdit.setToolTipText("Edit selected item");
    jButtonEdit.setIcon(MIBDesignerFrame.imageEdit16);
    jButtonEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    jPanel1.add(jButtonEdit, null);
  }

  @Override
  protected void addObject(int row, Object obj) {
    if (obj instanceof String) {
      int i = row;
      if (row < 0 || row > modules.size()) {
        i = modules.size();
      }
      switch (mode) {
        case 8:
          obj = createComplianceModule(obj.toString());
          modules.insertElementAt(obj, i);
          break;
        case 9:
          obj = new MIBSupportedModule(obj.toString());
          modules.insertElementAt(obj, i);
          break;
        default:
          return;
      }
    }
    super.addObject(row, obj);
  }

  /**
   * Finishing the cell edit first commits pending text before rows shift. With no selection the
   * row is appended: for 3 rows i becomes 3, a fourth row is added and traversal selects row 3. In
   * another mode obj stays an empty String, so addObject inserts nothing and i is clamped to the
   * last row.
   */
  @Override
  void addAction(ActionEvent e) {
    objectsEditor.stopCellEditing();
    int i = TableUtils.getFirstSelectedRow(getJCTable());
    if (i < 0) {
      i = model.getNumRows();
    }

    Object obj = new String();
    switch (mode) {
      case 8:
        obj = createComplianceModule("");
        modules.insertElementAt(obj, i);
        break;
      case 9:
        obj = new MIBSupportedModule(curModule.getModuleName());
        modules.insertElementAt(obj, i);
        break;
      default:
        break;
    }
    addObject(i, obj);
    if (i >= model.getNumRows()) {
      i = model.getNumRows() - 1;
    }
    tablePanelObjects.getTable().traverse(i, 0, true, true);
  }

  @Override
  protected MIBComplianceModule createComplianceModule(String moduleName) {
    return (curModule instanceof PIBModule) ? new PIBComplianceModule(moduleName) :
        new MIBComplianceModule(moduleName);
  }

  /**
   * Edits a copy of the first marked row's module. If toString gives null, the title falls back to
   * curModule's name and the copy's module field is cleared. Only an approved result replaces the
   * table cell.
   */
  void jButtonEdit_actionPerformed(ActionEvent e) {
    int row;
    row = TableUtils.getFirstMarkedRow(getJCTable());
    if (row < 0) {
      return;
    }

    Object mod = model.getTableDataItem(row, 0);
    if (mod == null) {
      return;
    }

    if (mod instanceof MIBSupportedModule) {
      MIBSupportedModule msm = new MIBSupportedModule( (MIBSupportedModule) mod);
      String modName = mod.toString();
      if (modName == null) {
        modName = curModule.getModuleName();
        msm.setSupports(null);
      }
      else {
        msm.setSupports(modName);
      }
      MIBSupportedModuleEditor me = new MIBSupportedModuleEditor(
          ssce, objectsEditor.getRepositoryManager(), curModule, msm, myFrame,
          "Supported Module: " + modName, true);
      me.setLocationRelativeTo(this);
      me.setReleaseLock(releaseLock);
      me.setVisible(true);
      if (me.isApproved()) {
        model.setTableDataItem(me.getValue(), row, 0);
      }
    }
    else if (mod instanceof MIBComplianceModule) {
      MIBComplianceModule cmod;
      if (mod instanceof PIBComplianceModule) {
        cmod = new PIBComplianceModule( (PIBComplianceModule) mod);
      }
      else {
        cmod = new MIBComplianceModule( (MIBComplianceModule) mod);
      }
      String modName = mod.toString();
      if (modName == null) {
        modName = curModule.getModuleName();
        cmod.setModuleName(null);
      }
      else {
        cmod.setModuleName(modName);
      }

      MIBComplianceModuleEditor me = new MIBComplianceModuleEditor(
          ssce, objectsEditor.getRepositoryManager(), curModule, rep, myFrame,
          "Compliance Module: " + modName, true, !(cmod instanceof PIBComplianceModule));
      me.setComplianceModule(cmod);
      me.setLocationRelativeTo(this);
      me.setReleaseLock(releaseLock);
      me.setVisible(true);
      if (me.isApproved()) {
        model.setTableDataItem(me.getValue(), row, 0);
      }
    }

  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public int getMode() {
    return mode;
  }

  /**
   * Rebuilds modules from the table's data view in row order, which picks up rows edited or
   * reordered in the table.
   */
  @Override
  protected void updateObjects() {
    modules = new Vector();
    for (int i = 0; i < model.getNumRows(); i++) {
      Object item = getJCTable().getDataView().getTableDataItem(i, 0);
      modules.addElement(item);
    }
  }

  @Override
  public Vector getObjects() {
    return modules;
  }

  /**
   * Locking disables the whole panel, Edit and add included.
   */
  public void setReleaseLock(boolean b) {
    releaseLock = b;
    setEnabled(!releaseLock);
  }

  public boolean isReleaseLock() {
    return releaseLock;
  }
}
