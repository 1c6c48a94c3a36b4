/*
 * Tests ObjectID parsing, arithmetic, comparison and identifier checks. Parsing never throws: bad
 * text gives an object whose isValid is false, while operations whose arguments or results fall
 * outside the allowed range throw ObjectIDFormatException. Sub-identifiers range from 0 to
 * 4294967295, the unsigned 32-bit range.
 */
package com.taldatec.mib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ObjectIDTest {

  @Test
  void parsingNeverThrowsAndMarksInvalidText() {
    ObjectID oid = new ObjectID("1.3.6.1.4.1");
    assertTrue(oid.isValid());
    assertEquals(6, oid.size());
    assertEquals("1.3.6.1.4.1", oid.toString());
    // A leading name is kept as text and still counts as valid.
    assertEquals("enterprises.9", new ObjectID("enterprises.9").toString());
    assertTrue(new ObjectID("enterprises.9").isValid());
    // Empty text, an empty part, a trailing dot, a non-number, a negative part, one above the
    // maximum, and a name starting with a hyphen.
    for (String bad : new String[] { "", "1..2", "1.3.", "1.x", "1.-2", "1.4294967296", "-a.1" }) {
      assertFalse(new ObjectID(bad).isValid(), bad);
    }
    // 4294967295 is the largest accepted sub-identifier.
    assertTrue(new ObjectID("1.4294967295").isValid());
  }

  @Test
  void arithmeticReturnsNewObjectsExceptAppend() throws ObjectIDFormatException {
    ObjectID oid = new ObjectID("1.3.6.1.4.1.5");
    assertEquals("1.3.6", oid.getPrefix(3).toString());
    // getPrefix takes the first n parts and getSuffix the parts from index n on.
    assertEquals("4.1.5", oid.getSuffix(3).toString());
    assertEquals(0, oid.getSuffix(0).size());
    assertEquals(5, oid.getLastSubID());
    // nextPeer adds to the last part: 5 + 2 = 7; without an argument it adds 1.
    assertEquals("1.3.6.1.4.1.7", oid.nextPeer(2).toString());
    assertEquals("1.3.6.1.4.1.6", oid.nextPeer().toString());
    assertEquals("1.3.6.1.4.1", ObjectID.trim(oid).toString());
    assertEquals("1.3.6.1.4.1", oid.trim().toString());
    // Both trims return new objects; the original OID still ends in 5.
    assertEquals("1.3.6.1.4.1.5", oid.toString());
    ObjectID copy = new ObjectID(oid);
    copy.append(2);
    copy.append(new ObjectID("8.9"));
    assertEquals("1.3.6.1.4.1.5.2.8.9", copy.toString());
    // append changes only the object it is called on, so the copy made with the copy constructor
    // absorbs both appends.
    assertEquals("1.3.6.1.4.1.5", oid.toString());
  }

  @Test
  void operationsOutOfRangeThrow() {
    ObjectID empty = new ObjectID();
    assertThrows(ObjectIDFormatException.class, () -> empty.getLastSubID());
    assertThrows(ObjectIDFormatException.class, () -> empty.nextPeer(1));
    // The static trim throws on an empty OID, while the instance trim returns an empty one.
    assertThrows(ObjectIDFormatException.class, () -> ObjectID.trim(empty));
    assertEquals(0, empty.trim().size());
    ObjectID oid = new ObjectID("1.3");
    assertThrows(ObjectIDFormatException.class, () -> oid.getPrefix(3));
    assertThrows(ObjectIDFormatException.class, () -> oid.getSuffix(-1));
    assertThrows(ObjectIDFormatException.class, () -> oid.append(-1));
    // 0x100000000 is 4294967296, one above the largest sub-identifier.
    assertThrows(ObjectIDFormatException.class, () -> oid.append(0x100000000L));
    // Incrementing the largest sub-identifier would overflow, so nextPeer throws.
    assertThrows(ObjectIDFormatException.class, () -> new ObjectID("1.4294967295").nextPeer());
    // An OID that begins with a name cannot be appended.
    assertThrows(ObjectIDFormatException.class, () -> oid.append(new ObjectID("x.1")));
  }

  @Test
  void comparisonByValue() {
    ObjectID oid = new ObjectID("1.3.6.1");
    assertEquals(oid, new ObjectID("1.3.6.1"));
    assertEquals(oid.hashCode(), new ObjectID("1.3.6.1").hashCode());
    assertNotEquals(oid, new ObjectID("1.3.6"));
    assertTrue(oid.isRootOf(new ObjectID("1.3.6.1.2")));
    assertTrue(oid.isRootOf(oid));
    assertFalse(oid.isRootOf(new ObjectID("1.3.6.10")));
    assertFalse(new ObjectID("1.3.6.1.2").isRootOf(oid));
  }

  @Test
  void identifiers() {
    assertTrue(ObjectID.isIdentifier("ifIndex"));
    assertTrue(ObjectID.isIdentifier("DisplayString"));
    assertTrue(ObjectID.isIdentifier("if-index2"));
    // Identifiers start with a letter and contain only letters, digits and single inner hyphens,
    // with no trailing hyphen, spaces or dots; null is rejected.
    for (String bad : new String[] { "", "1abc", "if--index", "index-", "if index", "a.b", null }) {
      assertFalse(ObjectID.isIdentifier(bad), bad);
    }
  }
}
