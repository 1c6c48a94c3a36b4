package com.taldatec.designer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Finds the windows and buttons the program shows (the tests run under a display, e.g. Xvfb).
 */
public class GuiTestSupport {

  /**
   * Waits up to ten seconds for a showing window of the given type other than the ones given.
   */
  public static <T extends Window> T waitForWindow(Class<T> type, Window... not)
      throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        if (type.isInstance(w) && w.isShowing() && !java.util.Arrays.asList(not).contains(w)) {
          return type.cast(w);
        }
      }
      Thread.sleep(100);
    }
    return null;
  }

  public static AbstractButton findButton(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) {
        return (AbstractButton)child;
      }
      if (child instanceof Container) {
        AbstractButton b = findButton((Container)child, text);
        if (b != null) {
          return b;
        }
      }
    }
    return null;
  }

  /**
   * Waits for a dialog and presses one of its buttons on the event thread.
   */
  public static JDialog pressInDialog(String button, Window... not) throws Exception {
    JDialog dialog = waitForWindow(JDialog.class, not);
    if (dialog == null) {
      throw new AssertionError("no dialog shown");
    }
    AbstractButton b = findButton(dialog, button);
    if (b == null) {
      throw new AssertionError("no button "+button+" in dialog "+dialog.getTitle());
    }
    SwingUtilities.invokeAndWait(() -> b.doClick());
    return dialog;
  }

  public static void disposeAll() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
  }
}
