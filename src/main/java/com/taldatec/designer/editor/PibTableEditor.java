/*
 * Provides the table editor for PIB tables, adding a PIB access choice, an Install-Errors list, a
 * one-object PIB index row with its type, and a Uniqueness list of column objects to the inherited
 * table editor. setTable and setEntry build the models and widgets, init lays them out afterwards,
 * and the save overrides write them back onto the table and entry objects. Each uniqueness value
 * is excluded from the shared JCObjectCellEditor while it is in the list and included again when
 * it leaves, so the editor offers only unused objects. The PIB index object is also left out of
 * every list of candidates offered for uniqueness.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.ShuffleDialog;
import com.taldatec.common.StandardDialog;
import com.taldatec.common.TableSorter;
import com.taldatec.common.table.TablePanel;
import com.taldatec.common.table.TableUtils;
import com.taldatec.commons.ui.JCTablePopupFindAction;
import com.taldatec.commons.ui.PopupFindAction;
import com.taldatec.commons.ui.PopupSearchKeyListener;
import com.taldatec.designer.MIBDesignerFrame;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.pib.PIBIndexPart;
import com.taldatec.mib.pib.PIBObjectType;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smi.IEnum;
import com.taldatec.smiparser.SMI;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.data.JCEditableVectorDataSource;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.objectspace.jgl.Pair;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PibTableEditor
    extends TableEditor
{
  /**
   * Column titles for the syntax table model that the Install-Errors dialog edits.
   */
  final static public String []enumHeaders = {
      "Number", "Install-Error", "Comment"};
  private JPanel uniquenessPanel, pibIndexPanel;
  protected final static String []uniqueHeader = {"Unique Objects"};
  private JPanel uniquenessButtonPanel = new JPanel();
  protected TableSorter uniquenessSorter;
  private JCEditableVectorDataSource uniquenessModel;
  private TablePanel uniquenessTable;
  private JCObjectCellEditor uniquenessEditor;
  private JComboBox<String> pibIndexType;
  private JCEditableVectorDataSource pibIndexModel;
  private TablePanel pibIndexTable;
  private JCObjectCellEditor pibIndexEditor;
  private JLabel jLabelAccess;
  private JComboBox access;
  private JLabel installErrorsLabel;
  private JTextField installErrorsText;
  /**
   * Working copy of the table's install errors; the Edit dialog replaces it and saveTableObject
   * writes it back.
   */
  private List<MIBEnum> installErrors;
  private JButton installErrorsEditButton;
  private JButton jButtonUniqueAdd            = new JButton();
  private JButton jButtonUniqueRemove         = new JButton();
  private JButton jButtonUniqueChoose         = new JButton();

  public PibTableEditor(PropSpellingSession ssce, RepositoryManager repManager,
      MIBRepository rep,
      MIBModule mod, MIBObjectType table, MIBObjectType entry,
      JFrame owner, MIBObjectChangeFactory oldConfigFactory, Dimension preferredSize)
  {
    super(ssce, repManager, rep, mod, table, entry, owner, oldConfigFactory, preferredSize);
    uniquenessPanel = new JPanel(new BorderLayout());
    pibIndexPanel   = new JPanel(new BorderLayout(10,0));
    // init reads pibIndexType, pibIndexTable, installErrorsLabel, installErrorsText and
    // installErrorsEditButton, so setEntry and setTable must have built them before this call.
    init();
    // The superclass packed the dialog before init added its panels.
    pack();
  }

  /**
   * Lays out the widgets that setTable and setEntry created: the Uniqueness list and its buttons,
   * the PIB index row and type, and rows 2 and 3 of jPanel8 for access and install errors.
   */
  private void init() {
    // setEntry builds this table only for a PIB entry, so a fallback table is made here when it is
    // still null.
    if (uniquenessTable == null) {
      uniquenessTable = new TablePanel(2);
    }
    uniquenessTable.getTable().setSelectionPolicy(1);
    jButtonUniqueAdd.setText("Add");
    jButtonUniqueAdd.setIcon(MIBDesignerFrame.imageAdd16);
    jButtonUniqueAdd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUniqueAdd_actionPerformed(e);
      }
    });
    jButtonUniqueRemove.setText("Remove");
    jButtonUniqueRemove.setIcon(MIBDesignerFrame.imageRemove16);
    jButtonUniqueRemove.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUniqueRemove_actionPerformed(e);
      }
    });

    jButtonUniqueChoose.setToolTipText("Choose index items with shuffle dialog");
    jButtonUniqueChoose.setText("Choose...");
    jButtonUniqueChoose.setIcon(MIBDesignerFrame.imageOpen16);
    jButtonUniqueChoose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonUniqueChoose_actionPerformed(e);
      }
    });
    uniquenessButtonPanel.add(jButtonUniqueAdd);
    uniquenessButtonPanel.add(jButtonUniqueRemove);
    uniquenessButtonPanel.add(jButtonUniqueChoose);

    uniquenessPanel.add(uniquenessTable, BorderLayout.CENTER);
    uniquenessPanel.add(uniquenessButtonPanel, BorderLayout.SOUTH);

    pibIndexType.addItemListener(new java.awt.event.ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          jComboBoxPibIndexType_itemStateChanged(e);
        }
      });
    pibIndexPanel.add(pibIndexType, BorderLayout.WEST);
    pibIndexPanel.add(pibIndexTable, BorderLayout.CENTER);
    jPanelIndex.add(uniquenessPanel, BorderLayout.CENTER);
    jPanelIndex.add(pibIndexPanel, BorderLayout.NORTH);

    CompoundBorder pibIndexBorder =
        BorderFactory.createCompoundBorder(
            new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                              new Color(142, 142, 142)), "PIB Index"),
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
    pibIndexPanel.setBorder(pibIndexBorder);

    CompoundBorder uniqueBorder =
        BorderFactory.createCompoundBorder(
            new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                              new Color(142, 142, 142)), "Uniqueness"),
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
    uniquenessPanel.setBorder(uniqueBorder);
    jLabelAccess  = new JLabel();
    jLabelAccess.setText("PIB Access:");
    access = new JComboBox<String>();
    // The access choices come only from SMI.PIB_ACCESS; a stored access outside that list leaves
    // the non-editable combo's selection unchanged.
    for (String a : SMI.PIB_ACCESS) {
      access.addItem(a);
    }
    access.setSelectedItem(table.getAccess());

    Insets ins = new Insets(5, 5, 5, 5);
    jPanel8.add(jLabelAccess,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, ins, 0, 0));
    // Access spans grid columns 1 and 2, while the install-errors text takes column 1 alone so its
    // Edit button can sit in column 2.
    jPanel8.add(access,   new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, ins, 0, 0));

    jPanel8.add(installErrorsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, ins, 0, 0));
    jPanel8.add(installErrorsText, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, ins, 0, 0));
    jPanel8.add(installErrorsEditButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, ins, 0, 0));
  }

  @Override
  protected MIBIndexPart getIndexPart(MIBObjectType entry) {
    // A PIB entry keeps its SMI-style index in the MIB index part, apart from the PIB index part
    // edited by the PIB index row, so the inherited index table shows only the former.
    if (entry instanceof PIBObjectType) {
      PIBObjectType pibEntry = (PIBObjectType)entry;
      return pibEntry.getMibIndexPart();
    }
    return super.getIndexPart(entry);
  }

  @Override
  public void setTable(final MIBObjectType t) {
    super.setTable(t);
    // The cast throws a ClassCastException for a table that is not a PIBObjectType.
    PIBObjectType pibTable = (PIBObjectType)t;
    installErrorsLabel = new JLabel("Install-Errors:");
    installErrorsText = new JTextField();
    installErrorsText.setEditable(false);
    installErrors = pibTable.getInstallErrors();
    setInstallErrors(installErrors);
    installErrorsEditButton = new JButton();
    installErrorsEditButton.setText("Edit");
    installErrorsEditButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        MIBSyntax s = new MIBSyntax();
        // The dialog edits a copy of the current errors, so cancelling leaves installErrors
        // unchanged.
        Vector<MIBEnum> enums = new Vector<MIBEnum>();
        if (installErrors != null) {
          enums.addAll(installErrors);
        }
        s.setEnumsVector(enums);
        SyntaxTableModel sModel = new SyntaxTableModel(enumHeaders, s,0);
        final MIBEnumListEditor enumListEditor =
            new MIBEnumListEditor(myFrame, ssce, sModel, true);
        // Install-error numbers are limited to 0 through 0xffff.
        enumListEditor.setMaxValue(0xffff);
        enumListEditor.setMinValue(0);
        StandardDialog dialog = new StandardDialog(myFrame, "Install-Errors Editor", true, true) {
          public boolean ok() {
            // The dialog refuses OK while the enum editor returns null for its list.
            return enumListEditor.getEnums() != null;
          }
        };
        dialog.setCenterPanel(enumListEditor.getPanel());
        dialog.setLocationRelativeTo(PibTableEditor.this);
        dialog.setVisible(true);
        // Only a result of 0 makes the edited list replace installErrors and the text field.
        if (dialog.getResult() == 0) {
          installErrors = enumListEditor.getEnums();
          setInstallErrors(installErrors);
        }
      }
    });
  }

  /**
   * Writes the errors to the read-only field as comma-separated labels, each followed by its value
   * in brackets when it has one; for example labels a with value 1 and b with none give "a(1),b".
   * A null or empty list clears the field.
   */
  private void setInstallErrors(List<? extends IEnum> errors) {
    if (errors != null) {
      if (errors.size() == 0) {
        installErrorsText.setText("");
      }
      else {
        StringBuilder buf = new StringBuilder();
        for (IEnum eo : errors) {
          buf.append(eo.getLabel());
          if (eo.getValue() != null) {
            buf.append("("+eo.getValue()+")");
          }
          buf.append(",");
        }
        // Each entry appends a trailing comma, so the last character is cut off.
        installErrorsText.setText(buf.toString().substring(0, buf.length()-1));
      }
    }
    else {
      installErrorsText.setText("");
    }
  }

  public void setEntry(MIBObjectType e) {
    super.setEntry(e);
    pibIndexType = new JComboBox<String>();
    // The item order matters: the selected index plus one is the stored PIB index type, so
    // PIB-INDEX, AUGMENTS and EXTENDS map to types 1, 2 and 3.
    pibIndexType.addItem("PIB-INDEX");
    pibIndexType.addItem("AUGMENTS");
    pibIndexType.addItem("EXTENDS");
    if (e instanceof PIBObjectType) {
      PIBObjectType pibEntry = (PIBObjectType)e;
      uniquenessModel = new JCEditableVectorDataSource();
      uniquenessModel.setNumColumns(uniqueHeader.length);
      uniquenessModel.setNumRows(0);
      uniquenessModel.setColumnLabels(uniqueHeader);
      uniquenessModel.addTableDataListener(this);
      uniquenessTable = new TablePanel(2);
      uniquenessTable.getTable().setRowLabelDisplay(false);
      uniquenessEditor = new JCObjectCellEditor(11, rep);
      uniquenessEditor.setColumnsModel(colModel);
      List uniques = pibEntry.getUniqueObjects();
      if (uniques != null) {
        // Each existing unique object is appended and excluded from the editor, so the editor will
        // not offer it again.
        for (String u : (List<String>)uniques) {
          Vector<String> uv = new Vector<String>(1);
          uv.add(u);
          uniquenessModel.addRow(Integer.MAX_VALUE, null, uv);
          uniquenessEditor.exclude(u);
        }
      }
      uniquenessSorter = new TableSorter(uniquenessTable.getTable(), uniquenessModel);
      uniquenessTable.getTable().setDataSource(uniquenessModel);
      JCCellStyle uniquenessStyle = new JCCellStyle(uniquenessTable.getTable().getDefaultCellStyle());
      uniquenessStyle.setCellEditor(uniquenessEditor);
      uniquenessTable.getTable().setCellStyle(-997, 0, uniquenessStyle);

      pibIndexModel = new JCEditableVectorDataSource();
      pibIndexModel.setNumColumns(uniqueHeader.length);
      pibIndexModel.setNumRows(0);
      pibIndexModel.setColumnLabels(uniqueHeader);
      pibIndexModel.addTableDataListener(this);
      pibIndexTable = new TablePanel(0);
      pibIndexTable.getTable().setRowLabelDisplay(false);
      pibIndexEditor = new JCObjectCellEditor(11, rep);
      pibIndexEditor.setColumnsModel(colModel);
      // The PIB index table always gets exactly one row, holding only the first index object or an
      // empty string when the entry has no PIB index; getPibIndexValue and saveEntryObject read
      // that row.
      String pibIndexObj = "";
      if (pibEntry.getIndexPart() != null && pibEntry.getIndexPart().getIndexPart() != null
          && pibEntry.getIndexPart().getIndexPart().length > 0) {
        pibIndexObj = pibEntry.getIndexPart().getIndexPart()[0];
        pibIndexType.setSelectedIndex(pibEntry.getIndexPart().getType()-1);
      }
      Vector<String> uv = new Vector<String>(1);
      uv.add(pibIndexObj);
      pibIndexModel.addRow(Integer.MAX_VALUE, null, uv);
      pibIndexTable.getTable().setDataSource(pibIndexModel);
      JCCellStyle pibIndexStyle = new JCCellStyle(pibIndexTable.getTable().getDefaultCellStyle());
      pibIndexStyle.setCellEditor(pibIndexEditor);
      pibIndexTable.getTable().setCellStyle(-997, 0, pibIndexStyle);
      pibIndexTable.getTable().setColumnLabelDisplay(false);
    }
    // PIB-INDEX sets editor mode 0, while AUGMENTS and EXTENDS both set mode 1.
    pibIndexEditor.setMode(Math.min(pibIndexType.getSelectedIndex(), 1));
  }

  private void jComboBoxPibIndexType_itemStateChanged(ItemEvent e) {
    if (e.getStateChange() == ItemEvent.SELECTED) {
      if (pibIndexEditor != null) {
        pibIndexEditor.setMode(Math.min(pibIndexType.getSelectedIndex(), 1));
      }
    }
  }

  /**
   * Adds value at row, or appends it when row is Integer.MAX_VALUE, removes it from the editor's
   * offered objects and moves to the new cell; for example, appending to three rows leaves four,
   * so row 3 is visited.
   */
  private void addUniqueRow(int row, Object value) {
    Vector<Object> uv = new Vector<Object>(1);
    uv.add(value);
    uniquenessModel.addRow(row, null, uv);
    enableUniqueButtons();
    uniquenessEditor.exclude(value);
    int newRow = row;
    if (row == Integer.MAX_VALUE) {
      newRow = uniquenessModel.getNumRows() - 1;
    }
    uniquenessTable.getTable().traverse(newRow, 0, true, true);
  }

  public void enableUniqueButtons() {
    jButtonUniqueAdd.setEnabled(true);
    // Remove is disabled with fewer than two rows, and a release lock disables all three buttons.
    if (uniquenessModel.getNumRows() < 2) {
      jButtonUniqueRemove.setEnabled(false);
    } else {
      jButtonUniqueRemove.setEnabled(true);
    }
    if (isReleaseLock()) {
      jButtonUniqueAdd.setEnabled(false);
      jButtonUniqueRemove.setEnabled(false);
      jButtonUniqueChoose.setEnabled(false);
    }
    else {
      jButtonUniqueChoose.setEnabled(true);
    }
  }

  /**
   * Reads row 0, column 0 of the single PIB index row.
   */
  private String getPibIndexValue() {
    return (String) pibIndexTable.getTable().getDataSource().getTableDataItem(0, 0);
  }

  void jButtonUniqueAdd_actionPerformed(ActionEvent e) {
    // Committing the open edit first lets dataChanged exclude the edited value before the
    // available objects are fetched.
    uniquenessTable.getTable().commitEdit(true);
    Vector v = uniquenessEditor.getAvailableObjects("");
    v.remove(getPibIndexValue());
    // Nothing is added when every object is already used or is the PIB index object.
    if (v.size() == 0) {
      return;
    }
    Object firstOne = v.firstElement();
    int iRowIndex = Integer.MAX_VALUE;
    int[] rows = TableUtils.getSelectedRows(uniquenessTable.getTable());
    if ((rows != null) && (rows.length > 0)) {
      // The new row is inserted at the first selected row, or appended when nothing is selected.
      iRowIndex = rows[0];
    }
    addUniqueRow(iRowIndex, firstOne);
  }

  private void removeUniqueRows(int[] rows) {
    // Removed values are included in the editor again so they can be chosen later.
    for (int i = 0; i < rows.length; i++) {
      Object value = uniquenessModel.getTableDataItem(rows[i], 0);
      if (value != null) {
        uniquenessEditor.include(value);
      }
    }
    uniquenessTable.getTable().commitEdit(false);
    TableUtils.removeRows(uniquenessModel, rows);
    enableUniqueButtons();
  }

  void jButtonUniqueRemove_actionPerformed(ActionEvent e) {
    removeUniqueRows(TableUtils.getSelectedRows(uniquenessTable.getTable()));
  }

  /**
   * Returns the unique objects in the order the data view shows them, with nulls, empty strings
   * and duplicates left out.
   */
  private Vector getUniqueObjects() {
    Vector v = new Vector();
    for (int i=0; i<uniquenessModel.getNumRows(); i++) {
      Object value = uniquenessTable.getTable().getDataView().getTableDataItem(i,0);
      if (value != null) {
        String u = value.toString();
        if ((u.length() > 0) && (!v.contains(u))) {
          v.addElement(u);
        }
      }
    }
    return v;
  }

  public void dataChanged(JCTableDataEvent e) {
    if (e.getSource().equals(uniquenessModel)) {
      // For events with command 1 on a real row of the uniqueness model, the new cell value is
      // excluded from the editor; events from every other source go to the superclass.
      if ((e.getCommand() == 1) && (e.getRow() >= 0)) {
        Object obj = uniquenessModel.getTableDataItem(e.getRow(), 0);
        if (obj != null) {
          uniquenessEditor.exclude(obj);
        }
      }
    }
    else {
      super.dataChanged(e);
    }
  }

  /**
   * jButtonUniqueChoose_actionPerformed
   *
   * @param e ActionEvent
   */
  void jButtonUniqueChoose_actionPerformed(ActionEvent e) {
    // The shuffle dialog shows the available objects, less the PIB index object, on the left and
    // the current unique objects on the right.
    Vector v = uniquenessEditor.getAvailableObjects("");
    v.remove(getPibIndexValue());
    Vector u = getUniqueObjects();
    JCVectorDataSource leftSample = new JCVectorDataSource();
    leftSample.setNumColumns(0);
    leftSample.setNumRows(v.size());
    leftSample.addColumn(0, "Objects", v);
    JCVectorDataSource rightSample = new JCVectorDataSource();
    rightSample.setNumColumns(0);
    rightSample.setNumRows(u.size());
    rightSample.addColumn(0, "Objects", u);

    ShuffleDialog dialog = new ShuffleDialog(myFrame,
                                             "Choose Unique Attributes", true,
                                             leftSample, rightSample);
    // now set titles
    dialog.setLeftTitle("Available");
    dialog.setRightTitle("Selected");
    JCTablePopupFindAction findActionAct = new JCTablePopupFindAction(false);

    PopupFindAction.installActions(dialog.getLeftTable(),
                                   new Action[] {findActionAct});
    dialog.getLeftTable().addKeyListener(new PopupSearchKeyListener(findActionAct));
    dialog.setLocationRelativeTo(myFrame);
    dialog.setVisible(true);
    // On a result of 0 the whole list is rebuilt: every row is removed, so its value is included
    // again, and then each visible row of the right table is appended and excluded.
    if (dialog.getResult() == 0) {
      int[] rows = new int[uniquenessModel.getNumRows()];
      for (int i = 0; i < rows.length; i++){
        rows[i] = i;
      }
      removeUniqueRows(rows);
      for (int i = 0; i < dialog.getRightTable().getNumRows(); i++) {
        if (!dialog.getRightTable().isRowHidden(i)) {
          addUniqueRow(Integer.MAX_VALUE, dialog.getRightTable().getDataView().getTableDataItem(i, 0));
        }
      }
    }
    // The sort runs whether the dialog was confirmed or not.
    uniquenessSorter.sort();
  }

  protected boolean isIndexValid() {
    // Reports the index as valid in every case.
    return true;
  }

  protected void jButtonSave_actionPerformed(ActionEvent e)
  {
    super.jButtonSave_actionPerformed(e);
  }

  protected boolean saveTableObject() {
    // Access and install errors are written to the table even when the superclass save returns
    // false; that return value is still the result.
    boolean tableSaved = super.saveTableObject();
    table.setAccess((String)access.getSelectedItem());
    ((PIBObjectType)table).setInstallErrors(installErrors);
    return tableSaved;
  }

  protected boolean saveEntryObject() {
    boolean entrySaved = super.saveEntryObject();
    if (entrySaved && (entry instanceof PIBObjectType)) {
      PIBObjectType pibEntry = (PIBObjectType)entry;
      // The cells keep the names the columns had; a column renamed in this editor is named by
      // its new name.
      String pibIndexObj = (String)pibIndexModel.getTableDataItem(0, 0);
      List<String> uniques = getUniquenessObjects();
      // Each pair maps an old name to the renamed object; for example, uniques [a, x] with the
      // pair (x, object named y) become [a, y], and a PIB index object named x becomes y as well.
      for (Object o : nameChanges) {
        Pair nameChange = (Pair)o;
        String newName = ((MIBObjectType)nameChange.second).getName();
        if (nameChange.first.equals(pibIndexObj)) {
          pibIndexObj = newName;
        }
        Collections.replaceAll(uniques, (String)nameChange.first, newName);
      }
      // The selected type index plus one becomes the PIB index type, and the index holds only the
      // single object from the PIB index row.
      pibEntry.setIndexPart(
          new PIBIndexPart(pibIndexType.getSelectedIndex()+1,
                           new Vector<String>(Collections.singletonList(pibIndexObj))));
      pibEntry.setUniqueObjects(uniques);
    }
    // Access is cleared on every entry, whatever the save result or entry type.
    entry.setAccess(null);
    return entrySaved;
  }

  @Override
  public void setReleaseLock(boolean newReleaseLock) {
    // A release lock makes the PIB index row, the uniqueness table and its buttons read-only;
    // clearing the lock enables them again.
    super.setReleaseLock(newReleaseLock);
    pibIndexType.setEnabled(!newReleaseLock);
    pibIndexTable.getTable().setEnabled(!newReleaseLock);
    uniquenessTable.getTable().setEnabled(!newReleaseLock);
    uniquenessTable.setMoveButtonsEnabled(!newReleaseLock);
    jButtonUniqueAdd.setEnabled(!newReleaseLock);
    jButtonUniqueRemove.setEnabled(!newReleaseLock);
    jButtonUniqueChoose.setEnabled(!newReleaseLock);
  }

  /**
   * Stores the inherited index widgets in the entry's MIB index part, creating the part when the
   * entry has none, and casts entry to PIBObjectType.
   */
  protected void saveIndex() {
    Vector index = getIndexObjects();
    PIBObjectType pibEntry = (PIBObjectType)entry;
    if (pibEntry.getMibIndexPart() == null) {
      pibEntry.setMibIndexPart(new MIBIndexPart());
    }
    pibEntry.getMibIndexPart().setIndexPartVector(index);
    pibEntry.getMibIndexPart().setImplied(jCheckBoxImplied.isSelected());
    // Index type 1 is stored when the first item of jComboBoxIndexType is selected, and 2 for any
    // other item.
    pibEntry.getMibIndexPart().
        setType((jComboBoxIndexType.getSelectedIndex() == 0) ?
                1 :
                2);
  }

  /**
   * Returns the same values as getUniqueObjects, in data-view order with nulls, empty strings and
   * duplicates left out, but as a list of strings for saving.
   */
  protected List<String> getUniquenessObjects() {
    List<String> v = new ArrayList<String>();
    for (int i=0; i<uniquenessModel.getNumRows(); i++) {
      Object value = uniquenessTable.getTable().getDataView().getTableDataItem(i,0);
      if (value != null) {
        String u = value.toString();
        if ((u.length() > 0) && (!v.contains(u))) {
          v.add(u);
        }
      }
    }
    return v;
  }
}
