/*
 * Selects the first combo item whose text starts with the search text, scanning from index 0. The
 * component must be a JComboBox, assigned by installActions.
 */
package com.taldatec.commons.ui;

import javax.swing.JComboBox;

/**
 * Type-ahead search in the items of a JComboBox.
 */
public class ComboBoxPopupFindAction extends PopupFindAction {

    public ComboBoxPopupFindAction(boolean matchCase) {
        super(matchCase);
    }

    protected boolean find(String text) {
        JComboBox combo = (JComboBox) component;
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (matches(combo.getItemAt(i), text)) {
                combo.setSelectedIndex(i);
                return true;
            }
        }
        return false;
    }
}
