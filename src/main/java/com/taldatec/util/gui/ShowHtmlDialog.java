package com.taldatec.util.gui;

import com.taldatec.common.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Read-only viewer of a text or an HTML page, with a Close and (optionally) a Save button.
 */
public class ShowHtmlDialog extends StandardDialog
{
  /**
   * Option bit: the text is HTML (otherwise plain text).
   */
  public static final int HTML = 1;
  /**
   * Option bit: the dialog has a Save button.
   */
  public static final int SAVE = 2;

  protected Frame myFrame;
  protected String title;
  protected int option;
  JPanel jPanelView = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JEditorPane jEditorPane1 = new JEditorPane();
  private String text = "";

  public ShowHtmlDialog(Frame frame, String title, boolean modal, int option)
  {
    super(frame, title, modal, false, (option & SAVE) != 0);
    this.myFrame = frame;
    this.title = title;
    this.option = option;
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  void jbInit() throws Exception
  {
    setOKButtonText("Close");
    setApplyButtonText("Save...");
    jPanelView.setLayout(borderLayout1);
    jPanelView.setPreferredSize(new Dimension(700, 500));
    jEditorPane1.setEditable(false);
    jScrollPane1.getViewport().add(jEditorPane1);
    jPanelView.add(jScrollPane1, BorderLayout.CENTER);
    setCenterPanel(jPanelView);
  }

  /**
   * Shows the text in the pane, as HTML if the option bit HTML is set, else as plain text.
   */
  protected void showText(JEditorPane pane, String text)
  {
    pane.setContentType(((option & HTML) != 0) ? "text/html" : "text/plain");
    pane.setText(text);
    pane.setCaretPosition(0);
  }

  public void setText(String text)
  {
    this.text = text;
    showText(jEditorPane1, text);
  }

  public String getText()
  {
    return text;
  }

  public boolean isSavingEnabled()
  {
    return (option & SAVE) != 0;
  }

  public void apply()
  {
    jButtonSaveHtml_actionPerformed(new ActionEvent(jButtonApply, ActionEvent.ACTION_PERFORMED,
                                                    "save"));
  }

  /**
   * Saves the text into a file the user chooses, named after the title by default.
   */
  public void jButtonSaveHtml_actionPerformed(ActionEvent e)
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setSelectedFile(new File(title + (((option & HTML) != 0) ? ".html" : ".txt")));
    if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
      return;
    }
    try (FileWriter out = new FileWriter(chooser.getSelectedFile())) {
      out.write(getText());
    }
    catch (IOException ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Save Failed",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Replaces each tab by spaces up to the next tab stop.
   * @param text
   *    a text of one or more lines.
   * @param tabSize
   *    the distance of the tab stops.
   * @return the text without tabs.
   */
  public static String replaceTabs(String text, int tabSize)
  {
    StringBuffer buf = new StringBuffer(text.length());
    int column = 0;
    for (int i=0; i<text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\t') {
        do {
          buf.append(' ');
          column++;
        }
        while ((column % tabSize) != 0);
      }
      else {
        buf.append(c);
        column = (c == '\n') ? 0 : column + 1;
      }
    }
    return buf.toString();
  }
}
