/*
 * Replaces the single editor pane of ShowHtmlDialog with two read-only panes in a horizontal
 * split. Both are filled through the inherited showText, so both follow the HTML option bit. Each
 * side's raw text is kept in its own field, and getText joins them so the inherited Save writes
 * both.
 */
package com.taldatec.util.gui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Viewer of two texts or HTML pages side by side.
 */
public class ShowSplitHtmlDialog extends ShowHtmlDialog
{
  JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
  JEditorPane jEditorPaneLeft = new JEditorPane();
  JEditorPane jEditorPaneRight = new JEditorPane();
  private String leftText = "";
  private String rightText = "";

  public ShowSplitHtmlDialog(Frame frame, String title, boolean modal, int option)
  {
    super(frame, title, modal, option);
    jEditorPaneLeft.setEditable(false);
    jEditorPaneRight.setEditable(false);
    jSplitPane1.setLeftComponent(new JScrollPane(jEditorPaneLeft));
    jSplitPane1.setRightComponent(new JScrollPane(jEditorPaneRight));
    // Extra width is shared equally between the two sides on resize.
    jSplitPane1.setResizeWeight(0.5);
    // Drops the scroll pane that the superclass jbInit added during super(...), leaving only the
    // split pane.
    jPanelView.removeAll();
    jPanelView.add(jSplitPane1, BorderLayout.CENTER);
  }

  public void setLeftText(String text)
  {
    leftText = text;
    showText(jEditorPaneLeft, text);
  }

  public void setRightText(String text)
  {
    rightText = text;
    showText(jEditorPaneRight, text);
  }

  public String getLeftText()
  {
    return leftText;
  }

  public String getRightText()
  {
    return rightText;
  }

  /**
   * The text that Save writes: the left text followed by the right one.
   */
  public String getText()
  {
    return leftText + "\n" + rightText;
  }
}
