/*
 * Adds two PIB clauses, references and tag, to the inherited MIB object-type editor, each as a
 * searchable combo box. addPibClauses places the combos in grid rows 1 and 2. setRepository fills
 * them from the repository's PIB objects and preselects the edited object's current values.
 * updatePibFields enables each combo only for its matching syntax, and okButtonPressed writes the
 * selections back to the object after the superclass has saved its own fields.
 */
package com.taldatec.designer.editor;

import com.taldatec.commons.ui.ComboBoxPopupFindAction;
import com.taldatec.commons.ui.PopupFindAction;
import com.taldatec.commons.ui.PopupSearchKeyListener;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.mib.pib.PIBObjectType;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class PIBObjectTypeEditor extends MIBObjectTypeEditor {

  private JComboBox jComboPibReferenes;
  private JComboBox jComboPibTag;
  private JLabel jLabelPibReference;
  private JLabel jLabelPibTag;

  public PIBObjectTypeEditor(PIBObjectType oid, JFrame frame,
                             PropSpellingSession propSpellingSession) {
    super(oid, frame, propSpellingSession);
  }

  protected int addPibClauses() {
    jComboPibReferenes = new JComboBox();
    jComboPibTag = new JComboBox();
    jLabelPibReference = new JLabel("PIB References:");
    jLabelPibTag = new JLabel("PIB Tag:");
    add(jLabelPibReference, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));
    add(jComboPibReferenes, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
        , GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));
    add(jLabelPibTag, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(5, 5, 5, 5), 0, 0));
    add(jComboPibTag, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
        , GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 5, 5), 0, 0));

    // Each combo gets two finder actions, and the second instance is also handed to the key
    // listener, so typed keys drive the same action that is installed on the combo.
    ComboBoxPopupFindAction popupFindAction1 = new ComboBoxPopupFindAction(false);
    // set some actions
    PopupFindAction.installActions(jComboPibReferenes, new Action[]{new ComboBoxPopupFindAction(false),
            popupFindAction1});
    // add Key listener
    jComboPibReferenes.addKeyListener(new PopupSearchKeyListener(popupFindAction1));

    ComboBoxPopupFindAction popupFindAction2 = new ComboBoxPopupFindAction(false);
    // set some actions
    PopupFindAction.installActions(jComboPibTag, new Action[]{new ComboBoxPopupFindAction(false),
            popupFindAction2});
    // add Key listener
    jComboPibTag.addKeyListener(new PopupSearchKeyListener(popupFindAction2));

    // Sets the initial enabled state from the syntax already known, before any repository has been
    // set.
    updatePibFields();

    return 1;
  }

  public void setRepository(MIBRepository repository) {
    super.setRepository(repository);
    // A null repository leaves both lists and selections unchanged.
    if (repository != null) {
      // The lists are cleared before refilling, so repeated calls do not duplicate entries.
      jComboPibReferenes.removeAllItems();
      jComboPibTag.removeAllItems();
      /* Offer PIB tables as references and objects with TagId syntax
       * as tags.
       */
      Enumeration enumeration = repository.objects();
      while (enumeration.hasMoreElements()) {
        MIBObject object = (MIBObject) enumeration.nextElement();
        if (object instanceof PIBObjectType) {
          PIBObjectType pibObject = (PIBObjectType) object;
          // Non-PIB objects are skipped, and so is a non-table with a null syntax.
          if (pibObject.isTable()) {
            jComboPibReferenes.addItem(pibObject.getName());
          } else {
            if (pibObject.getSyntax() != null) {
              if ("TagId".equals(pibObject.getSyntax().getSyntax())) {
                jComboPibTag.addItem(pibObject.getName());
              }
            }
          }
        }
      }
      // The object's own clauses are selected, so Save keeps them unless another is picked.
      jComboPibReferenes.setSelectedItem(((PIBObjectType) objectType).getPibReferences());
      jComboPibTag.setSelectedItem(((PIBObjectType) objectType).getTag());
     // Runs after the selection, so a clause that does not fit the current syntax is reset to null
     // here.
     updatePibFields();
    }
  }


  /**
   * The superclass save runs first, then both clauses are copied; a disabled combo has a null
   * selection, so its clause is stored as null.
   */
  public void okButtonPressed(ActionEvent e) {
    super.okButtonPressed(e);
    PIBObjectType pibObjectType = (PIBObjectType) objectType;
    pibObjectType.setPibReferences((String)jComboPibReferenes.getSelectedItem());
    pibObjectType.setTag((String)jComboPibTag.getSelectedItem());
  }

  protected void jButtonEdit_actionPerformed(ActionEvent e) {
    // After the inherited edit handling, enablement is worked out again from the current syntax.
    super.jButtonEdit_actionPerformed(e);
    updatePibFields();
  }

  /*--------------------- private methods -----------------------------*/

  private void updatePibFields() {
    boolean enable;
    // A null syntax disables both combos. With "ReferenceId" only the references combo is enabled,
    // and with "TagReferenceId" only the tag combo.
    enable = (syntax != null ? "ReferenceId".equals(syntax.getSyntax()) : false);
    jComboPibReferenes.setEditable(enable);
    jComboPibReferenes.setEnabled(enable);
    boolean enableTag = (syntax != null ? "TagReferenceId".equals(syntax.getSyntax()) : false);
    jComboPibTag.setEditable(enableTag);
    jComboPibTag.setEnabled(enableTag);
    // A disabled combo also loses its selection, so okButtonPressed stores null for that clause.
    if (!enableTag) jComboPibTag.setSelectedItem(null);
    if (enable == false) jComboPibReferenes.setSelectedItem(null);
  }


}
