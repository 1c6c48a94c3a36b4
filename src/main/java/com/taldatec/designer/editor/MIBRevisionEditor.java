/*
 * Dialog that edits the REVISION date and DESCRIPTION text of one MIBRevision. The constructor
 * fills the two fields with the object's values unquoted, and Save writes them back quoted before
 * notifying the registered OkButtonListeners and closing. Clicking the Revision label opens a UTC
 * date/time chooser; clicking the Description label opens a larger text editor, or a spell check
 * when Ctrl is held.
 */
package com.taldatec.designer.editor;

import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRevision;
import com.taldatec.util.gui.ModifierButton;
import com.taldatec.util.gui.VerticalFlowLayout;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MIBRevisionEditor extends JDialog {

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  protected MIBRevision myObject;
  /**
   * Listeners are notified by Save in the order they were added; Cancel notifies none.
   */
  protected Vector okListener = new Vector(2);
  JPanel jPanelNorth = new JPanel();
  JPanel jPanelSouth = new JPanel();
  JPanel jPanelCenter = new JPanel();
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton jButtonSave = new JButton();
  JButton jButtonCancel = new JButton();
  JPanel jPanel2 = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JButton jLabelRevision = new JButton();
  JButton jLabelDescr = new ModifierButton();
  Border border1;
  TitledBorder titledBorder1;
  Border border2;
  JPanel jPanel3 = new JPanel();
  JTextField jTextFieldRevision = new JTextField();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  BorderLayout borderLayout5 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextAreaDescr = new JTextArea();
  private PropSpellingSession ssce;
  protected JFrame myFrame;
  private BackgroundChecker descrChecker;


  public MIBRevisionEditor(PropSpellingSession ssce, MIBRevision object, JFrame parent,
                           String title, boolean modal) {
    super(parent, title, modal);
    this.ssce = ssce;
    myFrame = parent;
    myObject = object;
    // Fields are filled before jbInit builds the layout, so pack sizes the dialog with the loaded
    // text present.
    jTextAreaDescr.setText(MIBObject.getUnquotedString(myObject.getDescription()));
    jTextFieldRevision.setText(MIBObject.getUnquotedString(myObject.getRevision()));
    try {
      jbInit();
      pack();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Started after jbInit so it attaches to the description area once that area is in the dialog.
    descrChecker = MIBObjectEditor.backgroundSpellCheck(ssce, jTextAreaDescr);
  }

  public MIBRevisionEditor() {
    // Passes a null spelling session and null parent, so the label actions then run with nulls for
    // both.
    this(null, new MIBRevision(), null, "", false);
  }

  public void setCenterPanel(JPanel center) {
    // jPanelCenter is placed in the NORTH slot of panel1, so a panel added here appears above the
    // revision fields.
    jPanelCenter.add(center, BorderLayout.CENTER);
    pack();
  }

  public void addOkButtonListener(OkButtonListener l) {
    okListener.addElement(l);
  }

  void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    titledBorder1 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
        Color.white,
        new Color(142, 142, 142)), "Object Definition")
        ;
    border2 = BorderFactory.createCompoundBorder(
        new TitledBorder(new EtchedBorder(EtchedBorder.RAISED,
        Color.white, new Color(142, 142, 142)),
                         "Revision"),
        BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel1.setLayout(borderLayout1);
    this.setTitle("MIB Revision Editor");
    jPanelSouth.setLayout(borderLayout2);
    jPanel1.setLayout(flowLayout1);
    jButtonSave.setText("Save");
    jButtonSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSave_actionPerformed(e);
      }
    });
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(10);
    flowLayout1.setVgap(10);
    jPanelNorth.setLayout(borderLayout3);
    jPanel2.setLayout(verticalFlowLayout2);
    jLabelRevision.setToolTipText("");
    jLabelRevision.setHorizontalAlignment(SwingConstants.LEFT);
    jLabelRevision.setText("Revision:");
    jLabelRevision.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jLabelRevision_actionPerformed(e);
      }
    });
    jLabelDescr.setHorizontalAlignment(SwingConstants.LEFT);
    jLabelDescr.setText("Description:");
    jLabelDescr.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jLabelDescr_actionPerformed(e);
      }
    });
    borderLayout3.setHgap(10);
    borderLayout3.setVgap(10);
    jPanelNorth.setBorder(border2);
    jPanel3.setLayout(verticalFlowLayout1);
    jTextFieldRevision.setPreferredSize(new Dimension(220, 21));
    jTextFieldRevision.setColumns(20);
    jPanel3.setMinimumSize(new Dimension(4, 17));
    jPanelCenter.setLayout(borderLayout5);
    jTextAreaDescr.setLineWrap(false);
    jTextAreaDescr.setColumns(25);
    jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.
                                            VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPane1.setPreferredSize(new Dimension(270, 160));
    verticalFlowLayout2.setVgap(8);
    getContentPane().add(panel1);
    panel1.add(jPanelNorth, BorderLayout.CENTER);
    jPanelNorth.add(jPanel2, BorderLayout.WEST);
    jPanel2.add(jLabelRevision, null);
    jPanel2.add(jLabelDescr, null);
    jPanelNorth.add(jPanel3, BorderLayout.CENTER);
    jPanel3.add(jTextFieldRevision, null);
    jPanel3.add(jScrollPane1, null);
    jScrollPane1.getViewport().add(jTextAreaDescr, null);
    panel1.add(jPanelSouth, BorderLayout.SOUTH);
    jPanelSouth.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jButtonSave, null);
    jPanel1.add(jButtonCancel, null);
    panel1.add(jPanelCenter, BorderLayout.NORTH);
  }

  /**
   * Writes both fields back to myObject, tells the OK button listeners in the order they were
   * added, and closes the dialog. Revision text is stored as typed, without a format check.
   */
  void jButtonSave_actionPerformed(ActionEvent e) {
    myObject.setRevision(MIBObject.getQuotedString(jTextFieldRevision.
                                                   getText()));
    myObject.setDescription(MIBObject.getQuotedString(jTextAreaDescr.getText()));
    // Each listener gets a new event with this dialog as source and command "OK", not the Save
    // button's event.
    for (int i = 0; i < okListener.size(); i++) {
      ((OkButtonListener) okListener.elementAt(i)).okButtonPressed(
          new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
    }
    dispose();
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    dispose();
  }

  /**
   * Returns the instance passed in, which holds edited values only after Save; after Cancel it is
   * unchanged.
   */
  public MIBRevision getValue() {
    return myObject;
  }

  void jLabelDescr_actionPerformed(ActionEvent e) {
    if ((e.getModifiers() & ActionEvent.CTRL_MASK) > 0) {
      MIBObjectEditor.checkTextArea(ssce, myFrame, jTextAreaDescr);
    }
    else {
      MIBObjectEditor.editTextArea(ssce, myFrame, jTextAreaDescr,
                                   "Description of "+myObject.getRevision());
    }
  }

  public void jLabelRevision_actionPerformed(ActionEvent e) {
    UTCDateTimeChooser dtc = new UTCDateTimeChooser();
    try {
      // A field that does not parse shows an error and seeds the chooser from
      // MIBObjectEditor.getUTCTime(); if that also fails, the chooser keeps its own starting
      // value.
      dtc.setUTCTime(jTextFieldRevision.getText());
    }
    catch (ParseException ex) {
      JOptionPane.showMessageDialog(this,
                                    new String[] {
                                    "The current revision time is not properly formatted!",
                                    "The correct format is 'yyyyMMddHHmmZ'."},
                                    "UTCExtTime Format Error",
                                    JOptionPane.ERROR_MESSAGE);
      try {
        dtc.setUTCTime(MIBObjectEditor.getUTCTime());
      }
      catch (ParseException ex1) {
      }
    }

    // Only OK writes the chooser's value back to the field; Cancel or closing leaves the field
    // unchanged.
    if (JOptionPane.showConfirmDialog(this, dtc, "Edit Update Date/Time",
                                      JOptionPane.OK_CANCEL_OPTION,
                                      JOptionPane.PLAIN_MESSAGE) ==
        JOptionPane.OK_OPTION) {
      jTextFieldRevision.setText(dtc.getUTCTime());
    }
  }
}
