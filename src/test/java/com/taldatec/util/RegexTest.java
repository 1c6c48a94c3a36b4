package com.taldatec.util;

import static org.junit.jupiter.api.Assertions.*;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

public class RegexTest {

  @Test
  void anExpressionMatchesWholeTextsOnly() throws Exception {
    // the root OID uniqueness check of the new MIB wizard searches one exact OID
    Regex oid = new Regex();
    oid.compile("1.3.6.1.4.1.4242.1");
    assertTrue(oid.match("1.3.6.1.4.1.4242.1"));
    assertFalse(oid.match("1.3.6.1.4.1.4242.10"));
    assertFalse(oid.match("1.3.6.1.4.1.4242.1.5"));
    // the object editor searches the objects below a parent OID
    Regex below = new Regex();
    below.compile("1.3.6.1.4.1.4242" + ".*");
    assertTrue(below.match("1.3.6.1.4.1.4242.1.5"));
    assertFalse(below.match("1.3.6.1.4.1.424"));
  }

  @Test
  void dotAlsoMatchesLineBreaksOfSmiText() throws Exception {
    Regex all = new Regex();
    all.compile(".*DESCRIPTION.*");
    assertTrue(all.match("ifIndex OBJECT-TYPE\n  SYNTAX Integer32\n  DESCRIPTION \"x\"\n::= { 1 }"));
  }

  @Test
  void anInvalidExpressionIsAParseExceptionAtItsPosition() {
    Regex regex = new Regex();
    ParseException ex = assertThrows(ParseException.class, () -> regex.compile("ab(c"));
    assertEquals(4, ex.getErrorOffset());
  }
}
