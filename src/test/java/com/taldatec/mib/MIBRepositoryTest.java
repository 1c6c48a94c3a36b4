/*
 * Tests MIBRepository against the fixture module: lookups by name, qualified name, module and OID,
 * walks of the OID tree, table columns, syntax resolution through textual conventions, and
 * resolving OIDs that start with a name. Several tests check that a module's own object list keeps
 * step with the repository when objects are added, removed, renamed or replaced, including the
 * designer's undo, which swaps module clones. The names helper turns result vectors into
 * comma-joined name lists, so the asserts check order as well as content.
 */
package com.taldatec.mib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class MIBRepositoryTest {

  /**
   * Joins the names in vector order with commas; an empty vector gives "".
   */
  private static String names(Vector objects) {
    StringBuffer buf = new StringBuffer();
    for (Object o : objects) {
      buf.append(buf.length() > 0 ? "," : "").append(((MIBObject) o).getName());
    }
    return buf.toString();
  }

  @Test
  void lookupsByNameModuleAndOid() {
    Fixture f = Fixture.smiv2();
    MIBRepository rep = f.rep;
    MIBObject name = rep.getObject("testName");
    assertSame(name, rep.getObject("TEST-MIB", "testName"));
    assertSame(name, rep.getObject(new ObjectID("1.3.6.1.4.1.9999.1.1")));
    assertEquals("testName", rep.getObjectName(new ObjectID("1.3.6.1.4.1.9999.1.1")));
    // A module-qualified lookup does not fall back to other modules when the name is missing
    // there.
    assertNull(rep.getObject("SNMPv2-SMI", "testName"));
    // An OID with no objects gives null here, while a name with no objects gives an empty array.
    assertNull(rep.getObjectsByOid(new ObjectID("1.3.6.1.4.1.9999.7")));
    assertSame(f.module, rep.getModule("TEST-MIB"));
    assertSame(f.module, rep.getModule(Fixture.ID));

    // a second testName in another module: qualified names tell them apart
    MIBObject other = new MIBObject(new ObjectID("1.3.6.1.4.1.9999.1.1"), "testName", 1L);
    // Module ID 1 belongs to SNMPv2-SMI, as the qualified lookup below shows.
    rep.addObject(other);
    assertEquals(2, rep.getObjectsByName("testName").length);
    assertEquals(2, rep.getObjectsByOid(new ObjectID("1.3.6.1.4.1.9999.1.1")).length);
    assertSame(other, rep.getObject("SNMPv2-SMI.testName"));
    // Only ambiguous names get the module prefix; testObjects is unique and stays bare.
    assertEquals("TEST-MIB.testName", rep.getUniqueObjectName(name));
    assertEquals("testObjects", rep.getUniqueObjectName(rep.getObject("testObjects")));
    assertEquals(0, rep.getObjectsByName("nothing").length);
  }

  @Test
  void oidTree() {
    Fixture f = Fixture.smiv2();
    MIBRepository rep = f.rep;
    // The module's direct children in OID order: .1, then the notification branch, then
    // conformance.
    assertEquals("testObjects,testEvent,testConf", names(rep.getChildren(f.module)));
    assertEquals("testName,testTable", names(rep.getChildren(new ObjectID("1.3.6.1.4.1.9999.1"), false)));
    // the notification at .2.0.1 has no registered parent below the module
    assertSame(f.module, rep.getParent(rep.getObject("testEvent")));
    // A row's parent is its table.
    assertSame(rep.getObject("testTable"), rep.getParent(rep.getObject("testEntry")));
    // Descendants span every level below the table: the entry, then the entry's columns.
    assertEquals("testEntry,testIndex,testStatus", names(rep.getDescendants(rep.getObject("testTable"))));
    // textual conventions have no place in the tree
    assertEquals(0, rep.getChildren(rep.getObject("TestString")).size());
    assertEquals(0, rep.getDescendants(rep.getObject("TestString")).size());
    assertNull(rep.getParent(rep.getObject("TestString")));
  }

  @Test
  void tables() {
    Fixture f = Fixture.smiv2();
    MIBRepository rep = f.rep;
    MIBObjectType row = (MIBObjectType) rep.getObject("testEntry");
    // A table yields its entry row, and a row itself has no table entry.
    assertSame(row, rep.getTableEntry(rep.getObject("testTable")));
    assertNull(rep.getTableEntry(row));
    // The two flag combinations select different columns: the first gives both, the second only
    // the index column.
    assertEquals("testIndex,testStatus", names(rep.getColumnarObjectsOfTable(row, false, true)));
    assertEquals("testIndex", names(rep.getColumnarObjectsOfTable(row, true, false)));
    // Removing a row's children takes them out of the module too, while the row itself stays
    // registered.
    rep.removeChildren(row);
    assertNull(rep.getObject("testIndex"));
    assertNull(f.module.getObject("testIndex"));
    assertSame(row, rep.getObject("testEntry"));
  }

  @Test
  void syntaxResolution() {
    Fixture f = Fixture.smiv2();
    MIBRepository rep = f.rep;
    MIBTextualConvention tc = new MIBTextualConvention();
    tc.setName("ShortString");
    tc.setModuleID(Fixture.ID);
    tc.setSyntax(new MIBSyntax("TestString", 3));
    // ShortString is a convention based on TestString, which is in turn a convention in the
    // fixture.
    rep.addObject(tc);
    MIBSyntax base = rep.getBaseSyntax(new MIBSyntax("ShortString", 3));
    assertEquals("OCTET STRING", base.getSyntax());
    // The base is found by following ShortString to TestString to OCTET STRING, and the size range
    // of 255 comes from that chain.
    assertEquals(255, base.getRanges()[0].getUpperValue());
    // the restriction of the syntax itself wins over the conventions' ones
    MIBSyntax restricted = Fixture.syntax("ShortString", 1, 8);
    assertEquals(8, rep.getBaseSyntax(restricted).getRanges()[0].getUpperValue());
    MIBTextualConvention effective = rep.getEffectiveSyntax(restricted);
    // The effective syntax takes the display hint from the convention chain and the base type from
    // its end.
    assertEquals("\"255a\"", effective.getDisplayHint());
    assertEquals("OCTET STRING", effective.getSyntax().getSyntax());
    // A base type resolves to a convention whose syntax is that type unchanged.
    assertEquals("Integer32", rep.getEffectiveSyntax(new MIBSyntax("Integer32", 0)).getSyntax().getSyntax());
    // The fixture's TestString plus the ShortString added above.
    assertEquals(2, rep.getTextualConventions().size());
  }

  @Test
  void resolveOid() {
    Fixture f = Fixture.smiv2();
    assertEquals(new ObjectID("1.3.6.1.4.1.9999.1"),
                 f.rep.resolveOID(new ObjectID("enterprises.9999.1")));
    assertEquals(new ObjectID("1.3.6.1"), f.rep.resolveOID(new ObjectID("1.3.6.1")));
    assertNull(f.rep.resolveOID(new ObjectID("unknown.1")));
    // Both an unknown leading name and a malformed OID yield null.
    assertNull(f.rep.resolveOID(new ObjectID("1..1")));
  }

  @Test
  void registrationKeepsModuleInStep() {
    Fixture f = Fixture.smiv2();
    MIBRepository rep = f.rep;
    // objects registered with the repository join their module
    MIBObject added = new MIBObject(new ObjectID("1.3.6.1.4.1.9999.4"), "testMore", Fixture.ID);
    rep.addObject(added);
    // Registering with the repository also puts the object into the fixture module.
    assertSame(added, f.module.getObject("testMore"));
    // rename: remove, change, add
    rep.removeObject(added);
    f.module.remove(added);
    added.setName("testRenamed");
    rep.addObject(added);
    f.module.add(added);
    // The object is taken out under its old name before renaming and put back afterwards, so no
    // stale entry remains in either place.
    assertNull(rep.getObject("testMore"));
    assertSame(added, rep.getObject("testRenamed"));
    assertSame(added, f.module.getObject("testRenamed"));

    // a parsed definition with the same name replaces the old one in repository and module,
    // at its place
    MIBObject old = rep.getObject("testObjects");
    MIBObject parsed = new MIBObject(new ObjectID("1.3.6.1.4.1.9999.1"), "testObjects", Fixture.ID);
    int place = f.module.objectsOrderedByOccurance().indexOf(old);
    rep.addObject(parsed);
    f.module.add(parsed);
    // Name and OID lookups return only the new definition; the old one is gone from both.
    assertArrayEquals(new MIBObject[] { parsed }, rep.getObjectsByName("testObjects"));
    assertArrayEquals(new MIBObject[] { parsed }, rep.getObjectsByOid(parsed.getOid()));
    // The replacement takes the old definition's position in occurrence order, so the generated
    // text keeps its layout.
    assertEquals(place, f.module.objectsOrderedByOccurance().indexOf(parsed));
    assertFalse(f.module.getObjectsVector().contains(old));
  }

  @Test
  void undoOfModuleEditRestoresCloneWithLiveDefinitions() {
    Fixture f = Fixture.smiv2();
    MIBRepository rep = f.rep;
    // Clones of the module before and after the organization edit, as the designer keeps them for
    // undo and redo.
    MIBModule oldState = (MIBModule) f.module.getClone();
    f.module.setOrganization("\"Changed\"");
    MIBModule newState = (MIBModule) f.module.getClone();
    MIBObject later = new MIBObject(new ObjectID("1.3.6.1.4.1.9999.4"), "later", Fixture.ID);
    // Added after both clones were taken, so neither clone's creation saw it.
    rep.addObject(later);
    // as the designer's undo does: remove the new state, add the old one
    rep.removeObject(newState);
    rep.addObject(oldState);
    // The restored clone is now the module registered under the fixture's ID.
    assertSame(oldState, rep.getModule(Fixture.ID));
    // The restored module sees the object added later, since module clones share definitions with
    // the repository.
    assertSame(later, oldState.getObject("later"));
    String text = oldState.toSMI(1, rep, "\n");
    assertTrue(text.contains("ORGANIZATION \"Acme\""));
    // The text shows the organization from before the edit together with the later object, written
    // relative to testMIB.
    assertTrue(text.contains("later OBJECT IDENTIFIER ::= { testMIB 4 }"));
  }

  @Test
  void moduleBookkeeping() {
    Fixture f = Fixture.smiv2();
    MIBRepository rep = f.rep;
    Vector names = new Vector(rep.getModuleNames());
    // The module names are copied and sorted, so the assert does not depend on set order.
    names.sort(null);
    assertEquals("[SNMPv2-SMI, TEST-MIB]", names.toString());
    Hashtable imported = new Hashtable();
    imported.put("IF-MIB", 42L);
    // The table maps names to IDs; this adds the reverse lookup from ID to name.
    rep.addImportedModuleIDsInverse(imported);
    assertEquals("IF-MIB", rep.getModuleName(42L));
    rep.removeImportedModuleID(42L);
    assertNull(rep.getModuleName(42L));
    for (String name : rep.getModuleNames()) {
      if (!name.equals("TEST-MIB")) {
        rep.removeModule(name);
      }
    }
    // Removing SNMPv2-SMI also removes its definitions, such as enterprises.
    assertNull(rep.getObject("enterprises"));
    assertNull(rep.getModule("SNMPv2-SMI"));
    // without the parent's module the OID is written with numbers
    assertTrue(f.module.toSMI(1, rep, "\n").contains("    ::= { iso 3 6 1 4 1 9999 }\n"));
    Vector sorted = new Vector();
    // objectsByName enumerates in name order; uppercase TestString sorts before the lowercase
    // names.
    for (java.util.Enumeration en = rep.objectsByName(); en.hasMoreElements();) {
      sorted.add(en.nextElement());
    }
    assertEquals("TestString,testAgent,testCompliance", names(new Vector(sorted.subList(0, 3))));
  }
}
