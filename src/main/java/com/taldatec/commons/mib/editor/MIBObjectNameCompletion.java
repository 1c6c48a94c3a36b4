package com.taldatec.commons.mib.editor;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Completes the names of the module's definitions while a text is typed: when the word before
 * the caret has three or more characters (or on Ctrl+Space), the names that start with it are
 * offered in a menu below the caret, and the one chosen completes the word.
 */
public class MIBObjectNameCompletion extends KeyAdapter {

  private static final int MAX_NAMES = 12;

  private MIBModule module;
  private JTextArea text;
  private JPopupMenu popup = new JPopupMenu();

  public MIBObjectNameCompletion(MIBModule module, JTextArea text, JScrollPane scroll) {
    this.module = module;
    this.text = text;
    popup.setFocusable(false);
  }

  public void keyReleased(KeyEvent e) {
    boolean requested = (e.getKeyCode() == KeyEvent.VK_SPACE) && e.isControlDown();
    if (!requested && !Character.isLetterOrDigit(e.getKeyChar())) {
      popup.setVisible(false);
      return;
    }
    int caret = text.getCaretPosition();
    String content = text.getText();
    int start = caret;
    while ((start > 0) && (Character.isLetterOrDigit(content.charAt(start - 1)) ||
                           (content.charAt(start - 1) == '-'))) {
      start--;
    }
    final String word = content.substring(start, caret);
    if (word.length() < (requested ? 1 : 3)) {
      popup.setVisible(false);
      return;
    }
    TreeSet names = new TreeSet();
    for (Iterator it = module.getObjectsVector().iterator(); it.hasNext();) {
      String name = ((MIBObject) it.next()).getName();
      if ((name != null) && name.startsWith(word) && !name.equals(word)) {
        names.add(name);
      }
    }
    popup.setVisible(false);
    popup.removeAll();
    for (Iterator it = names.iterator(); it.hasNext() && (popup.getComponentCount() < MAX_NAMES);) {
      final String name = (String) it.next();
      JMenuItem item = new JMenuItem(name);
      item.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          text.insert(name.substring(word.length()), text.getCaretPosition());
        }
      });
      popup.add(item);
    }
    if (popup.getComponentCount() > 0) {
      try {
        Rectangle r = text.modelToView(caret);
        popup.show(text, r.x, r.y + r.height);
      }
      catch (BadLocationException ex) {
        // the caret is inside the text
      }
    }
  }
}
