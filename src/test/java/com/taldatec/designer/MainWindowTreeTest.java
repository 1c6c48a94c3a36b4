/*
 * Edits the module tree of ACME-MIB through the frame's own handlers. It covers a right-click
 * release for the node menu, the Add submenu for each kind of definition, a new table, copy, cut
 * and paste, Move Up and Down, and drag and drop. Drag and drop calls the frame's
 * dragGestureRecognized and drop directly, with events built at a node's row bounds, since no real
 * mouse gesture runs. Results are read as OIDs below enterprises 4711, as names in the module and
 * as undo state.
 */
package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;
import static com.taldatec.designer.MainWindowTabsTest.objectItem;
import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBTextualConvention;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * Editing the module tree through the main window's menus, mouse and drag and drop (needs a
 * display).
 */
public class MainWindowTreeTest extends MainWindowTest {

  @Test
  void rightClickReleaseShowsTheNodeMenuForTheClickedNode() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      JTree tree = frame.getCurrentPanel().getTree();
      Rectangle row = bounds(frame, "acmeLevel");
      // The release is sent with button 3 at a point inside the row, with the popup-trigger flag
      // false; the frame still opens the node menu and selects the clicked node.
      tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0,
                                        InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + 5, 1,
                                        false, MouseEvent.BUTTON3));
      assertTrue(frame.nodeMenu.isVisible());
      assertSame(frame.currentModule.getObject("acmeLevel"),
                 frame.getCurrentPanel().getSelectedMIBObject());
      assertTrue(objectItem(frame, "Delete").isEnabled());
      // The menu is hidden again so it does not stay open.
      frame.nodeMenu.setVisible(false);
      return null;
    });
  }

  @Test
  void addCreatesEachKindOfDefinitionAndOpensItsEditor() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home, "DefaultObjectName=acme");
    JMenu add = onEdt(() -> findComponent(frame.jMenuObject.getPopupMenu(), JMenu.class,
                                          m -> "Add".equals(m.getText())));
    // Each entry is the expected class of the Add item at the same position, so the item count has
    // to match.
    Class[] kinds = { MIBObject.class, MIBObject.class, MIBObjectType.class,
                      MIBObjectType.class, MIBTextualConvention.class, MIBNotifyType.class,
                      MIBGroup.class, MIBGroup.class, MIBCompliance.class, MIBAgentCaps.class };
    Component[] items = add.getMenuComponents();
    assertEquals(kinds.length, items.length);
    MIBObject[] added = new MIBObject[items.length];
    for (int i = 0; i < items.length; i++) {
      JMenuItem item = (JMenuItem) items[i];
      // acmeObjects is selected again before each item, since a new definition is left selected.
      onEdt(() -> frame.getCurrentPanel().selectUserObject(
          frame.currentModule.getObject("acmeObjects")));
      SwingUtilities.invokeLater(() -> item.doClick());
      JDialog editor = waitForWindow(JDialog.class);
      assertNotNull(editor, item.getText() + " opens the editor");
      // Cancel closes the editor but keeps the added definition, which the following assertions
      // check.
      SwingUtilities.invokeAndWait(() -> findButton(editor, "Cancel").doClick());
      added[i] = onEdt(() -> frame.getCurrentPanel().getSelectedMIBObject());
      assertEquals(kinds[i], added[i].getClass(), item.getText());
      // Names start with the DefaultObjectName prefix acme, compared in lower case.
      assertTrue(added[i].getName().toLowerCase().startsWith("acme"), added[i].getName());
      assertSame(added[i], frame.currentModule.getObject(added[i].getName()), item.getText());
    }
    // The two group items make groups of different types, 6 and 7.
    assertEquals(6, ((MIBGroup) added[6]).getType());
    assertEquals(7, ((MIBGroup) added[7]).getType());
    // A textual convention is placed under the Textual-Conventions node, not under acmeObjects.
    assertEquals("Textual-Conventions", onEdt(() -> ((DefaultMutableTreeNode) frame
        .getCurrentPanel().findNodeForObject(added[4]).getParent()).getUserObject()));
  }

  @Test
  void aNewTableComesWithItsRowAndIndexInOneUndoStepAndCanBeSaved() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home, "DefaultObjectName=acme");
    onEdt(() -> frame.getCurrentPanel().selectUserObject(
        frame.currentModule.getObject("acmeObjects")));
    SwingUtilities.invokeLater(() -> frame.addDefinition("Table"));
    JDialog editor = waitForWindow(JDialog.class);
    // Save is queued, and the empty event-thread job after it comes before the editor is checked.
    SwingUtilities.invokeLater(() -> findButton(editor, "Save").doClick());
    onEdt(() -> null);
    assertFalse(editor.isShowing(), "the table editor saves the new table as it is");
    onEdt(() -> {
      MIBObjectType row = (MIBObjectType) frame.currentModule.getObject("acmeEntry");
      assertNotNull(row);
      // The new row acmeEntry is indexed by acmeIndex, which is a column.
      assertEquals("acmeIndex", row.getIndexPart().getIndexPart()[0]);
      assertTrue(((MIBObjectType) frame.currentModule.getObject("acmeIndex")).isColumnarObject());
      // Two undos remove the table, its row and its index, and leave no undo.
      frame.jMenuEditUndo.doClick();
      frame.jMenuEditUndo.doClick();
      assertNull(frame.currentModule.getObject("acmeTable"));
      assertNull(frame.currentModule.getObject("acmeEntry"));
      assertNull(frame.currentModule.getObject("acmeIndex"));
      assertFalse(frame.jMenuEditUndo.isEnabled());
      return null;
    });
  }

  @Test
  void copyPasteAddsACopyAndCutPasteMovesTheDefinition() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      MIBDesignerPanel panel = frame.getCurrentPanel();
      MIBModule module = frame.currentModule;
      panel.selectUserObject(module.getObject("acmeLevel"));
      objectItem(frame, "Copy").doClick();
      panel.selectUserObject(module.getObject("acmeObjects"));
      objectItem(frame, "Paste").doClick();
      // acmeObjects already has arcs 1 and 2, so the first paste takes 3, giving
      // 1.3.6.1.4.1.4711.1.3 as acmeLevel0; the second paste takes 4 as acmeLevel1.
      assertEquals("1.3.6.1.4.1.4711.1.3", module.getObject("acmeLevel0").getPrintableOid());
      assertNotNull(module.getObject("acmeLevel"), "the copied one stays");
      panel.selectUserObject(module.getObject("acmeObjects"));
      objectItem(frame, "Paste").doClick();
      assertEquals("1.3.6.1.4.1.4711.1.4", module.getObject("acmeLevel1").getPrintableOid(),
                   "each paste is a definition of its own");
      assertEquals("1.3.6.1.4.1.4711.1.3", module.getObject("acmeLevel0").getPrintableOid());

      panel.selectUserObject(module.getObject("acmeCount"));
      // Cut removes acmeCount; pasting on the module puts it back under the module with its own
      // name at arc 2, beside acmeObjects at 1.
      objectItem(frame, "Cut").doClick();
      assertNull(module.getObject("acmeCount"));
      panel.selectUserObject(module);
      objectItem(frame, "Paste").doClick();
      assertEquals("1.3.6.1.4.1.4711.2", module.getObject("acmeCount").getPrintableOid());
      assertSame(module, ((DefaultMutableTreeNode) panel.findNodeForObject(
          module.getObject("acmeCount")).getParent()).getUserObject());
      return null;
    });
  }

  @Test
  void moveUpAndDownSwapTheDefinitionWithItsSibling() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      MIBModule module = frame.currentModule;
      frame.getCurrentPanel().selectUserObject(module.getObject("acmeCount"));
      // Move Up swaps acmeCount (.1.2) with acmeLevel (.1.1) in both OIDs and tree order; Move
      // Down swaps them back.
      objectItem(frame, "Move Up").doClick();
      assertEquals("1.3.6.1.4.1.4711.1.1", module.getObject("acmeCount").getPrintableOid());
      assertEquals("1.3.6.1.4.1.4711.1.2", module.getObject("acmeLevel").getPrintableOid());
      DefaultMutableTreeNode parent = frame.getCurrentPanel().findNodeForObject(
          module.getObject("acmeObjects"));
      assertSame(module.getObject("acmeCount"),
                 ((DefaultMutableTreeNode) parent.getChildAt(0)).getUserObject());
      frame.getCurrentPanel().selectUserObject(module.getObject("acmeCount"));
      objectItem(frame, "Move Down").doClick();
      assertEquals("1.3.6.1.4.1.4711.1.2", module.getObject("acmeCount").getPrintableOid());
      return null;
    });
  }

  @Test
  void dropCopiesTheDraggedDefinitionButNotIntoItself() throws Exception {
    MIBDesignerFrame frame = startWithAcme(home);
    onEdt(() -> {
      MIBModule module = frame.currentModule;
      // acmeObjects lies inside acmeMIB's subtree, so this drop is refused and no undo step
      // appears.
      drag(frame, "acmeMIB");
      drop(frame, "acmeObjects", DnDConstants.ACTION_MOVE);
      assertFalse(frame.jMenuEditUndo.isEnabled(), "nothing dropped into the own subtree");

      drag(frame, "acmeLevel");
      // A copy of acmeLevel dropped on acmeMIB takes its next free arc, 2, as acmeLevel0; the
      // copied one stays, and one Undo removes the copy.
      drop(frame, "acmeMIB", DnDConstants.ACTION_COPY);
      assertEquals("1.3.6.1.4.1.4711.2", module.getObject("acmeLevel0").getPrintableOid());
      assertNotNull(module.getObject("acmeLevel"));
      frame.jMenuEditUndo.doClick();
      assertNull(module.getObject("acmeLevel0"));
      assertFalse(frame.jMenuEditUndo.isEnabled(), "one undo step");

      drag(frame, "acmeLevel");
      // A move keeps the name acmeLevel and lands at arc 2; Undo puts it back at .1.1.
      drop(frame, "acmeMIB", DnDConstants.ACTION_MOVE);
      assertEquals("1.3.6.1.4.1.4711.2", module.getObject("acmeLevel").getPrintableOid(),
                   "a moved definition keeps its name");
      frame.jMenuEditUndo.doClick();
      assertEquals("1.3.6.1.4.1.4711.1.1", module.getObject("acmeLevel").getPrintableOid());
      return null;
    });
  }

  private static Rectangle bounds(MIBDesignerFrame frame, String name) {
    MIBDesignerPanel panel = frame.getCurrentPanel();
    // When the name matches the module's own, the module object is taken directly instead of being
    // looked up with getObject.
    MIBObject object = name.equals(frame.currentModule.getName()) ?
        frame.currentModule : frame.currentModule.getObject(name);
    TreePath path = new TreePath(panel.findNodeForObject(object).getPath());
    // makeVisible expands the parents, because getPathBounds returns null for a path under a
    // collapsed node.
    panel.getTree().makeVisible(path);
    return panel.getTree().getPathBounds(path);
  }

  /**
   * Starts dragging a node as the tree's drag gesture does.
   */
  private static void drag(MIBDesignerFrame frame, String name) {
    JTree tree = frame.getCurrentPanel().getTree();
    Rectangle row = bounds(frame, name);
    // The row is selected first, because the frame takes the selected node as the dragged one.
    tree.setSelectionPath(tree.getPathForLocation(row.x + 5, row.y + 5));
    // The single MOUSE_DRAGGED event is given to the gesture event as its trigger event; the
    // recognizer is made for the tree, with the frame as listener.
    MouseEvent press = new MouseEvent(tree, MouseEvent.MOUSE_DRAGGED, 0,
                                      InputEvent.BUTTON1_DOWN_MASK, row.x + 5, row.y + 5, 1,
                                      false);
    try {
      frame.dragGestureRecognized(new DragGestureEvent(
          DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
              tree, DnDConstants.ACTION_COPY_OR_MOVE, frame),
          DnDConstants.ACTION_MOVE, row.getLocation(), List.of(press)));
    }
    catch (InvalidDnDOperationException e) {
      // no system drag without a real mouse gesture: the frame has taken the node already
    }
  }

  private static void drop(MIBDesignerFrame frame, String name, int action) {
    JTree tree = frame.getCurrentPanel().getTree();
    Rectangle row = bounds(frame, name);
    // Calls the frame's drop handler directly with a drop at a point inside the target row, the
    // given action, and copy-or-move as the source actions.
    frame.drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(),
                                       new Point(row.x + 5, row.y + 5), action,
                                       DnDConstants.ACTION_COPY_OR_MOVE));
  }
}
