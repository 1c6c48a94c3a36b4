/*
 * Adds spelling support to the text-editing dialog. A "Check spelling..." button runs a modal
 * SpellCheckDialog over the dialog's text area. A BackgroundChecker bound to the same area offers
 * a suggestion popup on popup-trigger or meta clicks. Both use the SpellingSession given at
 * construction, so its ignored words and accepted exceptions apply to each.
 */
package com.taldatec.designer.language;

import com.taldatec.util.gui.EditTextDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

public class SpellCheckedTextEditor extends EditTextDialog {
    protected JButton check = new JButton();
    protected BackgroundChecker checker;
    protected SpellingSession ssce;

    public SpellCheckedTextEditor(SpellingSession spellingSession, JFrame parent, String title, boolean modal) {
        super(parent, title, modal);
        this.ssce = spellingSession;
        check.setText("Check spelling...");
        // Index 0 places the button ahead of the inherited buttons in the panel.
        this.jPanelButtons.add(check, 0);
        check.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                runSpellCheck();
            }
        });
        checker = new BackgroundChecker(jTextArea1, spellingSession);
        jTextArea1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // The equality test matches only when meta is the sole extended modifier held, so
                // meta plus shift does not open the menu.
                if (evt.isPopupTrigger() || evt.getModifiersEx() == MouseEvent.META_DOWN_MASK) {
                    JPopupMenu menu = checker.createSuggestionPopup(
                            evt.getX(), evt.getY());
                    // A null popup means the checker has nothing to offer at that point, so no
                    // menu is shown.
                    if (menu != null) {
                        menu.show(jTextArea1, evt.getX(), evt.getY());
                    }
                }
            }
        });
    }

    /**
     * Leaves ssce and checker unset and adds no button; runSpellCheck needs the session that the
     * other constructor stores.
     */
    public SpellCheckedTextEditor() {
    }

    final void runSpellCheck() {
        try {
            // The dialog's constructor already reports "No spelling errors found" when nothing
            // remains after filtering, so hasErrors only decides whether to show the dialog
            // itself.
            SpellCheckDialog spellCheckDialog = new SpellCheckDialog(myFrame, jTextArea1, ssce);
            if (spellCheckDialog.hasErrors()) {
                spellCheckDialog.setVisible(true);
            }
        } catch (IOException e) {
            // An IOException from setting up the checker is rethrown unchecked, so callers such as
            // the button listener need not declare it.
            throw new RuntimeException(e);
        }
    }

}
