/*
 * Stand-in for the JClass table library (com.klg.jclass), which no registry serves. Written for
 * this project from its callers.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellEditor;
import com.klg.jclass.cell.JCCellInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table component: a JTable in a scroll pane that shows a TableDataModel, with row labels in the
 * row header and column labels in the column header. Rows in the methods of this class are rows of
 * the data source; the JTable (getJTable) shows them in view order, which a RowSorter set on it
 * may change (getDataView gives that order). Selection is by whole rows. Mouse and key listeners
 * added to this table go to the JTable.
 */
public class JCTable extends JPanel {

  /** Row or column number that addresses every row or column in setCellStyle. */
  public static final int ALL = -997;
  /** Column number of the row labels in setCharWidth. */
  public static final int LABEL = -1;

  boolean rowLabelDisplay = true;
  boolean columnLabelDisplay = true;
  boolean repaintEnabled = true;
  boolean traverseCycle = true;
  boolean popupMenuEnabled;
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane scrollPane = new JScrollPane();
  DataModel model = new DataModel();
  TableView table = new TableView();
  RowLabelModel rowLabelModel = new RowLabelModel();
  JTable rowHeader = new JTable(rowLabelModel);
  TablePopupMenu popupMenu = new TablePopupMenu();
  TableDataModel dataSource;
  DataViewModel dataView = new DataViewModel(this);
  JCCellStyle defaultCellStyle = new JCCellStyle();
  Hashtable cellStyles = new Hashtable();
  Hashtable cellEditors = new Hashtable();
  Hashtable charWidths = new Hashtable();
  Vector selectListeners = new Vector();
  Vector traverseListeners = new Vector();
  Vector displayListeners = new Vector();
  JCTableDataListener dataListener = new JCTableDataListener() {
    public void dataChanged(JCTableDataEvent e) {
      dataSourceChanged(e);
    }
  };

  public JCTable() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    table.getTableHeader().setReorderingAllowed(false);
    rowHeader.setFocusable(false);
    rowHeader.setRowSelectionAllowed(false);
    rowHeader.setBackground(UIManager.getColor("TableHeader.background"));
    rowHeader.setRowHeight(table.getRowHeight());
    rowHeader.setPreferredScrollableViewportSize(new Dimension(40, 0));
    scrollPane.getViewport().add(table);
    showLabels();
    this.add(scrollPane, BorderLayout.CENTER);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
          fireSelect();
        }
      }
    });
    table.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showPopupMenu(e);
      }

      public void mouseReleased(MouseEvent e) {
        showPopupMenu(e);
      }
    });
    stopCycle("selectNextColumnCell", 1, false);
    stopCycle("selectPreviousColumnCell", -1, false);
    stopCycle("selectNextRowCell", 1, true);
    stopCycle("selectPreviousRowCell", -1, true);
  }

  /**
   * @return the JTable that shows the data; its row indexes are view indexes.
   */
  public JTable getJTable() {
    return table;
  }

  public void setDataSource(TableDataModel dataSource) {
    if (table.isEditing()) {
      table.getCellEditor().cancelCellEditing();
    }
    if (this.dataSource != null) {
      this.dataSource.removeTableDataListener(dataListener);
    }
    this.dataSource = dataSource;
    if (dataSource != null) {
      dataSource.addTableDataListener(dataListener);
    }
    refresh();
  }

  /**
   * @return the data source, null before one is set.
   */
  public TableDataModel getDataSource() {
    return dataSource;
  }

  public DataViewModel getDataView() {
    return dataView;
  }

  public int getNumRows() {
    return dataSource == null ? 0 : dataSource.getNumRows();
  }

  /**
   * @return true if the row is filtered out of the view.
   */
  public boolean isRowHidden(int row) {
    return table.convertRowIndexToView(row) < 0;
  }

  /**
   * @return the style of cells that have none of their own; use it as a template.
   */
  public JCCellStyle getDefaultCellStyle() {
    return defaultCellStyle;
  }

  /**
   * Gives a cell its style; row or column ALL (-997) stands for every row or column. A cell's own
   * style goes before its column's, its row's and then the style for all cells.
   */
  public void setCellStyle(int row, int column, JCCellStyle style) {
    cellStyles.put(row + "," + column, style);
    table.repaint();
  }

  JCCellStyle getCellStyle(int row, int column) {
    String[] keys = { row + "," + column, ALL + "," + column, row + "," + ALL, ALL + "," + ALL };
    for (int i = 0; i < keys.length; i++) {
      if (cellStyles.get(keys[i]) != null) {
        return (JCCellStyle)cellStyles.get(keys[i]);
      }
    }
    return defaultCellStyle;
  }

  public void setRowLabelDisplay(boolean display) {
    rowLabelDisplay = display;
    showLabels();
  }

  public void setColumnLabelDisplay(boolean display) {
    columnLabelDisplay = display;
    showLabels();
  }

  void showLabels() {
    scrollPane.setRowHeaderView(rowLabelDisplay ? rowHeader : null);
    scrollPane.setColumnHeaderView(columnLabelDisplay ? table.getTableHeader() : null);
  }

  /**
   * Sets the width of a column (LABEL, -1: the row labels) to chars characters.
   */
  public void setCharWidth(int column, int chars) {
    charWidths.put(Integer.valueOf(column), Integer.valueOf(chars));
    applyCharWidths();
  }

  void applyCharWidths() {
    for (Enumeration e = charWidths.keys(); e.hasMoreElements();) {
      int column = ((Integer)e.nextElement()).intValue();
      int width = ((Integer)charWidths.get(Integer.valueOf(column))).intValue() *
          table.getFontMetrics(table.getFont()).charWidth('0') + 4;
      if (column == LABEL) {
        rowHeader.setPreferredScrollableViewportSize(new Dimension(width, 0));
        scrollPane.revalidate();
      }
      else if (column < table.getColumnCount()) {
        table.getColumnModel().getColumn(column).setPreferredWidth(width);
      }
    }
  }

  /**
   * @param mode 0: never show a horizontal scrollbar, the columns share the width; any other
   *        value: columns keep their widths and the scrollbar shows when needed.
   */
  public void setHorizSBDisplay(int mode) {
    table.setAutoResizeMode(mode == 0 ? JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS
                            : JTable.AUTO_RESIZE_OFF);
    scrollPane.setHorizontalScrollBarPolicy(mode == 0 ? JScrollPane.HORIZONTAL_SCROLLBAR_NEVER
                                            : JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }

  /**
   * While false the table does not repaint, e.g. during many data changes.
   */
  public void setRepaintEnabled(boolean enabled) {
    repaintEnabled = enabled;
    if (enabled) {
      table.repaint();
    }
  }

  /**
   * @param policy 1: one row, 2: a range of rows, anything else: any rows.
   */
  public void setSelectionPolicy(int policy) {
    table.setSelectionMode(policy == 1 ? ListSelectionModel.SINGLE_SELECTION
                           : policy == 2 ? ListSelectionModel.SINGLE_INTERVAL_SELECTION
                           : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  /**
   * Selects the rows startRow to endRow; the table selects whole rows.
   */
  public void setSelection(int startRow, int startColumn, int endRow, int endColumn) {
    setRowSelection(startRow, endRow);
  }

  public void setRowSelection(int startRow, int endRow) {
    ListSelectionModel selection = table.getSelectionModel();
    selection.setValueIsAdjusting(true);
    selection.clearSelection();
    for (int row = Math.min(startRow, endRow); row <= Math.max(startRow, endRow); row++) {
      int view = table.convertRowIndexToView(row);
      selection.addSelectionInterval(view, view);
    }
    selection.setValueIsAdjusting(false);
  }

  public void setCurrentCell(int row, int column) {
    table.changeSelection(table.convertRowIndexToView(row), column, false, false);
  }

  /**
   * @return the current cell, null if there is none.
   */
  public JCCellPosition getCurrentCell() {
    int row = table.getSelectionModel().getLeadSelectionIndex();
    if (row < 0 || row >= table.getRowCount()) {
      return null;
    }
    return new JCCellPosition(table.convertRowIndexToModel(row),
                              table.getColumnModel().getSelectionModel().getLeadSelectionIndex());
  }

  /**
   * Makes the cell current, then starts editing it if edit is set and gives the editor the focus
   * if focus is set.
   */
  public void traverse(int row, int column, boolean edit, boolean focus) {
    setCurrentCell(row, column);
    if (edit && table.editCellAt(table.convertRowIndexToView(row), column) && focus) {
      table.getEditorComponent().requestFocusInWindow();
    }
  }

  /**
   * While false, Tab and Enter stop at the last cell (and Shift-Tab, Shift-Enter at the first)
   * instead of wrapping around.
   */
  public void setTraverseCycle(boolean cycle) {
    traverseCycle = cycle;
  }

  private void stopCycle(String name, final int direction, final boolean byRow) {
    final Action action = table.getActionMap().get(name);
    table.getActionMap().put(name, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        int row = table.getSelectionModel().getLeadSelectionIndex();
        int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        int before = cellIndex(byRow);
        action.actionPerformed(e);
        if (!traverseCycle && (cellIndex(byRow) - before) * direction < 0) {
          table.changeSelection(row, column, false, false);
        }
      }
    });
  }

  private int cellIndex(boolean byRow) {
    int row = table.getSelectionModel().getLeadSelectionIndex();
    int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
    return byRow ? column * table.getRowCount() + row : row * table.getColumnCount() + column;
  }

  /**
   * Ends the edit of a cell: with store the editor's value goes to the data source, otherwise it
   * is dropped.
   *
   * @return false if the editor refused to end the edit.
   */
  public boolean commitEdit(boolean store) {
    if (!table.isEditing()) {
      return true;
    }
    if (store) {
      return table.getCellEditor().stopCellEditing();
    }
    table.getCellEditor().cancelCellEditing();
    return true;
  }

  /**
   * Finds the cell at x, y, a point of the JTable as in the events of the mouse listeners added to
   * this table.
   *
   * @return the cell there; row -1 if there is no row.
   */
  public JCCellPosition XYToCell(int x, int y) {
    int row = table.rowAtPoint(new Point(x, y));
    return new JCCellPosition(row < 0 ? -1 : table.convertRowIndexToModel(row),
                              table.columnAtPoint(new Point(x, y)));
  }

  public TablePopupMenu getPopupMenu() {
    return popupMenu;
  }

  /**
   * While true the popup trigger over a cell makes it current and shows the popup menu.
   */
  public void setPopupMenuEnabled(boolean enabled) {
    popupMenuEnabled = enabled;
  }

  void showPopupMenu(MouseEvent e) {
    if (!popupMenuEnabled || !e.isPopupTrigger()) {
      return;
    }
    int row = table.rowAtPoint(e.getPoint());
    if (row >= 0) {
      table.changeSelection(row, table.columnAtPoint(e.getPoint()), false, false);
    }
    popupMenu.show(table, e.getX(), e.getY());
  }

  public void addSelectListener(JCSelectListener l) {
    selectListeners.addElement(l);
  }

  public void addTraverseCellListener(JCTraverseCellListener l) {
    traverseListeners.addElement(l);
  }

  public void addCellDisplayListener(JCCellDisplayListener l) {
    displayListeners.addElement(l);
  }

  public void addMouseListener(MouseListener l) {
    table.addMouseListener(l);
  }

  public void addKeyListener(KeyListener l) {
    table.addKeyListener(l);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    table.setEnabled(enabled);
  }

  void fireSelect() {
    int[] rows = table.getSelectedRows();
    int start = -1;
    int end = -1;
    for (int i = 0; i < rows.length; i++) {
      int row = table.convertRowIndexToModel(rows[i]);
      start = (start < 0 || row < start) ? row : start;
      end = Math.max(end, row);
    }
    JCSelectEvent e = new JCSelectEvent(this, start, end, rows.length == 0
                                        ? JCSelectEvent.DESELECT : JCSelectEvent.SELECT);
    Vector v = (Vector)selectListeners.clone();
    for (int i = 0; i < v.size(); i++) {
      ((JCSelectListener)v.get(i)).beforeSelect(e);
    }
    for (int i = 0; i < v.size(); i++) {
      ((JCSelectListener)v.get(i)).select(e);
    }
    for (int i = 0; i < v.size(); i++) {
      ((JCSelectListener)v.get(i)).afterSelect(e);
    }
  }

  void dataSourceChanged(JCTableDataEvent e) {
    int row = e.getRow();
    int last = row + Math.max(e.getNumAffected(), 1) - 1;
    if (e.getCommand() == JCTableDataEvent.CHANGE_VALUE && row >= 0 && e.getColumn() >= 0) {
      model.fireTableCellUpdated(row, e.getColumn());
    }
    else if (e.getCommand() == JCTableDataEvent.ADD_ROW && row >= 0) {
      model.fireTableRowsInserted(row, last);
    }
    else if (e.getCommand() == JCTableDataEvent.REMOVE_ROW && row >= 0) {
      model.fireTableRowsDeleted(row, last);
    }
    else {
      refresh();
    }
    rowLabelModel.fireTableDataChanged();
  }

  /**
   * Shows the data source anew. The columns are rebuilt only if their number changed, so that
   * widths and a RowSorter's sort keys stay.
   */
  void refresh() {
    if (table.getColumnCount() != model.getColumnCount()) {
      model.fireTableStructureChanged();
      applyCharWidths();
    }
    else {
      model.fireTableDataChanged();
      for (int c = 0; c < table.getColumnCount(); c++) {
        table.getColumnModel().getColumn(c).setHeaderValue(model.getColumnName(c));
      }
      table.getTableHeader().repaint();
    }
    rowLabelModel.fireTableDataChanged();
  }

  /**
   * The data source as a Swing TableModel.
   */
  class DataModel extends AbstractTableModel {

    public int getRowCount() {
      return dataSource == null ? 0 : dataSource.getNumRows();
    }

    public int getColumnCount() {
      return dataSource == null ? 0 : dataSource.getNumColumns();
    }

    public Object getValueAt(int row, int column) {
      return dataSource.getTableDataItem(row, column);
    }

    public String getColumnName(int column) {
      Object label = dataSource.getTableColumnLabel(column);
      return label == null ? "" : label.toString();
    }

    public Class getColumnClass(int column) {
      return getCellStyle(ALL, column).dataType;
    }

    public boolean isCellEditable(int row, int column) {
      return (dataSource instanceof EditableTableDataModel) && getCellStyle(row, column).editable;
    }

    public void setValueAt(Object value, int row, int column) {
      ((EditableTableDataModel)dataSource).setTableDataItem(value, row, column);
    }
  }

  /**
   * The row labels, in view order, for the row header.
   */
  class RowLabelModel extends AbstractTableModel {

    public int getRowCount() {
      return dataSource == null ? 0 : table.getRowCount();
    }

    public int getColumnCount() {
      return 1;
    }

    public Object getValueAt(int row, int column) {
      return dataSource.getTableRowLabel(table.convertRowIndexToModel(row));
    }
  }

  /**
   * The JTable: cell editors and renderers from the cell styles, cell display and traverse events,
   * and the repaint switch.
   */
  class TableView extends JTable {

    TableView() {
      super(model);
    }

    public TableCellEditor getCellEditor(int row, int column) {
      JCCellEditor editor = getCellStyle(convertRowIndexToModel(row), column).cellEditor;
      if (editor == null) {
        return super.getCellEditor(row, column);
      }
      if (cellEditors.get(editor) == null) {
        cellEditors.put(editor, new CellEditorAdapter(editor));
      }
      return (TableCellEditor)cellEditors.get(editor);
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
      final TableCellRenderer renderer = super.getCellRenderer(row, column);
      if (displayListeners.isEmpty()) {
        return renderer;
      }
      return new TableCellRenderer() {
        public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
                                                       boolean focus, int row, int column) {
          JCCellDisplayEvent e = new JCCellDisplayEvent(JCTable.this, column, value);
          for (int i = 0; i < displayListeners.size(); i++) {
            ((JCCellDisplayListener)displayListeners.get(i)).cellDisplay(e);
          }
          return renderer.getTableCellRendererComponent(t, e.getDisplayData(), selected, focus,
                                                        row, column);
        }
      };
    }

    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
      JCCellPosition current = getCurrentCell();
      JCTraverseCellEvent e = new JCTraverseCellEvent(
          JCTable.this, 0, current == null ? -1 : current.row,
          current == null ? -1 : current.column,
          row >= 0 && row < getRowCount() ? convertRowIndexToModel(row) : -1, column, 0);
      Vector v = (Vector)traverseListeners.clone();
      for (int i = 0; i < v.size(); i++) {
        ((JCTraverseCellListener)v.get(i)).traverseCell(e);
      }
      super.changeSelection(row, column, toggle, extend);
      for (int i = 0; i < v.size(); i++) {
        ((JCTraverseCellListener)v.get(i)).afterTraverseCell(e);
      }
    }

    /**
     * Asks for no more height than the rows take; Swing's 400 pixels stay the most.
     */
    public Dimension getPreferredScrollableViewportSize() {
      Dimension size = super.getPreferredScrollableViewportSize();
      return new Dimension(size.width, Math.min(size.height, getPreferredSize().height));
    }

    protected void configureEnclosingScrollPane() {
      super.configureEnclosingScrollPane();
      showLabels();
    }

    public void repaint(long time, int x, int y, int width, int height) {
      if (repaintEnabled) {
        super.repaint(time, x, y, width, height);
      }
    }
  }

  /**
   * A JCCellEditor as a Swing TableCellEditor. Enter in a text editor and a choice in a combo box
   * end the edit.
   */
  class CellEditorAdapter extends AbstractCellEditor implements TableCellEditor, ActionListener {

    JCCellEditor editor;
    boolean initializing;

    CellEditorAdapter(JCCellEditor editor) {
      this.editor = editor;
      if (editor instanceof JTextField) {
        ((JTextField)editor).addActionListener(this);
      }
      if (editor instanceof JComboBox) {
        ((JComboBox)editor).addActionListener(this);
      }
    }

    public Component getTableCellEditorComponent(JTable t, Object value, boolean selected,
                                                 int row, int column) {
      initializing = true;
      editor.initialize(null, new JCCellInfo(t.convertRowIndexToModel(row), column), value);
      initializing = false;
      return (Component)editor;
    }

    public Object getCellEditorValue() {
      return editor.getCellEditorValue();
    }

    public boolean stopCellEditing() {
      if (!editor.stopCellEditing()) {
        return false;
      }
      fireEditingStopped();
      return true;
    }

    public void cancelCellEditing() {
      editor.cancelCellEditing();
      fireEditingCanceled();
    }

    public void actionPerformed(ActionEvent e) {
      if (!initializing && table.getCellEditor() == this) {
        stopCellEditing();
      }
    }
  }
}
