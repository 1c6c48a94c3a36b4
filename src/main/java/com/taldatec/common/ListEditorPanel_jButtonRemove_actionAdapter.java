/*
 * Forwards the Remove button's action events to ListEditorPanel's remove handler, which is
 * package-private and reached through this adapter.
 */
package com.taldatec.common;

import java.awt.event.ActionEvent;

class ListEditorPanel_jButtonRemove_actionAdapter implements java.awt.event.ActionListener {
    ListEditorPanel adaptee;

    ListEditorPanel_jButtonRemove_actionAdapter(ListEditorPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonRemove_actionPerformed(e);
    }
}
