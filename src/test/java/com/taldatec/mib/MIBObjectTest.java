/*
 * Exercises the MIB object model against the module that Fixture.smiv2() builds into a fresh
 * repository. Tests look definitions up by name, then change them or their clones and assert on
 * the originals or on generated SMI text. Clone tests edit the copy's vectors and nested objects
 * and then check that the source is unchanged, which shows that copies are deep rather than
 * sharing containers. Other tests cover name ordering, the quoting and UTC date helpers, trap and
 * table subtypes, module bookkeeping, syntax rendering and the OID a dragged tree node exports.
 * Tests that need the fixture build their own, so edits never carry over between tests.
 */
package com.taldatec.mib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldatec.designer.editor.DraggableTreeNode;
import com.taldatec.designer.editor.UTCDateTimeChooser;
import com.taldatec.mib.pib.PIBObjectType;

import java.awt.datatransfer.DataFlavor;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

/**
 * Clones, identity, the string helpers, module contents and syntaxes.
 */
class MIBObjectTest {

  @Test
  void clonesKeepIdentityButShareNothing() throws ObjectIDFormatException {
    Fixture f = Fixture.smiv2();
    MIBObjectType row = (MIBObjectType) f.rep.getObject("testEntry");
    // The three edits below all hit containers of the clone: the index part vector, the table
    // entries vector and the ObjectID. If getClone shared any of them, the asserts on the original
    // would see "other", three entries or an OID ending in ".9".
    MIBObjectType rowClone = (MIBObjectType) row.getClone();
    // Identity survives the copy: the clone has the same ID and compares equal.
    assertEquals(row.getID(), rowClone.getID());
    assertEquals(row, rowClone);
    rowClone.getIndexPart().getIndexPartVector().set(0, "other");
    rowClone.getTableEntriesVector().add("more");
    rowClone.getOid().append(9);
    assertEquals("testIndex", row.getIndexPart().getIndexPart()[0]);
    assertEquals(2, row.getTableEntries().length);
    // The row's OID is still 1.3.6.1.4.1.9999.1.2.1 after the clone's OID got a 9 appended, so the
    // ObjectID itself was copied.
    assertEquals("1.3.6.1.4.1.9999.1.2.1", row.getPrintableOid());

    // Relabelling the clone's first enum leaves the original's "up" intact, so the MIBEnum objects
    // are copied, not just the vector that holds them.
    MIBObjectType status = (MIBObjectType) f.rep.getObject("testStatus");
    ((MIBEnum) ((MIBObjectType) status.getClone()).getSyntax().getEnumsVector().get(0)).setLabel("x");
    assertEquals("up", status.getSyntax().getEnums()[0].getLabel());

    MIBCompliance compliance = (MIBCompliance) f.rep.getObject("testCompliance");
    MIBCompliance complianceClone = (MIBCompliance) compliance.getClone();
    MIBComplianceModule cm = (MIBComplianceModule) complianceClone.getModules().get(0);
    cm.getMandatoryVector().clear();
    ((MIBVariation) cm.getVariationsVector().get(1)).setAccess("read-write");
    // The copied element keeps its concrete subclass, MIBException, and is still usable through
    // the MIBVariation cast above.
    assertTrue(cm.getVariationsVector().get(1) instanceof MIBException);
    MIBComplianceModule original = (MIBComplianceModule) compliance.getModules().get(0);
    // Clearing the clone's mandatory list and changing its access leave the original module with
    // its mandatory objects and "read-only".
    assertTrue(original.hasMandatory());
    assertEquals("read-only", ((MIBVariation) original.getVariationsVector().get(1)).getAccess());

    MIBAgentCaps caps = (MIBAgentCaps) f.rep.getObject("testAgent");
    ((MIBSupportedModule) ((MIBAgentCaps) caps.getClone()).getModules().get(0)).getIncludes().clear();
    // The supported module's include list is copied too: the original still holds its single
    // include.
    assertEquals(1, ((MIBSupportedModule) caps.getModules().get(0)).getIncludes().size());

    PIBObjectType pib = new PIBObjectType(new ObjectID("1.1"), "pib", Fixture.ID);
    // Cloning a PIB object yields a PIBObjectType, not a plain MIB object type.
    assertTrue(pib.getClone() instanceof PIBObjectType);
  }

  @Test
  void moduleCloneHasOwnImportsAndSameDefinitions() {
    Fixture f = Fixture.smiv2();
    // A module clone gets its own import and revision lists but refers to the same definition
    // objects, as the assertSame calls below show.
    MIBModule clone = (MIBModule) f.module.getClone();
    ((MIBImport) clone.getImportsVector().get(0)).getImportsVector().remove(0);
    clone.getRevisionsVector().clear();
    assertEquals(3, f.module.getImports()[0].getImports().length);
    assertTrue(f.module.hasRevisions());
    assertSame(f.rep.getObject("testName"), clone.getObject("testName"));
    // The module itself is registered under its name testMIB, so the clone finds the clone.
    assertSame(clone, clone.getObject("testMIB"));
    MIBModule copy = new MIBModule(f.module);
    assertEquals(f.module.getID(), copy.getID());
    // The copy constructor gives the same ID and the same generated SMI text.
    assertEquals(f.module.toSMI(1, f.rep, "\n"), copy.toSMI(1, f.rep, "\n"));
  }

  @Test
  void objectsSortByNameAndPrintTheirName() {
    // Raw TreeMap keyed by MIBObject, so ordering comes from MIBObject's own comparison.
    TreeMap map = new TreeMap();
    map.put(new MIBObject("b", 1L), "x");
    map.put(new MIBObject("a", 2L), "y");
    map.put(new MIBObject("a", 1L), "z");
    // Both "a" keys stay as separate entries, so two objects with equal names but different module
    // IDs do not compare as equal.
    assertEquals("[a, a, b]", map.keySet().toString());
    // Ties on the name are ordered by module ID: ("a", 1) comes before ("a", 2), and both come
    // before ("b", 1).
    assertEquals(1L, ((MIBObject) map.firstKey()).getModuleID().longValue());
  }

  @Test
  void theDateTimeChooserShowsAndKeepsUtcTimesInBothSeasons() throws Exception {
    TimeZone zone = TimeZone.getDefault();
    // Berlin observes daylight saving time, so local and UTC times differ by one hour in winter
    // and two in summer.
    TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    try {
      // One winter time, one summer time, and two times half an hour after the spring and autumn
      // clock changes in that zone, where a local-time conversion could land in a skipped or
      // repeated hour.
      for (String utc : new String[] {"202401151200Z", "202407151200Z", "202403310130Z", "202410270130Z"}) {
        // The chooser's parser must agree with MIBModule's to the millisecond; the UTC string is
        // the failure message.
        assertEquals(MIBModule.getDateFromUTC(utc).getTime(), UTCDateTimeChooser.getUTCTime(utc).getTimeInMillis(), utc);
        UTCDateTimeChooser chooser = new UTCDateTimeChooser();
        chooser.setUTCTime(utc);
        // Setting and reading back must return the same text, so the chooser does not shift the
        // value by the zone offset.
        assertEquals(utc, chooser.getUTCTime());
      }
    }
    finally {
      // setDefault changes the zone for the whole JVM, so it is restored even when an assertion
      // fails.
      TimeZone.setDefault(zone);
    }
  }

  @Test
  void textHelpers() {
    // Inner double quotes become single quotes so that the result remains one SMI string literal.
    assertEquals("\"say 'hi'\"", MIBObject.getQuotedString("say \"hi\""));
    assertEquals("say 'hi'", MIBObject.getUnquotedString(MIBObject.getQuotedString("say 'hi'")));
    // With false the empty string is still quoted; with true a blank string gives null instead of
    // a quoted literal.
    assertEquals("\"\"", MIBObject.getQuotedString("", false));
    assertNull(MIBObject.getQuotedString("  ", true));
    // null unquotes to an empty string rather than to null.
    assertEquals("", MIBObject.getUnquotedString(null));
    // Newlines and indentation collapse to single spaces, and a space is kept inside the braces.
    assertEquals("INTEGER { up(1), down(2) }", MIBObject.getFlatString("INTEGER {\n    up(1),\n    down(2)\n}"));
    // "--" is prefixed to lines that lack it, giving "--first", while "-- second" is kept as it
    // is.
    assertEquals("--first\n-- second", MIBObject.makeASN1Comment("first\n-- second"));
    // Text made only of whitespace yields no comment at all.
    assertNull(MIBObject.makeASN1Comment(" \n"));
    assertEquals("200501020304Z", MIBModule.getUTCTime(MIBModule.getDateFromUTC("200501020304Z").getTime()));
    // A two-digit year such as 95 is read as 1995.
    assertEquals(MIBModule.getDateFromUTC("199501020304Z"), MIBModule.getDateFromUTC("9501020304Z"));
    // Month 13 makes the parser return null instead of throwing.
    assertNull(MIBModule.getDateFromUTC("20051302Z"));
  }

  @Test
  void trapTypeAndSubTypes() {
    Fixture f = Fixture.smiv2();
    MIBNotifyType event = (MIBNotifyType) f.rep.getObject("testEvent");
    // After setTrapType(2) the notification counts as a version 1 trap and prints as TRAP-TYPE.
    event.setTrapType(2);
    assertTrue(event.isV1Trap());
    assertEquals("TRAP-TYPE", event.getTypeString());
    // Each subtype follows the object's place in the fixture: the table, its entry row, a column
    // of that row, and a scalar.
    assertEquals("table,row,column,scalar",
                 ((MIBObjectType) f.rep.getObject("testTable")).getSubTypeString() + ","
                 + ((MIBObjectType) f.rep.getObject("testEntry")).getSubTypeString() + ","
                 + ((MIBObjectType) f.rep.getObject("testIndex")).getSubTypeString() + ","
                 + ((MIBObjectType) f.rep.getObject("testName")).getSubTypeString());
  }

  @Test
  void moduleContents() {
    Fixture f = Fixture.smiv2();
    MIBModule m = f.module;
    assertEquals("SNMPv2-TC", m.getImportSource("TEXTUAL-CONVENTION"));
    assertTrue(m.imports("enterprises"));
    assertFalse(m.importsFrom("IF-MIB"));
    // Only syntaxes that the module's own definitions refer to count as used; DisplayString does
    // not, even though it is a well-known type.
    assertTrue(m.isUsedSyntax("TestString"));
    assertFalse(m.isUsedSyntax("DisplayString"));
    assertEquals("TestString", ((MIBObject) m.getTextualConventions().get(0)).getName());
    // objectsByOid sorts by OID, so the module identity comes first and the agent capabilities
    // last.
    assertEquals("testMIB", ((MIBObject) m.objectsByOid().firstElement()).getName());
    assertEquals("testAgent", ((MIBObject) m.objectsByOid().lastElement()).getName());
    assertEquals("testMIB", m.objectsOrderedByOccurance().get(0).getName());
    // renamed in place, the definition is still found by its new name
    m.getObject("testConf").setName("testConformance");
    // The old name no longer resolves, so the module keeps no stale key for it.
    assertNull(m.getObject("testConf"));
    assertEquals("testConformance", m.getObject("testConformance").getName());

    m.addRevision(new MIBRevision("\"200601010000Z\"", "\"Second.\""));
    // A newly added revision goes to the front of the list.
    assertEquals("\"200601010000Z\"", ((MIBRevision) m.getRevisionsVector().firstElement()).getRevision());
    m.getObject("testName").setReleased(1);
    m.releaseChangedObjects(2);
    // testName keeps its earlier release 1 while testGroup is stamped with 2.
    assertEquals(1, m.getObject("testName").getReleased());
    assertEquals(2, m.getObject("testGroup").getReleased());
    m.unreleaseObjects(2);
    // Unreleasing 2 resets only objects with that release number, so testName remains released.
    assertTrue(m.getObject("testName").isReleased());
    assertFalse(m.getObject("testGroup").isReleased());
  }

  @Test
  void syntaxes() {
    Fixture f = Fixture.smiv2();
    MIBSyntax bits = new MIBSyntax("BITS", 0);
    bits.setEnums(new MIBEnum[] { new MIBEnum("a", "0"), new MIBEnum("b", "1"), new MIBEnum("j", "9") });
    // Enums print inline as name(number), in the given order.
    assertEquals("BITS { a(0), b(1), j(9) }", bits.toSMI(1, null, null, "\n"));
    // Bits count from the most significant bit of the first byte: a(0) sets 0x80 in byte 0, j(9)
    // sets 0x40 in byte 1. The highest defined bit, 9, makes the array two bytes long.
    assertArrayEquals(new byte[] { (byte) 0x80, 0x40 }, bits.getBitsEnum("{ a, j }"));
    // null gives an all-clear array of the same two-byte length.
    assertArrayEquals(new byte[] { 0, 0 }, bits.getBitsEnum(null));
    // With 2 as the second constructor argument the named entry type prints in the SEQUENCE OF
    // form.
    assertEquals("SEQUENCE OF TestEntry", new MIBSyntax("TestEntry", 2).toSMI(1, f.rep, null, "\n"));
    // SIZE for strings, also through conventions; value ranges otherwise
    assertEquals("TestString (SIZE (1..8 | 12))", sized("TestString", f.rep));
    assertEquals("Integer32 (1..8 | 12)", sized("Integer32", f.rep));
    // Even without a repository DisplayString is written with SIZE, so it is known as a string
    // type without a lookup.
    assertEquals("DisplayString (SIZE (1..8 | 12))", sized("DisplayString", null));

    MIBSyntax plain = new MIBSyntax("INTEGER", 0);
    // With neither ranges nor enums at least one minimum is negative, and so is their maximum.
    assertTrue(Math.max(plain.getMinOfRanges(), plain.getMinOfEnums()) < 0);
    plain.addRange(new MIBRange(0, 10));
    assertEquals(0, Math.max(plain.getMinOfRanges(), plain.getMinOfEnums()));
    MIBSyntax copy = new MIBSyntax(plain);
    copy.getRanges()[0].setLower(-5);
    // The copy constructor copies the ranges: lowering the copy's bound to -5 leaves the original
    // at 0.
    assertEquals(0, plain.getMinOfRanges());
  }

  /**
   * Builds the named syntax restricted to 1..8, adds the single value 12, and renders it as "(1..8
   * | 12)", wrapped in SIZE or not depending on the type the repository resolves.
   */
  private static String sized(String name, MIBRepository rep) {
    MIBSyntax s = Fixture.syntax(name, 1, 8);
    s.addRange(new MIBRange(12, 12));
    return s.toSMI(1, rep, null, "\n");
  }

  @Test
  void draggedNodeTransfersTheOid() throws Exception {
    MIBObject o = new MIBObject(new ObjectID("1.3.6.1.4.1.9999"), "acme", Fixture.ID);
    DraggableTreeNode node = new DraggableTreeNode(new DefaultMutableTreeNode(o));
    // Dropped as plain text, the node yields its object's dotted numeric OID.
    assertEquals("1.3.6.1.4.1.9999", node.getTransferData(DataFlavor.stringFlavor));
    // A plain MIBObject clone also gets its own ObjectID instance.
    assertNotSame(o.getOid(), o.getClone().getOid());
  }
}
