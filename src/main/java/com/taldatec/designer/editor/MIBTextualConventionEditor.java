/*
 * Swing panel that edits a textual convention's syntax and display hint, staging changes in a
 * working copy until okButtonPressed writes them back to the edited object. setObject loads the
 * convention and fills the fields, and it must run before setRepository or setReleaseLock can use
 * the syntax. The repository, once set, lets enableDisplayHint judge a derived syntax by its base
 * syntax and lets setSyntaxTooltip render the syntax. The Edit button hands the same working
 * syntax to MIBSyntaxEditor and refreshes the field, tooltip and hint state once setVisible
 * returns.
 */
package com.taldatec.designer.editor;

import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.smiparser.SMI;
import com.taldatec.util.gui.VerticalFlowLayout;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MIBTextualConventionEditor extends JPanel implements OkButtonListener {
  BorderLayout borderLayout1 = new BorderLayout();
  Border border1;
  TitledBorder titledBorder1;
  Border border2;
  JPanel jPanel1 = new JPanel();
  VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
  JLabel jLabelSyntax = new JLabel();
  JPanel jPanel2 = new JPanel();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  Border border3;
  TitledBorder titledBorder2;
  Border border4;
  BorderLayout borderLayout3 = new BorderLayout();
  Border border5;
  TitledBorder titledBorder3;
  Border border6;
  /**
   * The convention being edited; it changes only in okButtonPressed.
   */
  protected MIBTextualConvention object = null;
  /**
   * Working copy built in setObject and handed to MIBSyntaxEditor, which edits this same instance;
   * it reaches the object only on OK.
   */
  protected MIBSyntax syntax = null;
  protected MIBRepository rep = null;
  JFrame myFrame = null;
  JPanel jPanel3 = new JPanel();
  JTextField jTextFieldSyntax = new JTextField();
  JButton jButtonEdit = new JButton();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel jLabelDisplayHint = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextAreaDisplayHint = new JTextArea();

  /**
   * Forwarded to MIBSyntaxEditor and used by setReleaseLock to decide whether Edit stays enabled.
   */
  private boolean releaseLock = false;
  private PropSpellingSession ssce;

  /**
   * Builds the widgets only; a jbInit failure is printed, not thrown, so the panel may be left
   * partly built.
   */
  public MIBTextualConventionEditor() {
    try  {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  public MIBTextualConventionEditor(MIBTextualConvention obj, JFrame frame, PropSpellingSession ssce) {
    // The UI must exist before setObject writes into its fields.
    this();
    this.ssce = ssce;
    this.myFrame = frame;
    setObject(obj);
  }

  public void setRepository(MIBRepository mib) {
    rep = mib;
    // Without a loaded syntax there is nothing to resolve yet; setObject will do the refresh
    // later.
    if (syntax != null) {
      setSyntaxTooltip();
      enableDisplayHint();
    }
  }

  /**
   * Does nothing while no repository is set, so the hint area keeps its previous editability and
   * text.
   */
  private void enableDisplayHint() {
    if (rep != null) {
      // Resolving through the repository makes a derived type follow the rules of its underlying
      // base type.
      MIBSyntax b = rep.getBaseSyntax(syntax);
      // display hints apply to numeric (except basic syntaxes 7 and 6) and string types without enums
      if (((SMI.isNumeric(b.getSyntax()) &&
           (SMI.basicSyntax(b.getSyntax()) != 7) &&
           (SMI.basicSyntax(b.getSyntax()) != 6)) ||
          (SMI.isString(b.getSyntax()))) &&
          (!syntax.hasEnums())) {
        jTextAreaDisplayHint.setEditable(true);
      }
      else {
        jTextAreaDisplayHint.setEditable(false);
        // Clearing the text makes okButtonPressed store no hint for a syntax that cannot take one.
        jTextAreaDisplayHint.setText("");
      }
    }

  }

  public void setObject(MIBTextualConvention mib) {
    object = mib;
    // Copying keeps edits away from the object until OK is pressed.
    syntax = new MIBSyntax(object.getSyntax());
    jTextFieldSyntax.setText(syntax.getSyntax());
    setSyntaxTooltip();
    if (object.hasDisplayHint()) {
      // Quotes are stripped for display; okButtonPressed adds them back.
      jTextAreaDisplayHint.setText(
          MIBObject.getUnquotedString(object.getDisplayHint()));
    }
    else {
      jTextAreaDisplayHint.setText("");
    }
    // Runs after the hint text is set, so a hint the syntax does not allow is cleared at once.
    enableDisplayHint();
  }

  void jbInit() throws Exception {
    border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                               new Color(134, 134, 134));
    titledBorder1 = new TitledBorder(border1, "Module");
    border2 = BorderFactory.createCompoundBorder(titledBorder1,
        BorderFactory.createEmptyBorder(10, 10, 10, 10));
    border3 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                               new Color(134, 134, 134));
    titledBorder2 = new TitledBorder(border3, "Module");
    border4 = BorderFactory.createCompoundBorder(new TitledBorder(new
        EtchedBorder(EtchedBorder.RAISED, Color.white,
                     new Color(134, 134, 134)),
        "TEXTUAL-CONVENTION"),
                                                 BorderFactory.
                                                 createEmptyBorder(10, 10, 10,
        10));
    border5 = BorderFactory.createEtchedBorder(Color.white,
                                               new Color(142, 142, 142));
    titledBorder3 = new TitledBorder(border5, "Revisions");
    border6 = BorderFactory.createCompoundBorder(new TitledBorder(
        BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)),
        "INDEX"),
        BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.setLayout(borderLayout1);
    jPanel1.setLayout(verticalFlowLayout1);
    jLabelSyntax.setText("Syntax:");
    jPanel2.setLayout(verticalFlowLayout2);
    verticalFlowLayout1.setVgap(12);
    this.setBorder(border4);
    // Disabled so the syntax can only change through the Edit dialog.
    jTextFieldSyntax.setEnabled(false);
    jTextFieldSyntax.setColumns(16);
    jPanel3.setLayout(borderLayout2);
    jButtonEdit.setAlignmentY((float) 1.0);
    jButtonEdit.setText("Edit");
    jButtonEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    borderLayout2.setVgap(10);
    jLabelDisplayHint.setText("Display Hint:");
    jTextAreaDisplayHint.setPreferredSize(new Dimension(0, 21));
    jScrollPane1.setPreferredSize(new Dimension(3, 48));
    this.add(jPanel1, BorderLayout.WEST);
    jPanel1.add(jLabelSyntax, null);
    jPanel1.add(jLabelDisplayHint, null);
    this.add(jPanel2, BorderLayout.CENTER);
    jPanel2.add(jPanel3, null);
    jPanel3.add(jTextFieldSyntax, BorderLayout.CENTER);
    jPanel3.add(jButtonEdit, BorderLayout.EAST);
    jPanel2.add(jScrollPane1, null);
    jScrollPane1.getViewport().add(jTextAreaDisplayHint, null);
  }

  /**
   * A hint that is empty or only whitespace becomes null; otherwise the untrimmed text is quoted
   * and stored.
   */
  public void okButtonPressed(ActionEvent e) {
    object.setSyntax(syntax);
    if (jTextAreaDisplayHint.getText().trim().length() > 0) {
      object.setDisplayHint(MIBObject.getQuotedString(jTextAreaDisplayHint.
          getText()));
    }
    else {
      object.setDisplayHint(null);
    }
  }

  private void setSyntaxTooltip() {
    // rep may still be null here when setObject runs before setRepository.
    jTextFieldSyntax.setToolTipText(MIBObject.getFlatString(syntax.toSMI(1,
        rep, null, "\n")));
  }

  /**
   * Opens the syntax editor on the shared working syntax and, after setVisible returns, rereads it
   * to refresh the field, the tooltip and whether a display hint is allowed.
   */
  void jButtonEdit_actionPerformed(ActionEvent e) {
    MIBSyntaxEditor mse = new MIBSyntaxEditor(syntax, myFrame, ssce, false);
    if (rep != null) {
      mse.setRepository(rep);
    }
    mse.setReleaseLock(releaseLock);
    mse.setLocationRelativeTo(this);
    mse.setVisible(true);
    jTextFieldSyntax.setText(syntax.getSyntax());
    setSyntaxTooltip();
    enableDisplayHint();
  }

  /**
   * With b false, Edit is enabled. With b true, Edit stays enabled only when the syntax equals
   * SMI.SMI_SYNTAX[0] and has enums, and is disabled otherwise. Needs setObject to have run first.
   */
  public void setReleaseLock(boolean b) {
    this.releaseLock = b;
    if (b && syntax.getSyntax().equals(SMI.SMI_SYNTAX[0]) && syntax.hasEnums()) {
      jButtonEdit.setEnabled(true);
    } else {
      jButtonEdit.setEnabled(!b);
    }
  }

}
