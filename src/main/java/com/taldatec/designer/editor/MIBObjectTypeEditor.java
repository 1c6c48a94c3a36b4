/*
 * Shows and edits the SYNTAX, MAX-ACCESS, DEFVAL and UNITS clauses of one MIBObjectType as a panel
 * whose changes reach the object only when okButtonPressed is called. setObjectType loads the
 * object into the widgets and builds a separate MIBSyntax, which the Edit button changes through
 * MIBSyntaxEditor; okButtonPressed writes the widgets and that syntax back. Which default-value
 * controls are enabled depends on the repository's effective syntax. setRepository must therefore
 * run before setAllowDefval, Edit or Choose, because each of them dereferences rep.
 */
package com.taldatec.designer.editor;

import com.taldatec.common.StandardDialog;
import com.taldatec.common.tree.MIBTreePanel;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.pib.PIBObjectType;
import com.taldatec.smiparser.SMI;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MIBObjectTypeEditor extends JPanel implements OkButtonListener {

  Border border1;
  TitledBorder titledBorder1;
  Border border2;
  JLabel jLabelSyntax = new JLabel();
  JLabel jLabelAccess = new JLabel();
  Border border3;
  TitledBorder titledBorder2;
  Border border4;
  BorderLayout borderLayout3 = new BorderLayout();
  Border border5;
  TitledBorder titledBorder3;
  Border border6;
  /**
   * Read by jbInit to decide whether the access row is built, so it must be set before jbInit
   * runs; the no-argument constructor leaves it null, which builds the row.
   */
  protected MIBObjectType objectType = null;
  /**
   * Working syntax for the panel: the Edit dialog changes this instance, and it is written to
   * objectType only in okButtonPressed.
   */
  protected MIBSyntax syntax = null;
  protected MIBRepository rep = null;
  /**
   * Passed on to MIBSyntaxEditor and used by setReleaseLock to lock the access list and the Edit
   * button.
   */
  private boolean releaseLock = false;
  JFrame myFrame = null;
  JComboBox jComboBox1 = new JComboBox();
  JLabel jLabelDefval = new JLabel();
  JTextField jTextFieldDefval = new JTextField();
  JTextField jTextFieldSyntax = new JTextField();
  JButton jButtonEdit = new JButton();
  JLabel jLabelUnits = new JLabel();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextAreaUnits = new JTextArea();
  /**
   * False until setAllowDefval is called, so both default-value controls start disabled whatever
   * the syntax.
   */
  private boolean allowDefval;
  private PropSpellingSession ssce;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JButton jButtonChooseDefVal = new JButton();

  public MIBObjectTypeEditor() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // The last entry of SMI.ACCESS is never offered, so an object holding that access is handled
    // by the fallback in setObjectType.
    for (int i = 0; i < SMI.ACCESS.length - 1; i++) {
      jComboBox1.addItem(SMI.ACCESS[i]);
    }
  }

  public MIBObjectTypeEditor(MIBObjectType objectType, JFrame parent,
                             PropSpellingSession ssce) {
    // Assigned before jbInit so that a PIBObjectType is laid out without the access row.
    this.objectType = objectType;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    for (int i = 0; i < SMI.ACCESS.length - 1; i++) {
      jComboBox1.addItem(SMI.ACCESS[i]);
    }

    this.ssce = ssce;
    myFrame = parent;
    // Repeats the list fill and loads the widgets; the list is cleared first, so it is not
    // doubled.
    setObjectType(objectType);
  }

  public void setRepository(MIBRepository rep) {
    this.rep = rep;
    // rep.getModule is reached before the null check below, so a null repository fails here.
    MIBModule mod = rep.getModule(objectType.getModuleID());
    if ((mod!=null)&&(mod.getSMIVersion() > 1)) {
      // SMIv2 modules do not offer the access at index 4
      jComboBox1.removeItemAt(4);
    }
    if (rep != null) {
      updateDefvalEditable();
    }
  }

  public void setObjectType(MIBObjectType objectType) {
    this.objectType = objectType;
    // Refilled from scratch each time so that an extra entry added for an unknown access, or an
    // entry removed by setRepository, does not carry over to the next object.
    jComboBox1.removeAllItems();
    for (int i = 0; i < SMI.ACCESS.length - 1; i++) {
      jComboBox1.addItem(SMI.ACCESS[i]);
    }
    syntax = new MIBSyntax(objectType.getSyntax());
    jTextFieldSyntax.setText(syntax.getSyntax());
    setSyntaxTooltip();

    // If the access is not recognised or not offered, it is added as an extra entry and selected,
    // so that OK keeps it.
    try {
      // setSelectedIndex throws when the index is past the end of the list (for example the last
      // SMI.ACCESS entry, which is not listed), so that case also lands in the catch block.
      int accessType = SMI.accessType(objectType.getAccess());
      jComboBox1.setSelectedIndex(accessType);
    }
    catch (Exception ex) {
      if (objectType.getAccess() != null) {
        jComboBox1.addItem(objectType.getAccess());
        jComboBox1.setSelectedItem(objectType.getAccess());
      }
    }

    if (objectType.hasDefaultValue()) {
      jTextFieldDefval.setText(objectType.getDefaultValue());
    }
    else {
      jTextFieldDefval.setText("");
    }

    if (objectType.hasUnits()) {
      jTextAreaUnits.setText(MIBObject.getUnquotedString(objectType.
          getUnits()));
    }
    else {
      jTextAreaUnits.setText("");
    }

    if (rep != null) {
      updateDefvalEditable();
    }
  }

  private void setSyntaxTooltip() {
    // rep may still be null here when called from setObjectType before setRepository.
    jTextFieldSyntax.setToolTipText(MIBObject.getFlatString(syntax.toSMI(1, rep, null, "\n")));
  }

  /**
   * Returns how many extra grid rows a subclass inserts after the access row; jbInit shifts the
   * default-value and units rows down by this count. It runs inside the constructor, before a
   * subclass's field initializers.
   */
  protected int addPibClauses() {
    return 0;
  }

  protected void jbInit() throws Exception {
    border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                               new Color(134, 134, 134));
    titledBorder1 = new TitledBorder(border1, "Module");
    border2 = BorderFactory.createCompoundBorder(titledBorder1,
                                                 BorderFactory.createEmptyBorder(10,
        10, 10, 10));
    border3 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                               new Color(134, 134, 134));
    titledBorder2 = new TitledBorder(border3, "Module");
    border4 = BorderFactory.createCompoundBorder(new TitledBorder(new
        EtchedBorder(EtchedBorder.RAISED, Color.white,
                     new Color(134, 134, 134)), "OBJECT-TYPE"),
                                                 BorderFactory.
                                                 createEmptyBorder(10, 10, 10,
        10));
    border5 = BorderFactory.createEtchedBorder(Color.white,
                                               new Color(142, 142, 142));
    titledBorder3 = new TitledBorder(border5, "Revisions");
    border6 = BorderFactory.createCompoundBorder(new
                                                 TitledBorder(BorderFactory.
        createEtchedBorder(Color.white,
                           new Color(142, 142, 142)), "INDEX"),
                                                 BorderFactory.
                                                 createEmptyBorder(5, 5, 5, 5));
    this.setLayout(gridBagLayout1);
    jLabelSyntax.setText("Syntax:");
    jLabelAccess.setText("Max. Access:");
    this.setBorder(border4);
    jLabelDefval.setText("Default Value:");
    // Read-only so the syntax can change only through the Edit dialog, which keeps syntax and this
    // text in step.
    jTextFieldSyntax.setEnabled(false);
    jTextFieldSyntax.setColumns(16);
    jButtonEdit.setAlignmentY( (float) 1.0);
    jButtonEdit.setText("Edit...");
    jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonEdit_actionPerformed(e);
      }
    });
    jLabelUnits.setText("Units:");
    jTextAreaUnits.setPreferredSize(new Dimension(0, 21));
    jScrollPane1.setPreferredSize(new Dimension(3, 48));
    jButtonChooseDefVal.setToolTipText(
        "Choose the default value from the set of allowed values");
    jButtonChooseDefVal.setText("Choose...");
    jButtonChooseDefVal.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonChooseDefVal_actionPerformed(e);
      }
    });
    this.add(jLabelSyntax, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 5, 5, 5), 0, 0));
    this.add(jTextFieldSyntax, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));
    this.add(jButtonEdit, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 5, 5, 5), 0, 0));

    // PIB object types get no access row; GridBagLayout leaves the empty row 1 at zero height.
    if (!(objectType instanceof PIBObjectType)) {
      this.add(jLabelAccess, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(5, 5, 5, 5), 0, 0));
      this.add(jComboBox1, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
                                                  , GridBagConstraints.SOUTHWEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 5, 5, 5), 0, 0));

    }

    int add = addPibClauses();

    // Rows: 0 syntax, 1 access, 2 + add default value with Choose, 3 + add units; with add = 0 the
    // default value sits on row 2.
    this.add(jTextFieldDefval, new GridBagConstraints(1, 2 + add, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));
    this.add(jLabelDefval, new GridBagConstraints(0, 2 + add, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 5, 5, 5), 0, 0));
    this.add(jScrollPane1, new GridBagConstraints(1, 3 + add, 2, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        new Insets(5, 5, 5, 5), 0, 0));
    this.add(jButtonChooseDefVal, new GridBagConstraints(2, 2 + add, 1, 1, 0.0,
        0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));
    this.add(jLabelUnits, new GridBagConstraints(0, 3 + add, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 5, 5, 5), 0, 0));
    jScrollPane1.getViewport().add(jTextAreaUnits, null);
  }

  public void okButtonPressed(ActionEvent e) {
    if (!(objectType instanceof PIBObjectType)) {
      // Stores the selected item's text, so an unrecognised access added by setObjectType is kept
      // unchanged.
      objectType.setAccess(jComboBox1.getSelectedItem().toString());
    }
    // Blank or whitespace-only text clears the clause with null; otherwise the text is stored as
    // typed, untrimmed.
    if (jTextFieldDefval.getText().trim().length() > 0) {
      objectType.setDefaultValue(jTextFieldDefval.getText());
    }
    else {
      objectType.setDefaultValue(null);
    }

    objectType.setSyntax(syntax);

    if (jTextAreaUnits.getText().trim().length() > 0) {
      // Units are shown unquoted and stored quoted, the inverse of the conversion in
      // setObjectType.
      objectType.setUnits(MIBObject.getQuotedString(jTextAreaUnits.getText()));
    }
    else {
      objectType.setUnits(null);
    }
  }

  protected void jButtonEdit_actionPerformed(ActionEvent e) {
    MIBSyntaxEditor editor = new MIBSyntaxEditor(syntax,
        myFrame, ssce);
    if (rep != null) {
      editor.setRepository(rep);
    }
    editor.setReleaseLock(releaseLock);
    editor.setLocationRelativeTo(this);
    editor.setVisible(true);
    // Refreshed from syntax once setVisible returns, so any change the editor made to syntax shows
    // up in the field, tooltip and default-value controls.
    jTextFieldSyntax.setText(syntax.getSyntax());
    setSyntaxTooltip();
    updateDefvalEditable();
  }

  private void updateDefvalEditable() {
    boolean defvalEditable = true;
    boolean choose = false;
    // Requires rep to be set; the base syntax of the effective syntax decides which default-value
    // controls apply.
    MIBTextualConvention effectiveSyntax = rep.getEffectiveSyntax(syntax);

    // Checked in this order: enumerations allow only the chooser, counters allow neither control,
    // object identifiers allow only the chooser, anything else allows only free text. A counter
    // with allowDefval true still ends with both disabled.
    if (effectiveSyntax.getSyntax().hasEnums()) {
      defvalEditable=false;
      choose=true;
    }
    else if (SMI.isCounter(effectiveSyntax.getSyntax().getSyntax())) {
      defvalEditable=false;
      choose=false;
    }
    else if (SMI.isOID(effectiveSyntax.getSyntax().getSyntax())) {
      defvalEditable=false;
      choose=true;
    }

    jTextFieldDefval.setEnabled(defvalEditable&&allowDefval);
    jButtonChooseDefVal.setEnabled(choose&&allowDefval);
  }


  public void setAllowDefval(boolean allowDefval) {
    this.allowDefval = allowDefval;
    updateDefvalEditable();
  }


  public boolean isAllowDefval() {
    return allowDefval;
  }

  public void setReleaseLock(boolean releaseLock) {
    this.releaseLock = releaseLock;
    // With the lock on, Edit stays usable only when the syntax is the first entry of
    // SMI.SMI_SYNTAX and has enumerations; otherwise Edit and the access list are enabled exactly
    // when the lock is off.
    if (releaseLock&&(syntax.getSyntax().equals(SMI.SMI_SYNTAX[0]))&&
        syntax.hasEnums()) {
      jButtonEdit.setEnabled(true);
    }
    else {
      jButtonEdit.setEnabled(!releaseLock);
    }
    jComboBox1.setEnabled(!releaseLock);
  }

  void jButtonChooseDefVal_actionPerformed(ActionEvent e) {
    MIBTextualConvention effectiveSyntax = rep.getEffectiveSyntax(syntax);
    String[] buttons = {"OK", "Clear", "Cancel"};
    if (effectiveSyntax.getSyntax().hasEnums()) {
      // Enumerated syntaxes other than SMI.SMI_SYNTAX[12] use the enum editor; that entry goes to
      // the bit editor below.
      if (!effectiveSyntax.getSyntax().getSyntax().equals(SMI.SMI_SYNTAX[12])) {
        DefaultValueEditorEnum dvee = new DefaultValueEditorEnum(
            effectiveSyntax.getSyntax().getEnums());
        dvee.setDefaultValue(jTextFieldDefval.getText());
        dvee.setPreferredSize(new Dimension(500, 320));

        int result;
    // Button index 0 (OK, equal to OK_OPTION) takes the editor's value, 1 (Clear) empties the
    // field, and 2 (Cancel) or closing the dialog (-1) leaves it unchanged.
    if ( (result = JOptionPane.showOptionDialog(this, dvee,
                                                "Default Value Editor",
                                                JOptionPane.YES_NO_CANCEL_OPTION,
                                                -1, null, buttons, buttons[0])) ==
        JOptionPane.OK_OPTION) {
          jTextFieldDefval.setText(dvee.getDefaultValue());
        }
        else if (result == 1) {
          jTextFieldDefval.setText("");
        }
      }
      else { // BITS

        DefaultValueEditorBITS dveb = new DefaultValueEditorBITS(
            effectiveSyntax.getSyntax(), jTextFieldDefval.getText());
        dveb.setPreferredSize(new Dimension(500, 320));

        int result;
    if ( (result = JOptionPane.showOptionDialog(this, dveb,
                                                "Default Value Editor",
                                                JOptionPane.YES_NO_CANCEL_OPTION,
                                                -1, null, buttons, buttons[0])) ==
        JOptionPane.OK_OPTION) {
          jTextFieldDefval.setText(dveb.getDefaultValue());
        }
        else if (result == 1) {
          jTextFieldDefval.setText("");
        }
      }
    }
    else if (SMI.isOID(effectiveSyntax.getSyntax().getSyntax())) {
      StandardDialog dlg = new StandardDialog(myFrame, "Select Default Object ID", true, true);
      MIBTreePanel mpt = new MIBTreePanel();
      // The tree is built for the repository and the object's own module; the chosen object is
      // written as the name returned by getUniqueObjectName.
      mpt.setTree(rep, rep.getModule(objectType.getModuleID()), true);
      dlg.setCenterPanel(mpt);
      dlg.setSize(640, 400);
      dlg.setVisible(true);
      if (dlg.getResult()==JOptionPane.OK_OPTION) {
        MIBObject obj = mpt.getSelectedMIBObject();
        jTextFieldDefval.setText(rep.getUniqueObjectName(obj));
      }
    }
  }

}
