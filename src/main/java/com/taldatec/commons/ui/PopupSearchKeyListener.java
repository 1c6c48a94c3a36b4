package com.taldatec.commons.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Hands the characters typed into a component to its type-ahead search.
 */
public class PopupSearchKeyListener extends KeyAdapter {
    private PopupFindAction action;

    public PopupSearchKeyListener(PopupFindAction action) {
        this.action = action;
    }

    public void keyTyped(KeyEvent e) {
        if ((e.getModifiersEx() & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK)) == 0) {
            action.keyTyped(e.getKeyChar());
            e.consume();
        }
    }
}
