package com.taldatec.designer;

import com.taldatec.mib.MIBObject;
import com.taldatec.util.UserConfigFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The main window with a module opened from SMI text as File > Open does, its repository and
 * user dictionary in a temporary user home (needs a display, e.g. Xvfb).
 */
class DesignerFixture {

  final UserConfigFile config = new UserConfigFile();
  final MIBDesignerFrame frame;
  private final String oldHome = System.getProperty("user.home");

  /**
   * @param smi the module to open, or null to keep the new module the window starts with.
   */
  DesignerFixture(Path home, String smi) throws Exception {
    System.setProperty("user.home", home.toString());
    config.put("RepositoryPath", home.resolve("repo").toString());
    config.put("UserDictionary", home.resolve("user.tlx").toString());
    frame = edt(() -> new MIBDesignerFrame(config, true));
    if (smi != null) {
      Path file = home.resolve("TEST.mib");
      Files.writeString(file, smi);
      edt(() -> {
        frame.loadMIB(file.toFile(), false);
        return null;
      });
    }
  }

  /**
   * Runs a job on the event thread, after the events queued before it.
   */
  static <T> T edt(Callable<T> job) throws Exception {
    return GuiTestSupport.onEdt(job);
  }

  static void run(Runnable job) throws Exception {
    SwingUtilities.invokeAndWait(job);
  }

  MIBDesignerPanel panel() {
    return frame.getCurrentPanel();
  }

  /** The definition of the current module with the given name, or null. */
  MIBObject object(String name) {
    return panel().getModule().getObject(name);
  }

  String oid(String name) {
    MIBObject o = object(name);
    return (o == null) ? null : o.getPrintableOid();
  }

  /** The tree node showing the definition with the given name, or null. */
  DefaultMutableTreeNode node(String name) {
    Enumeration e = panel().getRoot().depthFirstEnumeration();
    while (e.hasMoreElements()) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
      if ((node.getUserObject() instanceof MIBObject) &&
          name.equals(((MIBObject) node.getUserObject()).getName())) {
        return node;
      }
    }
    return null;
  }

  TreePath path(String name) {
    return new TreePath(node(name).getPath());
  }

  void close() throws Exception {
    System.setProperty("user.home", oldHome);
    GuiTestSupport.disposeAll();
  }
}
