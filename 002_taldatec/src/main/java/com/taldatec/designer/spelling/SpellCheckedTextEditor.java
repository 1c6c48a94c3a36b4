/*
 * Adds spell checking to a text-editing dialog: a button placed first in the button panel opens a
 * checking dialog over the text area, and a background checker builds a right-click popup menu at
 * the clicked point. Both draw on the spelling session given to the constructor.
 */
package com.taldatec.designer.spelling;

import com.taldatec.util.gui.EditTextDialog;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;

public class SpellCheckedTextEditor extends EditTextDialog
{
    private JButton checkButton = new JButton();
    private PropSpellingSession spellSession;
    BackgroundChecker checker;

    public SpellCheckedTextEditor(PropSpellingSession ssce, JFrame frame, String title, boolean modal)
    {
        super(frame, title,modal);
        this.spellSession = ssce;
        checkButton.setText("Check spelling...");
        // Index 0 puts the check button ahead of the dialog's existing buttons.
        jPanelButtons.add(checkButton,0);
        checkButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                showSpellCheck();
            }
        }
        );
        checker = new BackgroundChecker(jTextArea1, ssce);

        jTextArea1.addMouseListener(new MouseAdapter()
        {
            public final void mouseClicked(MouseEvent e)
            {
                // Besides the platform popup trigger, a click counts only when its modifiers equal
                // exactly the right-button mask, so a right-click with a key held doesn't match
                // here.
                if (e.isPopupTrigger()  || e.getModifiers() == InputEvent.BUTTON3_MASK)
                {
                    JPopupMenu menu;
                    // A null menu means the checker offered none for that point, and nothing is
                    // shown.
                    if ( (menu=checker.createPopupMenu(e.getX(), e.getY(),10,"Ignore All", "Add", "No Suggestions")) != null)
                        menu.show(jTextArea1,e.getX(), e.getY());
                }
            }
        }
        );
    }

    public SpellCheckedTextEditor()
    {
    }

    final void showSpellCheck()
    {
        // option flag 4096: treat hyphen as word delimiter
        JTextAreaWordParser parser = new JTextAreaWordParser(jTextArea1,spellSession.getOption(4096),false);
        JSpellCheckDlg dlg = new JSpellCheckDlg(myFrame, spellSession, parser, spellSession.comparator, spellSession.userLexicons);
        dlg.minSuggestDepth = spellSession.minSuggestDepth;
        dlg.setVisible(true);
    }

}
