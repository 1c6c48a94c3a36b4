/*
 * Puts a table in the centre of a border-layout panel and can add an Up/Down button pane at the
 * left, right or bottom to move the selected rows. When a pane is chosen, two actions are created,
 * attached to the buttons and registered as select listeners on the table, so each selection
 * change enables or disables them. Pressing a button moves the selection through TableUtils and
 * then notifies the panel's move listeners in order. The two icons are static and loaded once from
 * the context class loader.
 */
package com.taldatec.common.table;

import com.klg.jclass.table.JCSelectEvent;
import com.klg.jclass.table.JCSelectListener;
import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.JCVectorDataSource;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class TablePanel extends JPanel
{
  public static final int MOVE_PANE_NONE = 0;
  public static final int MOVE_PANE_LEFT = 1;
  public static final int MOVE_PANE_RIGHT = 2;
  public static final int MOVE_PANE_BOTTOM = 3;
  
  /**
   * These icons are shared by every panel and set in the static block below, before any
   * constructor runs.
   */
  public static ImageIcon upIcon;
  public static ImageIcon downIcon;
  private BorderLayout borderLayout = new BorderLayout();
  private JCTable table = new ExtendedTable();
  private int movePaneMode = MOVE_PANE_NONE;
  private MoveUpDownPanel movePanel;
  private MoveDownAction moveDownAction;
  private MoveUpAction moveUpAction;
  private boolean movesEnabled = true;
  /**
   * ActionListeners notified after each move. They are added and removed only through the
   * synchronized methods below.
   */
  private Vector moveActionListeners = new Vector(2);

  static {
    URL url = Thread.currentThread().getContextClassLoader()
        .getResource("toolbarButtonGraphics/navigation/Down16.gif");
    downIcon = new ImageIcon(url);
    url = Thread.currentThread().getContextClassLoader()
        .getResource("toolbarButtonGraphics/navigation/Up16.gif");
    upIcon = new ImageIcon(url);
  }
    
  public TablePanel()
  {
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * The list table must replace the default table before jbInit runs, because jbInit adds whatever
   * table is current to the panel.
   */
  public TablePanel(boolean listTable, int movePaneMode)
  {
    if (listTable) {
      table = new ExtendedListTable();
    }
    this.movePaneMode = movePaneMode;
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public TablePanel(int movePaneMode)
  {
    this.movePaneMode = movePaneMode;
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    this.setLayout(borderLayout);
    this.add(table, BorderLayout.CENTER);
    table.setHorizSBDisplay(0);
    // MOVE_PANE_NONE, or any value matching no case, leaves movePanel null. In that case no
    // actions are created and moveUpAction and moveDownAction stay null.
    switch (movePaneMode) {
      case MOVE_PANE_BOTTOM:
      {
        // The bottom pane places its buttons side by side. The left and right panes use
        // MoveUpDownPanel's default vertical stacking.
        movePanel = new MoveUpDownPanel(MoveUpDownPanel.HORIZONTAL);
        this.add(movePanel, BorderLayout.SOUTH);
        break;
      }
      case MOVE_PANE_LEFT:
      {
        movePanel = new MoveUpDownPanel();
        this.add(movePanel, BorderLayout.WEST);
        break;
      }
      case MOVE_PANE_RIGHT:
      {
        movePanel = new MoveUpDownPanel();
        this.add(movePanel, BorderLayout.EAST);
        break;
      }
    }
    if (movePanel != null) {
      moveUpAction = new MoveUpAction();
      moveDownAction = new MoveDownAction();
      movePanel.setUpAction(moveUpAction);
      movePanel.setDownAction(moveDownAction);
      // Both actions start disabled. They become usable only through these select events, so
      // without these listeners the buttons would never turn on.
      table.addSelectListener(moveUpAction);
      table.addSelectListener(moveDownAction);
    }
  }

  /**
   * Returns the table of this panel.
   * 
   * @return the table.
   */
  public JCTable getTable()
  {
    return table;
  }

  public synchronized void addMoveActionListener(ActionListener listener)
  {
    moveActionListeners.add(listener);
  }

  public synchronized void removeMoveActionListener(ActionListener listener)
  {
    moveActionListeners.remove(listener);
  }

  protected synchronized void fireMoveAction(ActionEvent e)
  {
    // Listeners run in the order they were added, after the rows have moved, while this panel's
    // lock is held.
    for (int i = 0; i < moveActionListeners.size(); i++) {
      ((ActionListener)moveActionListeners.get(i)).actionPerformed(e);
    }
  }

  /**
   * MoveUpAction is an inner class, so it reads the enclosing panel's table and movesEnabled flag
   * directly.
   */
  public class MoveUpAction extends AbstractAction implements JCSelectListener
  {

    MoveUpAction()
    {
      super("Up  ", upIcon);
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
      // Direction -1 moves the selected rows one row toward the top.
      TableUtils.moveSelectedRow(TablePanel.this.table,
                                 (JCVectorDataSource)table.getDataSource(),
                                 -1);
      fireMoveAction(e);
    }

    public void beforeSelect(JCSelectEvent jCSelectEvent)
    {
    }

    public void select(JCSelectEvent jCSelectEvent)
    {
      // An event with action code 3 always disables the action.
      if (jCSelectEvent.getAction() == 3) {
        setEnabled(false);
      }
      else {
        // Up is allowed only if the selection starts below the first row. A selection starting at
        // row 0 disables it, and so does a cleared movesEnabled flag.
        setEnabled((jCSelectEvent.getStartRow() > 0) && movesEnabled);
      }
    }

    public void afterSelect(JCSelectEvent jCSelectEvent)
    {
    }
  }

  public class MoveDownAction extends AbstractAction implements JCSelectListener
  {
    MoveDownAction()
    {
      super("Down", downIcon);
      setEnabled(false);
    }

    public void actionPerformed(ActionEvent e)
    {
      TableUtils.moveSelectedRow(TablePanel.this.table,
                                 (JCVectorDataSource)table.getDataSource(),
                                 1);
      fireMoveAction(e);
    }

    public void beforeSelect(JCSelectEvent jCSelectEvent)
    {
    }

    public void select(JCSelectEvent jCSelectEvent)
    {
      // Unlike Up, this action also disables itself when the table or its data source is null,
      // because the check below reads the row count.
      if ((jCSelectEvent.getAction() == 3) ||
          (table == null) || (table.getDataSource() == null))
      {
        setEnabled(false);
      }
      else {
        // With 5 rows, a selection ending at row 4 gives 4 < 4, which is false, so Down is
        // disabled. A selection ending at row 3 enables it.
        setEnabled((jCSelectEvent.getEndRow() < (table.getDataSource().
            getNumRows() - 1)) && movesEnabled);
      }
    }

    public void afterSelect(JCSelectEvent jCSelectEvent)
    {
    }
  }

  /**
   * This only stores the flag. The buttons' current state stays as it is until the next select
   * event re-evaluates them.
   */
  public void setMoveButtonsEnabled(boolean enabled) {
    this.movesEnabled = enabled;
  }

}
