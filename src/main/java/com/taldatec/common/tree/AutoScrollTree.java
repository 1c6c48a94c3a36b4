package com.taldatec.common.tree;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import javax.swing.JTree;

/**
 * Tree that scrolls by one row while something is dragged near its visible edges.
 */
public class AutoScrollTree extends JTree implements Autoscroll
{
  private static final int MARGIN = 16;

  public AutoScrollTree()
  {
  }

  public Insets getAutoscrollInsets()
  {
    // the autoscroll region is a margin along the edges of the visible part of the tree
    Rectangle visible = getVisibleRect();
    return new Insets(visible.y + MARGIN,
                      visible.x + MARGIN,
                      getHeight() - visible.y - visible.height + MARGIN,
                      getWidth() - visible.x - visible.width + MARGIN);
  }

  public void autoscroll(Point location)
  {
    int row = getClosestRowForLocation(location.x, location.y);
    if (row < 0) {
      return;
    }
    Rectangle visible = getVisibleRect();
    // scroll to the row above or below the one under the cursor
    if (location.y < visible.y + MARGIN) {
      row = Math.max(row - 1, 0);
    }
    else {
      row = Math.min(row + 1, getRowCount() - 1);
    }
    scrollRowToVisible(row);
  }
}
