package com.taldatec.common;

import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * Undo/redo history of one MIB module. Changes are kept oldest first. Undo steps back through
 * them, redo forward again; a new change drops the changes undone before. The number of changes
 * kept is limited by one maximum for all managers.
 */
public class ChangeManager
{
  private static int maximumNumberOfChanges = 50;

  private Vector changes = new Vector();
  /**
   * Number of changes that are done, i.e. the index of the next change to redo.
   */
  private int done = 0;

  public ChangeManager()
  {
  }

  /**
   * Sets the number of changes every manager keeps; the oldest changes are dropped beyond it.
   */
  public static void setMaximumNumberOfChanges(int max)
  {
    maximumNumberOfChanges = max;
  }

  public synchronized void addEdit(UndoableEdit edit)
  {
    changes.setSize(done);
    changes.add(edit);
    while (changes.size() > maximumNumberOfChanges) {
      changes.remove(0);
    }
    done = changes.size();
  }

  public synchronized boolean canUndo()
  {
    return (done > 0);
  }

  public synchronized boolean canRedo()
  {
    return (done < changes.size());
  }

  public synchronized void undo() throws CannotUndoException
  {
    if (!canUndo()) {
      throw new CannotUndoException();
    }
    ((UndoableEdit)changes.get(done-1)).undo();
    done--;
  }

  public synchronized void redo() throws CannotRedoException
  {
    if (!canRedo()) {
      throw new CannotRedoException();
    }
    ((UndoableEdit)changes.get(done)).redo();
    done++;
  }

  /**
   * Returns the changes that are done, oldest first.
   */
  public synchronized Vector getChanges()
  {
    return new Vector(changes.subList(0, done));
  }

  /**
   * Forgets the newest done change (and the undone changes after it) without undoing it.
   */
  public synchronized void removeLast()
  {
    if (done > 0) {
      done--;
      changes.setSize(done);
    }
  }

  /**
   * Forgets all changes.
   */
  public synchronized void reset()
  {
    changes.clear();
    done = 0;
  }
}
