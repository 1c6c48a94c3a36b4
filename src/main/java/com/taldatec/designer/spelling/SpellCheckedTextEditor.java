/*
 * Adds spelling support to the inherited text dialog, using the session passed to the constructor.
 * A button opens an interactive check of the whole text area in a dialog. A mouse click can show a
 * correction popup for the spot under the pointer.
 */
package com.taldatec.designer.spelling;

import com.taldatec.util.gui.EditTextDialog;
import com.wintertree.ssce.PropSpellingSession;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

public class SpellCheckedTextEditor
    extends EditTextDialog {
  JButton check = new JButton();

  PropSpellingSession ssce;

  BackgroundChecker checker;
  /**
   * Puts the check button first in the button panel and builds the background checker over the
   * same text area, so the popup and the dialog work from one session.
   */
  public SpellCheckedTextEditor(PropSpellingSession ssce, JFrame myFrame,                                               String title, boolean modal) {
    super(myFrame, title, modal);
    this.ssce = ssce;
    check.setText("Check spelling...");
    jPanelButtons.add(check, 0);
    check.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        check_actionPerformed(e);
      }
    });

    checker = new BackgroundChecker(jTextArea1, ssce);

    jTextArea1.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Reacts to the platform popup trigger or to a modifiers value of exactly 4; when the
        // checker returns a null menu, nothing is shown.
        if( e.isPopupTrigger() || e.getModifiers() == 4) {
          final JPopupMenu menu = checker.createPopupMenu(e.getX(), e.getY(), 10,
              "Ignore All", "Add", "No Suggestions");
          if( menu != null)
            menu.show(jTextArea1, e.getX(), e.getY());
        }
      }
    });
  }

  public SpellCheckedTextEditor() {
  }

  void check_actionPerformed(ActionEvent e) {
    JTextAreaWordParser parser =
        new JTextAreaWordParser(jTextArea1, ssce.getOption(4096), false);

    JSpellCheckDlg dlg = new JSpellCheckDlg(myFrame, ssce, parser,
                                            ssce.comparator,
                                            ssce.userLexicons);
    dlg.minSuggestDepth = ssce.minSuggestDepth;
    dlg.setVisible(true);
  }

}
