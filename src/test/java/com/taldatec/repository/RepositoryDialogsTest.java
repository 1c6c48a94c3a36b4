/*
 * Builds a file repository by compiling the BASE-MIB text of RepositoryTest, then opens two Swing
 * views over it on the event dispatch thread and checks what they offer. The import panel receives
 * a module name and a root OID through a UserConfigFile and must resolve them to a root object
 * name. The selection dialog must list repository and base modules minus the excepted ones, which
 * the test reads from its first combo box.
 */
package com.taldatec.repository;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.common.MIBSelectionDialog;
import com.taldatec.designer.wizard.BasicImportPanel;
import com.taldatec.mib.MIBRepository;
import com.taldatec.util.UserConfigFile;
import com.talvador.smi.SmiCompiler;
import com.talvador.smi.SmiManagerBridge;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wizard's root module page and the module selection dialog over a repository (they need a
 * display, e.g. Xvfb).
 */
@Timeout(60)
public class RepositoryDialogsTest {

  @TempDir
  Path tmp;

  /**
   * Compiles base.mib into a "repo" folder under the temporary directory in the
   * storeIntoRepositoryNoLoad mode. The MIBRepository handed to the bridge is not kept.
   */
  DefaultRepositoryManager repository() throws Exception {
    File file = Files.writeString(tmp.resolve("base.mib"), RepositoryTest.BASE).toFile();
    DefaultRepositoryManager repMan = new DefaultRepositoryManager(tmp.resolve("repo").toFile());
    new SmiManagerBridge(repMan, new MIBRepository()).compile(new File[] { file }, null,
        SmiCompiler.TargetMode.storeIntoRepositoryNoLoad, SmiCompiler.OverwriteMode.overwriteAlways,
        SmiCompiler.Strictness.standard);
    return repMan;
  }

  /**
   * Seeds the two wizard keys and constructs the panel inside invokeAndWait, so it is built on the
   * event dispatch thread. The one-element array carries the panel out of the lambda, which cannot
   * assign a captured local variable directly.
   */
  BasicImportPanel importPanel(DefaultRepositoryManager repMan, String module, String rootOid)
      throws Exception {
    UserConfigFile config = new UserConfigFile();
    config.put("new.mib.wizard.reg.module", module);
    config.put("new.mib.wizard.reg.module.root-oid", rootOid);
    BasicImportPanel[] panel = new BasicImportPanel[1];
    SwingUtilities.invokeAndWait(() -> panel[0] = new BasicImportPanel(config, repMan, null));
    return panel[0];
  }

  @Test
  public void wizardOffersRootObjectsOfCompiledAndBaseModules() throws Exception {
    DefaultRepositoryManager repMan = repository();
    // BASE-MIB puts baseMIB at enterprises 4242 and baseObjects one arc below it, so
    // 1.3.6.1.4.1.4242.1 must resolve to baseObjects.
    BasicImportPanel panel = importPanel(repMan, "BASE-MIB", "1.3.6.1.4.1.4242.1");
    assertEquals("BASE-MIB", panel.getModuleName());
    assertEquals("baseObjects", panel.getRootObjectName());

    // An empty folder holds no compiled modules, yet the SNMPv2-SMI root 1.3.6.1.4.1 still
    // resolves to enterprises through the base modules.
    panel = importPanel(new DefaultRepositoryManager(tmp.resolve("empty").toFile()),
                        "SNMPv2-SMI", "1.3.6.1.4.1");
    assertEquals("enterprises", panel.getRootObjectName());
  }

  @Test
  public void selectionDialogListsTheModulesButTheExceptedOnes() throws Exception {
    DefaultRepositoryManager repMan = repository();
    MIBSelectionDialog[] dialog = new MIBSelectionDialog[1];
    // SNMPv2-TC is the one module named in the exception list.
    SwingUtilities.invokeAndWait(() -> dialog[0] =
        new MIBSelectionDialog(repMan, null, "Open", true, new Vector(Arrays.asList("SNMPv2-TC"))));
    assertTrue(dialog[0].isInitialized());
    List<Object> items = new ArrayList<Object>();
    // The dialog's module names are read from the first JComboBox found in its content pane.
    JComboBox combo = findCombo(dialog[0].getContentPane());
    for (int i = 0; i < combo.getItemCount(); i++) {
      items.add(combo.getItemAt(i));
    }
    assertTrue(items.containsAll(Arrays.asList("BASE-MIB", "SNMPv2-SMI", "RFC1155-SMI")), "" + items);
    assertFalse(items.contains("SNMPv2-TC"));
    // Disposes the dialog on the event dispatch thread, where it was created.
    SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
  }

  /**
   * Depth-first search: children are checked in order, and a container child is searched fully
   * before its next sibling, so the first combo in that order wins. Returns null when the tree
   * holds none.
   */
  static JComboBox findCombo(Container c) {
    for (Component child : c.getComponents()) {
      JComboBox combo = (child instanceof JComboBox) ? (JComboBox) child :
          ((child instanceof Container) ? findCombo((Container) child) : null);
      if (combo != null) {
        return combo;
      }
    }
    return null;
  }
}
