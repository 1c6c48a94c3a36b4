/*
 * Tests that each tab carries its own module and undo history. A second module loaded from a file
 * gets its own tab, and renaming it changes the tab and window title. Undo in one tab leaves the
 * other alone. Closing a changed tab asks to save: Cancel keeps the tab and No drops it. The file
 * also checks Undo and Redo states through a delete and the release lock under revision control.
 * objectItem finds an Object menu item by its label for these and other tests.
 */
package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The module tabs of the main window and their undo histories (needs a display).
 */
public class MainWindowTabsTest extends MainWindowTest {

  @Test
  void eachTabHasItsModuleUndoHistoryAndTitles() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    File other = Files.writeString(home.resolve("other.mib"),
                                   ACME_MIB.replace("ACME-MIB", "OTHER-MIB")).toFile();
    onEdt(() -> {
      // The first tab holds a module from a file, so loadMIB adds the other module in a new tab
      // instead of replacing it.
      frame.loadMIB(other, false);
      assertEquals(2, frame.tabbedPane.getTabCount(), "a module with a file is not replaced");
      frame.getCurrentPanel().setModuleName("RENAMED-MIB");
      assertEquals("RENAMED-MIB", frame.tabbedPane.getTitleAt(1));
      assertTrue(frame.getTitle().contains("RENAMED-MIB"));
      assertTrue(frame.jMenuEditUndo.isEnabled());

      // Switching to tab 0 gives currentModule, the window title, the SMI text and the Undo state
      // of that tab.
      frame.tabbedPane.setSelectedIndex(0);
      assertSame(frame.getCurrentPanel().getModule(), frame.currentModule);
      assertEquals("ACME-MIB", frame.currentModule.getModuleName());
      assertTrue(frame.getTitle().contains("ACME-MIB"));
      assertTrue(frame.smiEditor.getText().startsWith("ACME-MIB DEFINITIONS"));
      assertFalse(frame.jMenuEditUndo.isEnabled(), "the other tab's change is not undone here");

      frame.tabbedPane.setSelectedIndex(1);
      assertEquals("RENAMED-MIB", frame.currentModule.getModuleName());
      // Undo on tab 1 reverts the rename there; Redo then repeats it, leaving the tab changed so
      // that Close asks to save.
      frame.jMenuEditUndo.doClick();
      assertEquals("OTHER-MIB", frame.tabbedPane.getTitleAt(1), "the title follows the undo");
      frame.jMenuEditRedo.doClick();
      return null;
    });
    SwingUtilities.invokeLater(() -> frame.jMenuFileClose.doClick());
    // Cancel keeps the tab; the next Close, answered No, removes it without saving and leaves the
    // ACME-MIB tab.
    pressInDialogTitled("Save Changes", "Cancel");
    assertEquals(2, (int) onEdt(() -> frame.tabbedPane.getTabCount()), "Cancel keeps the tab");
    SwingUtilities.invokeLater(() -> frame.jMenuFileClose.doClick());
    pressInDialogTitled("Save Changes", "No");
    onEdt(() -> {
      assertEquals(1, frame.tabbedPane.getTabCount());
      assertEquals("ACME-MIB", frame.currentModule.getModuleName());
      return null;
    });
  }

  @Test
  void undoAndRedoAreEnabledAsTheHistoryAllows() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      assertFalse(frame.jMenuEditUndo.isEnabled());
      assertFalse(frame.jMenuEditRedo.isEnabled());
      frame.getCurrentPanel().selectUserObject(frame.currentModule.getObject("acmeCount"));
      // Delete is one undo step. Undo brings acmeCount back into module, tree and SMI text and
      // swaps which of Undo and Redo is enabled, and Redo deletes it again.
      objectItem(frame, "Delete").doClick();
      assertNull(frame.currentModule.getObject("acmeCount"));
      assertTrue(frame.jMenuEditUndo.isEnabled());
      assertFalse(frame.jMenuEditRedo.isEnabled());

      frame.jMenuEditUndo.doClick();
      assertNotNull(frame.currentModule.getObject("acmeCount"));
      assertNotNull(frame.getCurrentPanel().findNodeForObject(
          frame.currentModule.getObject("acmeCount")));
      assertTrue(frame.smiEditor.getText().contains("acmeCount OBJECT-TYPE"));
      assertFalse(frame.jMenuEditUndo.isEnabled());
      assertTrue(frame.jMenuEditRedo.isEnabled());

      frame.jMenuEditRedo.doClick();
      assertNull(frame.currentModule.getObject("acmeCount"));
      assertTrue(frame.jMenuEditUndo.isEnabled());
      assertFalse(frame.jMenuEditRedo.isEnabled());
      return null;
    });
  }

  @Test
  void revisionControlLocksReleasedObjects() throws Exception {
    // RevisionControl=true in the settings turns on the release lock, which the tree's renderer
    // reflects.
    MIBDesignerFrame frame = startWithAcme(home, "RevisionControl=true");
    onEdt(() -> {
      assertTrue(frame.checkReleaseLockActivated());
      assertTrue(((DesignerTreeCellRenderer) frame.getCurrentPanel().getTree().getCellRenderer())
                 .isReleaseLock(), "the tree marks locked objects");
      return null;
    });
  }

  /**
   * Gets an item of the Object menu.
   */
  static JMenuItem objectItem(MIBDesignerFrame frame, String text) {
    // Searches the Object menu's popup, where its items live, matching the label exactly.
    return findComponent(frame.jMenuObject.getPopupMenu(), JMenuItem.class,
                         i -> text.equals(i.getText()));
  }
}
