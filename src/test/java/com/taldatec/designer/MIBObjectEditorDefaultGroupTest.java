/*
 * Checks which group an object joins by default, in a module where testOtherGroup already holds
 * testA and two empty groups have Basic in their names, one of objects and one of notifications.
 * addAndSave goes through the editor window and returns the group it offered; other tests call the
 * static MIBObjectEditor helpers directly on the panel's module. Undo shows that joining the group
 * belongs to the editor's save step and not to the add before it, and a last test checks that
 * changing a node's OID carries its children.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.editor.MIBObjectEditor;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.ObjectID;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A saved object joins the group whose name holds the default group filter of the profile
 * ("Basic" unless set), as one undo step with its edit (needs a display, e.g. Xvfb).
 */
public class MIBObjectEditorDefaultGroupTest {

  /**
   * Both Basic groups start empty, so a default join shows as their only member.
   */
  static final String MIB =
      "TEST-MIB DEFINITIONS ::= BEGIN\n" +
      "IMPORTS\n" +
      "  MODULE-IDENTITY, OBJECT-TYPE, NOTIFICATION-TYPE, Integer32, enterprises\n" +
      "    FROM SNMPv2-SMI\n" +
      "  OBJECT-GROUP, NOTIFICATION-GROUP FROM SNMPv2-CONF;\n" +
      "testMIB MODULE-IDENTITY\n  LAST-UPDATED \"202401010000Z\"\n  ORGANIZATION \"t\"\n" +
      "  CONTACT-INFO \"t\"\n  DESCRIPTION \"t\"\n  ::= { enterprises 99999 }\n" +
      "testObjects OBJECT IDENTIFIER ::= { testMIB 1 }\n" +
      "testA OBJECT-TYPE\n  SYNTAX Integer32\n  MAX-ACCESS read-only\n  STATUS current\n" +
      "  DESCRIPTION \"a\"\n  ::= { testObjects 1 }\n" +
      "testEvent NOTIFICATION-TYPE\n  STATUS current\n  DESCRIPTION \"e\"\n  ::= { testMIB 2 }\n" +
      "testOtherGroup OBJECT-GROUP\n  OBJECTS { testA }\n  STATUS current\n" +
      "  DESCRIPTION \"g\"\n  ::= { testMIB 3 }\n" +
      "testBasicGroup OBJECT-GROUP\n  OBJECTS { }\n  STATUS current\n" +
      "  DESCRIPTION \"g\"\n  ::= { testMIB 4 }\n" +
      "testBasicEvents NOTIFICATION-GROUP\n  NOTIFICATIONS { }\n  STATUS current\n" +
      "  DESCRIPTION \"g\"\n  ::= { testMIB 5 }\n" +
      "END\n";

  @TempDir
  Path home;
  DesignerFixture d;

  @BeforeEach
  void open() throws Exception {
    d = new DesignerFixture(home, MIB);
  }

  @AfterEach
  void close() throws Exception {
    d.close();
  }

  /**
   * A name that is not a group gives a ClassCastException.
   */
  MIBGroup group(String name) {
    return (MIBGroup) d.object(name);
  }

  /**
   * Adds an object type below testObjects and saves it in its editor.
   * @return the group offered by the editor.
   */
  String addAndSave(String name, String access) throws Exception {
    MIBObjectType added = new MIBObjectType();
    added.setName(name);
    added.setSyntax(new MIBSyntax("Integer32", 0));
    added.setAccess(access);
    added.setStatus("current");
    added.setDescription("\"\"");
    // The add and the repository add share one event-thread job, which returns the tree path the
    // editor is opened on.
    TreePath path = DesignerFixture.edt(() -> {
      d.panel().addObject(d.node("testObjects"), added);
      d.panel().getRepository().addObject(added);
      return d.path(name);
    });
    // Queued with invokeLater, so the test thread goes on to wait for the editor window itself.
    SwingUtilities.invokeLater(() -> d.panel().edit(path));
    MIBObjectEditor editor = GuiTestSupport.waitForWindow(MIBObjectEditor.class);
    String offered = editor.getGroupName();
    SwingUtilities.invokeAndWait(() -> GuiTestSupport.findButton(editor, "Save").doClick());
    // invokeAndWait returns only after the events queued before it, including those the Save click
    // posted, so the groups are updated before they are read.
    SwingUtilities.invokeAndWait(() -> {
    });
    return offered;
  }

  @Test
  void newObjectJoinsTheDefaultGroupWithItsEdit() throws Exception {
    // testBasicEvents also has Basic in its name, but an object type joins the object group.
    assertEquals("testBasicGroup", addAndSave("testNew", "read-only"),
                 "the default group is offered");
    assertEquals(Arrays.asList("testNew"), group("testBasicGroup").getObjectsVector());
    assertEquals(Arrays.asList("testA"), group("testOtherGroup").getObjectsVector());
    assertTrue(group("testBasicEvents").getObjectsVector().isEmpty());

    // The undo takes back the save with its group change, while the object added before it stays.
    DesignerFixture.run(() -> d.panel().undo());
    assertTrue(group("testBasicGroup").getObjectsVector().isEmpty());
    assertNotNull(d.object("testNew"), "only the edit is undone");
  }

  @Test
  void notificationJoinsANotificationGroup() throws Exception {
    // A non-null result means a group was assigned; a notification joins the notification group.
    assertNotNull(MIBObjectEditor.assignDefaultGroup(d.panel().getModule(), d.object("testEvent"),
                                                     "Basic", d.panel()));
    assertEquals(Arrays.asList("testEvent"), group("testBasicEvents").getObjectsVector());
    assertTrue(group("testBasicGroup").getObjectsVector().isEmpty());
  }

  @Test
  void objectInAGroupGetsNoDefaultGroup() throws Exception {
    // testA already belongs to testOtherGroup, so no group is assigned and the existing one is
    // still found.
    assertNull(MIBObjectEditor.assignDefaultGroup(d.panel().getModule(), d.object("testA"),
                                                  "Basic", d.panel()));
    assertTrue(group("testBasicGroup").getObjectsVector().isEmpty());
    assertEquals("testOtherGroup",
                 MIBObjectEditor.getGroupForObject(d.panel().getModule(), d.object("testA"), null)
                 .getName());
  }

  @Test
  void notAccessibleObjectStaysUngrouped() throws Exception {
    // A not-accessible object is offered no group and joins none.
    assertNull(addAndSave("testHidden", "not-accessible"));
    assertTrue(group("testBasicGroup").getObjectsVector().isEmpty());
  }

  @Test
  void aMovedNodeTakesItsSubtreeAlong() throws Exception {
    MIBObject node = d.object("testObjects");
    DesignerFixture.run(() -> {
      // testObjects gets 1.3.6.1.4.1.99999.7.2, and then the node is added again to the repository
      // and the module.
      MIBObjectEditor.changeSubtreeOIDs(d.panel().getRepository(), d.panel().getModule(), node,
          new ObjectID("1.3.6.1.4.1.99999.7.2"), true, new ArrayList<>(), null);
      d.panel().getRepository().addObject(node);
      d.panel().getModule().add(node);
    });
    assertNotNull(d.object("testA"), "the child stays in the module");
    // The child keeps its own number 1 below the new OID.
    assertEquals("1.3.6.1.4.1.99999.7.2.1", d.object("testA").getOid().toString());
  }
}
