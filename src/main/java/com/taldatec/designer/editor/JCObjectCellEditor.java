/*
 * Provides a combo-box table cell editor whose pick list of names is drawn from a MIB repository,
 * a repository manager or a columns table model, chosen by the mode constant. A negative list,
 * keyed by each entry's toString, removes names already used elsewhere. initialize takes the
 * current value out of that list so it can be picked again, and stop or cancel puts the final
 * value back once per edit. getCellEditorValue maps the chosen string onto the edited object by
 * renaming it in place, and some types also reset their dependent lists.
 */
package com.taldatec.designer.editor;

import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBCondGroup;
import com.taldatec.mib.MIBException;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBVariation;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.SMI;
import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.field.cell.JCComboFieldCellEditor;
import com.klg.jclass.field.validate.JCStringValidator;
import com.klg.jclass.table.TableDataModel;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.klg.jclass.util.swing.JCListModel;
import com.klg.jclass.util.value.StringValueModel;

import java.awt.AWTEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.ListModel;

public class JCObjectCellEditor extends JCComboFieldCellEditor
{
  public static final int COLUMNS = 0;
  public static final int TABLES  = 1;
  public static final int NOTIFICATIONS = 2;
  public static final int ACCESSIBLE_OBJECTS = 3;
  public static final int MODULES = 4;
  public static final int GROUPS = 5;
  public static final int GROUPS_AND_OBJECTS = 6;
  public static final int IMPORTED_MODULES = 7;
  public static final int OBJECTS = 8;
  public static final int MODULES_ZEROCASE = 9;
  public static final int  CREATABLE_COLUMNS = 10;
  public static final int COLUMNS_OF_THIS_TABLE = 11;

  /**
   * Read by getAvailableObjects on every pick-list build, so setMode takes effect at the next
   * initialize.
   */
  protected int mode = COLUMNS;

  private MIBRepository        rep;
  /**
   * Starts as an empty data source, so in COLUMNS mode only repository columns are listed until
   * setColumnsModel is called.
   */
  private TableDataModel       cols=new JCVectorDataSource(0,0,null,null,null);

  /**
   * Used only by the MODULES and MODULES_ZEROCASE modes; while it is null those modes give an
   * empty list.
   */
  protected RepositoryManager repMan = null;
  // item currently edited
  protected Object edited=null;
  /**
   * Keys are toString values, so two objects with the same string share one entry, and including
   * either removes both.
   */
  protected Hashtable negativeList=new Hashtable();
  /**
   * Maps each pick-list string to its entry, rebuilt by getPickList; getCellEditorValue uses it to
   * tell whether the selected text is in the list.
   */
  protected Hashtable values=new Hashtable();
  /**
   * Set false by initialize and true by stop or cancel, so an edit's value is excluded only once.
   */
  private boolean     editFinished;

  public JCObjectCellEditor(int mode,MIBRepository rep)
  {
    super();
    this.mode = mode;
    this.rep = rep;
    setAutoComplete(true,true,false,false,null);

    JCStringValidator val = new JCStringValidator();
    val.setMatchPickList(true);
    val.setAllowNull(false);
    // include(null) does nothing, and a null repository yields an empty list here.
    val.setPickList(getPickList(null));
    setValueModel(new StringValueModel());
    setValidator(val);
    setSelectOnEnter(false);
  }

  public void cancelCellEditing()
  {
    super.cancelCellEditing();
    // Puts the value being left back into the negative list so other cells cannot pick it, unless
    // this edit was already closed.
    if (!isEditFinished()) {
      exclude(getCellEditorValue());
    }
    setEditFinished(true);
  }

  public boolean stopCellEditing()
  {
    boolean b = super.stopCellEditing();
    if (!isEditFinished()) {
      exclude(getCellEditorValue());
    }
    setEditFinished(true);
    return b;
  }

  public ListModel getPickList(Object currentEntry)
  {
    // Removes the current entry from the negative list first, so the value being edited is offered
    // again.
    include(currentEntry);
    if (rep == null) return new JCListModel();
    Vector v = getAvailableObjects(currentEntry);
    // Every entry built by getAvailableObjects is a String, so this sorts by natural string order;
    // for the MODULES_ZEROCASE and IMPORTED_MODULES modes the empty entry sorts first.
    Collections.sort(v);
    values.clear();
    for (int i=0; i<v.size(); i++) {
      values.put(v.get(i).toString(), v.get(i));
      v.set(i, v.get(i).toString());
    }
    String[] s = new String[v.size()];
    v.copyInto(s);
    return new JCListModel(s);
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public void setNegativeList(Vector negativeList)
  {
    // Replaces the whole table rather than merging, so earlier exclusions are lost.
    this.negativeList =new Hashtable(negativeList.size()+5);
    for (Enumeration e = negativeList.elements();e.hasMoreElements();) {
      Object o = e.nextElement();
      this.negativeList.put(o.toString(), o);
    }
  }

  public void exclude(Object negativeList)
  {
    if (negativeList != null && negativeList.toString() != null) {
      this.negativeList.put(negativeList.toString(), negativeList);
    }
  }

  public void include(Object posList) {
    if (posList != null && posList.toString() != null) {
      this.negativeList.remove(posList.toString());
    }
  }

  /**
   * Set the TableDataModel whose columns are to be returned when
   * mode == COLUMNS
   *
   * @param   cols  TableDataModel of columns
   * @see             #COLUMNS
   */
  public void setColumnsModel(TableDataModel cols)
  {
    this.cols = cols;
  }

  public void setRepository(MIBRepository rep)
  {
    this.rep = rep;
  }


  public void setRepositoryManager(RepositoryManager repMan)
  {
    this.repMan = repMan;
  }

  public RepositoryManager getRepositoryManager()
  {
    return this.repMan;
  }

  public Object getCellEditorValue()
  {
    // When getState() is not 1, the edited object is returned unchanged.
    if (getState() != 1) {
      return this.edited;
    }
    else {
      if (this.edited == null) {
        return (super.getValue());
      }
      String selectedValue = null;
      Object scrollerCellEditorValue = super.getValue();
      if (scrollerCellEditorValue instanceof String) {
        selectedValue = (String)super.getValue();
      }
      // A String entry whose selected text is not in the pick list keeps its old value.
      if (selectedValue != null && this.edited instanceof String &&
          values.get(selectedValue) == null) {
        return this.edited;
      }
      if (this.edited instanceof MIBModule) {
        MIBModule m = (MIBModule)this.edited;
        m.setModuleName(selectedValue);

      }
      else
      if (this.edited instanceof MIBObject) {
        MIBObject n = (MIBObject)this.edited;
        n.setName(selectedValue);
      }
      else
      if (this.edited instanceof MIBVariation) {
        MIBVariation n = (MIBVariation)this.edited;
        n.setVariation(selectedValue);
      }
      else
      if (this.edited instanceof MIBSupportedModule) {
        MIBSupportedModule m = (MIBSupportedModule)this.edited;
        if (m == null) {
          return this.edited;
        }
        // Changing the supported module from a non-null name, for example from MOD-A to MOD-B,
        // empties includes and variations before the new name is set; picking the same name keeps
        // them.
        if ((m.getSupports() != null) &&
            (!m.getSupports().equals(selectedValue))) {
          m.setIncludes(new Vector());
          m.setVariations(new Vector());
        }
        m.setSupports(selectedValue);

      }
      else
      if (this.edited instanceof MIBComplianceModule) {
        MIBComplianceModule m = (MIBComplianceModule)this.edited;
        if (m == null) {
          return this.edited;
        }
        // Changing the compliance module's name clears its mandatory groups and variations, as
        // above.
        if ((m.getModuleName() != null) &&
            (!m.getModuleName().equals(selectedValue))) {
          m.setMandatory(new Vector());
          m.setVariations(new Vector());
        }
        m.setModuleName(selectedValue);
      }
      else
      if (this.edited instanceof String) {
        return selectedValue;
      }
      // Module, object and variation entries are renamed in place, so the same object is returned.
      return this.edited;
    }
  }

  /**
   * Obtains a vector of available objects depending on mode of cell
   * editor.
   */
  public Vector getAvailableObjects(Object currentEditedItem)
  {
    Enumeration    obj;
    Vector rc       = new Vector();

    switch(this.mode) {
      case COLUMNS_OF_THIS_TABLE:
      // Row items in column 1 of the columns model are cast to MIBObject, so that column must hold
      // MIB objects.
      case COLUMNS:   Vector cols = new Vector(this.cols.getNumRows()+1);
        for (int i = 0; i<this.cols.getNumRows(); i++) {
          cols.addElement(this.cols.getTableDataItem(i,1));
        }
        if (cols != null) {
          for (Enumeration e = cols.elements();e.hasMoreElements();) {
            MIBObject n = (MIBObject)e.nextElement();
            if ((this.negativeList.get(n.toString()) == null) &&
                (n instanceof MIBObjectType)) {
              MIBObjectType oty = (MIBObjectType)n;
              int at = SMI.accessType(oty.getAccess());
              // Only access types 0, -1 and 1 from SMI.accessType are listed; the COLUMNS
              // repository loop below uses the same test.
              if ((at == 0) || (at == -1) || (at == 1)) {
                // For a name found more than once in the repository, the module-qualified form is
                // offered as well. The plain name is added once in every case.
                if (rep.getObjectsByName(oty.getName()).length > 1) {
                  // more than one module has same object name,
                  // add module name
                  String moduleName = rep.getModuleName(oty.getModuleID());
                  if (moduleName != null) {
                    rc.addElement(moduleName+"."+oty.getName());
                  }
                  else {
                    rc.addElement(oty.getName());
                  }
                }
                // For example, a name found in two modules, one of them M1, gives both M1.ifIndex
                // and ifIndex.
                if (!rc.contains(oty.getName())) rc.addElement(oty.getName());
              }
            }
          }
        }
        // COLUMNS_OF_THIS_TABLE stops at the table model, while COLUMNS also adds every columnar
        // object in the repository; unlike the loop above, no contains check is made here.
        if (this.mode == COLUMNS) {
          obj = rep.objects();

          for (Enumeration e = obj; e.hasMoreElements();)
          {
            MIBObject n = (MIBObject) e.nextElement();
            if ((this.negativeList.get(n.toString()) == null) &&
                (n instanceof MIBObjectType))
            {
              MIBObjectType oty = (MIBObjectType) n;

              if (oty.isColumnarObject())
              {
                int at = SMI.accessType(oty.getAccess());

                if ((at == 0) || (at == -1) || (at == 1))
                  rc.addElement(oty.getName());
              }
            }
          }
        }
        break;

      case CREATABLE_COLUMNS: obj   = rep.objects();
        for (Enumeration e = obj; e.hasMoreElements(); ) {
          MIBObject n = (MIBObject)e.nextElement();
          if ((this.negativeList.get(n.toString()) == null) &&
             (n instanceof MIBObjectType)) {
            MIBObjectType oty = (MIBObjectType)n;

            // Only columnar objects whose access string equals SMI.ACCESS[3] are listed.
            if (oty.isColumnarObject() &&
                (oty.getAccess().equals(SMI.ACCESS[3]))) {
              rc.addElement(n.getName());
            }
          }
        }
        break;

      case OBJECTS: obj   = rep.objects();
        for (Enumeration e = obj; e.hasMoreElements();) {
          MIBObject n = (MIBObject)e.nextElement();
          if ((this.negativeList.get(n.toString()) == null) &&
              ((n instanceof MIBObjectType) ||
            (n instanceof MIBNotifyType))) {
            rc.addElement(n.getName());
          }
        }
        break;

      case ACCESSIBLE_OBJECTS:
        obj = rep.objects();
        for (Enumeration e = obj; e.hasMoreElements();) {
          MIBObject n = (MIBObject)e.nextElement();
          if ((this.negativeList.get(n.toString()) == null) &&
              (n instanceof MIBObjectType)){
            // Any object type except those with access type 0 is listed.
            if (SMI.accessType(((MIBObjectType)n).getAccess()) != 0) {
              rc.addElement(n.getName());
            }
          }
        }
        break;

      case NOTIFICATIONS:
        obj = rep.objects();
        for (Enumeration e = obj; e.hasMoreElements();) {
          MIBObject n = (MIBObject)e.nextElement();
          if ((this.negativeList.get(n.toString()) == null) &&
              (n instanceof MIBNotifyType)) {
            rc.addElement(n.getName());
          }
        }
        break;

      case TABLES:
        obj = rep.objects();
        for (Enumeration e = obj; e.hasMoreElements();) {
          MIBObject n = (MIBObject)e.nextElement();
          if ((this.negativeList.get(n.toString()) == null) &&
               (n instanceof MIBObjectType)){
            MIBObjectType oty = (MIBObjectType)n;
            // Only tables with an index part that is not an augmentation are listed.
            if (oty.isTable() && oty.hasIndexPart() && !oty.getIndexPart().isAugment()) {
              rc.addElement(oty.getName());
            }
          }
        }
        break;
      case MODULES_ZEROCASE:
      case MODULES: if (this.repMan == null) {
          return rc;
        }
        else {
          try {
            if (this.mode == MODULES_ZEROCASE) {
              // With MODULES_ZEROCASE the user can also choose no module.
              rc.addElement(""); // empty entry first
            }
            String[] s = this.repMan.getModuleNames();
            for (int i = 0; i<s.length; i++) {
              rc.addElement(s[i]);
            }

          }
          catch (IOException ex) {
            // On a read failure the error is printed and whatever was collected so far is
            // returned, possibly just the empty entry.
            System.out.println("Error while reading from repository: " +
                               ex.getMessage());
          }
        }
        break;

      case GROUPS:
        obj = rep.objects();
        for (Enumeration e = obj; e.hasMoreElements();) {
          MIBObject n = (MIBObject)e.nextElement();
          if ((this.negativeList.get(n.toString()) == null) &&
              (n instanceof MIBGroup)) {
            rc.addElement(n.getName());
          }
        }
        break;

      case  GROUPS_AND_OBJECTS:
        obj = rep.objects();
        for (Enumeration e = obj; e.hasMoreElements();) {
          MIBObject n = (MIBObject)e.nextElement();
          // Groups are offered when the edited item is a MIBCondGroup and object or notification
          // types when it is a MIBException; a String entry gets both.
          if ((this.negativeList.get(n.toString()) == null) &&
              ((((n instanceof MIBGroup) &&
                 ((currentEditedItem instanceof MIBCondGroup) ||
                  (currentEditedItem instanceof String)))) ||
               (((((n instanceof MIBObjectType) ||
                    (n instanceof MIBNotifyType))&&
                   ((currentEditedItem instanceof MIBException) ||
                    (currentEditedItem instanceof String))))))) {
            rc.addElement(n.getName());
          }
        }
        break;

      case IMPORTED_MODULES:
                    // The empty entry lets an imported module be left blank; the names come from
                    // MIBModule objects in the repository.
                    rc.addElement("");
                    obj = rep.objects();
                    for (Enumeration e = obj; e.hasMoreElements();) {
                      MIBObject n = (MIBObject)e.nextElement();
                      if (this.negativeList.get(n.toString()) == null &&
                          n instanceof MIBModule) {
                        rc.addElement(((MIBModule)n).getModuleName());
                      }
                    }
                  }

                  // A mode value outside the listed constants falls through the switch and gives
                  // an empty list.
                  return rc;
  }

  public void initialize(final AWTEvent event,final JCCellInfo info,
                         final Object editedValue)
  {
      // If the previous edit never reached stop or cancel, its value is excluded here so it is not
      // left selectable elsewhere.
      if (!isEditFinished() && edited != null) {
        exclude(edited);
      }
      this.edited=editedValue;
      setEditFinished(false);
      JCStringValidator val = new JCStringValidator();
      val.setMatchPickList(true);
      val.setAllowNull(false);
      // A fresh validator per edit restricts input to the pick list built for this entry;
      // getPickList also re-includes the edited value.
      val.setPickList(getPickList(edited));
      setValidator(val);
      // Enter now selects the value, unlike the constructor's setting.
      setSelectOnEnter(true);
      // The combo box works on strings, so the edited object is passed as its toString.
      super.initialize(event,info,
                       edited != null ? edited.toString() : null);
      ((JTextField)(super.getEditor().getEditorComponent())).selectAll();
  }

  public void setEditFinished(boolean editFinished){
    this.editFinished = editFinished;
  }

  public boolean isEditFinished(){
    return editFinished;
  }

}
