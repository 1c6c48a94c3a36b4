/*
 * Measures and places components itself and keeps no per-component state, so add and remove are
 * no-ops. Both size queries share layoutSize, while layoutContainer places components by their
 * preferred heights. Invisible components are skipped everywhere.
 */
package com.taldatec.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the visible components of a container top to bottom in one column. Each component
 * gets its preferred height and the full width of the container less the horizontal gaps.
 * With vertical fill, the last component also takes the remaining height.
 */
public class VerticalFlowLayout implements LayoutManager {

  private int hgap = 5;
  private int vgap = 5;
  private boolean verticalFill = false;

  public VerticalFlowLayout() {
  }

  public void setHgap(int hgap) {
    this.hgap = hgap;
  }

  public void setVgap(int vgap) {
    this.vgap = vgap;
  }

  public void setVerticalFill(boolean verticalFill) {
    this.verticalFill = verticalFill;
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    return layoutSize(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return layoutSize(parent, false);
  }

  private Dimension layoutSize(Container parent, boolean preferred) {
    // Starts with one vgap above the first component, and each visible one adds its height plus a
    // gap below. Example: heights 20 and 30 with vgap 5 give 5+25+35=65, before insets.
    Dimension size = new Dimension(0, vgap);
    for (Component c : parent.getComponents()) {
      if (c.isVisible()) {
        Dimension d = (preferred) ? c.getPreferredSize() : c.getMinimumSize();
        size.width = Math.max(size.width, d.width);
        size.height += d.height + vgap;
      }
    }
    Insets insets = parent.getInsets();
    size.width += insets.left + insets.right + 2*hgap;
    size.height += insets.top + insets.bottom;
    return size;
  }

  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int width = parent.getWidth() - insets.left - insets.right - 2*hgap;
    // The filled last component ends one vgap above the bottom inset.
    int bottom = parent.getHeight() - insets.bottom - vgap;
    int y = insets.top + vgap;
    // The first pass finds the last visible component, the only one vertical fill may stretch.
    Component last = null;
    for (Component c : parent.getComponents()) {
      if (c.isVisible()) {
        last = c;
      }
    }
    for (Component c : parent.getComponents()) {
      if (c.isVisible()) {
        int height = c.getPreferredSize().height;
        if (verticalFill && (c == last)) {
          // Never shrinks below the preferred height, so in a short container the component runs
          // past the bottom.
          height = Math.max(height, bottom - y);
        }
        c.setBounds(insets.left + hgap, y, width, height);
        y += height + vgap;
      }
    }
  }
}
