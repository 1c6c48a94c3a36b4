/*
 * A Swing panel for editing a MIB module's header: the Last-Updated, Organization and Contact
 * texts plus a table of revisions. setModule copies the module's values into the fields and table
 * rows with quotes stripped. The getters and okButtonPressed quote them again, passing true to
 * getQuotedString when the module's SMI version is 1. okButtonPressed writes everything back and
 * compares the old and new revision counts to decide whether objects are released or unreleased.
 * When releaseLock is set, adding or removing revisions first asks the user to confirm.
 */
package com.taldatec.designer.editor;

import com.taldatec.designer.spelling.BackgroundChecker;
import com.taldatec.event.OkButtonListener;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRevision;
import com.taldatec.util.gui.ErrorDialog;
import com.taldatec.util.gui.ErrorTextPanel;
import com.taldatec.util.gui.ModifierButton;
import com.taldatec.util.table.TablePanel;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Implements OkButtonListener so the enclosing dialog can call okButtonPressed to commit the
 * edits. The field, table and spell-check wiring need the three-argument constructor. With the
 * no-argument constructor, module stays null until setModule is called, and the getters
 * dereference it.
 */
public class MIBModuleEditor
   extends JPanel
   implements OkButtonListener {
   BorderLayout borderLayout1 = new BorderLayout();
   Border border1;
   TitledBorder titledBorder1;
   Border border2;
   JLabel jLabelLastUpdated = new JLabel();
   JLabel jLabelOrganization = new JLabel();
   /**
    * A ModifierButton used as the Contact label: a plain click opens a text editor and a
    * Ctrl-click runs a spelling check on the contact area.
    */
   JButton jLabelContact = new ModifierButton();
   JPanel jPanel2 = new JPanel();
   JTextField jTextFieldLastUpdated = new JTextField();
   JTextField jTextFieldOrganization = new JTextField();
   JPanel jPanel3 = new JPanel();
   Border border3;
   TitledBorder titledBorder2;
   Border border4;
   BorderLayout borderLayout2 = new BorderLayout();
   TablePanel jPanelTable = new TablePanel();
   BorderLayout borderLayout3 = new BorderLayout();
   JPanel jPanel5 = new JPanel();
   FlowLayout flowLayout1 = new FlowLayout();
   JButton jButtonAddRow = new JButton();
   JButton jButtonRemoveRow = new JButton();
   Border border5;
   TitledBorder titledBorder3;
   Border border6;
   /**
    * Set by setModule. It is read by the getters, okButtonPressed and the contact button, so it
    * must be non-null before any of them run.
    */
   protected MIBModule module = null;
   protected String[] revTitles =
       { "Revision", "Description"
   };
   /**
    * Holds unquoted strings in two columns, revision and description. Row 0 is always the newest
    * revision, because the add action inserts at index 0.
    */
   protected DefaultTableModel tableModel = new DefaultTableModel(revTitles, 0);
   JScrollPane jScrollPane1 = new JScrollPane();
   /**
    * Despite its name this is a multi-line JTextArea, shown inside jScrollPane1.
    */
   JTextArea jTextFieldContact = new JTextArea();
   JButton jButtonEditRow = new JButton();
   /**
    * Owner for the revision, error and text-editing dialogs. It is null when the no-argument
    * constructor is used.
    */
   protected JFrame myFrame = null;
   JPanel jPanel4 = new JPanel();
   BorderLayout borderLayout4 = new BorderLayout();
   JButton jButtonLastUpdated = new JButton();
   /**
    * When true, the add and remove actions show a confirmation before changing revisions that may
    * already be released.
    */
   private boolean releaseLock = false;

   /**
    * Spelling session passed on to the revision dialog and the text-area helpers.
    */
   protected PropSpellingSession ssce;
   private BackgroundChecker contactChecker;
   private BackgroundChecker organizationChecker;

   public MIBModuleEditor() {
      try {
         jbInit();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      // Runs after jbInit, which has already given jPanelTable its model, so the JTable obtained
      // on the next lines exists.
      jPanelTable.create();
      jPanelTable.getJTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      jPanelTable.getJTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
   }

   public MIBModuleEditor(PropSpellingSession ssce, MIBModule module, JFrame parent) {
      // Builds the whole GUI first so that setModule has fields and a table to fill.
      this();
      this.ssce = ssce;
      this.myFrame = parent;
      setModule(module);
      // The background checkers are attached only after setModule has filled the fields with the
      // module's text.
      contactChecker = MIBObjectEditor.backgroundSpellCheck(ssce, jTextFieldContact);
      organizationChecker = MIBObjectEditor.backgroundSpellCheck(ssce, jTextFieldOrganization);
   }

   /**
    * Rows are appended in the module's vector order, so the module's first revision becomes table
    * row 0. Passing null fails at the first getter call.
    */
   public void setModule(MIBModule m) {
      module = m;
      jTextFieldContact.setText(MIBObject.getUnquotedString(m.getContactInfo()));
      jTextFieldLastUpdated.setText(MIBObject.getUnquotedString(m.getLastUpdated()));
      jTextFieldOrganization.setText(MIBObject.getUnquotedString(m.getOrganization()));
      if (m.getRevisionsVector() != null) {
         Enumeration revs = m.getRevisionsVector().elements();
         while (revs.hasMoreElements()) {
            MIBRevision rev = (MIBRevision) revs.nextElement();
            Vector row = new Vector(2);
            row.addElement(MIBObject.getUnquotedString(rev.getRevision()));
            row.addElement(MIBObject.getUnquotedString(rev.getDescription()));
            tableModel.addRow(row);
         }
      }
      // A module that already has revisions gets its Last-Updated value from the top row, so the
      // Update button is disabled. The add, edit and remove actions keep the field matched to row
      // 0.
      if (tableModel.getRowCount() > 0) {
         jButtonLastUpdated.setEnabled(false);
      }
   }

   public String getOrganization() {
      // Quotes the current field text. The flag is true only for SMI version 1, and the same rule
      // applies to the other two getters.
      return MIBObject.getQuotedString(jTextFieldOrganization.getText(),
                                       module.getSMIVersion() == 1);
   }

   public String getLastUpdated() {
      return MIBObject.getQuotedString(jTextFieldLastUpdated.getText(),
                                       module.getSMIVersion() == 1);
   }

   public String getContact() {
      return MIBObject.getQuotedString(jTextFieldContact.getText(),
                                       module.getSMIVersion() == 1);
   }

   /**
    * Reads straight from the JTable's model and quotes both columns with false, whatever the SMI
    * version. Each call builds new MIBRevision objects; with three rows it returns an array of
    * length 3.
    */
   public MIBRevision[] getRevisions() {
      TableModel tModel = jPanelTable.getJTable().getModel();
      MIBRevision[] revs = new MIBRevision[jPanelTable.getJTable().getModel().
          getRowCount()];
      for (int i = 0; i < revs.length; i++) {
         revs[i] = new MIBRevision(
             MIBObject.getQuotedString(tModel.getValueAt(i, 0).toString(), false),
             MIBObject.getQuotedString(tModel.getValueAt(i, 1).toString(), false));
      }
      return revs;
   }

   /**
    * Builds the borders, the grid of labels and fields, and the revisions panel with its Add, Edit
    * and Remove buttons. It is called once from the constructor.
    */
   void jbInit() throws Exception {
      tableModel.setColumnIdentifiers(revTitles);
      jPanelTable.setModel(tableModel);
      border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                 new Color(134, 134, 134));
      titledBorder1 = new TitledBorder(border1, "Module");
      border2 = BorderFactory.createCompoundBorder(titledBorder1,
          BorderFactory.createEmptyBorder(10, 10, 10, 10));
      border3 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                 new Color(134, 134, 134));
      titledBorder2 = new TitledBorder(border3, "Module");
      border4 = BorderFactory.createCompoundBorder(titledBorder2,
          BorderFactory.createEmptyBorder(10, 10, 10, 10));
      border5 = BorderFactory.createEtchedBorder(Color.white,
          new Color(142, 142, 142));
      titledBorder3 = new TitledBorder(border5, "Revisions");
      border6 = BorderFactory.createCompoundBorder(titledBorder3,
          BorderFactory.createEmptyBorder(5, 5, 5, 5));
      this.setLayout(borderLayout1);
      jLabelLastUpdated.setText("Last-Updated:");
      jTextFieldLastUpdated.setEditable(false);
      if (tableModel.getRowCount() > 0) {
         jButtonLastUpdated.setEnabled(false);
      }
      jTextFieldLastUpdated.setToolTipText(
          "Last-updated must be identical to the first revision field if present");
      jLabelOrganization.setText("Organization:");
      jLabelContact.setText("Contact:");
      jLabelContact.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jLabelContact_actionPerformed(e);
         }
      });
      jPanel2.setLayout(new GridBagLayout());
      // The panel uses border4, whose title is "Module".
      this.setBorder(border4);
      jPanel3.setLayout(borderLayout2);
      jPanel5.setLayout(flowLayout1);
      jButtonAddRow.setText("Add");
      jButtonAddRow.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonAddRow_actionPerformed(e);
         }
      });
      jButtonRemoveRow.setText("Remove");
      jButtonRemoveRow.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonRemoveRow_actionPerformed(e);
         }
      });
      jPanel3.setBorder(border6);
      jPanelTable.setPreferredSize(new Dimension(200, 100));
      jScrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.
                                              VERTICAL_SCROLLBAR_ALWAYS);
      jButtonEditRow.setText("Edit");
      jButtonEditRow.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonEditRow_actionPerformed(e);
         }
      });
      jPanel4.setLayout(borderLayout4);
      jButtonLastUpdated.setPreferredSize(new Dimension(75, 25));
      jButtonLastUpdated.setText("Update");
      jButtonLastUpdated.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            jButtonLastUpdated_actionPerformed(e);
         }
      });
      borderLayout4.setHgap(5);
      jTextFieldOrganization.setPreferredSize(new Dimension(269, 25));
      this.add(jPanel2, BorderLayout.CENTER);

      Insets pad = new Insets(5, 5, 5, 5);
      // Subclasses can place extra rows first; the returned value is the first row left free. With
      // the default 0, the three labels land on rows 0, 1 and 2, and row ends at 3.
      int row = addSubjectCategoryField(jPanel2, pad);

      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = row++;
      c.anchor = GridBagConstraints.WEST;
      c.insets = pad;
      jPanel2.add(jLabelLastUpdated, c);

      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = row++;
      c.anchor = GridBagConstraints.WEST;
      c.insets = pad;
      jPanel2.add(jLabelOrganization, c);

      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = row++;
      c.anchor = GridBagConstraints.WEST;
      c.insets = pad;
      jPanel2.add(jLabelContact, c);

      c = new GridBagConstraints();
      c.gridx = 1;
      // With row at 3 after the three increments, row - 3 is 0, so the Last-Updated field lines up
      // with its label. The next two constraints use row - 2 and row - 1 in the same way.
      c.gridy = row - 3;
      c.weightx = 1.0;
      c.gridwidth = 2;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = pad;
      // jPanel4 puts the read-only Last-Updated field in the center and the Update button on its
      // right.
      jPanel2.add(jPanel4, c);

      jPanel4.add(jTextFieldLastUpdated, BorderLayout.CENTER);
      jPanel4.add(jButtonLastUpdated, BorderLayout.EAST);

      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = row - 2;
      c.gridwidth = 2;
      c.weightx = 1.0;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = pad;
      jPanel2.add(jTextFieldOrganization, c);

      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = row - 1;
      c.gridwidth = 2;
      c.weightx = 1.0;
      // Only the contact area gets vertical weight, so it absorbs extra height when the panel
      // grows.
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = pad;
      jPanel2.add(jScrollPane1, c);

      jTextFieldContact.setColumns(25);
      jTextFieldContact.setRows(15);
      jTextFieldContact.setWrapStyleWord(true);
      jScrollPane1.getViewport().add(jTextFieldContact, null);
      this.add(jPanel3, BorderLayout.SOUTH);
      jPanel3.add(jPanelTable, BorderLayout.CENTER);
      jPanel3.add(jPanel5, BorderLayout.SOUTH);
      jPanel5.add(jButtonAddRow, null);
      jPanel5.add(jButtonEditRow, null);
      jPanel5.add(jButtonRemoveRow, null);
   }

   /**
    * Returns the grid row where the standard fields start, so any override must return the row
    * after its own rows.
    */
   protected int addSubjectCategoryField(JPanel parent, Insets ins) {
      // hook for subclasses; returns the first grid row left for the fields below
      return 0;
   }

   /**
    * Writes the three texts, then compares stored revisions with table rows before replacing them.
    * For example, stored 2 and table 3 calls releaseChangedObjects(3). Stored 3 and table 0 calls
    * unreleaseObjects(0). Equal counts make no release call.
    */
   public void okButtonPressed(ActionEvent e) {
      module.setLastUpdated(MIBObject.getQuotedString(jTextFieldLastUpdated.
          getText(), (module.getSMIVersion() == 1)));
      module.setContactInfo(MIBObject.getQuotedString(jTextFieldContact.getText(),
           (module.getSMIVersion() == 1)));
      module.setOrganization(MIBObject.getQuotedString(jTextFieldOrganization.
          getText(), (module.getSMIVersion() == 1)));
      MIBRevision[] newRevs = getRevisions();
      // check whether the module has revisions
      if (module.hasRevisions()) {
         if (module.getRevisionsVector().size() < newRevs.length) {
            // new revision added
            module.releaseChangedObjects(newRevs.length);
         }
         else if (module.getRevisionsVector().size() > newRevs.length) {
            // revision removed
            if (newRevs.length == 0) {
               // all revisions removed
               module.unreleaseObjects(0);
            }
            else {
               // check that first revision still the same
               if (!module.getRevisionsVector().firstElement().equals(newRevs[0])) {
                  // Runs only when fewer revisions remain and the stored first element does not
                  // equal the new first one. For example, stored 3 and table 1 with a changed top
                  // revision calls unreleaseObjects(2).
                  module.unreleaseObjects(newRevs.length + 1);
               }
            }
         }
         // else all revisions are the same
      }
      // The module's revisions are replaced only after the comparison above, which needs the old
      // vector.
      module.setRevisions(getRevisions());
   }

   /**
    * Edits only the first selected row and does nothing without a selection. The dialog's values
    * are read back as soon as setVisible returns, and they are stored unquoted.
    */
   void jButtonEditRow_actionPerformed(ActionEvent e) {
      int[] row = jPanelTable.getSelectedRowsInTableModel();
      if (row.length == 0) {
         return;
      }
      MIBRevision rev = new MIBRevision(tableModel.getValueAt(row[0], 0).toString(),
                                        tableModel.getValueAt(row[0], 1).toString());
      MIBRevisionEditor dialog = new MIBRevisionEditor(ssce, rev, myFrame, "MIB Revision",
          true);
      // Centers the dialog over this panel using its preferred size, before it is shown.
      dialog.setLocation(myCenterX(dialog.getPreferredSize()),
                         myCenterY(dialog.getPreferredSize()));
      dialog.setVisible(true);
      tableModel.setValueAt(MIBObject.getUnquotedString(dialog.getValue().
          getRevision()), row[0], 0);
      tableModel.setValueAt(MIBObject.getUnquotedString(dialog.getValue().
          getDescription()), row[0], 1);
      // Row 0 is the newest revision, so editing it also updates Last-Updated to match.
      if (row[0] == 0) {
         jTextFieldLastUpdated.setText(MIBObject.getUnquotedString(dialog.
             getValue().getRevision()));
      }
   }

   /**
    * Adds a revision stamped with the current UTC time and an empty description at the top of the
    * table. Last-Updated is set to that same time, and the Update button is disabled.
    */
   void jButtonAddRow_actionPerformed(ActionEvent e) {
      if (releaseLock) {
         // warn that all changes will be released
         Object[] options =
             { "OK", "Cancel"
         };
         int result = JOptionPane.showOptionDialog(this,
             "This operation will release all changes to the last revision! Continue?",
             "Release Changes", JOptionPane.YES_NO_OPTION,
             JOptionPane.QUESTION_MESSAGE,
             null, // no custom icon
             options, // the titles of buttons
             options[0]); // default button title
         // With these two options, only OK returns index 0, which equals YES_OPTION.
         if (result != JOptionPane.YES_OPTION) {
            return;
         }
      }
      String[] newRow =
          { MIBObjectEditor.getUTCTime(), new String()
      };
      // Both branches put the new row at index 0; an empty table simply uses addRow.
      if (tableModel.getRowCount() == 0) {
         tableModel.addRow(newRow);
      }
      else {
         tableModel.insertRow(0, newRow);
      }
      jTextFieldLastUpdated.setText(newRow[0]);
      jButtonLastUpdated.setEnabled(false);
   }

   /**
    * Removes every selected model row. Under releaseLock it first warns, and the warning depends
    * on whether only the top row is affected.
    */
   void jButtonRemoveRow_actionPerformed(ActionEvent e) {
      int[] row = jPanelTable.getSelectedRowsInTableModel();
      if ( (row == null) || (row.length == 0)) {
         return; // exit
      }
      if (releaseLock) {
         // More than one row, or any row below the top, counts as a released revision. That case
         // shows an ErrorDialog, and a result of 1 cancels the removal.
         if ( (row.length > 1) || (row[0] > 0)) {
            // warn about removing an already released revision
            String[] msg =
                {
                "Caution! This operation will remove a revision statement",
                "of an already released revision of this module.",
                "Press 'OK' to remove it anyway!"};
            ErrorDialog edialog = new ErrorDialog(myFrame,
                                                  "Removing Released Revision",
                                                  true, true,
                                                  new ErrorTextPanel(msg));
            edialog.setLocationRelativeTo(this);
            edialog.setVisible(true);
            if (edialog.getResult() == 1) {
               // cancel remove revision
               return;
            }
         }
         else {
            // topmost revision removed
            Object[] options =
                { "OK", "Cancel"
            };
            // Only the top row alone is selected, so this confirmation is about undoing the latest
            // revision instead.
            int result = JOptionPane.showOptionDialog(this,
                "This will mark all objects added since last revision as unreleased! Continue?",
                "Undo Revision", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, // no custom icon
                options, // the titles of buttons
                options[0]); // default button title
            if (result != JOptionPane.YES_OPTION) {
               // abort removal
               return;
            }
         }
      }
      // Each removal shifts later rows up by one, so pending indices above the removed one are
      // lowered. With selection [1, 3], row 1 is removed, 3 becomes 2, and then row 2 is removed.
      for (int i = 0; i < row.length; i++) {
         tableModel.removeRow(row[i]);
         // fix remaining values
         for (int ix = i + 1; ix < row.length; ix++) {
            if (row[ix] > row[i]) {
               row[ix]--;
            }
         }
      }
      // Last-Updated follows the new top row. When the table ends up empty, the Update button is
      // enabled again so the date can be set by hand.
      if (tableModel.getRowCount() > 0) {
         jTextFieldLastUpdated.setText(tableModel.getValueAt(0, 0).toString());
      }
      else {
         jButtonLastUpdated.setEnabled(true);
      }
   }

   /**
    * Centers the dialog on this panel. getLocationOnScreen gives screen coordinates. With width
    * 600, dialog width 400 and screen x 50, the result is 150.
    */
   protected int myCenterX(Dimension dlgSize) {
      Dimension frmSize = this.getSize();
      Point loc = this.getLocationOnScreen();
      return (frmSize.width - dlgSize.width) / 2 + loc.x;
   }

   /**
    * Same calculation as myCenterX, using heights. With a panel height of 400, a dialog height of
    * 300 and a screen y of 20, the result is 70. getLocationOnScreen requires the panel to be
    * showing.
    */
   protected int myCenterY(Dimension dlgSize) {
      Dimension frmSize = this.getSize();
      Point loc = this.getLocationOnScreen();
      return (frmSize.height - dlgSize.height) / 2 + loc.y;
   }

   /**
    * Stamps Last-Updated with the current UTC time; the button is enabled only while the revision
    * table is empty.
    */
   void jButtonLastUpdated_actionPerformed(ActionEvent e) {
      jTextFieldLastUpdated.setText(MIBObjectEditor.getUTCTime());
   }

   /**
    * Set by the owner of this panel; it only changes the confirmations shown by the add and remove
    * actions.
    */
   public void setReleaseLock(boolean releaseLock) {
      this.releaseLock = releaseLock;
   }

   public boolean isReleaseLock() {
      return releaseLock;
   }

   void jLabelContact_actionPerformed(ActionEvent e) {
      // Tests the Ctrl bit of the click. A Ctrl-click spell-checks the contact area in place, and
      // a plain click opens an editor titled with the module's name.
      if ((e.getModifiers() & ActionEvent.CTRL_MASK) > 0) {
         MIBObjectEditor.checkTextArea(ssce, myFrame, jTextFieldContact);
      }
      else {
         MIBObjectEditor.editTextArea(ssce,
                                      myFrame,
                                      jTextFieldContact,
                                      "Contact of "
                                      + module.getName());
      }
   }
}
