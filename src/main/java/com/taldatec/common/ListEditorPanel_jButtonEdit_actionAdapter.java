/*
 * Forwards the Edit button's action events to ListEditorPanel's edit handler, which is
 * package-private and reached through this adapter.
 */
package com.taldatec.common;

import java.awt.event.ActionEvent;

class ListEditorPanel_jButtonEdit_actionAdapter implements java.awt.event.ActionListener {
    ListEditorPanel adaptee;

    ListEditorPanel_jButtonEdit_actionAdapter(ListEditorPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonEdit_actionPerformed(e);
    }
}
