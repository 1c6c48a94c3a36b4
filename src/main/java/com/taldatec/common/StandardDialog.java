/*
 * Provides a dialog with a row of right-aligned buttons under a centre area that callers fill
 * through setCenterPanel. OK is always added and is the default button; Apply, Cancel and Help
 * appear only when the constructor flags ask for them. Subclasses override ok and cancel to keep
 * the dialog open, apply and help to react to those buttons, and init for extra setup. getResult
 * reports which button closed the dialog.
 */
package com.taldatec.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class StandardDialog extends JDialog
{
  protected JPanel panelRoot = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanelButton = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanelBorder = new JPanel();
  Border border1;
  protected JPanel buttons = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  protected JButton jButtonOK = new JButton();
  protected JButton jButtonCancel = new JButton();
  protected JButton jButtonApply = new JButton();
  protected JButton jButtonHelp = new JButton();
  /**
   * Stays CLOSED_OPTION when the dialog closes any way other than through OK or Cancel, such as
   * the window's close control.
   */
  private int result = JOptionPane.CLOSED_OPTION;
  
  /**
   * These flags are read by jbInit while the constructor runs, so they must be set before it is
   * called; changing them afterwards adds or removes no button.
   */
  private boolean showCancelButton = true;
  private boolean showApplyButton = false;
  private boolean showHelpButton = false;

  public StandardDialog(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    // Closing through the window frame disposes the dialog without calling cancel.
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    try
    {
      jbInit();
      pack();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public StandardDialog(Frame frame, String title, boolean modal, 
                        boolean isCancelButton)
  {
    super(frame, title, modal);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.showCancelButton = isCancelButton;
    try
    {
      jbInit();
      pack();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public StandardDialog(Frame frame, String title, boolean modal, 
                        boolean isCancelButton, boolean isApplyButton)
  {
    super(frame, title, modal);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.showCancelButton = isCancelButton;
    this.showApplyButton = isApplyButton;
    try
    {
      jbInit();
      pack();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public StandardDialog(Frame frame, String title, boolean modal, 
                        boolean isCancelButton, boolean isApplyButton, 
                        boolean isHelpButton)
  {
    super(frame, title, modal);
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.showCancelButton = isCancelButton;
    this.showApplyButton = isApplyButton;
    this.showHelpButton = isHelpButton;
    try
    {
      jbInit();
      pack();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  /**
   * No owner, an empty title, modeless, and the Cancel button shown by default.
   */
  public StandardDialog()
  {
    this(null, "", false);
  }
  
  /**
   * Called at the end of jbInit, during the StandardDialog constructor, so an override runs before
   * the subclass's own field initializers and constructor body.
   */
  protected void init()
  {
    // dummy implementation
  }

  void jbInit() throws Exception
  {
    // Together with the 2-pixel preferred height below, this draws a thin etched line separating
    // the content from the button row.
    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
    panelRoot.setLayout(borderLayout1);
    jPanelButton.setLayout(borderLayout2);
    jPanelBorder.setBorder(border1);
    jPanelBorder.setPreferredSize(new Dimension(14, 2));
    buttons.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(10);
    flowLayout1.setVgap(10);
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButtonOK_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonApply.setText("Apply");
    jButtonApply.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButtonApply_actionPerformed(e);
      }
    });
    jButtonHelp.setText("Help");
    jButtonHelp.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        jButtonHelp_actionPerformed(e);
      }
    });
    getContentPane().add(panelRoot);
    panelRoot.add(jPanelButton, BorderLayout.SOUTH);
    jPanelButton.add(jPanelBorder, BorderLayout.NORTH);
    jPanelButton.add(buttons, BorderLayout.CENTER);
    // Buttons appear in the order OK, Apply, Cancel, Help; only OK is added unconditionally.
    buttons.add(jButtonOK, null);
    if (showApplyButton)
    {
      buttons.add(jButtonApply, null);
    }
    if (showCancelButton)
    {
      buttons.add(jButtonCancel, null);
    }
    if (showHelpButton)
    {
      buttons.add(jButtonHelp, null);
    }
    // Pressing Enter triggers OK; disableDefaultButton removes this.
    getRootPane().setDefaultButton(jButtonOK);
    init();
  }
  
  public void disableDefaultButton()
  {
    getRootPane().setDefaultButton(null);
  }
  
  /**
   * Packs again so the dialog resizes to fit the new panel.
   */
  public void setCenterPanel(JPanel panel)
  {
    panelRoot.add(panel, BorderLayout.CENTER);
    pack();
  }
  
  /**
   * Hook for subclasses: returning false keeps the dialog open when OK is pressed; the default
   * always lets it close.
   */
  public boolean ok()
  {
    return true;
  }
  
  /**
   * Same veto hook as ok, but for the Cancel button.
   */
  public boolean cancel()
  {
    return true;
  }
  
  public void apply()
  {
    // no default implementation
  }
  
  public void help()
  {
    // no default implementation
  }

  public void setOkButtonEnabled(boolean enabled)
  {
    jButtonOK.setEnabled(enabled);
  }
  
  public void setApplyButtonEnabled(boolean enabled)
  {
    jButtonApply.setEnabled(enabled);
  }

  public void setHelpButtonEnabled(boolean enabled)
  {
    jButtonHelp.setEnabled(enabled);
  }

  public void setCancelButtonEnabled(boolean enabled)
  {
    jButtonCancel.setEnabled(enabled);
  }
  
  
  /**
   * Only a true result from ok() closes the dialog and records OK_OPTION; otherwise the result is
   * left unchanged.
   */
  void jButtonOK_actionPerformed(ActionEvent e)
  {
    if (!ok())
    {
      return;
    }
    dispose();
    result = JOptionPane.OK_OPTION;
  }

  public int getResult()
  {
    return result;
  }
  
  
  /**
   * Only a true result from cancel() closes the dialog and records CANCEL_OPTION.
   */
  void jButtonCancel_actionPerformed(ActionEvent e)
  {
    if (!cancel())
    {
      return;
    }
    dispose();
    result = JOptionPane.CANCEL_OPTION;
  }
  
  /**
   * Apply never closes the dialog or changes the result.
   */
  void jButtonApply_actionPerformed(ActionEvent e)
  {
    apply();
  }

  void jButtonHelp_actionPerformed(ActionEvent e)
  {
    help();
  }
  
  public void setOKButtonText(String text)
  {
    jButtonOK.setText(text);
  }

  public void setOKButtonToolTip(String text)
  {
    jButtonOK.setToolTipText(text);
  }

  public void setApplyButtonText(String text)
  {
    jButtonApply.setText(text);
  }

  public void setApplyButtonToolTip(String text)
  {
    jButtonApply.setToolTipText(text);
  }
  
  public void setCancelButtonText(String text)
  {
    jButtonCancel.setText(text);
  }
  
  public void setHelpButtonText(String text)
  {
    jButtonHelp.setText(text);
  }
  
  public void setCancelButtonToolTip(String text)
  {
    jButtonCancel.setToolTipText(text);
  }
}
