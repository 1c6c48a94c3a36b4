package com.taldatec.designer;

import com.taldatec.util.UserConfigFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window with a MIB module opened from a file, a repository and a user dictionary in a
 * temporary user home; the jobs of the window are driven through its menus and dialogs (needs a
 * display, e.g. Xvfb).
 */
public abstract class FrameJobsTest {

  static final String ACME_MIB = String.join("\n",
      "ACME-MIB DEFINITIONS ::= BEGIN",
      "IMPORTS",
      "    MODULE-IDENTITY, OBJECT-TYPE, Integer32, enterprises FROM SNMPv2-SMI;",
      "acmeMIB MODULE-IDENTITY",
      "    LAST-UPDATED \"202401010000Z\"",
      "    ORGANIZATION \"Acme\"",
      "    CONTACT-INFO \"acme@example.com\"",
      "    DESCRIPTION  \"The test module.\"",
      "    ::= { enterprises 4711 }",
      "acmeObjects OBJECT IDENTIFIER ::= { acmeMIB 1 }",
      "acmeLevel OBJECT-TYPE",
      "    SYNTAX      Integer32",
      "    MAX-ACCESS  read-only",
      "    STATUS      current",
      "    DESCRIPTION \"The level count.\"",
      "    ::= { acmeObjects 1 }",
      "acmeCount OBJECT-TYPE",
      "    SYNTAX      Integer32",
      "    MAX-ACCESS  read-only",
      "    STATUS      current",
      "    DESCRIPTION \"A count.\"",
      "    ::= { acmeObjects 2 }",
      "acmeState OBJECT-TYPE",
      "    SYNTAX      Integer32",
      "    MAX-ACCESS  read-only",
      "    STATUS      current",
      "    DESCRIPTION \"A state.\"",
      "    ::= { acmeObjects 3 }",
      "END", "");

  @TempDir
  Path home;
  UserConfigFile config;
  MIBDesignerFrame frame;
  private String oldHome;

  @BeforeEach
  void createConfig() {
    oldHome = System.getProperty("user.home");
    System.setProperty("user.home", home.toString());
    config = new UserConfigFile();
    config.put("RepositoryPath", home.resolve("repo").toString());
    config.put("UserDictionary", home.resolve("user.tlx").toString());
  }

  @AfterEach
  void closeWindows() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (Window w : Window.getWindows()) {
        w.dispose();
      }
    });
    System.setProperty("user.home", oldHome);
  }

  /**
   * Shows the main window with the module of a MIB text opened from a file.
   */
  MIBDesignerFrame open(String mib) throws Exception {
    Path file = Files.writeString(home.resolve("open.mib"), mib);
    frame = edt(() -> {
      MIBDesignerFrame f = new MIBDesignerFrame(config, true);
      f.setVisible(true);
      f.loadMIB(file.toFile(), false);
      return f;
    });
    return frame;
  }

  static <T> T edt(Callable<T> job) throws Exception {
    return GuiTestSupport.onEdt(job);
  }

  /**
   * Clicks a menu item of the main window later on the event thread, as a user would: the
   * modal dialogs it opens do not block the test.
   */
  void click(JMenu menu, String text) {
    for (Component c : menu.getMenuComponents()) {
      if ((c instanceof JMenuItem) && text.equals(((JMenuItem) c).getText())) {
        SwingUtilities.invokeLater(() -> ((JMenuItem) c).doClick());
        return;
      }
    }
    throw new AssertionError("no menu item " + text);
  }

  /**
   * Waits up to ten seconds for a showing dialog with the given title.
   */
  static JDialog dialog(String title) throws InterruptedException {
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
   * Presses a button of a dialog later on the event thread, then waits until the event thread
   * has handled it (a modal dialog it opens keeps handling events).
   */
  static void press(JDialog dialog, String button) throws Exception {
    AbstractButton b = GuiTestSupport.findButton(dialog, button);
    if (b == null) {
      throw new AssertionError("no button " + button + " in " + dialog.getTitle());
    }
    SwingUtilities.invokeLater(() -> b.doClick());
    edt(() -> null);
  }

  /**
   * Gets the components of a type below a container, in the order they were added.
   */
  static <T extends Component> Vector<T> find(Container c, Class<T> type) {
    Vector<T> found = new Vector<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Container) {
        found.addAll(find((Container) child, type));
      }
    }
    return found;
  }

  /**
   * Waits up to ten seconds for a condition checked on the event thread.
   */
  static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 100; i++) {
      if (edt(condition)) {
        return;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("timed out waiting for " + what);
  }

  /**
   * Waits up to ten seconds for a showing component of a type in a dialog, e.g. a file chooser.
   */
  static <T extends Component> T waitForComponent(Class<T> type) throws Exception {
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        if ((w instanceof JDialog) && w.isShowing() && !find(w, type).isEmpty()) {
          return find(w, type).get(0);
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }
}
