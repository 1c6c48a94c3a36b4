/*
 * Runs a modal dialog that edits a MIB table object and its row entry object together: their
 * names, status, description, reference and OID suffix, the entry's INDEX or AUGMENTS list, and
 * the list of columns. setTable and setEntry fill the form and build the two JClass data sources,
 * and setEntry also takes the entry's descendants out of the repository into `children`. Save
 * checks the index and the names, then saveTableObject moves the table and all objects below it to
 * the new OID, and saveEntryObject registers the entry again and writes its index part, its column
 * list and any column renames. Cancel and window closing put the removed descendants back, and
 * getResult reports which path ended the dialog.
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
import com.taldatec.designer.MIBDesignerPanel;
import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.taldatec.mib.pib.PIBObjectType;
import com.taldatec.repository.RepositoryManager;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.ModifierButton;
import com.taldatec.util.gui.StringField;
import com.taldatec.util.gui.VerticalFlowLayout;
import com.klg.jclass.table.JCCellPosition;
import com.klg.jclass.table.JCCellStyle;
import com.klg.jclass.table.JCTableDataEvent;
import com.klg.jclass.table.JCTableDataListener;
import com.klg.jclass.table.data.JCEditableVectorDataSource;
import com.klg.jclass.table.data.JCVectorDataSource;
import com.objectspace.jgl.Pair;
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
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/***********************************************************************************************************************
 *
 * An editor for MIB tables. The editor provides controls to select
 * index objects and manage the columns of the table.
 *
 **********************************************************************************************************************/
public class TableEditor
    extends JDialog
    implements JCTableDataListener, ActionListener, MouseListener
{
  BorderLayout borderLayout1 = new BorderLayout();
  Border border1;
  TitledBorder titledBorder1;
  Border border2;
  JPanel jPanel2 = new JPanel();
  Border border3;
  TitledBorder titledBorder2;
  Border border4;
  BorderLayout borderLayout3 = new BorderLayout();
  Border border5;
  TitledBorder titledBorder3;
  Border border6;
  /**
   * Module that owns the table. It is used for name lookups, for temporary add/remove of columns
   * during column edits and for its SMI version, which picks the status list and the quoting of
   * descriptions.
   */
  protected MIBModule myModule = null;
  /**
   * Table and entry objects being edited; the save methods change them in place and register them
   * again in the repository and module.
   */
  protected MIBObjectType table = null;
  protected MIBObjectType entry = null;
  protected MIBRepository rep = null;
  /**
   * Editor for the index cells. Names passed to exclude are no longer offered as choices and names
   * passed to include are offered again, so every add and remove of an index row must make the
   * matching call.
   */
  protected JCObjectCellEditor indexEditor = null;
  protected ObjectCellEditor columnsEditor = null;
  protected TableSorter      indexSorter;
  protected TableSorter      colSorter;
  /**
   * Descendants of the entry as they were when setEntry removed them from the repository;
   * jButtonCancel_actionPerformed adds each one back.
   */
  protected Vector children = null;
  /**
   * Pairs of (old column name, column object) recorded by editColumn on each rename;
   * saveEntryObject replays them to rewrite references in the module.
   */
  protected Vector nameChanges = new Vector();
  
  protected static final String indexHeader[] = { "Index Objects" };
  /**
   * Column order of colModel rows: 0 holds the last OID sub-ID as a Long, 1 the MIBObjectType
   * itself, 2 its access. getColumn, updateColumn, sortColumnIDs and adjustStatus all read by
   * these positions.
   */
  protected static final String colHeader[] = { "ID", "Name", "Access" };
  /**
   * Both models are replaced by new instances in setEntry, so listeners and sorters must be
   * attached to the models created there, not to these.
   */
  JCEditableVectorDataSource indexModel = new JCEditableVectorDataSource();
  JCEditableVectorDataSource colModel = new JCEditableVectorDataSource();
  JFrame myFrame = null;
  JPanel jPanel7 = new JPanel();
  JButton jLabelReference = new ModifierButton();
  JScrollPane jScrollPane1 = new JScrollPane();
  JComboBox jComboBoxStatus = new JComboBox();
  VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
  JTextArea jTextFieldReference = new JTextArea();
  JPanel jPanelNorth = new JPanel();
  JLabel jLabelName = new JLabel();
  protected JPanel jPanel6 = new JPanel(new GridBagLayout());
  JPanel jPanel4 = new JPanel();
  JButton jLabelDescr = new ModifierButton();

  JPanel jPanelEntry = new JPanel();
  BorderLayout borderLayout6 = new BorderLayout();
  JTextArea jTextAreaDescr = new JTextArea();
  BorderLayout borderLayout5 = new BorderLayout();
  BorderLayout borderLayout4 = new BorderLayout();
  JLabel jLabelOID = new JLabel();
  JTextField jTextFieldOIDSuffix = new JTextField();
  StringField jTextFieldName = new StringField(
      "qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789_", true, 16, false);
  JLabel jLabelStatus = new JLabel();
  JTextField jTextFieldOIDPrefix = new JTextField();
  JButton jLabelReference1 = new ModifierButton();
  JScrollPane jScrollPane2 = new JScrollPane();
  JComboBox jComboBoxStatus1 = new JComboBox();
  JTextArea jTextFieldReference1 = new JTextArea();
  JPanel jPanelNorth1 = new JPanel();
  JLabel jLabelName1 = new JLabel();
  protected JPanel jPanel8 = new JPanel(new GridBagLayout());
  JButton jLabelDescr1 = new ModifierButton();

  JPanel jPanelTable = new JPanel();
  BorderLayout borderLayout7 = new BorderLayout();
  JTextArea jTextAreaDescr1 = new JTextArea();
  BorderLayout borderLayout8 = new BorderLayout();
  JLabel jLabelOID1 = new JLabel();
  JTextField jTextFieldOIDSuffix1 = new JTextField();
  StringField jTextFieldName1 = new StringField(
      "qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM0123456789_", true, 16, false);
  JLabel jLabelStatus1 = new JLabel();
  JTextField jTextFieldOIDPrefix1 = new JTextField();
  BorderLayout borderLayout2 = new BorderLayout();
  protected JPanel jPanelIndex = new JPanel();
  BorderLayout borderLayout10 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  Border border7;
  TitledBorder titledBorder4;
  Border border8;
  JComboBox jComboBoxIndexType = new JComboBox();
  JCheckBox jCheckBoxImplied = new JCheckBox();
  BorderLayout borderLayout11 = new BorderLayout();
  JPanel jPanelIndexTable = new JPanel();
  TablePanel indexTable = new TablePanel(true, 2);
  BorderLayout borderLayout12 = new BorderLayout();
  Border border9;
  JPanel jPanel3 = new JPanel();
  JButton jButtonAddIndex = new JButton();
  JButton jButtonRemoveIndex = new JButton();
  JPanel jPanelColumns = new JPanel();
  Border border10;
  TitledBorder titledBorder5;
  Border border11;
  BorderLayout borderLayout13 = new BorderLayout();
  TablePanel columnsTable = new TablePanel(true, 2);
  JPanel jPanel11 = new JPanel();
  JButton jButtonAddColumn = new JButton();
  JButton jButtonRemoveColumn = new JButton();
  JPanel jPanel12 = new JPanel();
  JPanel jPanel13 = new JPanel();
  BorderLayout borderLayout14 = new BorderLayout();
  JPanel jPanel14 = new JPanel();
  Border border12;
  JButton jButtonSave = new JButton();
  JButton jButtonCancel = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton jButtonEditColumn = new JButton();
  JScrollPane jScrollPane3 = new JScrollPane();
  JScrollPane jScrollPane4 = new JScrollPane();
  /**
   * 0 until a save succeeds, then 1; getResult returns it after the modal dialog closes.
   */
  private int             result = 0;
  /**
   * Set through setReleaseLock; when true, structural controls are disabled and dataChanged
   * decides whether columns may be removed.
   */
  private boolean releaseLock = false;
  BorderLayout borderLayout15 = new BorderLayout();
  protected PropSpellingSession ssce;
  private JButton jButtonChoose = new JButton();
  private RepositoryManager           repMan;
  private BackgroundChecker           revisionCheckerTable;
  private BackgroundChecker           descrCheckerTable;
  private BackgroundChecker           revisionCheckerEntry;
  private BackgroundChecker           descrCheckerEntry;
  private MIBObjectChangeFactory      changeFactory;
  /**
   * Filled by MIBDesignerPanel.changeObjectReferences during saveEntryObject and handed out by
   * getDependendChanges; stays empty when nothing was saved or renamed.
   */
  private LinkedList dependedChangeList = new LinkedList();
  
  /**
   * The combo items must exist before setEntry, because setEntry selects item 0 or 1 of
   * jComboBoxIndexType. setTable and setEntry run before jbInit, so the item listeners jbInit adds
   * do not fire on the initial status and index-type selections. The model setup in the first
   * lines only affects the models setEntry later replaces.
   */
  public TableEditor(JFrame myFrame, Dimension size, MIBRepository rep, 
                     MIBModule myModule, MIBObjectType table, MIBObjectType entry)
  {
    super(myFrame);
    setModal(true);
    this.rep = rep;
    this.myModule = myModule;
    this.myFrame = myFrame;
    indexModel.setNumColumns(1);
    indexModel.setNumRows(0);
    colModel.setNumRows(0);
    colModel.setNumColumns(3);
    // The move buttons of the columns table call actionPerformed on this dialog, which renumbers
    // the column IDs with sortColumnIDs.
    columnsTable.addMoveActionListener(this);
    jComboBoxIndexType.addItem("INDEX");
    jComboBoxIndexType.addItem("AUGMENTS");
    // Every change of the index type reruns enableIndexButtons, which in AUGMENTS mode trims the
    // index list to one row.
    jComboBoxIndexType.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        enableIndexButtons();
      }
    });
    setTable(table);
    setEntry(entry);
    try
    {
      jbInit(size);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    indexTable.getTable().setSelectionPolicy(1);
  }

  /**
   * Builds only the layout at 800 by 600 and the index-type choices; no repository, module, table
   * or entry is loaded, so the index and column models stay empty.
   */
  public TableEditor()
  {
    setModal(true);
    try
    {
      // default size
      jbInit(new Dimension(800, 600));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    jComboBoxIndexType.addItem("INDEX");
    jComboBoxIndexType.addItem("AUGMENTS");
    jComboBoxIndexType.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          enableIndexButtons();
        }
      });
  }
  
  /**
   * Delegates the form setup to the main constructor, then keeps the spelling session, repository
   * manager and change factory. The four background checkers are attached only here, after the
   * text areas exist, so the other constructors run without background spell checking.
   */
  public TableEditor(PropSpellingSession ssce, RepositoryManager repMan,
      MIBRepository rep, MIBModule myModule, MIBObjectType table, 
      MIBObjectType entry, JFrame myFrame, 
      MIBObjectChangeFactory changeFactory, Dimension size)
  {
    this(myFrame, size, rep, myModule, table, entry);
    this.ssce = ssce;
    this.repMan = repMan;
    this.changeFactory = changeFactory;
    
    // do background spell checking here
    this.revisionCheckerTable = MIBObjectEditor.backgroundSpellCheck(ssce, jTextFieldReference);
    this.descrCheckerTable = MIBObjectEditor.backgroundSpellCheck(ssce, jTextAreaDescr);
    this.revisionCheckerEntry = MIBObjectEditor.backgroundSpellCheck(ssce, jTextFieldReference1);
    this.descrCheckerEntry = MIBObjectEditor.backgroundSpellCheck(ssce, jTextAreaDescr1);
    
  }

  /**
   * Closing the window takes the same path as Cancel, so the descendants removed in setEntry are
   * restored and result stays 0.
   */
  protected void processWindowEvent(WindowEvent ev)
  {
    super.processWindowEvent(ev);
    if (ev.getID() == WindowEvent.WINDOW_CLOSING)
      jButtonCancel_actionPerformed(null);
  }
  
  
  /**
   * AUGMENTS allows a single index item: rows after the first are deleted, the implied checkbox is
   * cleared, and Add is disabled once one row exists. For example, three rows in AUGMENTS mode
   * become one, with Add and Remove both off. In both modes Remove needs at least two rows, so the
   * button never empties the list. enableImplied then sets the checkbox from the last row's
   * syntax, and the release lock overrides everything at the end.
   */
  public void enableIndexButtons()
  {
    if (jComboBoxIndexType.getSelectedItem().equals("AUGMENTS"))
    {
      if (indexModel.getNumRows() > 1)
        indexModel.deleteRows(1, indexModel.getNumRows() - 1);
      jCheckBoxImplied.setEnabled(false);
      jCheckBoxImplied.setSelected(false);
      if (indexModel.getNumRows() >= 1)
        jButtonAddIndex.setEnabled(false);
      else  
        jButtonAddIndex.setEnabled(true);
      if (indexModel.getNumRows() < 2)
        jButtonRemoveIndex.setEnabled(false);
      else
        jButtonRemoveIndex.setEnabled(true);
    }
    else
    {
      jCheckBoxImplied.setEnabled(true);
      jButtonAddIndex.setEnabled(true);
      if (indexModel.getNumRows() < 2)
        jButtonRemoveIndex.setEnabled(false);
      else
        jButtonRemoveIndex.setEnabled(true);
    }
    enableImplied();
    if (isReleaseLock())
    {
      jCheckBoxImplied.setEnabled(false);
      jButtonAddIndex.setEnabled(false);
      jButtonRemoveIndex.setEnabled(false);
      jButtonChoose.setEnabled(false);
    }
    else
    {
      jButtonChoose.setEnabled(true);
    }
  }
  
  /**
   * Searches the column rows first, comparing the string form of each row's column-1 object with
   * name, so columns that are being edited or renamed are found before the repository copy. Falls
   * back to the repository by name and returns null when nothing is found or the object is not an
   * object type.
   */
  private MIBObjectType getColumn(String name)
  {
    for (int i=0; i < colModel.getNumRows(); i++)
    {
      if (name.equals(colModel.getTableDataItem(i, 1).toString()))
      {
        return (MIBObjectType) colModel.getTableDataItem(i, 1);
      }
    }
    MIBObject c = rep.getObject(name);
    if (c instanceof MIBObjectType)
      return (MIBObjectType) c;
    return null;
  }
  
  /**
   * Looks only at the last index row. It enables the checkbox when that name resolves to a
   * columnar object whose base syntax is a string with no ranges, more than one range, or one
   * range whose bounds differ, or whose basic syntax code matches the other accepted case. For
   * example, SIZE (0..255) enables it, while SIZE (4..4) is fixed length and disables and clears
   * it. An empty index list also disables and clears it.
   */
  public void enableImplied()
  {
    if (indexModel.getNumRows() >= 1)
    {
      MIBObjectType c = null;
      Object o = indexModel.getTableDataItem(indexModel.getNumRows() - 1, 0);
      if (o != null)
        c = getColumn(o.toString());
      MIBSyntax coresyntax = null;
      if (c != null)
         coresyntax = rep.getBaseSyntax(c.getSyntax());
      // only variable length strings and object identifiers may be implied
      if ((c != null) && (coresyntax != null) &&
          c.isColumnarObject() && 
          ((SMI.isString(coresyntax.getSyntax()) &&
            (!coresyntax.hasRanges() ||
             (coresyntax.getRangesVector().size() > 1) ||
             (coresyntax.getRanges()[0].getLowerValue() != coresyntax.getRanges()[0].getUpperValue()))) ||
           SMI.basicSyntax(rep.getBaseSyntax(c.getSyntax()).getSyntax()) == 3))
      {
        jCheckBoxImplied.setEnabled(true);
      }
      else
      {
        jCheckBoxImplied.setEnabled(false);
        jCheckBoxImplied.setSelected(false);
      }
    }
    else
    {
      jCheckBoxImplied.setEnabled(false);
      jCheckBoxImplied.setSelected(false);
    }
  }
  
  public void setRepository(MIBRepository rep)
  {
    this.rep = rep;
  }
  
  /**
   * Returns the first row whose index name equals name, or -1; editColumn uses it to rename index
   * rows and to allow DEFVAL only on non-index columns.
   */
  private int getIndexPos(String name)
  {
    for (int i=0; i < indexModel.getNumRows(); i++)
    {
      if (indexModel.getTableDataItem(i, 0).toString().equals(name))
        return i;
    }
    return -1;
  }
  
  /**
   * Fills the entry half of the form and builds both tables. For SMI versions other than 1 the
   * status combo lists SMI.STATUS from position 3 onward, so combo index i-3 maps back to
   * STATUS[i]. Otherwise it lists positions 1 to length-2, mapped by i-1. An unmatched or null
   * status selects the last item or item 0 respectively.
   */
  public void setEntry(MIBObjectType entry)
  {
    this.entry = entry;
    boolean selected = false;
    if (myModule.getSMIVersion() != 1)
    {
      for (int i = 3; i < SMI.STATUS.length; i++)
      {
        jComboBoxStatus.addItem(SMI.STATUS[i]);
        if (entry.getStatus() != null)
        {
            if (SMI.STATUS[i].equals(entry.getStatus()))
            {
              jComboBoxStatus.setSelectedIndex(i - 3);
              selected = true;
            }
        }
      }
      if (!selected)
        jComboBoxStatus.setSelectedIndex(SMI.STATUS.length - 3 - 1);
    }
    else
    {
      for (int i = 1; i < SMI.STATUS.length - 1; i++)
      {
        jComboBoxStatus.addItem(SMI.STATUS[i]);
        if (entry.getStatus() != null)
        {
            if (SMI.STATUS[i].equals(entry.getStatus()))
            {
              jComboBoxStatus.setSelectedIndex(i - 1);
              selected = true;
            }
        }
      }
      if (!selected)
        jComboBoxStatus.setSelectedIndex(0);
    }
    
    if (entry.getDescription() != null)
      jTextAreaDescr.setText(MIBObject.getUnquotedString(entry.getDescription()));
    if (entry.getOid() != null)
    {
      try
      {
        // The prefix field shows the name of the parent OID (all arcs but the last) and the suffix
        // field shows the last arc; a malformed OID leaves both fields empty.
        String name = rep.getObjectName(entry.getOid().getPrefix(entry.getOid().size() - 1));
        jTextFieldOIDPrefix.setText(name);
        jTextFieldOIDSuffix.setText(entry.getOid().getSuffix(1).toString());
      }
      catch (ObjectIDFormatException ex)
      {
      }
    }
    jTextFieldOIDPrefix.setEnabled(false);
    jTextFieldOIDPrefix.setEditable(false);
    // The entry status cannot be chosen directly; jComboBoxStatus1_itemStateChanged copies the
    // table's status into it.
    jComboBoxStatus.setEnabled(false);
    jTextFieldName.setText(entry.getName());
    if (entry.hasReference())
      jTextFieldReference.setText(MIBObject.getUnquotedString(entry.getReference()));
    // Type 2 selects AUGMENTS (item 1) and anything else selects INDEX, matching the 1/2 mapping
    // saveIndex writes back. This selection fires the combo's action listener while indexModel is
    // still the old instance.
    MIBIndexPart indexPart = getIndexPart(entry);
    if ((indexPart != null) && (indexPart.getType() == 2))
    {
      jComboBoxIndexType.setSelectedIndex(1);
    }
    else
    {
      jComboBoxIndexType.setSelectedIndex(0);
    }
    if (indexPart != null)
      jCheckBoxImplied.setSelected(indexPart.getImplied());

    // Fresh index model; the existing index names are appended below, and each is excluded from
    // indexEditor so it cannot be picked twice.
    indexModel = new JCEditableVectorDataSource();
    indexModel.setNumColumns(indexHeader.length);
    indexModel.setNumRows(0);
    indexModel.setColumnLabels(indexHeader);
    indexTable.getTable().setRowLabelDisplay(false);
    indexEditor = new JCObjectCellEditor(jComboBoxIndexType.getSelectedIndex(), rep);
    Vector indeces = (indexPart == null) ? null : indexPart.getIndexPartVector();
    if (indeces != null)
    {
      for (Enumeration it = indeces.elements();
           it.hasMoreElements(); )
      {
        Vector rowdata = new Vector(1);
        String index = (String) it.nextElement();
        rowdata.add(index);
        // Integer.MAX_VALUE as the row position appends after the last row; addRow treats it the
        // same way.
        indexModel.addRow(Integer.MAX_VALUE, null, rowdata);
        indexEditor.exclude(index);
      }
    }
    indexSorter = new TableSorter(indexTable.getTable(), indexModel);
    indexTable.getTable().setDataSource(indexModel);
    // The copied default style carries indexEditor, so index cells are edited by choosing from the
    // objects it offers.
    JCCellStyle style = new JCCellStyle(indexTable.getTable().getDefaultCellStyle());
    style.setCellEditor(indexEditor);
    indexTable.getTable().setCellStyle(-997, 0, style);
    indexTable.getTable().setCharWidth(0, 40);
    colModel = new JCEditableVectorDataSource();
    colModel.setNumColumns(colHeader.length);
    colModel.setNumRows(0);
    colModel.setColumnLabels(colHeader);
    // Column cells are read-only in the table; columns are changed only through editColumn's
    // dialog.
    JCCellStyle cs = new JCCellStyle(indexTable.getTable().getDefaultCellStyle());
    cs.setEditable(false);
    columnsTable.getTable().setCellStyle(-997, -997, cs);
    // Each name in the entry's column list is resolved in this module, and the object returned by
    // getClone becomes the row object. Names that resolve to nothing or to a non-object-type are
    // skipped. saveEntryObject later adds these row objects to the repository.
    for (Enumeration it = entry.getTableEntriesVector().elements(); it.hasMoreElements(); )
    {
      String name = (String) it.nextElement();
      MIBObject obj = rep.getObject(myModule.getModuleName(), name);
      if (obj instanceof MIBObjectType)
         addColumn((MIBObjectType) obj.getClone());
    }
    // Gives the index editor the column rows, so columns added or renamed in this dialog can be
    // chosen as index items.
    indexEditor.setColumnsModel(colModel);
    colSorter = new TableSorter(columnsTable.getTable(), colModel, false);
    columnsTable.getTable().setDataSource(colModel);
    columnsTable.getTable().setRowLabelDisplay(false);
    columnsTable.getTable().setCharWidth(0, 5);
    columnsTable.getTable().setCharWidth(1, 25);
    // The descendants are kept before removeChildren, so Cancel can restore them; the save path
    // instead adds back the column row objects.
    children = rep.getDescendants(entry);
    rep.removeChildren(entry);
    // Listeners are attached only after the initial rows are loaded, so loading does not trigger
    // dataChanged.
    indexTable.getTable().getDataSource().addTableDataListener(this);
    columnsTable.getTable().getDataSource().addTableDataListener(this);
    columnsTable.getTable().addMouseListener(this);
    
    enableIndexButtons();
  }

  protected MIBIndexPart getIndexPart(MIBObjectType ent)
  {
    return ent.getIndexPart();
  }


  /**
   * Appends one row as (last sub-ID as Long, column, access), with the string "error" in place of
   * the ID when the OID is malformed. It selects the new row and returns its model index, which
   * the add path passes to editColumn.
   */
  private int addColumn(MIBObjectType col)
  {
    Vector rowdata = new Vector(3);
    try
    {
      rowdata.add(new Long(col.getOid().getLastSubID()));
    }
    catch (ObjectIDFormatException ex)
    {
      rowdata.add("error");
    }
    rowdata.add(col);
    rowdata.add(col.getAccess());
    colModel.addRow(Integer.MAX_VALUE, null, rowdata);
    columnsTable.getTable().setRowSelection(colModel.getNumRows() - 1, colModel.getNumRows() - 1);
    return colModel.getNumRows() - 1;
  }
  
  /**
   * Rewrites the row at pos from the edited column and fires a row change. A full re-sort happens
   * only when the ID changed, for example when column 3 was edited to sub-ID 7.
   */
  private void updateColumn(int pos, MIBObjectType col)
  {
    Object row[] = new Object[3];
    try
    {
      row[0] = new Long(col.getOid().getLastSubID());
    }
    catch (ObjectIDFormatException ex)
    {
      row[0] = "error";
    }
    // The comparison uses the row's old ID before the loop below overwrites it.
    boolean reorder = !row[0].equals(colModel.getTableDataItem(pos, 0));
    row[1] = col;
    row[2] = col.getAccess();
    for (int i = 0; i < row.length; i++)
      colModel.setTableDataItem(row[i], pos, i);
    colModel.fireRowChanged(pos);
    if (reorder)
      reorderColumns();
  }
  
  /**
   * Drops any current ordering, then sorts the column rows by the ID in column 0.
   */
  private void reorderColumns()
  {
    colSorter.unsort();
    colSorter.addSortColumn(0);
  }
  
  /**
   * Fills the table half of the form, using the same status-list mapping as setEntry. This status
   * combo stays enabled, and its item listener, added later in jbInit, passes each change on to
   * the entry status and the column statuses.
   */
  public void setTable(MIBObjectType table)
  {
    this.table = table;
    boolean selected = false;
    if (myModule.getSMIVersion() != 1)
    {
      for (int i = 3; i < SMI.STATUS.length; i++)
      {
        jComboBoxStatus1.addItem(SMI.STATUS[i]);
        if (table.getStatus() != null)
        {
            if (SMI.STATUS[i].equals(table.getStatus()))
            {
              jComboBoxStatus1.setSelectedIndex(i - 3);
              selected = true;
            }
        }
      }
      if (!selected)
        jComboBoxStatus1.setSelectedIndex(SMI.STATUS.length - 3 - 1);
    }
    else
    {
      for (int i = 1; i < SMI.STATUS.length - 1; i++)
      {
        jComboBoxStatus1.addItem(SMI.STATUS[i]);
        if (table.getStatus() != null)
        {
            if (SMI.STATUS[i].equals(table.getStatus()))
            {
              jComboBoxStatus1.setSelectedIndex(i - 1);
              selected = true;
            }
        }
      }
      if (!selected)
        jComboBoxStatus1.setSelectedIndex(0);
    }
    
    if (table.getDescription() != null)
      jTextAreaDescr1.setText(MIBObject.getUnquotedString(table.getDescription()));
    if (table.getOid() != null)
    {
      try
      {
        String name = rep.getObjectName(table.getOid().getPrefix(table.getOid().size() - 1));
        jTextFieldOIDPrefix1.setText(name);
        jTextFieldOIDSuffix1.setText(table.getOid().getSuffix(1).toString());
      }
      catch (ObjectIDFormatException ex)
      {
      }
    }
    jTextFieldOIDPrefix1.setEnabled(false);
    jTextFieldOIDPrefix1.setEditable(false);
    jTextFieldName1.setText(table.getName());
    if (table.hasReference())
      jTextFieldReference1.setText(MIBObject.getUnquotedString(table.getReference()));
  }

  /**
   * Creates the borders, wires each button and combo to its handler, and lays out the form: the
   * index and columns panels on the east, the table and entry panels in the center, and Save and
   * Cancel at the bottom.
   */
  void jbInit(Dimension size) throws Exception
  {
    this.setTitle("Table Editor");
    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
    titledBorder1 = new TitledBorder(border1,"Entry");
    border2 = BorderFactory.createCompoundBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134)),"Entry"),
    BorderFactory.createEmptyBorder(10,10,10,10));
    border3 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134));
    titledBorder2 = new TitledBorder(border3,"Table");
    border4 = BorderFactory.createCompoundBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(134, 134, 134)),"Table"),
    BorderFactory.createEmptyBorder(10,10,10,10));
    border5 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder3 = new TitledBorder(border5,"Revisions");
    border6 = BorderFactory.createCompoundBorder(new TitledBorder(
        BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"INDEX"),
    BorderFactory.createEmptyBorder(5,5,5,5));
    border7 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    titledBorder4 = new TitledBorder(border7,"Index");
    border8 = BorderFactory.createCompoundBorder(new TitledBorder(
        new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142)),"Index"),
    BorderFactory.createEmptyBorder(10,10,10,10));
    border9 = BorderFactory.createEmptyBorder(10,0,5,0);
    border10 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
    titledBorder5 = new TitledBorder(border10,"Columns");
    border11 = BorderFactory.createCompoundBorder(titledBorder5,
                                                  BorderFactory.createEmptyBorder(10,10,10,10));
    border12 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
    this.getContentPane().setLayout(borderLayout1);
    jPanel2.setLayout(borderLayout2);
    jLabelReference.setPreferredSize(new Dimension(97, 17));
    jLabelReference.setText("Reference:");
    jLabelReference.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jLabelReference_actionPerformed(e);
      }
    });
    jScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jComboBoxStatus.setPreferredSize(new Dimension(300, 22));
    jPanelNorth.setLayout(borderLayout6);
    jPanelNorth.setBorder(border2);
    jLabelName.setText("Object Name:");
    jPanel4.setLayout(borderLayout4);
    jLabelDescr.setPreferredSize(new Dimension(103, 17));
    jLabelDescr.setText("Description:");
    jLabelDescr.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jLabelDescr_actionPerformed(e);
      }
    });
    jPanelEntry.setLayout(borderLayout5);
    borderLayout6.setHgap(10);
    borderLayout6.setVgap(10);
    jTextAreaDescr.setLineWrap(false);
    jTextAreaDescr.setColumns(25);
    jLabelOID.setText("Object ID:");
    jTextFieldOIDSuffix.setEnabled(false);
    jTextFieldOIDSuffix.setColumns(5);
    jTextFieldName.setColumns(20);
    // Keeps the entry's OID prefix field equal to the table name as it is typed, since the entry
    // sits directly below the table.
    jTextFieldName1.getDocument().addDocumentListener(new DocumentListener()
    {
      public void changedUpdate(DocumentEvent e)
      {
        jTextFieldOIDPrefix.setText(jTextFieldName1.getText());
      }
      public void removeUpdate(DocumentEvent e)
      {
        jTextFieldOIDPrefix.setText(jTextFieldName1.getText());
      }
      public void insertUpdate(DocumentEvent e)
      {
        jTextFieldOIDPrefix.setText(jTextFieldName1.getText());
      }
    });
    jLabelStatus.setText("Status:");
    jTextFieldOIDPrefix.setEnabled(false);
    jTextFieldOIDPrefix.setColumns(18);
    jLabelReference1.setMaximumSize(new Dimension(97, 25));
    jLabelReference1.setPreferredSize(new Dimension(103, 17));
    jLabelReference1.setText("Reference:");
    jLabelReference1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jLabelReference1_actionPerformed(e);
      }
    });
    jScrollPane2.setPreferredSize(new Dimension(300, 80));
    jComboBoxStatus1.setPreferredSize(new Dimension(300, 22));
    jComboBoxStatus1.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxStatus1_itemStateChanged(e);
      }
    });
    jPanelNorth1.setLayout(borderLayout7);
    jPanelNorth1.setBorder(border4);
    jLabelName1.setText("Object Name:");
    jLabelDescr1.setPreferredSize(new Dimension(103, 17));
    jLabelDescr1.setText("Description:");
    jLabelDescr1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jLabelDescr1_actionPerformed(e);
      }
    });
    jPanelTable.setLayout(borderLayout8);
    borderLayout7.setHgap(10);
    borderLayout7.setVgap(10);
    jTextAreaDescr1.setLineWrap(false);
    jTextAreaDescr1.setColumns(25);
    jLabelOID1.setText("Object ID:");
    jTextFieldOIDSuffix1.setColumns(5);
    jTextFieldName1.setColumns(20);
    jLabelStatus1.setText("Status:");
    jTextFieldOIDPrefix1.setEnabled(false);
    jTextFieldOIDPrefix1.setColumns(18);
    jPanel7.setLayout(borderLayout15);
    jPanelIndex.setLayout(borderLayout10);
    jPanel1.setBorder(border8);
    // Keeps indexEditor's mode in step with the INDEX/AUGMENTS choice; this is a second listener
    // besides the action listener that refreshes the buttons.
    jComboBoxIndexType.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        jComboBoxIndexType_itemStateChanged(e);
      }
    });
    jCheckBoxImplied.setToolTipText("Check if the last index element has an implied " +
                                    " variable length");
    jCheckBoxImplied.setText("Implied length of last index object");
    jPanel1.setLayout(borderLayout11);
    jPanelIndexTable.setLayout(borderLayout12);
    jPanelIndexTable.setBorder(border9);
    jPanelIndexTable.setPreferredSize(new Dimension(468, 150));
    jButtonAddIndex.setText("Add");
    jButtonAddIndex.setIcon(MIBDesignerFrame.imageAdd16);
    jButtonAddIndex.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAddIndex_actionPerformed(e);
      }
    });
    jButtonRemoveIndex.setText("Remove");
    jButtonRemoveIndex.setIcon(MIBDesignerFrame.imageRemove16);
    jButtonRemoveIndex.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonRemoveIndex_actionPerformed(e);
      }
    });
    jPanelColumns.setBorder(border11);
    jPanelColumns.setLayout(borderLayout13);
    columnsTable.setPreferredSize(new Dimension(568, 140));
    jButtonAddColumn.setToolTipText("Add a column to the table");
    jButtonAddColumn.setText("Add");
    jButtonAddColumn.setIcon(MIBDesignerFrame.imageAdd16);
    jButtonAddColumn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAddColumn_actionPerformed(e);
      }
    });
    jButtonRemoveColumn.setToolTipText("Remove a column from the table");
    jButtonRemoveColumn.setText("Remove");
    jButtonRemoveColumn.setIcon(MIBDesignerFrame.imageRemove16);
    jButtonRemoveColumn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonRemoveColumn_actionPerformed(e);
      }
    });
    jPanel12.setLayout(borderLayout14);
    jPanel14.setBorder(border12);
    jPanel14.setPreferredSize(new Dimension(14, 2));
    jButtonSave.setActionCommand("jButtonSave");
    jButtonSave.setText("Save");
    jButtonSave.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonSave_actionPerformed(e);
      }
    });
    jButtonCancel.setActionCommand("Cancel");
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jPanel13.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(10);
    flowLayout1.setVgap(10);
    jButtonEditColumn.setText("Edit");
    jButtonEditColumn.setIcon(MIBDesignerFrame.imageEdit16);
    jButtonEditColumn.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonEditColumn_actionPerformed(e);
      }
    });
    jButtonChoose.setToolTipText("Choose index items with shuffle dialog");
    jButtonChoose.setText("Choose...");
    jButtonChoose.setIcon(MIBDesignerFrame.imageOpen16);
    jButtonChoose.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonChoose_actionPerformed(e);
      }
    });
    this.getContentPane().add(jPanel2, BorderLayout.EAST);
    jPanel2.add(jPanelIndex, BorderLayout.NORTH);
    jPanelIndex.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(jComboBoxIndexType, BorderLayout.WEST);
    jPanel1.add(jCheckBoxImplied, BorderLayout.EAST);
    jPanel1.add(jPanelIndexTable, BorderLayout.SOUTH);
    jPanelIndexTable.add(indexTable, BorderLayout.CENTER);
    jPanelIndexTable.add(jPanel3, BorderLayout.SOUTH);
    jPanel3.add(jButtonAddIndex, null);
    jPanel3.add(jButtonRemoveIndex, null);
    jPanel3.add(jButtonChoose, null);
    jPanel2.add(jPanelColumns, BorderLayout.CENTER);
    jPanelColumns.add(columnsTable, BorderLayout.CENTER);
    jPanelColumns.add(jPanel11, BorderLayout.SOUTH);
    jPanel11.add(jButtonAddColumn, null);
    jPanel11.add(jButtonEditColumn, null);
    jPanel11.add(jButtonRemoveColumn, null);
    this.getContentPane().add(jPanel7, BorderLayout.CENTER);
    jPanel7.add(jPanelTable, BorderLayout.NORTH);
    jPanelTable.add(jPanelNorth1, BorderLayout.CENTER);

    Insets insets = new Insets(5, 5, 5, 5);

    jPanel8.add(jLabelName1, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));
    jPanel8.add(jLabelOID1, 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));
    jPanel8.add(jLabelStatus1, 
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));
    jPanel8.add(jLabelReference1, 
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));
    jPanel8.add(jLabelDescr1, 
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));

    jPanelNorth1.add(jPanel8, BorderLayout.CENTER);
    
    jPanel8.add(jTextFieldName1, 
                new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));
    jPanel8.add(jTextFieldOIDPrefix1, 
                new GridBagConstraints(1, 1, 1, 1, 0.8, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));
    jPanel8.add(jTextFieldOIDSuffix1, 
                new GridBagConstraints(2, 1, 1, 1, 0.2, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));
    jPanel8.add(jComboBoxStatus1, 
                new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));
    jScrollPane3.getViewport().add(jTextFieldReference1);
    jPanel8.add(jScrollPane3, 
                new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));
    // Only the description scroll pane takes weight in both directions, so it absorbs extra dialog
    // space; the other fields grow only horizontally.
    jPanel8.add(jScrollPane2, 
                new GridBagConstraints(1, 6, 2, 1, 1.0, 1.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                       insets, 0, 0));

    jScrollPane2.getViewport().add(jTextAreaDescr1);
    jPanel7.add(jPanelEntry, BorderLayout.CENTER);
    jPanelEntry.add(jPanelNorth, BorderLayout.CENTER);

    jPanel6.add(jLabelName, 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));
    jPanel6.add(jLabelOID, 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));
    jPanel6.add(jLabelStatus, 
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));
    jPanel6.add(jLabelReference, 
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));
    jPanel6.add(jLabelDescr, 
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                       insets, 0, 0));
    
    jPanelNorth.add(jPanel6, BorderLayout.CENTER);

    jPanel6.add(jTextFieldName, 
                new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));
    
    jPanel6.add(jTextFieldOIDPrefix, 
                new GridBagConstraints(1, 1, 1, 1, 0.8, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));
    jPanel6.add(jTextFieldOIDSuffix, 
                new GridBagConstraints(2, 1, 1, 1, 0.2, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));

    jPanel6.add(jComboBoxStatus, 
                new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));
    jScrollPane4.getViewport().add(jTextFieldReference);
    jPanel6.add(jScrollPane4, 
                new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       insets, 0, 0));
    jPanel6.add(jScrollPane1, 
                new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0,
                                       GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                       insets, 0, 0));
    this.getContentPane().add(jPanel12, BorderLayout.SOUTH);
    jPanel12.add(jPanel13, BorderLayout.CENTER);
    jPanel13.add(jButtonSave, null);
    jPanel13.add(jButtonCancel, null);
    jPanel12.add(jPanel14, BorderLayout.NORTH);
    jScrollPane1.getViewport().add(jTextAreaDescr);
    // Enter in the dialog triggers Save.
    this.getRootPane().setDefaultButton(jButtonSave);
    pack();
    this.setPreferredSize(size);
  }

  void jComboBoxIndexType_itemStateChanged(ItemEvent e)
  {
    // The null check covers events that arrive before setEntry has created the editor; mode 0 is
    // INDEX and 1 is AUGMENTS, following the combo order.
    if ((e.getStateChange() == ItemEvent.SELECTED) && (indexEditor != null))
      indexEditor.setMode(jComboBoxIndexType.getSelectedIndex());
  }

  /**
   * Adds back every descendant removed in setEntry. The table and entry objects themselves are
   * only changed by the save methods, so nothing else has to be undone.
   */
  void jButtonCancel_actionPerformed(ActionEvent e)
  {
      if (children != null)
      {
        for (Enumeration en = children.elements(); en.hasMoreElements(); )
        {
          rep.addObject((MIBObject) en.nextElement());
        }
      }
      result = 0;
      dispose();
  }
  
  /**
   * Shows a modal error and returns false when ObjectID.isIdentifier rejects the name.
   */
  private boolean checkObjectName(String name)
  {
    if (!ObjectID.isIdentifier(name))
    {
      String message[] = {
            "The given object name '" + name + "' is invalid",
            "Please choose another object name before saving!"};
      ErrorDialog ed = new ErrorDialog(myFrame,
        "Invalid Object Name", true, false, new ErrorTextPanel(message));
      ed.setLocationRelativeTo(this);
      ed.setVisible(true);
      return false;
    }
    return true;
  }
  
  /**
   * Requires at least one index row; it is protected, so a subclass can change the rule used by
   * save.
   */
  protected boolean isIndexValid()
  {
    return indexModel.getNumRows() >= 1;
  }
  
  /**
   * The pending cell edit is committed first, so a value still being typed counts in the checks.
   * In INDEX mode, any index object whose effective syntax is signed numeric and whose larger of
   * range minimum and enum minimum is below zero is rejected. For example, INTEGER (-5..10) fails
   * and INTEGER (0..10) passes. AUGMENTS lists skip this check. The table is saved before the
   * entry, and the entry is not saved when the table fails.
   */
  protected void jButtonSave_actionPerformed(ActionEvent e)
  {
    indexTable.getTable().commitEdit(true);
    if (!isIndexValid())
    {
      String message[] = {
          "There must be at least one INDEX/AUGMENTS item given!",
          "Please add one before saving."};
      ErrorDialog ed = new ErrorDialog(myFrame,
        "Invalid INDEX/AUGMENTS Property", true, false, new ErrorTextPanel(message));
      ed.setLocationRelativeTo(this);
      ed.setVisible(true);
      return;
    }
    // check index syntax types
    if (jComboBoxIndexType.getSelectedIndex() == 0)
    {
      for (int i=0; i < indexModel.getNumRows(); i++)
      {
        String indexName = indexModel.getTableDataItem(i, 0).toString();
        MIBObject indexObject = getColumn(indexName);
        if (indexObject == null)
          indexObject = rep.getObject(indexName);
        if (indexObject instanceof MIBObjectType)
        {
          MIBObjectType indexObj = (MIBObjectType) indexObject;
          MIBSyntax index = rep.getEffectiveSyntax(indexObj.getSyntax()).getSyntax();
          if (!SMI.isUnsignedNumeric(index.getSyntax()) &&
              SMI.isNumeric(index.getSyntax()) &&
              Math.max(index.getMinOfRanges(), index.getMinOfEnums()) < 0)
          {
            JOptionPane.showMessageDialog(this,
                new String[] { "The INDEX must not contain objects with an INTEGER or Integer32",
                 "syntax that may have negative values. Please specify appropriate",
                 "range restrictions or enumerations for '" + indexObj.getName() + "'." },
                 "Invalid INDEX Object",
                 JOptionPane.ERROR_MESSAGE);
            return;
          }
        }
      }
    }
    if (checkObjectName(jTextFieldName.getText()) &&
        checkObjectName(jTextFieldName1.getText()))
    {
      if (saveTableObject() && saveEntryObject())
      {
        result = 1;
        dispose();
      }
    }
  }

  
  /**
   * Entry name with its first character upper-cased, for example "fooEntry" gives "FooEntry"; it
   * is used as the SEQUENCE type name in both the table and the entry syntax.
   */
  private String getSequenceName()
  {
    String name = jTextFieldName.getText();
    return Character.toUpperCase(name.charAt(0)) + name.substring(1);
  }
  
  /**
   * The duplicate-name check runs only while the name field is enabled, so a release lock skips
   * it. While the suffix field is enabled the table is always moved, even when the suffix is
   * unchanged. The new OID is the old parent arcs plus the typed suffix, and a different object
   * already at that OID aborts the save.
   */
  protected boolean saveTableObject()
  {
    // check name
    if (jTextFieldName1.isEnabled())
    {
        if (myModule != null)
        {
            MIBObject obj = myModule.getObjectByName(jTextFieldName1.getText());
            if (obj != null && !obj.equals(table))
            {
              String lines[] = new String[3];
              lines[0] = "The object name " + jTextFieldName1.getText();
              lines[1] = "is already used within MIB module " + myModule.getModuleName();
              lines[2] = "Please choose another object name before saving!";
              ErrorDialog ed = new ErrorDialog(myFrame, 
                  "Duplicate Object Name", true, false, new ErrorTextPanel(lines));
              ed.setLocationRelativeTo(this);
              ed.setVisible(true);
              return false;
            }
        }
    }
    if (jTextFieldOIDSuffix1.isEnabled())
    {
      try
      {
        ObjectID oid = new ObjectID(
            table.getOid().getPrefix(table.getOid().size() - 1).
            toString() + "." + jTextFieldOIDSuffix1.getText());
        MIBObject obj = rep.getObject(oid);
        if (obj != null && !obj.equals(table))
        {
          String lines[] = new String[3];
          lines[0] = "The object identifier suffix " + jTextFieldOIDSuffix1.getText();
          lines[1] = "is already used by MIB object " + obj.getName();
          lines[2] = "Please choose another suffix before saving!";
          ErrorDialog ed = new ErrorDialog(myFrame, 
              "Duplicate OID", true, false, new ErrorTextPanel(lines));
          ed.setLocationRelativeTo(this);
          ed.setVisible(true);
          return false;
        }
        // collect the descendants of the table and its columns
        Vector descendants = rep.getDescendants(table);
        for (int i=0; i<colModel.getNumRows(); i++)
        {
          descendants.addElement(colModel.getTableDataItem(i, 1));
        }
        rep.removeObject(table);
        myModule.remove(table);
        // move all descendants below the new OID
        for (Enumeration den = descendants.elements(); den.hasMoreElements(); )
        {
          // Each object keeps the arcs it had below the table. For example, with a table at
          // 1.3.6.1.4.1.9.1 (8 arcs) and a column at 1.3.6.1.4.1.9.1.1.2 (10 arcs), the last 2
          // arcs "1.2" are appended, and with suffix 5 the column becomes 1.3.6.1.4.1.9.5.1.2.
          obj = (MIBObject) den.nextElement();
          rep.removeObject(obj);
          myModule.remove(obj);
          ObjectID child = new ObjectID(oid);
          try
          {
            child.append(obj.getOid().getSuffix(obj.getOid().size() - table.getOid().size()));
            obj.setOid(child);
            rep.addObject(obj);
            myModule.add(obj);
          }
          catch (ObjectIDFormatException ex)
          {
            ex.printStackTrace();
            return false;
          }
        }
        table.setOid(oid);
      }
      catch (ObjectIDFormatException ex)
      {
        ex.printStackTrace();
        return false;
      }
    }
    // The table was removed from the repository and module above only when the suffix field was
    // enabled; either way it is added again here under its possibly new name.
    table.setName(jTextFieldName1.getText());
    rep.addObject(table);
    myModule.add(table);
    table.setDescription(MIBObject.getQuotedString(
        jTextAreaDescr1.getText(), (myModule.getSMIVersion() == 1)));
    table.setReference(
        MIBObject.getQuotedString(jTextFieldReference1.getText()));
    table.setStatus(jComboBoxStatus1.getSelectedItem().toString());
    table.setAccess(SMI.ACCESS[0]);
    table.getSyntax().setSyntax(getSequenceName());
    return true;
  }

  /**
   * Reads through the table's data view, so names come in displayed order. Null and empty cells
   * are skipped and later duplicates are dropped; for example, rows a, b, a, "" give [a, b].
   */
  protected Vector getIndexObjects()
  {
    Vector indeces = new Vector();
    for (int i=0; i<indexModel.getNumRows(); i++)
    {
        Object data = indexTable.getTable().getDataView().getTableDataItem(i, 0);
        if (data != null)
        {
            String index = data.toString();
            if (index.length() > 0)
                if (!indeces.contains(index))
                    indeces.addElement(index);
        }
    }
    return indeces;
  }
  
  /**
   * Returns the list itself, filled during saveEntryObject.
   */
  public List getDependendChanges()
  {
      return dependedChangeList;
  }
  
  /**
   * After the name check, the entry is removed and added again, so the repository and module see
   * its new name. Its column list is a new vector, filled after reorderColumns, so column names
   * are stored in ascending ID order. Each row object is added to the repository, and rows whose
   * column 1 is not an object type are skipped.
   */
  protected boolean saveEntryObject()
  {
    // check name
    if (jTextFieldName.isEnabled())
    {
        if (myModule != null)
        {
            MIBObject obj = myModule.getObjectByName(jTextFieldName.getText());
            if (obj != null && !obj.equals(entry))
            {
              String lines[] = new String[3];
              lines[0] = "The object name " + jTextFieldName.getText();
              lines[1] = "is already used within MIB module " + myModule.getModuleName();
              lines[2] = "Please choose another object name before saving!";
              ErrorDialog ed = new ErrorDialog(myFrame, 
                  "Duplicate Object Name", true, false, new ErrorTextPanel(lines));
              ed.setLocationRelativeTo(this);
              ed.setVisible(true);
              return false;
            }
        }
    }
    rep.removeChildren(entry);
    rep.removeObject(entry);
    myModule.remove(entry);
    entry.setName(jTextFieldName.getText());
    rep.addObject(entry);
    myModule.add(entry);
    entry.setDescription(MIBObject.getQuotedString(jTextAreaDescr.getText(),
        ((myModule.getSMIVersion() == 1))));
    entry.setReference(
        MIBObject.getQuotedString(
           jTextFieldReference.getText()));
    entry.setStatus(jComboBoxStatus.getSelectedItem().toString());
    entry.setAccess(SMI.ACCESS[0]);
    entry.getSyntax().setSyntax(getSequenceName());
    saveIndex();
    Vector entries = new Vector(colModel.getNumRows() + 1);
    entry.setTableEntriesVector(entries);
    reorderColumns();
    for (int i = 0; i < colModel.getNumRows(); i++)
    {
      try
      {
        MIBObjectType col = 
          (MIBObjectType) columnsTable.getTable().getDataView().
            getTableDataItem(i, 1);
        entries.addElement(col.getName());
        rep.addObject(col);
      }
      catch (ClassCastException ex)
      {
      }
    }
    // Each recorded rename is replayed from the old name to the column's current name. For
    // example, renames a to b and then b to c give pairs (a, col) and (b, col), and both are
    // rewritten to c.
    for (Enumeration e = nameChanges.elements();
          e.hasMoreElements(); )
    {
        Pair nameChange = (Pair) e.nextElement();
        MIBDesignerPanel.changeObjectReferences(myModule, 
            (String) nameChange.first, ((MIBObject) nameChange.second).getName(),
            dependedChangeList, changeFactory);
    }
    return true;
  }

  /**
   * Writes the displayed index names, the implied flag, and the type: 1 for INDEX (combo item 0)
   * and 2 for AUGMENTS.
   */
  protected void saveIndex()
  {
    Vector indexItems = getIndexObjects();
    entry.getIndexPart().setIndexPartVector(indexItems);
    entry.getIndexPart().setImplied(jCheckBoxImplied.isSelected());
    entry.getIndexPart().setType((jComboBoxIndexType.getSelectedIndex() == 0) ? 1 : 2);
  }

  /**
   * Only the SELECTED half of the item-change pair acts; it mirrors the table status into the
   * disabled entry combo and then updates the column statuses.
   */
  void jComboBoxStatus1_itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.SELECTED)
    {
      jComboBoxStatus.setSelectedItem(e.getItem());
      adjustStatus(e.getItem().toString());
    }
  }
  
  /**
   * Columns named in the index always take the new status. Other columns depend on SMI.statusType
   * of the new status: type 3 is given to every column, type 4 only to columns whose own type is
   * 5, and other types leave them unchanged.
   */
  void adjustStatus(String status)
  {
    for (int i=0; i<colModel.getNumRows(); i++)
    {
        MIBObject c = (MIBObject)colModel.getTableDataItem(i, 1);

        // Check if the column is part of the index
        boolean isindex = false;
        for ( int j = 0; j < indexModel.getNumRows(); j++ )
        {
            if ( indexModel.getTableDataItem(j, 0).toString().equals( c.getName() ) )
            {
                isindex = true;
                break;
            }
        }

        if (isindex)
        {
            // index columns always take the table status
            c.setStatus(status);
        }
        else
        {
            int statustype =
                SMI.statusType(status);
            int colstatustype = SMI.statusType(c.getStatus());
            switch (statustype)
            {
                case 3:
            {
                c.setStatus(status);
                break;
            }
                case 4:
            {
                if (colstatustype == 5)
                {
                    c.setStatus(status);
                }
                break;
            }
            }
        }
    }
  }

  /**
   * Inserts value at row, or appends for Integer.MAX_VALUE, refreshes the buttons, excludes the
   * value from the editor's choices, and moves the cell cursor to the new row, whose index is
   * computed after an append.
   */
  private void addRow(int row, Object value)
  {
    Vector rowdata = new Vector(1);
    rowdata.add(value);
    indexModel.addRow(row, null, rowdata);
    enableIndexButtons();
    indexEditor.exclude(value);
    if (row == Integer.MAX_VALUE)
      row = indexModel.getNumRows() - 1;
    indexTable.getTable().traverse(row, 0, true, true);
  }
  
  /**
   * Does nothing when the editor offers no further object. Otherwise the first offered object is
   * inserted at the first selected row, or appended when nothing is selected.
   */
  void jButtonAddIndex_actionPerformed(ActionEvent e)
  {
      indexTable.getTable().commitEdit(true);
      Vector items = indexEditor.getAvailableObjects("");
      if (items.size() == 0)
          return;
      Object firstitem = items.firstElement();
      int pos[] = TableUtils.getSelectedRows(indexTable.getTable()); 
      int row;
      if ((pos != null) && (pos.length > 0))
          row = pos[0];
      else
          row = Integer.MAX_VALUE;
      addRow(row, firstitem);
  }

  /**
   * Each removed name is given back to the editor before the rows are deleted, because the names
   * are read from the rows being removed.
   */
  private void removeIndexRows(int[] pos)
  {
      for (int i=0; i < pos.length; i++)
      {
          Object item = indexModel.getTableDataItem(pos[i], 0);
          if (item != null)
              indexEditor.include(item);
      }
      indexTable.getTable().commitEdit(false);
      TableUtils.removeRows(indexModel, pos);
      enableIndexButtons();
  }
  
  void jButtonRemoveIndex_actionPerformed(ActionEvent e)
  {
      int[] pos = TableUtils.getSelectedRows(indexTable.getTable());
      removeIndexRows(pos);
  }

  /**
   * Edits only the first selected column and ignores the click when no row is selected.
   */
  void jButtonEditColumn_actionPerformed(ActionEvent e)
  {
      int pos = TableUtils.getFirstSelectedRow(columnsTable.getTable());
      if (pos < 0)
          return;
      editColumn(pos, false);
  }
  
  /**
   * All other columns are added to the module while the object editor runs and removed again on
   * both the cancel and the save paths. When add is true, the cancel path also removes the new
   * row's own column, and the caller then deletes that row. Released columns open read-only, and
   * DEFVAL is allowed only for columns that are not in the index. A result of 0 counts as cancel
   * and returns false.
   */
  private boolean editColumn(int pos, boolean add)
  {
      for (int i = 0; i < colModel.getNumRows(); i++)
      {
        if (i != pos)
        {
            MIBObjectType col = (MIBObjectType) colModel.getTableDataItem(i, 1);
            myModule.add(col);
        }
      }
      MIBObjectType col = (MIBObjectType) colModel.getTableDataItem(pos, 1);
      String colName = col.getName();
      MIBObjectEditor me =
          new MIBObjectEditor(ssce, repMan, col, rep, myModule, myFrame, true, null,
                              null, null, false, 0);
        // released columns are edited read-only
        boolean readOnly = col.isReleased();
        me.setReleaseLock( readOnly );
      
      MIBObjectTypeEditor ote = new MIBObjectTypeEditor(col, myFrame, ssce);
      ote.setRepository(rep);
      ote.setAllowDefval(getIndexPos(col.getName()) < 0);
      ote.setReleaseLock( readOnly );
      me.setCenterPanel(ote);
      me.setChangeObjectOnly(true);
      me.addOkButtonListener(ote);
      me.setLocationRelativeTo(this);
      me.setVisible(true);
      if (me.getResult() == 0)
      {
          for (int i = 0; i < colModel.getNumRows(); i++)
          {
            if ((i != pos) || add)
            {
                MIBObjectType other = (MIBObjectType) colModel.getTableDataItem(i, 1);
                myModule.remove(other);
            }
          }
          return false;
      }
      // A rename is recorded for the save and applied at once to a matching index row, so the
      // index keeps pointing at the column.
      if (!colName.equals(col.getName()))
      {
          nameChanges.add(new Pair(colName, col));
          int idxpos = getIndexPos(colName);
          if (idxpos >= 0)
          {
              indexModel.setTableDataItem(col.getName(), idxpos, 0);
          }
      }
    for (int i = 0; i < colModel.getNumRows(); i++)
    {
      if (i != pos)
      {
          MIBObjectType other = (MIBObjectType) colModel.getTableDataItem(i, 1);
          myModule.remove(other);
      }
    }
    updateColumn(pos, col);
    return true;
  }
  
  /**
   * Makes one left-to-right pass over adjacent rows. When a row's ID exceeds the next row's, the
   * two columns swap OIDs and the two ID cells swap, so rows keep their objects while the IDs
   * ascend by position. For example, after a move, IDs 2, 1, 3 become 1, 2, 3.
   */
  public void sortColumnIDs()
  {
    for (int i=1; i<colModel.getNumRows(); i++)
    {
      Long oid1 = (Long) colModel.getTableDataItem(i-1, 0);
      Long oid2 = (Long) colModel.getTableDataItem(i, 0);
      if (oid1.compareTo(oid2) > 0)
      {
        MIBObjectType c1 = (MIBObjectType) colModel.getTableDataItem(i-1, 1);
        MIBObjectType c2 = (MIBObjectType) colModel.getTableDataItem(i, 1);
        ObjectID oid = c1.getOid();
        c1.setOid(c2.getOid()); c2.setOid(oid);
        colModel.setTableDataItem(oid2, i -1, 0);
        colModel.setTableDataItem(oid1, i, 0);
      }
    }
  }
  
  /**
   * The first column gets the entry OID plus ".1", and later ones get the next peer of the last
   * displayed row's OID. The default name is the entry name plus "Col" plus the sub-ID, for
   * example "fooEntryCol4". PIB columns get a null access, others SMI.ACCESS[1], and the status
   * depends on the SMI version. When the edit dialog is cancelled the new row is deleted again,
   * and a malformed OID is only printed.
   */
  void jButtonAddColumn_actionPerformed(ActionEvent e)
  {
    try
    {
      ObjectID oid = null;
      if (colModel.getNumRows() == 0)
      {
        oid = new ObjectID(entry.getOid().toString() + "." + 1);
      }
      else
      {
        oid = ((MIBObjectType)columnsTable.getTable().getDataView().
                 getTableDataItem(colModel.getNumRows() - 1, 1)).getOid().nextPeer();
      }

      MIBObjectType col = (entry instanceof PIBObjectType) ? 
          new PIBObjectType(oid, entry.getName() + "Col" + (oid.getLastSubID()),
                            entry.getModuleID()) :  
          new MIBObjectType(oid, entry.getName() + "Col" + (oid.getLastSubID()),
                            entry.getModuleID());
      col.setColumnarObject(true);
      col.setSyntax(new MIBSyntax("INTEGER", 0));
      if (entry instanceof PIBObjectType)
          col.setAccess(null);
      else  
          col.setAccess(SMI.ACCESS[1]);
      if (myModule.getSMIVersion() == 1)
        col.setStatus(SMI.STATUS[1]);
      else
        col.setStatus(SMI.STATUS[5]);
      col.setDescription("");
      reorderColumns();
      int pos = addColumn(col);
      if (!editColumn(pos, true))
        colModel.deleteRows(pos, 1);
    }
    catch (ObjectIDFormatException ex)
    {
      System.out.println("Illegal OID: " + ex.getMessage());
    }
  }

  /**
   * Under a release lock, a selected row whose index is below the count of the entry's stored
   * column names counts as released, and the first such row stops the removal with an error.
   * Otherwise the selected rows are removed and the rest re-sorted by ID.
   */
  void jButtonRemoveColumn_actionPerformed(ActionEvent e)
  {
      // we test if we can delete any columns!
      if (isReleaseLock())
      {
          int sels[] = TableUtils.getSelectedRows(columnsTable.getTable());
          if (sels != null)
              for (int i=0; i < sels.length; i++)
              {
                  if (sels[i] < entry.getTableEntriesVector().size())
                  {
                    Object objname = entry.getTableEntries()[sels[i]];
                    String message[] = new String[3];
                    message[0] = "The column " + objname + " cannot be removed,";
                    message[1] = "because it is part of an already released revision";
                    message[2] = "of this MIB module";
                    ErrorDialog ed = new ErrorDialog(myFrame, 
                         "Cannot Remove Released Object", true, false, new ErrorTextPanel(message));
                    ed.setLocationRelativeTo(this);
                    ed.setVisible(true);
                    return;
                  }
              }
      }
    TableUtils.removeSelectedRows(columnsTable.getTable(), colModel);
    reorderColumns();
  }
  

  /**
   * @return 1 if the table has been saved, 0 if the dialog was cancelled.
   */
  public int getResult()
  {
    return result;
  }

  /**
   * For an index model event with command 1 and a valid row, the row's new value is excluded from
   * the editor's choices, then the implied checkbox is rechecked. For the columns model under a
   * release lock, Remove is enabled only while there are more rows than stored column names; for
   * example, 4 rows against 3 stored names enables it.
   */
  public void dataChanged(JCTableDataEvent tableDataEvent)
  {
      if (tableDataEvent.getSource().equals(indexModel))
      {
          if ((tableDataEvent.getCommand() == 1) && 
              (tableDataEvent.getRow() >= 0))
          {
              Object obj = indexModel.getTableDataItem(tableDataEvent.getRow(), 0);
              if (obj != null)
                  indexEditor.exclude(obj);
          }
          enableImplied();
      }
      else
        if (tableDataEvent.getSource().equals(colModel) && releaseLock)
        {
            // Check if we are allowed to remove the row
            // we test if we can delete any columns!
            if (colModel.getNumRows() > entry.getTableEntriesVector().size())
            {
                jButtonRemoveColumn.setEnabled(true);
            }
            else
                jButtonRemoveColumn.setEnabled(false);
        }
  }


  /**
   * Disables the index controls, the names, the OID suffixes and column removal; status,
   * description, reference and column editing stay available.
   */
  public void setReleaseLock(boolean release)
  {
      this.releaseLock = release;
      indexTable.getTable().setEnabled(!release);
      indexTable.setMoveButtonsEnabled(!release);
      jTextFieldName.setEnabled(!release);
      jTextFieldName1.setEnabled(!release);
      jTextFieldOIDSuffix.setEnabled(!release);
      jTextFieldOIDSuffix1.setEnabled(!release);
      jComboBoxIndexType.setEnabled(!release);
      jCheckBoxImplied.setEnabled(!release);
      jButtonAddIndex.setEnabled(!release);
      jButtonRemoveIndex.setEnabled(!release);
      jButtonChoose.setEnabled(!release);
      jButtonRemoveColumn.setEnabled(!release);
  }

  public boolean isReleaseLock()
  {
      return releaseLock;
  }

  /**
   * Ctrl-click spell-checks the text area in place; a plain click opens a larger editor titled
   * with the table name. The other three label handlers below follow the same rule for their own
   * area.
   */
  void jLabelReference1_actionPerformed(ActionEvent e)
  {
    if ((e.getModifiers() & ActionEvent.CTRL_MASK) > 0)
      MIBObjectEditor.checkTextArea(ssce, myFrame, jTextFieldReference1);
    else
      MIBObjectEditor.editTextArea(ssce, myFrame, jTextFieldReference1, "Reference of " + table.getName());
  }

  void jLabelDescr1_actionPerformed(ActionEvent e)
  {
    if ((e.getModifiers() & ActionEvent.CTRL_MASK) > 0)
      MIBObjectEditor.checkTextArea(ssce, myFrame, jTextAreaDescr1);
    else
      MIBObjectEditor.editTextArea(ssce, myFrame, jTextAreaDescr1, "Description of " + table.getName());
  }

  void jLabelReference_actionPerformed(ActionEvent e)
  {
    if ((e.getModifiers() & ActionEvent.CTRL_MASK) > 0)
      MIBObjectEditor.checkTextArea(ssce, myFrame, jTextFieldReference);
    else
      MIBObjectEditor.editTextArea(ssce, myFrame, jTextFieldReference, "Reference of " + entry.getName());
  }

  void jLabelDescr_actionPerformed(ActionEvent e)
  {
    if ((e.getModifiers() & ActionEvent.CTRL_MASK) > 0)
      MIBObjectEditor.checkTextArea(ssce, myFrame, jTextAreaDescr);
    else
      MIBObjectEditor.editTextArea(ssce, myFrame, jTextAreaDescr, "Description of " + entry.getName());
  }

  /**
   * The shuffle dialog gets the objects the index editor still offers on the left and the current
   * index names on the right, and the left table gets a popup find action. When its result is 0,
   * every index row is removed, which gives its name back to the editor, and the visible
   * right-hand rows are appended in order. The index is sorted whatever the result.
   */
  void jButtonChoose_actionPerformed(ActionEvent e)
  {
      Vector availableItems = indexEditor.getAvailableObjects("");
      Vector selectedItems = getIndexObjects();
      JCVectorDataSource leftData = new JCVectorDataSource();
      leftData.setNumColumns(0);
      leftData.setNumRows(availableItems.size());
      leftData.addColumn(0, "Objects", availableItems);
      JCVectorDataSource rightData = new JCVectorDataSource();
      rightData.setNumColumns(0);
      rightData.setNumRows(selectedItems.size());
      rightData.addColumn(0, "Objects", selectedItems);
      ShuffleDialog sd = new ShuffleDialog(myFrame, "Choose Index", true, leftData, rightData);
      sd.setLeftTitle("Available");
      sd.setRightTitle("Selected");
      JCTablePopupFindAction jctablePopupFindAction = new JCTablePopupFindAction(false);
      PopupFindAction.installActions(sd.getLeftTable(), new Action[] { jctablePopupFindAction });
      sd.getLeftTable().addKeyListener(new PopupSearchKeyListener(jctablePopupFindAction));
      sd.setLocationRelativeTo(myFrame);
      sd.setVisible(true);
      
      if (sd.getResult() == 0)
      {
          int[] pos = new int[indexModel.getNumRows()];
          for (int i = 0; i < pos.length; i++)
              pos[i] = i;
          removeIndexRows(pos);
          for (int i = 0; i < sd.getRightTable().getNumRows(); i++)
          {
              if (!sd.getRightTable().isRowHidden(i))
                  addRow(Integer.MAX_VALUE, 
                         sd.getRightTable().getDataView().getTableDataItem(i, 0));
          }
      }
      indexSorter.sort();
  }

  /**
   * Reached from the columns table's move buttons, registered in the constructor, so the IDs
   * follow the new row order.
   */
  public void actionPerformed(ActionEvent e)
  {
    sortColumnIDs();
  }


  /**
   * Orders column row vectors by the Long ID in element 0; any argument that is not a Vector
   * compares as -1.
   */
  class ColumnComparator implements Comparator
  {

    public ColumnComparator()
    {
    }

    public int compare(Object o, Object o1)
    {
      if (!(o instanceof Vector) || !(o1 instanceof Vector))
        return -1;
      Vector v1 = (Vector) o;
      Vector v2 = (Vector) o1;
      return ((Long) v1.elementAt(0)).compareTo((Long) v2.elementAt(0));
    }
    
  }
  
  /**
   * Any click on a data cell of the columns table opens that column's editor; clicks that map to
   * no cell or to a negative row are ignored.
   */
  public void mouseClicked(MouseEvent e)
  {
      if (e.getClickCount() > 0)
      {
          JCCellPosition cellPosition = 
              columnsTable.getTable().XYToCell(e.getPoint().x, e.getPoint().y);
          if ((cellPosition == null) || (cellPosition.row < 0))
              return;
          editColumn(cellPosition.row, false);
      }
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }
  
}
