/*
 * Forwards the Move Down button's action events to ListEditorPanel's move-down handler, which is
 * package-private and reached here.
 */
package com.taldatec.common;

import java.awt.event.ActionEvent;

class ListEditorPanel_jButtonDown_actionAdapter implements java.awt.event.ActionListener {
    ListEditorPanel adaptee;

    ListEditorPanel_jButtonDown_actionAdapter(ListEditorPanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jButtonDown_actionPerformed(e);
    }
}
