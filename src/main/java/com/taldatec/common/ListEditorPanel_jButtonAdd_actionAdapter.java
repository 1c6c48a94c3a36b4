/*
 * Forwards the Add button's action events to ListEditorPanel's add handler, which is
 * package-private and reached through this adapter.
 */
package com.taldatec.common;

import java.awt.event.ActionEvent;

class ListEditorPanel_jButtonAdd_actionAdapter implements java.awt.event.ActionListener {
    ListEditorPanel adaptee;

    ListEditorPanel_jButtonAdd_actionAdapter(ListEditorPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonAdd_actionPerformed(e);
    }
}
