/*
 * Wraps a monospaced 15-row, 60-column text area in a scroll pane and sets it as the
 * StandardDialog's center panel. The caller fills it with setText, shows the dialog, then reads
 * getText and checks isApproved. Only ok() sets the approved flag, so a dialog closed any other
 * way reports false.
 */
package com.taldatec.util.gui;

import com.taldatec.common.StandardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog for editing a multi-line text with OK and Cancel.
 */
public class EditTextDialog extends StandardDialog
{
  protected JFrame myFrame;
  protected JTextArea jTextArea1 = new JTextArea(15, 60);
  /**
   * The panel holding the OK and Cancel buttons.
   */
  protected JPanel jPanelButtons = buttons;
  JPanel jPanelText = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  private boolean approved = false;

  public EditTextDialog(JFrame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    this.myFrame = frame;
    try
    {
      // An exception here is printed and swallowed, so the dialog is still created, possibly
      // without a complete text panel.
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public EditTextDialog()
  {
    this(null, "", false);
  }

  void jbInit() throws Exception
  {
    jPanelText.setLayout(borderLayout1);
    jPanelText.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    jTextArea1.setFont(new java.awt.Font("Monospaced", 0, 12));
    jScrollPane1.getViewport().add(jTextArea1);
    jPanelText.add(jScrollPane1, BorderLayout.CENTER);
    // Enter starts a new line instead of pressing OK
    disableDefaultButton();
    setCenterPanel(jPanelText);
  }

  public void setText(String text)
  {
    jTextArea1.setText(text);
    // Moves the caret to the start so that a long text is shown from its first line.
    jTextArea1.setCaretPosition(0);
  }

  public String getText()
  {
    return jTextArea1.getText();
  }

  public void setToolTip(String text)
  {
    jTextArea1.setToolTipText(text);
  }

  public void setColumns(int columns)
  {
    jTextArea1.setColumns(columns);
    // Repacks so that the dialog resizes to the new column count.
    pack();
  }

  public void setPrefferedSize(Dimension size)
  {
    setPreferredSize(size);
    pack();
  }

  /**
   * Records the approval for isApproved; nothing resets the flag, so a dialog that is shown again
   * still reports approved.
   */
  public boolean ok()
  {
    approved = true;
    return true;
  }

  /**
   * Returns <code>true</code> if the dialog was closed with OK.
   */
  public boolean isApproved()
  {
    return approved;
  }
}
