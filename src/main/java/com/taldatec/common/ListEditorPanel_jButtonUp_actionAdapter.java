/*
 * Forwards the Move Up button's action events to ListEditorPanel's move-up handler, which is
 * package-private and reached here.
 */
package com.taldatec.common;

import java.awt.event.ActionEvent;

class ListEditorPanel_jButtonUp_actionAdapter implements java.awt.event.ActionListener {
    ListEditorPanel adaptee;

    ListEditorPanel_jButtonUp_actionAdapter(ListEditorPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonUp_actionPerformed(e);
    }
}
