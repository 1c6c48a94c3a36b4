package com.taldatec.commons.ui;

import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;

/**
 * Type-ahead search in the items of a component. The characters typed into the component (see
 * PopupSearchKeyListener) form a search text that is shown in a small popup below the component;
 * the first item starting with it is selected. Backspace deletes the last character, Escape or a
 * pause of two seconds ends the search. Ctrl-F starts a new search.
 */
public abstract class PopupFindAction extends AbstractAction {
    private boolean matchCase;
    private StringBuffer searchText = new StringBuffer();
    private JLabel searchLabel = new JLabel();
    private Popup popup;
    private Timer timer;
    /** The component the action is installed on. */
    protected JComponent component;

    /**
     * @param matchCase <code>true</code> if the case of the letters must match.
     */
    protected PopupFindAction(boolean matchCase) {
        super("Find");
        this.matchCase = matchCase;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
        searchLabel.setOpaque(true);
        searchLabel.setBackground(new Color(255, 255, 225));
        searchLabel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.gray), BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        timer = new Timer(2000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                endSearch();
            }
        });
        timer.setRepeats(false);
    }

    /**
     * Binds the actions to their accelerator keys (Ctrl-F) in the component, or in the component
     * it is part of.
     */
    public static void installActions(JComponent c, Action[] actions) {
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] instanceof PopupFindAction) {
                ((PopupFindAction) actions[i]).component = c;
            }
            c.getActionMap().put(actions[i], actions[i]);
            c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                    .put((KeyStroke) actions[i].getValue(ACCELERATOR_KEY), actions[i]);
        }
    }

    /**
     * Starts a new, empty search.
     */
    public void actionPerformed(ActionEvent e) {
        searchText.setLength(0);
        showSearch();
    }

    /**
     * Adds a typed character to the search text (Backspace deletes one) and searches.
     */
    void keyTyped(char c) {
        if (c == KeyEvent.VK_ESCAPE) {
            endSearch();
            return;
        }
        if (c == '\b') {
            if (searchText.length() > 0) {
                searchText.setLength(searchText.length() - 1);
            }
        } else if (!Character.isISOControl(c)) {
            searchText.append(c);
        } else {
            return;
        }
        showSearch();
        if ((searchText.length() > 0) && !find(searchText.toString())) {
            Toolkit.getDefaultToolkit().beep();
        }
    }

    private void showSearch() {
        if (popup != null) {
            popup.hide();
        }
        searchLabel.setText("Find: " + searchText);
        Point p = component.getLocationOnScreen();
        popup = PopupFactory.getSharedInstance().getPopup(component, searchLabel, p.x, p.y + component.getHeight());
        popup.show();
        timer.restart();
    }

    private void endSearch() {
        timer.stop();
        if (popup != null) {
            popup.hide();
            popup = null;
        }
        searchText.setLength(0);
    }

    /**
     * Returns true if the text of the item starts with the search text.
     */
    protected boolean matches(Object item, String text) {
        String s = String.valueOf(item);
        return matchCase ? s.startsWith(text) : s.toLowerCase().startsWith(text.toLowerCase());
    }

    /**
     * Selects the first item of the component that starts with the text.
     *
     * @return false if there is none.
     */
    protected abstract boolean find(String text);
}
