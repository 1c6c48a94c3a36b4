/*
 * Builds a preferences panel with a checkbox that switches syntax highlighting on and, below it,
 * one row per font style with a name label, a color chooser and Bold and Italic boxes.
 * setFontStyles rebuilds those rows from a list, and getFontStyles reads the current widget state
 * back into new FontStyle objects in the same order. Until setFontStyles is called, getFontStyles
 * returns an empty Vector.
 */
package com.taldatec.common.smi.editor;

import com.taldatec.common.ColorChooser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Preferences panel for the syntax highlighting of SMI text: the switch and, for each token
 * kind, its color and whether it is bold or italic.
 */
public class SyntaxHighlightingConfigPanel extends JPanel {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JCheckBox jCheckBoxHighlighting = new JCheckBox();
  JPanel jPanelStyles = new JPanel();
  /**
   * These four vectors run in parallel: index i of each belongs to row i of the styles panel, and
   * setFontStyles fills them together so they keep the same length.
   */
  private Vector<String> names = new Vector<String>();
  private Vector<ColorChooser> colors = new Vector<ColorChooser>();
  private Vector<JCheckBox> bold = new Vector<JCheckBox>();
  private Vector<JCheckBox> italic = new Vector<JCheckBox>();

  public SyntaxHighlightingConfigPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    jPanelStyles.setLayout(gridBagLayout2);
    jCheckBoxHighlighting.setText("Highlight SMI syntax");
    // The checkbox is grid row 0 and the styles panel is row 1. Only row 1 has a vertical weight,
    // so it takes any extra height, and its NORTHWEST anchor keeps the style rows at the top left.
    this.add(jCheckBoxHighlighting, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
    this.add(jPanelStyles, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
  }

  public void setSyntaxHighlighting(boolean syntaxHighlighting) {
    jCheckBoxHighlighting.setSelected(syntaxHighlighting);
  }

  public boolean isSyntaxHighlighting() {
    return jCheckBoxHighlighting.isSelected();
  }

  /**
   * Shows one row per font style.
   * @param styles a List of SmiContext.FontStyle.
   */
  public void setFontStyles(List<SmiContext.FontStyle> styles) {
    // Components and vectors are cleared first, so a second call replaces the rows instead of
    // appending to them. An empty list leaves the styles panel empty.
    jPanelStyles.removeAll();
    names.clear();
    colors.clear();
    bold.clear();
    italic.clear();
    for (int i=0; i<styles.size(); i++) {
      SmiContext.FontStyle style = styles.get(i);
      ColorChooser color = new ColorChooser();
      color.setColor(style.getColor());
      color.setTitle(style.getName()+" Color");
      JCheckBox boldBox = new JCheckBox("Bold", style.isBold());
      JCheckBox italicBox = new JCheckBox("Italic", style.isItalic());
      names.add(style.getName());
      colors.add(color);
      bold.add(boldBox);
      italic.add(italicBox);
      // Row i holds the label, color chooser, Bold and Italic in grid columns 0 to 3. Only the
      // last column has no right inset.
      jPanelStyles.add(new JLabel(style.getName()+":"), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
      jPanelStyles.add(color, new GridBagConstraints(1, i, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
      jPanelStyles.add(boldBox, new GridBagConstraints(2, i, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
      jPanelStyles.add(italicBox, new GridBagConstraints(3, i, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    // Rows may be added while the panel is already shown, so the layout is redone here.
    jPanelStyles.revalidate();
  }

  /**
   * Gets the font styles as edited.
   * @return a Vector of SmiContext.FontStyle.
   */
  public Vector<SmiContext.FontStyle> getFontStyles() {
    Vector<SmiContext.FontStyle> styles = new Vector<SmiContext.FontStyle>();
    // Two rows yield two new FontStyle objects in row order, each built from the chooser's color
    // and the boxes' selection. The styles passed to setFontStyles are not changed here.
    for (int i=0; i<names.size(); i++) {
      styles.add(new SmiContext.FontStyle(names.get(i), colors.get(i).getColor(),
                                          bold.get(i).isSelected(), italic.get(i).isSelected()));
    }
    return styles;
  }
}
