/*
 * A Swing panel that shows a one-column table of objects with Add, Remove and Choose... buttons,
 * and an optional Complete button. setObjects loads the caller's vector into a new editable vector
 * data source row by row through addObject. It passes each non-empty added item to the cell
 * editor's exclude and each removed item to its include, and enables the Add button according to
 * how many items getAvailableObjects("") returns. The objects field is a snapshot that only
 * updateObjects rebuilds from the table, so setObjects must run before setType or any button
 * action, since both rely on the editor and model it creates.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.ShuffleDialog;
import com.taldatec.common.TableSorter;
import com.taldatec.common.table.TablePanel;
import com.taldatec.common.table.TableUtils;
import com.taldatec.commons.ui.JCTablePopupFindAction;
import com.taldatec.commons.ui.PopupFindAction;
import com.taldatec.commons.ui.PopupSearchKeyListener;
import com.taldatec.designer.MIBDesignerFrame;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBRepository;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.data.JCEditableVectorDataSource;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ObjectsEditor
    extends JPanel
    implements OkButtonListener, JCTableDataListener
{
    BorderLayout borderLayout1 = new BorderLayout();
    Border border4;
    BorderLayout borderLayout3 = new BorderLayout();
    Border border6;

   /**
    * Indexed by type, so a type must be 0 to 10; setType uses a row as the column-label array, and
    * its first element also titles the column in setObjects and the Choose dialog.
    */
   public static final String[][] header = {
                                     {"Columns"},
                                     {"Tables"},
                                     {"Notifications"},
                                     {"Objects"},
                                     {"Modules"},
                                     {"Groups"},
                                     {"Cond. Groups and Exceptions"},
                                     {"Imported Modules"},
                                     {"Variations"},
                                     {"Modules"},
                                     {"Creatable Columns"}
                                      };
   /**
    * Can lag behind the table until updateObjects rebuilds it from the rows.
    */
   protected java.util.Vector objects = null;
   protected MIBRepository rep = null;
   /**
    * Starts at 3, so until setType runs the column is labelled "Objects".
    */
   protected int type = 3;
   boolean editable = true;
   protected JCEditableVectorDataSource model =
       new JCEditableVectorDataSource();
   protected JCObjectCellEditor objectsEditor;
   protected TableSorter sorter;
   JFrame myFrame = null;
   TablePanel tablePanelObjects;
   JPanel jPanel1 = new JPanel();
   JButton jButtonAdd = new JButton();
   JButton jButtonRemove = new JButton();
   EtchedBorder eborder;
   TitledBorder tborder;
   JButton jButtonAddAll = new JButton();
   /**
    * Set only through setAddAllEnabled.
    */
   private boolean addAllEnabled = false;
   private JButton jButtonChoose = new JButton();
   private FlowLayout flowLayout1 = new FlowLayout();
   private JCCellStyle style;
   /**
    * Read by addAddButton during jbInit, so only the value held when the panel is built decides
    * whether Add is shown; setRowsEditable later only affects the cell style.
    */
   private boolean rowsEditable = false;
   /**
    * When set, addObject turns String items into objects through it, so it must be set before
    * setObjects for the initial rows to be converted.
    */
   private EditedObjectFactory objectFactory = null;

  /**
   * objectsEditor and objects stay null here until setObjects is called, and the buttons and
   * getters need both.
   */
  public ObjectsEditor()
  {
    tablePanelObjects = new TablePanel();
    // This style is the one setEnabled edits until setType replaces it.
    style = new JCCellStyle(getJCTable().getDefaultCellStyle());
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    getJCTable().setRowLabelDisplay(false);
  }
  public ObjectsEditor(int type)
  {
    if (type > 4) {
      tablePanelObjects = new TablePanel(3);
    }
    else {
      tablePanelObjects = new TablePanel(2);
    }
    style = new JCCellStyle(getJCTable().getDefaultCellStyle());
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    getJCTable().setRowLabelDisplay(false);
  }

  public ObjectsEditor(Vector objects, JFrame myFrame,
                       boolean rowsEditable, int type)
  {
    // Stored before jbInit so that addAddButton sees it when deciding whether to show Add.
    this.rowsEditable = rowsEditable;
    if (type > 4) {
      tablePanelObjects = new TablePanel(3);
    }
    else {
      tablePanelObjects = new TablePanel(2);
    }
    style = new JCCellStyle(getJCTable().getDefaultCellStyle());
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    getJCTable().setRowLabelDisplay(false);
    this.myFrame = myFrame;
    // setObjects labels the column with header[3], because type still has its default; setType
    // then relabels it with header[type], and it needs the editor and model that setObjects
    // creates.
    setObjects(objects);
    setType(type);
  }

  public void setRepository(MIBRepository rep)
  {
    this.rep = rep;
    // The editor exists only after setObjects, which gives a new editor the repository held here.
    if (objectsEditor != null)
      objectsEditor.setRepository(rep);
  }

  public Object getObject(int row)
  {
    // Indices count only non-empty rows in view order: table rows "a", "", "b" give getObject(1)
    // == "b".
    updateObjects();
    return objects.get(row);
  }

  public int getNumObjects()
  {
    updateObjects();
    return objects.size();
  }

  public void setObjects(Vector objects)
  {
    // A null argument gives an empty list; otherwise the caller's vector is kept until
    // updateObjects replaces the field.
    if (objects != null) {
      this.objects = objects;
    }
    else {
      this.objects = new java.util.Vector();
    }
    // A fresh one-column model replaces any previous one, so getModel callers must fetch it again
    // after this call.
    model = new JCEditableVectorDataSource();
    model.setNumColumns(0);
    model.setNumRows(0);
    model.addColumn(0, header[type][0], null);
    sorter = new TableSorter(getJCTable(), model);
    getJCTable().setDataSource(model);
    getJCTable().setSelectionPolicy(2);
    // A new editor is built for the current type with whatever repository is set now; it starts
    // non-editable.
    this.objectsEditor =
        new JCObjectCellEditor(type, rep);
    objectsEditor.setEditable(false);
    Enumeration e = this.objects.elements();
    while (e.hasMoreElements()) {
      // Appending through addObject also excludes each non-empty item from the editor's available
      // list.
      addObject(model.getNumRows(), e.nextElement());
    }

    JCCellStyle style = new JCCellStyle(getJCTable().getDefaultCellStyle());
    if (rowsEditable) {
      style.setCellEditor(objectsEditor);
    }
    else {
      style.setEditable(rowsEditable);
      style.setCellEditor(null);
    }
    // Only column 0 exists, so this single style governs every cell.
    getJCTable().setCellStyle(-997, 0, style);
    // The listener is added only after the initial rows are loaded, so those additions do not
    // reach dataChanged; addObject already excluded them.
    model.addTableDataListener(this);
  }

  public void dataChanged(JCTableDataEvent event)
  {
    // For commands 1 and 3 on a real row, the item now in that row is excluded from the editor's
    // available list.
    if ((event.getCommand() == 1 ||
        event.getCommand() == 3) && event.getRow() >= 0) {
      Object o = model.getTableDataItem(event.getRow(), 0);
      if (o != null) {
        this.objectsEditor.exclude(o);
      }
    }
  }

  public void setTitle(String t)
  {
    tborder.setTitle(t);
  }
  @Override
  public void setEnabled(boolean enabled)
  {
    jButtonAdd.setEnabled(enabled);
    jButtonAddAll.setEnabled(enabled);
    jButtonRemove.setEnabled(enabled);
    jButtonChoose.setEnabled(enabled);
    this.editable = enabled;
    style.setEditable(enabled && rowsEditable);
  }
  public void setType(int type)
  {
    this.type = type;
    objectsEditor.setMode(type);
    model.setColumnLabels(header[type]);

    sorter = new TableSorter(getJCTable(), model);
    style = new JCCellStyle(getJCTable().getDefaultCellStyle());
    if (rowsEditable) {
      style.setCellEditor(objectsEditor);
    }
    else {
      style.setEditable(false);
      style.setCellEditor(null);
    }
    getJCTable().setCellStyle(-997, 0, style);

  }

  /**
   * Inserts one row holding o, after String conversion by the factory. A row at or past the row
   * count appends: with 3 rows, row 1 inserts before the old row 1, and row 5 appends as row 3.
   * Only non-empty items are excluded, so a blank row takes nothing from the editor's list.
   */
  protected void addObject(int row, Object o)
  {
    java.util.Vector v = new java.util.Vector(1);
    if ((objectFactory != null) && (o instanceof String)) {
      o = objectFactory.create((String)o);
    }
    v.add(o);
    if ((model.getNumRows() == 0) || (row >= model.getNumRows())) {
      model.addRow(Integer.MAX_VALUE, null, v);
    }
    else {
      model.addRow(row, null, v);
    }
    if ((o != null) &&
        (o.toString() != null) &&
        (o.toString().length() > 0)) {
      this.objectsEditor.exclude(o);
    }
  }

  void jbInit() throws Exception
  {
    eborder = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
    tborder = new TitledBorder(eborder,"Objects");
    border4 = BorderFactory.createCompoundBorder(tborder,BorderFactory.createEmptyBorder(10,10,10,10));
    this.setLayout(borderLayout1);
    this.setBorder(border4);
    tablePanelObjects.setPreferredSize(new Dimension(350, 250));
    jButtonAdd.setText("Add");
    jButtonAdd.setIcon(MIBDesignerFrame.imageAdd16);
    jButtonAdd.setToolTipText("Add a new item to the list");
    jButtonAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addAction(e);
      }
    });
    jButtonRemove.setIcon(MIBDesignerFrame.imageRemove16);
    jButtonRemove.setToolTipText("Remove selected items");
    jButtonRemove.setText("Remove");
    jButtonRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeAction(e);
      }
    });
    jButtonAddAll.setText("Complete");
    jButtonAddAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonAddAll_actionPerformed(e);
      }
    });
    jButtonChoose.setToolTipText("Open a shuffle panel to choose items from");
    jButtonChoose.setText("Choose...");
    jButtonChoose.setIcon(MIBDesignerFrame.imageOpen16);
    jButtonChoose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChoose_actionPerformed(e);
      }
    });
    jPanel1.setLayout(flowLayout1);
    this.add(tablePanelObjects,  BorderLayout.CENTER);
    this.add(jPanel1,  BorderLayout.SOUTH);
    addAddButton();
    addButtons();
    addChooseButton();
    addRemoveButton();
  }

  public void setRowsEditable(boolean rowsEditable)
  {
    this.rowsEditable = rowsEditable;
  }

  protected void addAddButton()
  {
    if (isRowsEditable())
      jPanel1.add(jButtonAdd, null);
  }

  /**
   * Empty hook where subclasses can add buttons between Add and Choose....
   */
  protected void addButtons()
  {

  }

  protected void addChooseButton()
  {
    jPanel1.add(jButtonChoose, null);
  }

  protected void addRemoveButton()
  {
    jPanel1.add(jButtonRemove, null);
  }

  public JPanel getButtonPanel()
  {
    return jPanel1;
  }

  protected void updateObjects()
  {
    // Stopping the edit first puts a value still being typed into the table before it is read.
    objectsEditor.stopCellEditing();
    objects = new Vector();
    // Rows are read through the data view, so the snapshot follows the displayed, possibly sorted,
    // order.
    for (int r=0; r< getJCTable().getNumRows(); r++) {
      Object o = getJCTable().getDataView().getTableDataItem(r, 0);
      objects.addElement(o);
    }
    // drop empty entries
    for (int r=0; r<objects.size(); r++) {
      Object o = objects.elementAt(r);
      if ((o == null) || (o.toString() == null) || (o.toString().length()==0)) {
        objects.removeElementAt(r);
        // Stepping back rechecks the element that shifted into this slot: [a, "", "", b] becomes
        // [a, b].
        r--;
      }
    }
  }

  public void okButtonPressed(ActionEvent action)
  {
     updateObjects();
  }

  public java.util.Vector getObjects()
  {
    return this.objects;
  }

  public JCTable getJCTable()
  {
    return tablePanelObjects.getTable();
  }
  /**
   * Adds the first available item, inserted before the first selected row or appended if none is
   * selected. With 4 rows and no selection it lands at index 4, which commitRow picks as numRows-1
   * before the table moves to that cell. Add is disabled once nothing more is available.
   */
  void addAction(ActionEvent e)
  {
    this.objectsEditor.stopCellEditing();
    Vector v = this.objectsEditor.getAvailableObjects("");
    if (v.size() == 0) {
      this.jButtonAdd.setEnabled(false);
      return;
    }
    Object o = v.firstElement();
    int row = TableUtils.getFirstSelectedRow(getJCTable());
    if (row >= 0) {
      addObject(row, o);
    }
    else {
      addObject(model.getNumRows(), o);
    }
    if (this.objectsEditor.getAvailableObjects("").size() == 0) {
      this.jButtonAdd.setEnabled(false);
    }

    int commitRow = row >= 0 ? row : model.getNumRows()-1;
    tablePanelObjects.getTable().traverse(commitRow, 0, true, true);
  }

  void removeAction(ActionEvent e)
  {
    // Marked rows are collected before commitEdit, which may change the model.
    int rows[] = TableUtils.getMarkedRows(getJCTable());
    getJCTable().commitEdit(true);
    removeRows(rows);
  }

  protected void removeRows(int[] rows)
  {
    // Each removed item goes back to the editor's available list before its row is deleted.
    for (int r = 0; r<rows.length; r++) {
      Object o = model.getTableDataItem(rows[r], 0);
      if (o != null) {
        this.objectsEditor.include(o);
      }
    }
    TableUtils.removeRows(model, rows);
    // Re-enables Add once the removal has made something available again.
    if (this.objectsEditor.getAvailableObjects("").size() > 0) {
      this.jButtonAdd.setEnabled(true);
    }
  }

  public JCEditableVectorDataSource getModel()
  {
    return model;
  }
  /**
   * Appends every available item at the end, each one excluded as it is added, and disables Add.
   */
  void jButtonAddAll_actionPerformed(ActionEvent e)
  {
    objectsEditor.stopCellEditing();
    jButtonAdd.setEnabled(false);
    Enumeration o = objectsEditor.getAvailableObjects("").elements();
    while (o.hasMoreElements()) {
      addObject(model.getNumRows(), o.nextElement());
    }
  }

  public void setAddAllEnabled(boolean addAllEnabled)
  {
    this.addAllEnabled = addAllEnabled;
    // Inserts Complete at position 1 of the button panel, right after the first button already
    // there; passing false only disables it and leaves it in place.
    if (this.addAllEnabled)
      jPanel1.add(jButtonAddAll, 1);
    else
      jButtonAddAll.setEnabled(false);
  }

  public boolean isAddAllEnabled()
  {
    return addAllEnabled;
  }

  public boolean isRowsEditable()
  {
    return rowsEditable;
  }

  void jButtonChoose_actionPerformed(ActionEvent e)
  {
    // The available list is taken before the snapshot is refreshed.
    Vector available = this.objectsEditor.getAvailableObjects("");
    this.updateObjects();
    Vector selected = this.getObjects();
    Enumeration en = selected.elements();
    while (en.hasMoreElements()) {
      Object o = en.nextElement();
      if ((o == null) ||
          (o.toString() == null) ||
          (o.toString().length()==0)) {
        if ((available.firstElement() == null) ||
            (available.firstElement().toString() == null) ||
            (available.firstElement().toString().length()==0)) {
          available.remove(0);
        }
        break;
      }
    }
    // The left source holds the available items and the right one holds the current selection, one
    // column each.
    JCVectorDataSource ds = new JCVectorDataSource();
    ds.setNumColumns(0);
    ds.setNumRows(available.size());
    ds.addColumn(0, "Objects", available);
    JCVectorDataSource ds2 = new JCVectorDataSource();
    ds2.setNumColumns(0);
    ds2.setNumRows(selected.size());
    ds2.addColumn(0, "Objects", selected);

    // The modal dialog is titled from the type's header, for example "Select Tables" for type 1.
    ShuffleDialog dlg = new ShuffleDialog(myFrame,
                                          "Select "+header[type][0],
                              true, ds, ds2);
    dlg.setLeftTitle("Available");
    dlg.setRightTitle("Selected");
    JCTablePopupFindAction findAction = new JCTablePopupFindAction(false);
    // Installs a popup find action and a key listener on the left table so available items can be
    // searched.
    PopupFindAction.installActions(dlg.getLeftTable(), new Action[] { findAction });
    dlg.getLeftTable().addKeyListener(new PopupSearchKeyListener(findAction));
    dlg.setLocationRelativeTo(myFrame);
    dlg.setVisible(true);
    // On result 0, all rows are removed and returned to the editor; then each visible row of the
    // right table is appended in order.
    if (dlg.getResult() == 0) {
      int[] rows = new int[model.getNumRows()];
      for (int i=0; i<rows.length; i++) {
        rows[i] = i;
      }
      this.removeRows(rows);
      for (int i=0; i<dlg.getRightTable().getNumRows(); i++) {
        if (!dlg.getRightTable().isRowHidden(i)) {
          Object o = dlg.getRightTable().getDataView().getTableDataItem(i, 0);
          switch (type) {
            // For type 9, each chosen item is wrapped in a compliance module built from its
            // string.
            case 9 :
              addObject(Integer.MAX_VALUE,
                        createComplianceModule(o.toString()));
              break;
            default:
            addObject(Integer.MAX_VALUE, o);
          }

        }
      }
      // Refreshes the snapshot and moves the current cell to the first row when any row remains.
      updateObjects();
      if (getNumObjects() > 0) {
        this.getJCTable().setCurrentCell(0, 0);
      }
    }
    // Sorting runs whatever the dialog's result.
    sorter.sort();
  }

  /**
   * The compliance module of the given module name that a chosen item of type 9 becomes.
   */
  protected MIBComplianceModule createComplianceModule(String moduleName)
  {
    return new MIBComplianceModule(moduleName);
  }

    public EditedObjectFactory getObjectFactory()
    {
        return objectFactory;
    }

    public void setObjectFactory(EditedObjectFactory objectFactory)
    {
        this.objectFactory = objectFactory;
    }
}
