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

  /**
   * Starts the program as its main method does, with a MIB file argument or none, under a user
   * home whose profile keeps the repository and the user dictionary in that home; waits for the
   * main window. The caller restores user.home.
   * @param settings more profile lines, e.g. "AutoCheckMIB=true".
   */
  public static MIBDesignerFrame startDesigner(java.nio.file.Path home, java.io.File mib,
                                               String... settings) throws Exception {
    StringBuilder profile = new StringBuilder();
    profile.append("RepositoryPath=").append(home.resolve("repo")).append('\n');
    profile.append("UserDictionary=").append(home.resolve("user.tlx")).append('\n');
    for (String s : settings) {
      profile.append(s).append('\n');
    }
    java.nio.file.Files.writeString(home.resolve("MIBDesigner4.cf"), profile);
    System.setProperty("user.home", home.toString());
    SwingUtilities.invokeAndWait(() -> new MIBDesigner((mib == null) ? null : mib.getPath()));
    MIBDesignerFrame frame = waitForWindow(MIBDesignerFrame.class);
    if (frame == null) {
      throw new AssertionError("no main window shown");
    }
    return frame;
  }

  /**
   * Runs a job on the event thread and returns its result, once the jobs queued before it ran.
   */
  public static <T> T onEdt(java.util.concurrent.Callable<T> job) throws Exception {
    Object[] result = new Object[1];
    Exception[] error = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        result[0] = job.call();
      }
      catch (Exception e) {
        error[0] = e;
      }
    });
    if (error[0] != null) {
      throw error[0];
    }
    @SuppressWarnings("unchecked") T t = (T) result[0];
    return t;
  }

  /**
   * Waits up to ten seconds for a showing dialog with the given title.
   */
  public static JDialog waitForDialog(String title) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        if ((w instanceof JDialog) && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
          return (JDialog) w;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog '" + title + "' shown");
  }

  /**
   * Waits for the dialog with the given title, presses one of its buttons on the event thread
   * and waits until the dialog is closed.
   */
  public static JDialog pressInDialogTitled(String title, String button) throws Exception {
    JDialog dialog = waitForDialog(title);
    AbstractButton b = findButton(dialog, button);
    if (b == null) {
      throw new AssertionError("no button " + button + " in dialog " + title);
    }
    SwingUtilities.invokeLater(() -> b.doClick());
    for (int i = 0; (i < 100) && dialog.isShowing(); i++) {
      Thread.sleep(100);
    }
    return dialog;
  }

  /**
   * Finds the first component of a type below a container that passes a test.
   */
  public static <T extends Component> T findComponent(Container c, Class<T> type,
                                                      java.util.function.Predicate<T> test) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && test.test(type.cast(child))) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = findComponent((Container) child, type, test);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * Waits for a file chooser dialog and approves the given file in it.
   */
  public static void chooseFile(java.io.File file) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        javax.swing.JFileChooser chooser = (w instanceof JDialog) && w.isShowing() ?
            findComponent((JDialog) w, javax.swing.JFileChooser.class, c -> true) : null;
        if (chooser != null) {
          SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
          });
          return;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no file chooser shown");
  }
}
