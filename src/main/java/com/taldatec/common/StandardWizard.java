/*
 * Frames a caller-supplied step panel and optional left component with a separator line and a
 * right-aligned row of Prev, Next, Finish and Cancel buttons. Each button hides the dialog through
 * close(), which first stores its constant in result. The window's close box only sets CANCEL and
 * relies on HIDE_ON_CLOSE to hide the dialog. The caller reads getResult() after the dialog is
 * hidden, and as a WizardListener the dialog lets a step panel switch Next and Finish through
 * updateWizardState().
 */
package com.taldatec.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/**
 * One step dialog of a wizard: the step list on the left, the step panel in the centre and the
 * buttons Prev, Next, Finish and Cancel at the bottom. A button closes the dialog and sets the
 * result, which the caller adds to its step number: PREV -1, CANCEL 0, NEXT 1, FINISH 2.
 * Closing the window counts as Cancel.
 */
public class StandardWizard extends JDialog implements WizardListener
{
  /**
   * Example: a caller on step 3 that gets PREV goes on with step 2.
   */
  public static final int PREV = -1;
  public static final int CANCEL = 0;
  public static final int NEXT = 1;
  public static final int FINISH = 2;

  JPanel panelRoot = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanelButton = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel jPanelBorder = new JPanel();
  Border border1;
  JPanel buttons = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton jButtonPrev = new JButton();
  JButton jButtonNext = new JButton();
  JButton jButtonFinish = new JButton();
  JButton jButtonCancel = new JButton();
  /**
   * Starts as CANCEL and keeps the last value stored; only close() and closing the window change
   * it.
   */
  private int result = CANCEL;

  public StandardWizard(JFrame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    // The close box only hides the dialog, so it and its panels stay usable for another
    // setVisible(true).
    this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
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
    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148, 145, 140));
    panelRoot.setLayout(borderLayout1);
    jPanelButton.setLayout(borderLayout2);
    jPanelBorder.setBorder(border1);
    // In the NORTH position of a BorderLayout only the height 2 counts and the width stretches to
    // the panel, giving a thin etched line above the buttons.
    jPanelBorder.setPreferredSize(new Dimension(14, 2));
    buttons.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(10);
    flowLayout1.setVgap(10);
    jButtonPrev.setText("< Prev");
    jButtonPrev.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        close(PREV);
      }
    });
    jButtonNext.setText("Next >");
    jButtonNext.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        close(NEXT);
      }
    });
    jButtonFinish.setText("Finish");
    jButtonFinish.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        close(FINISH);
      }
    });
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {

      public void actionPerformed(ActionEvent e)
      {
        close(CANCEL);
      }
    });
    this.addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e)
      {
        // The dialog is then hidden by HIDE_ON_CLOSE; a result stored earlier is overwritten.
        result = CANCEL;
      }
    });
    getContentPane().add(panelRoot);
    panelRoot.add(jPanelButton, BorderLayout.SOUTH);
    jPanelButton.add(jPanelBorder, BorderLayout.NORTH);
    jPanelButton.add(buttons, BorderLayout.CENTER);
    buttons.add(jButtonPrev, null);
    buttons.add(jButtonNext, null);
    buttons.add(jButtonFinish, null);
    buttons.add(jButtonCancel, null);
  }

  private void close(int result)
  {
    // result is stored before the dialog is hidden, because hiding a modal dialog lets the
    // caller's setVisible(true) return and read getResult().
    this.result = result;
    setVisible(false);
  }

  public void setCenterPanel(JPanel panel)
  {
    panelRoot.add(panel, BorderLayout.CENTER);
  }

  public void setLeftPanel(JComponent panel)
  {
    panelRoot.add(panel, BorderLayout.WEST);
  }

  public void setPrevButtonEnabled(boolean enabled)
  {
    jButtonPrev.setEnabled(enabled);
  }

  public void setNextButtonEnabled(boolean enabled)
  {
    jButtonNext.setEnabled(enabled);
  }

  public void setFinishButtonEnabled(boolean enabled)
  {
    jButtonFinish.setEnabled(enabled);
  }

  /**
   * Returns how the dialog was closed: PREV, CANCEL, NEXT or FINISH.
   */
  public int getResult()
  {
    return result;
  }

  /**
   * Enables Next and Finish as the step panel asks.
   */
  public void updateWizardState(WizardEvent e)
  {
    // Prev is not part of the event and keeps its state.
    setNextButtonEnabled(e.isNextEnabled());
    setFinishButtonEnabled(e.isFinishEnabled());
  }
}
