/*
 * Edits the tree of a small module through the designer panel: adding an object, removing and
 * moving subtrees, moving and removing table columns and renumbering children, checking OIDs and
 * tree nodes after most of them and again after undo and redo. Each test opens MIB in a fresh
 * DesignerFixture under a temporary home and closes it afterwards, running edits on the event
 * thread through DesignerFixture.run or edt. Where canUndo is false after one undo, the edit was
 * exactly one undo step.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBSyntax;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Adding, removing, moving and renumbering definitions in the tree of a module, each one undo
 * step (needs a display, e.g. Xvfb).
 */
public class MIBDesignerPanelTest {

  /**
   * testMIB is enterprises 99999 and testObjects its child 1.
   */
  static final String OBJECTS = "1.3.6.1.4.1.99999.1";

  /**
   * The children of testObjects are numbered 1, 4 and 5, leaving gaps for renumbering, and testB
   * has the child testSub at 7 so moves and removals carry a subtree; testEntry is the row of
   * testTable with the columns testIndex and testValue.
   */
  static final String MIB =
      "TEST-MIB DEFINITIONS ::= BEGIN\n" +
      "IMPORTS\n" +
      "  MODULE-IDENTITY, OBJECT-TYPE, Integer32, enterprises FROM SNMPv2-SMI;\n" +
      "testMIB MODULE-IDENTITY\n" +
      "  LAST-UPDATED \"202401010000Z\"\n" +
      "  ORGANIZATION \"test\"\n" +
      "  CONTACT-INFO \"test\"\n" +
      "  DESCRIPTION \"test\"\n" +
      "  ::= { enterprises 99999 }\n" +
      "testObjects OBJECT IDENTIFIER ::= { testMIB 1 }\n" +
      type("testA", "read-only", "testObjects 1") +
      type("testB", "read-only", "testObjects 4") +
      "testSub OBJECT IDENTIFIER ::= { testB 7 }\n" +
      type("testC", "read-only", "testObjects 5") +
      "testTable OBJECT-TYPE\n" +
      "  SYNTAX SEQUENCE OF TestEntry\n" +
      "  MAX-ACCESS not-accessible\n" +
      "  STATUS current\n" +
      "  DESCRIPTION \"t\"\n" +
      "  ::= { testMIB 2 }\n" +
      "testEntry OBJECT-TYPE\n" +
      "  SYNTAX TestEntry\n" +
      "  MAX-ACCESS not-accessible\n" +
      "  STATUS current\n" +
      "  DESCRIPTION \"e\"\n" +
      "  INDEX { testIndex }\n" +
      "  ::= { testTable 1 }\n" +
      "TestEntry ::= SEQUENCE { testIndex Integer32, testValue Integer32 }\n" +
      type("testIndex", "not-accessible", "testEntry 1") +
      type("testValue", "read-only", "testEntry 2") +
      "END\n";

  /**
   * The description repeats the name, quoted as SMI requires.
   */
  static String type(String name, String access, String oid) {
    return name + " OBJECT-TYPE\n  SYNTAX Integer32\n  MAX-ACCESS " + access + "\n" +
        "  STATUS current\n  DESCRIPTION \"" + name + "\"\n  ::= { " + oid + " }\n";
  }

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

  void undo() throws Exception {
    DesignerFixture.run(() -> d.panel().undo());
  }

  void redo() throws Exception {
    DesignerFixture.run(() -> d.panel().redo());
  }

  /**
   * The column names of the row, in order, compared with lists of names below.
   */
  Vector columns() {
    return ((MIBObjectType) d.object("testEntry")).getTableEntriesVector();
  }

  @Test
  void addedObjectTakesTheNextOidAndAFreeName() throws Exception {
    MIBObjectType added = new MIBObjectType();
    added.setName("testA");
    added.setSyntax(new MIBSyntax("Integer32", 0));
    added.setAccess("read-only");
    DesignerFixture.run(() -> {
      // as Object > Add does
      d.panel().addObject(d.node("testObjects"), added);
      d.panel().getRepository().addObject(added);
    });
    // testA is in use, so the panel appends a number.
    assertEquals("testA0", added.getName(), "a name in use gets a number");
    // The last child, testC, has 5, so the new object takes 6.
    assertEquals(OBJECTS + ".6", d.oid("testA0"), "the OID follows the last child");
    assertNotNull(d.node("testA0"));

    undo();
    assertNull(d.object("testA0"));
    assertNull(d.node("testA0"));
    assertFalse(d.panel().canUndo());
    redo();
    assertEquals(OBJECTS + ".6", d.oid("testA0"));
    assertNotNull(d.node("testA0"));
  }

  @Test
  void removeTakesTheSubtreeInOneStep() throws Exception {
    // Removing testB takes its child testSub with it.
    DesignerFixture.run(() -> d.panel().remove(d.path("testB")));
    assertNull(d.object("testB"));
    assertNull(d.object("testSub"));
    assertNull(d.node("testB"));

    undo();
    assertFalse(d.panel().canUndo());
    assertEquals(OBJECTS + ".4", d.oid("testB"));
    assertEquals(OBJECTS + ".4.7", d.oid("testSub"));
    assertNotNull(d.node("testSub"));
    redo();
    assertNull(d.object("testB"));
    assertNull(d.object("testSub"));
  }

  @Test
  void moveTakesTheSubtreeAlongButNotTheFirstChildUp() throws Exception {
    // testA is the first child; moving it up does nothing and records no step.
    DesignerFixture.run(() -> d.panel().moveUp(d.path("testA")));
    assertFalse(d.panel().canUndo(), "the first child cannot move up");

    // testA and testB swap numbers, testA taking 4 and testB 1, and testSub follows testB from 4.7
    // to 1.7.
    DesignerFixture.run(() -> d.panel().moveDown(d.path("testA")));
    assertEquals(OBJECTS + ".1.7", d.oid("testSub"), "the subtree moves along");
    assertEquals("testA", d.panel().getSelectedMIBObject().getName());

    undo();
    assertEquals(OBJECTS + ".1", d.oid("testA"));
    assertEquals(OBJECTS + ".4.7", d.oid("testSub"));
    redo();
    assertEquals(OBJECTS + ".4", d.oid("testA"));
    assertEquals(OBJECTS + ".1.7", d.oid("testSub"));
  }

  @Test
  void rowFollowsItsColumnsMovedAndRemoved() throws Exception {
    // Moving testIndex down swaps it with testValue in the column list and gives it number 2 in
    // the row at testMIB 2.1, so its OID ends in .2.1.2.
    DesignerFixture.run(() -> d.panel().moveDown(d.path("testIndex")));
    assertEquals(Arrays.asList("testValue", "testIndex"), columns());
    assertEquals("1.3.6.1.4.1.99999.2.1.2", d.oid("testIndex"));
    undo();
    assertEquals(Arrays.asList("testIndex", "testValue"), columns());

    // Removing a column drops it from the row's list, and undo puts it back in its place.
    DesignerFixture.run(() -> d.panel().remove(d.path("testValue")));
    assertEquals(Arrays.asList("testIndex"), columns());
    undo();
    assertEquals(Arrays.asList("testIndex", "testValue"), columns());
  }

  @Test
  void renumberGivesTheChildrenConsecutiveOids() throws Exception {
    // The children get 1, 2, 3 in their order: testA keeps 1, testB goes from 4 to 2 carrying
    // testSub to 2.7, and testC goes from 5 to 3.
    DesignerFixture.edt(() -> d.panel().renumber(d.path("testObjects")));
    assertEquals(OBJECTS + ".1", d.oid("testA"));
    assertEquals(OBJECTS + ".2", d.oid("testB"));
    assertEquals(OBJECTS + ".2.7", d.oid("testSub"));
    assertEquals(OBJECTS + ".3", d.oid("testC"));

    undo();
    assertFalse(d.panel().canUndo());
    // One undo restores every child and subtree.
    assertEquals(OBJECTS + ".4.7", d.oid("testSub"));
    assertEquals(OBJECTS + ".5", d.oid("testC"));
    redo();
    assertEquals(OBJECTS + ".2.7", d.oid("testSub"));
    assertEquals(OBJECTS + ".3", d.oid("testC"));
  }

  /**
   * The menu items act on the tree selection, so this picks the node they work on.
   */
  void select(String name) {
    d.panel().getTree().setSelectionPath(d.path(name));
  }

  @Test
  void theTreeFollowsARenumbering() throws Exception {
    // In one event-thread job Renumber Children acts on the selected testObjects and then testA
    // moves down; the results hold only if the move uses the new numbers, testA swapping 1 with
    // testB's renumbered 2.
    DesignerFixture.run(() -> {
      select("testObjects");
      GuiTestSupport.findButton(d.frame.jMenuObject.getPopupMenu(), "Renumber Children").doClick();
      d.panel().moveDown(d.path("testA"));
    });
    assertEquals(OBJECTS + ".2", d.oid("testA"));
    assertEquals(OBJECTS + ".1", d.oid("testB"));
    assertEquals(OBJECTS + ".1.7", d.oid("testSub"));
  }
}
