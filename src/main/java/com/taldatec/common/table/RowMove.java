/*
 * Moves a block of rows in an editable vector data source one step up or down as an undoable edit,
 * then selects the block at its new place. The constructor already performs the move, so creating
 * the edit changes the table. Undo and redo shift the block back and forth using the stored row,
 * count and direction, and a refused move throws CannotUndoException, even on the first move.
 */
package com.taldatec.common.table;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.data.JCEditableVectorDataSource;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

public class RowMove extends AbstractUndoableEdit
{
  private JCTable table;
  private JCEditableVectorDataSource dataSource;
  private int row;
  private int num;
  /**
   * A positive value moves the block down. Zero or a negative value moves it up.
   */
  private int dir;

  public RowMove(JCTable table, JCEditableVectorDataSource model, int row,
                 int num, int dir) {
    this.table = table;
    this.dataSource = model;
    this.row = row;
    this.num = num;
    this.dir = dir;
    performMove();
  }

  public void undo() {
    super.undo();
    if (dir > 0) {
      // This reverses the downward move. With row 2, num 3, performMove calls moveRows(2, 3, 6),
      // leaving the block at rows 3 to 5. Here moveRows(3, 3, 2) returns it to rows 2 to 4, which
      // are then selected.
      if (!dataSource.moveRows(row + 1, num, row)) {
        throw new CannotUndoException();
      }
      table.setSelection(row, 0, row + num - 1, dataSource.getNumColumns());
      renumberRows(row);
    }
    else {
      // This reverses the upward move. With row 2, num 3, the block sits at rows 1 to 3 after
      // performMove, and moveRows(1, 3, 5) puts it back at rows 2 to 4.
      if (!dataSource.moveRows(row - 1, num, row + num)) {
        throw new CannotUndoException();
      }
      table.setSelection(row, 0, row + num - 1, dataSource.getNumColumns());
      renumberRows(row-1);
    }
  }

  /**
   * This hook does nothing here. start_row is the first row whose position changed: row for a
   * downward move and row - 1 for an upward move.
   */
  protected void renumberRows(int start_row)
  {

  }

  private void performMove() {
    if (dir > 0) {
      if (!dataSource.moveRows(row, num, row + 1 + num)) {
        throw new CannotUndoException();
      }
      table.setSelection(row + 1, 0, row + num, dataSource.getNumColumns());
      renumberRows(row);
    }
    else {
      if (!dataSource.moveRows(row, num, row - 1)) {
        throw new CannotUndoException();
      }
      table.setSelection(row - 1, 0, row + num - 2, dataSource.getNumColumns());
      renumberRows(row-1);
    }

  }

  public void redo() {
    super.redo();
    performMove();
  }

}
