/*
 * Parses SMIv1, SMIv2 and SPPI module texts with SMIParser and checks the MIBModule model built
 * from them, down to comments, OIDs, syntax ranges, index parts and conformance clauses. Other
 * tests print a module with toSMI and parse the output again. Others check error recovery that
 * keeps parsing after a broken module or definition and reports each position and code. The rest
 * parse a single edited definition against an existing module with SMIParser.parseObject, and
 * resolve imports beyond the base modules through a resolver passed to parseModules.
 */
package com.taldatec.smiparser;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBException;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRevision;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.MIBVariation;
import com.taldatec.mib.pib.PIBModule;
import com.taldatec.mib.pib.PIBObjectType;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The three module texts are shared constants; tests derive broken variants with replace, which
 * returns new strings and leaves the constants unchanged.
 */
public class SMIParserTest {

  /**
   * The SMIv2 text holds a module identity with two revisions, a textual convention with an
   * enumeration, a scalar and a table with an IMPLIED index. It also has an object identity, a
   * notification, a group, a compliance and agent capabilities, with comments before, inside and
   * after definitions.
   */
  static final String V2 = """
      -- Copyright the test authors

      TEST-V2-MIB DEFINITIONS ::= BEGIN

      IMPORTS
          MODULE-IDENTITY, OBJECT-TYPE, NOTIFICATION-TYPE, OBJECT-IDENTITY,
          Integer32, enterprises
              FROM SNMPv2-SMI
          -- the conventions
          TEXTUAL-CONVENTION, DisplayString, RowStatus
              FROM SNMPv2-TC
          MODULE-COMPLIANCE, OBJECT-GROUP, AGENT-CAPABILITIES
              FROM SNMPv2-CONF;

      testMIB MODULE-IDENTITY
          LAST-UPDATED "202401150000Z"
          ORGANIZATION "Test organization"
          CONTACT-INFO "test@example.com"
          DESCRIPTION  "A module for the tests."
          REVISION     "202401150000Z"
          DESCRIPTION  "Second version."
          REVISION     "202301010000Z"
          DESCRIPTION  "Initial version."
          ::= { enterprises 99999 }

      testObjects OBJECT IDENTIFIER ::= { testMIB 1 }

      TestState ::= TEXTUAL-CONVENTION
          DISPLAY-HINT "d"
          STATUS       current
          DESCRIPTION  "A state."
          SYNTAX       INTEGER { up(1), -- running
                                 down(2) }

      -- The name of the device
      testName OBJECT-TYPE  -- a scalar
          SYNTAX      DisplayString (SIZE (0..32))
          UNITS       "characters"
          MAX-ACCESS  read-write
          STATUS      current
          DESCRIPTION "The name."
          DEFVAL      { "abc" }
          ::= { testObjects 1 }

      testTable OBJECT-TYPE
          SYNTAX      SEQUENCE OF TestEntry
          MAX-ACCESS  not-accessible
          STATUS      current
          DESCRIPTION "A table."
          ::= { testObjects 2 } -- of rows

      testEntry OBJECT-TYPE
          SYNTAX      TestEntry
          MAX-ACCESS  not-accessible
          STATUS      current
          DESCRIPTION "A row."
          INDEX       { testIndex, IMPLIED testKey }
          ::= { testTable 1 }

      TestEntry ::= SEQUENCE {
          testIndex   Integer32,
          testKey     DisplayString,
          testFlags   BITS,
          testStatus  RowStatus
      }

      testIndex OBJECT-TYPE
          SYNTAX      Integer32 (1..100 | 200)
          MAX-ACCESS  not-accessible
          STATUS      current
          DESCRIPTION "The index."
          ::= { testEntry 1 }

      testKey OBJECT-TYPE
          SYNTAX      DisplayString
          MAX-ACCESS  not-accessible
          STATUS      current
          DESCRIPTION "The key."
          ::= { testEntry 2 }

      testFlags OBJECT-TYPE
          SYNTAX      BITS { first(0), second(1) }
          MAX-ACCESS  read-create
          STATUS      current
          DESCRIPTION "The flags."
          DEFVAL      { { first, second } }
          ::= { testEntry 3 }

      testStatus OBJECT-TYPE
          SYNTAX      RowStatus
          MAX-ACCESS  read-create
          STATUS      current
          DESCRIPTION "The row status."
          ::= { testEntry 4 }

      testIdentity OBJECT-IDENTITY
          STATUS      current
          DESCRIPTION "An identity."
          ::= { testObjects 3 }

      testEvent NOTIFICATION-TYPE
          OBJECTS     { testStatus, testName }
          STATUS      current
          DESCRIPTION "An event."
          ::= { testMIB 2 1 }

      testGroup OBJECT-GROUP
          OBJECTS     { testName, testFlags, testStatus }
          STATUS      current
          DESCRIPTION "The objects."
          ::= { testMIB 3 1 }

      testCompliance MODULE-COMPLIANCE
          STATUS      current
          DESCRIPTION "The compliance."
          MODULE -- this module
              MANDATORY-GROUPS { testGroup }
              OBJECT      testStatus
              SYNTAX      RowStatus { active(1) }
              MIN-ACCESS  read-only
              DESCRIPTION "Write access is optional."
          ::= { testMIB 3 2 }

      testCaps AGENT-CAPABILITIES
          PRODUCT-RELEASE "Test agent 1.0"
          STATUS      current
          DESCRIPTION "The agent."
          SUPPORTS    TEST-V2-MIB
              INCLUDES    { testGroup }
              VARIATION   testStatus
              ACCESS      read-write
              CREATION-REQUIRES { testFlags }
              DESCRIPTION "No createAndWait."
          ::= { testMIB 3 3 }

      END
      """;

  /**
   * SMIv1 text with RFC-1212 OBJECT-TYPE, a TRAP-TYPE numbered by a single integer, a type
   * assignment without a status, and an object without a DESCRIPTION.
   */
  static final String V1 = """
      TEST-V1-MIB DEFINITIONS ::= BEGIN

      IMPORTS
          enterprises, Counter
              FROM RFC1155-SMI
          OBJECT-TYPE
              FROM RFC-1212
          TRAP-TYPE
              FROM RFC-1215;

      test OBJECT IDENTIFIER ::= { enterprises 4242 }

      DisplayString ::= OCTET STRING (SIZE (0..255))  -- as in RFC 1213

      testDescr OBJECT-TYPE
          SYNTAX  DisplayString
          ACCESS  read-only
          STATUS  mandatory
          ::= { test 1 }

      testHits OBJECT-TYPE
          SYNTAX  Counter
          ACCESS  read-only
          STATUS  optional
          DESCRIPTION "Hits."
          ::= { test 2 }

      testTrap TRAP-TYPE
          ENTERPRISE  test
          VARIABLES   { testDescr }
          DESCRIPTION "A trap."
          ::= 3

      END
      """;

  /**
   * SPPI text with a PIB-DEFINITIONS header, SUBJECT-CATEGORIES, PIB-ACCESS, INSTALL-ERRORS,
   * PIB-INDEX and UNIQUENESS.
   */
  static final String PIB = """
      TEST-PIB PIB-DEFINITIONS ::= BEGIN

      IMPORTS
          MODULE-IDENTITY, OBJECT-TYPE, MODULE-COMPLIANCE, Unsigned32, pib
              FROM COPS-PR-SPPI;

      testPib MODULE-IDENTITY
          SUBJECT-CATEGORIES { all }
          LAST-UPDATED "202401010000Z"
          ORGANIZATION "Test"
          CONTACT-INFO "test@example.com"
          DESCRIPTION  "A PIB for the tests."
          ::= { pib 4242 }

      testFilterTable OBJECT-TYPE
          SYNTAX      SEQUENCE OF TestFilterEntry
          PIB-ACCESS  install
          STATUS      current
          DESCRIPTION "Filters."
          INSTALL-ERRORS { tooMany(1), badValue(2) }
          ::= { testPib 1 }

      testFilterEntry OBJECT-TYPE
          SYNTAX      TestFilterEntry
          STATUS      current
          DESCRIPTION "A filter."
          PIB-INDEX   { testFilterId }
          UNIQUENESS  { testFilterValue }
          ::= { testFilterTable 1 }

      TestFilterEntry ::= SEQUENCE {
          testFilterId     Unsigned32,
          testFilterValue  Unsigned32
      }

      testFilterId OBJECT-TYPE
          SYNTAX      Unsigned32
          STATUS      current
          DESCRIPTION "The id."
          ::= { testFilterEntry 1 }

      testFilterValue OBJECT-TYPE
          SYNTAX      Unsigned32 (0..255)
          STATUS      current
          DESCRIPTION "The value."
          ::= { testFilterEntry 2 }

      END
      """;

  /**
   * Parses without a resolver and returns the first module; a parse failure surfaces as
   * SMIParseException.
   */
  static MIBModule parse(String text) throws SMIParseException {
    return new SMIParser(text).parseModules(null)[0];
  }

  /**
   * Joins the object names in order of occurrence with single spaces, giving one string to compare
   * model orders.
   */
  static String names(MIBModule m) {
    StringBuilder s = new StringBuilder();
    for (MIBObject o : m.objectsOrderedByOccurance()) {
      s.append(o.getName()).append(' ');
    }
    return s.toString().trim();
  }

  @Test
  void smiv2ModuleBecomesTheModel() throws Exception {
    MIBModule m = parse(V2);
    assertEquals("TEST-V2-MIB", m.getModuleName());
    assertEquals(2, m.getSMIVersion());
    // The order follows the text. The module identity testMIB is among the objects, while the
    // TestEntry SEQUENCE is not.
    assertEquals("testMIB testObjects TestState testName testTable testEntry testIndex testKey "
                 + "testFlags testStatus testIdentity testEvent testGroup testCompliance testCaps",
                 names(m));
    assertEquals("-- Copyright the test authors", m.getCopyrightComment());
    // The module OID is enterprises 99999, that is 1.3.6.1.4.1.99999, and string values such as
    // the organization keep their quotes.
    assertEquals("1.3.6.1.4.1.99999", m.getPrintableOid());
    assertEquals("\"Test organization\"", m.getOrganization());
    // The first revision element comes from the first REVISION clause of the text, "Second
    // version.", which also carries the later date.
    MIBRevision latest = (MIBRevision) m.getRevisionsVector().firstElement();
    assertEquals("\"Second version.\"", latest.getDescription());
    // There is one import entry per FROM clause, and the comment line before the SNMPv2-TC group
    // belongs to that entry.
    assertEquals(3, m.getImports().length);
    assertEquals("-- the conventions", m.getImports("SNMPv2-TC").getComment());

    MIBTextualConvention tc = (MIBTextualConvention) m.getObject("TestState");
    assertEquals("\"d\"", tc.getDisplayHint());
    // A comment after an enumeration item stays with that item, so up(1) keeps "-- running".
    MIBEnum up = tc.getSyntax().getEnums()[0];
    assertEquals("up(1)", up.toString());
    assertEquals("-- running", up.getComment());

    MIBObjectType name = (MIBObjectType) m.getObject("testName");
    // A comment line before a definition is its comment, and a comment after the header on the
    // same line is its inline comment.
    assertEquals("-- The name of the device", name.getComment());
    assertEquals("-- a scalar", name.getInlineComment());
    assertEquals("-- of rows", m.getObject("testTable").getInlineComment(),
                 "a comment trailing the last line is kept");
    assertEquals("DisplayString", name.getSyntax().getSyntax());
    assertEquals(3, name.getSyntax().getType());
    // SIZE (0..32) on DisplayString gives one range with upper value 32.
    assertEquals(32, name.getSyntax().getRanges()[0].getUpperValue());
    assertEquals("\"characters\"", name.getUnits());
    assertEquals("\"abc\"", name.getDefaultValue());
    assertEquals("scalar", name.getSubTypeString());

    MIBObjectType table = (MIBObjectType) m.getObject("testTable");
    MIBObjectType row = (MIBObjectType) m.getObject("testEntry");
    MIBObjectType index = (MIBObjectType) m.getObject("testIndex");
    // The SEQUENCE OF table, the row and a column get different syntax types. The row lists its
    // columns in the order of the TestEntry sequence.
    assertEquals(2, table.getSyntax().getType());
    assertTrue(row.isTable());
    assertEquals(0, row.getSyntax().getType());
    assertEquals("[testIndex, testKey, testFlags, testStatus]",
                 row.getTableEntriesVector().toString());
    // The index part holds both INDEX names, and IMPLIED before testKey sets the implied flag.
    assertEquals("[testIndex, testKey]", row.getIndexPart().getIndexPartVector().toString());
    assertTrue(row.getIndexPart().isImplied());
    assertTrue(index.isColumnarObject());
    // "1..100 | 200" yields two ranges, one per alternative.
    assertEquals(2, index.getSyntax().getRanges().length);
    // A BITS default value keeps the inner braces as written.
    assertEquals("{ first, second }", ((MIBObjectType) m.getObject("testFlags")).getDefaultValue());

    assertEquals(5, m.getObject("testIdentity").getType());
    MIBNotifyType event = (MIBNotifyType) m.getObject("testEvent");
    assertEquals("[testStatus, testName]", event.getVariablesVector().toString());
    // { testMIB 2 1 } appends two arcs to the module OID, giving 1.3.6.1.4.1.99999.2.1.
    assertEquals("1.3.6.1.4.1.99999.2.1", event.getPrintableOid());
    assertEquals(6, m.getObject("testGroup").getType());

    MIBComplianceModule cm =
        (MIBComplianceModule) ((MIBCompliance) m.getObject("testCompliance")).getModules().get(0);
    // MODULE followed only by a comment carries no module name. The OBJECT refinement keeps its
    // MIN-ACCESS and its quoted description.
    assertFalse(cm.hasModuleName());
    assertEquals("[testGroup]", cm.getMandatoryVector().toString());
    MIBException refinement = (MIBException) cm.getVariationsVector().get(0);
    assertEquals("read-only", refinement.getAccess());
    assertEquals("\"Write access is optional.\"", refinement.getDescription());

    MIBAgentCaps caps = (MIBAgentCaps) m.getObject("testCaps");
    // The SUPPORTS clause yields a supported module whose variation of testStatus holds testFlags
    // in its CREATION-REQUIRES list.
    MIBSupportedModule sm = (MIBSupportedModule) caps.getModules().get(0);
    MIBVariation variation = (MIBVariation) sm.getVariationsVector().get(0);
    assertEquals("\"Test agent 1.0\"", caps.getProductRelease());
    assertEquals("TEST-V2-MIB", sm.getSupports());
    assertEquals("[testFlags]", variation.getCreationRequiresVector().toString());
  }

  @Test
  void smiv1ModuleBecomesTheModel() throws Exception {
    MIBModule m = parse(V1);
    assertEquals(1, m.getSMIVersion());
    assertEquals("TEST-V1-MIB", m.getName());
    // test sits at enterprises 4242, that is 1.3.6.1.4.1.4242.
    assertEquals("1.3.6.1.4.1.4242", m.getObject("test").getPrintableOid());
    MIBTextualConvention tc = (MIBTextualConvention) m.getObject("DisplayString");
    // The local type assignment has no STATUS clause, so its status is null, and its trailing
    // comment becomes the inline comment.
    assertNull(tc.getStatus());
    assertEquals("-- as in RFC 1213", tc.getInlineComment());
    MIBObjectType descr = (MIBObjectType) m.getObject("testDescr");
    assertEquals("read-only", descr.getAccess());
    assertEquals("mandatory", descr.getStatus());
    // ACCESS and STATUS keep their SMIv1 words, and a missing DESCRIPTION gives null.
    assertNull(descr.getDescription());
    MIBNotifyType trap = (MIBNotifyType) m.getObject("testTrap");
    assertTrue(trap.isV1Trap());
    // A TRAP-TYPE under ENTERPRISE test with number 3 gets 1.3.6.1.4.1.4242.0.3: the enterprise
    // OID, a 0 arc, then the trap number.
    assertEquals("1.3.6.1.4.1.4242.0.3", trap.getPrintableOid());
  }

  @Test
  void sppiModuleBecomesThePibModel() throws Exception {
    MIBModule m = parse(PIB);
    // A PIB-DEFINITIONS header yields a PIBModule, with SMI version -1.
    assertTrue(m instanceof PIBModule);
    assertEquals(-1, m.getSMIVersion());
    assertEquals("all", ((PIBModule) m).getCategories().get(0).getLabel());
    // pib from COPS-PR-SPPI resolves to 1.3.6.1.2.2, so { pib 4242 } gives 1.3.6.1.2.2.4242.
    assertEquals("1.3.6.1.2.2.4242", m.getPrintableOid());
    PIBObjectType table = (PIBObjectType) m.getObject("testFilterTable");
    assertEquals("install", table.getAccess());
    // INSTALL-ERRORS keeps its items in order, the second being badValue(2).
    assertEquals("badValue(2)", table.getInstallErrors().get(1).toString());
    PIBObjectType row = (PIBObjectType) m.getObject("testFilterEntry");
    // PIB-INDEX fills the index part and UNIQUENESS fills the unique objects.
    assertEquals("[testFilterId]", row.getIndexPart().getIndexPartVector().toString());
    assertEquals("[testFilterValue]", row.getUniqueObjects().toString());
    assertTrue(((PIBObjectType) m.getObject("testFilterValue")).isColumnarObject());
  }

  @Test
  void generatedTextParsesToTheSameModel() throws Exception {
    // Each text is parsed, printed with toSMI, parsed and printed again. The object order must
    // survive, and the second print must equal the first, so printing parsed output is a fixed
    // point.
    for (String text : new String[] { V1, V2, PIB }) {
      MIBModule m = parse(text);
      String smi = m.toSMI(1 | 128, null, "\n");
      MIBModule again = parse(smi);
      assertEquals(names(m), names(again));
      assertEquals(smi, again.toSMI(1 | 128, null, "\n"));
    }
  }

  @Test
  void afterABrokenModuleParsingGoesOnAtTheNextModule() throws Exception {
    // The first module's header misspells DEFINITIONS, and the second module gains an OID in its
    // header; both are concatenated into one input.
    String text = V2.replace("TEST-V2-MIB DEFINITIONS", "TEST-V2-MIB DEFINITONS") +
        V1.replace("TEST-V1-MIB DEFINITIONS", "TEST-V1-MIB { iso 3 6 1 4 1 4242 } DEFINITIONS");
    SMIParseException e = assertThrows(SMIParseException.class,
                                       () -> new SMIParser(text).parseModules(null));
    // The misspelled header gives the single error. The partial tree's first child is TEST-V1-MIB,
    // so the broken module left no node and the module with a header OID parsed.
    assertEquals(1, e.getErrorList().size());
    assertEquals("TEST-V1-MIB",
                 ((SMIModuleNode) e.getSmiRepository().jjtGetChild(0)).nameToken.image);
  }

  @Test
  void mistakesGiveErrorsWithPositions() throws Exception {
    // The text block strips the common indentation, so definitions start at column 1. Each
    // definition holds one mistake: an unknown imported module, a missing closing brace, an
    // unknown parent name, a missing comma between enumeration items, and a second definition of
    // bad.
    String text = """
        BAD-MIB DEFINITIONS ::= BEGIN
        IMPORTS
            OBJECT-TYPE, Integer32, enterprises FROM SNMPv2-SMI
            FooType FROM NO-SUCH-MIB;
        bad OBJECT IDENTIFIER ::= { enterprises 1 }
        badOne OBJECT-TYPE
            SYNTAX      Integer32
            MAX-ACCESS  read-only
            STATUS      current
            DESCRIPTION "Missing the closing brace."
            ::= { bad 1
        badTwo OBJECT IDENTIFIER ::= { nowhere 2 }
        badThree OBJECT-TYPE
            SYNTAX      INTEGER { a(1) b(2) }
            MAX-ACCESS  read-only
            STATUS      current
            DESCRIPTION "A missing comma."
            ::= { bad 3 }
        bad OBJECT IDENTIFIER ::= { enterprises 2 }
        END
        """;
    SMIParseException e = assertThrows(SMIParseException.class, () -> parse(text));
    List<String> errors = new ArrayList<String>();
    for (Object o : e.getErrorList()) {
      SMIParseException pe = (SMIParseException) o;
      errors.add(pe.getBeginLine() + ":" + pe.getBeginColumn() + " " + pe.getErrorCode());
    }
    assertEquals(List.of("4:18 " + SMIParseException.UNKNOWN_MODULE,
                         "12:1 " + SMIParseException.SYNTAX_ERROR,
                         "12:32 " + SMIParseException.UNKNOWN_OID,
                         "14:32 " + SMIParseException.SYNTAX_ERROR,
                         "19:1 " + SMIParseException.DUPLICATE_NAME), errors);
    // The syntax error message names the expected token and the one found instead.
    assertEquals("'}' expected instead of 'badTwo'", ((Exception) e.getErrorList().get(1)).getMessage());
    // the definitions after the errors are in the partial syntax tree
    SimpleNode module = e.getSmiRepository().jjtGetChild(0);
    assertEquals("bad", ((SMIObjectEntry) module.jjtGetChild(module.jjtGetNumChildren() - 1))
                 .getNameToken().image);

    SMIParser limited = new SMIParser(text);
    // With setMaxErrors(1) the same text reports a single error.
    limited.setMaxErrors(1);
    e = assertThrows(SMIParseException.class, () -> limited.parseModules(null));
    assertEquals(1, e.getErrorList().size());
  }

  @Test
  void namesThatResolveNowhereAreErrorsAtTheirPositions() throws Exception {
    // Two names now resolve nowhere: the testStatus syntax RowState and the notification object
    // testNone. Only the testStatus OBJECT-TYPE matches the replaced text with its newline,
    // because the compliance clause follows RowStatus with braces.
    String text = V2.replace("SYNTAX      RowStatus\n", "SYNTAX      RowState\n")
        .replace("{ testStatus, testName }", "{ testStatus, testNone }");
    List<String> errors = new ArrayList<String>();
    for (Object o : assertThrows(SMIParseException.class, () -> parse(text)).getErrorList()) {
      errors.add(o + " " + ((SMIParseException) o).getErrorCode());
    }
    // Each error prints as line:column: message. Column 17 follows the 16 characters "    SYNTAX
    // ", and column 31 follows the 30 characters "    OBJECTS     { testStatus, ".
    assertEquals(List.of("90:17: Unknown type RowState " + SMIParseException.UNKNOWN_NAME,
                         "102:31: Unknown object testNone " + SMIParseException.UNKNOWN_NAME),
                 errors);
    // an SMIv1 INDEX may name a type
    parse(V1.replace("mandatory\n    ::= { test 1 }", "mandatory\n    INDEX { INTEGER }\n    ::= { test 1 }"));
  }

  @Test
  void importerVisitorFindsTheNameTokensOfAnEditedObject() throws Exception {
    MIBModule m = parse(V2);
    String text = "-- edited\ntestKey OBJECT-TYPE\n    SYNTAX DisplayString\n"
        + "    MAX-ACCESS read-only\n    STATUS current\n    DESCRIPTION \"The key.\"\n"
        + "    ::= { testEntry 2 }\n";
    // Parsing against m places the snippet in that module. testKey becomes a column object and
    // takes m's ID and the OID it had before, and the comment line before it becomes its comment.
    MIBObject parsed = SMIParser.parseObject(text, "testKey", m, false, 1, null);
    assertTrue(((MIBObjectType) parsed).isColumnarObject());
    assertEquals(m.getModuleID(), parsed.getModuleID());
    assertEquals(m.getObject("testKey").getOid(), parsed.getOid());
    assertEquals("-- edited", parsed.getComment());
    // as MIBDesignerPanel.MIBObjectImporter collects them
    List<Token> tokens = (List<Token>) ((SMIRepository) parsed.userObject).jjtAccept(
        new SMIParserVisitor() {
          // Adds the name token of each object entry without descending into it, descends into
          // every other node, and returns the list it was given, which jjtAccept hands back.
          public Object visit(SimpleNode node, Object data) throws SMIParseException {
            if (node instanceof SMIObjectEntry) {
              ((List<Token>) data).add(((SMIObjectEntry) node).getNameToken());
            }
            else {
              node.childrenAccept(this, data);
            }
            return data;
          }
        }, new ArrayList<Token>());
    Token t = tokens.get(tokens.size() - 1);
    assertEquals("testKey", t.image);
    assertEquals("2:1-2:7", t.beginLine + ":" + t.beginColumn + "-" + t.endLine + ":" + t.endColumn);
    assertEquals(text.indexOf("testKey") + 7, t.endPos);
  }

  @Test
  void snippetErrorsAndModuleIdentity() throws Exception {
    MIBModule m = parse(V2);
    SMIParseException e = assertThrows(SMIParseException.class, () -> SMIParser.parseObject(
        "testNew OBJECT IDENTIFIER ::= { testNowhere 1 }", "testNew", m, false, 1, null));
    // The unknown parent testNowhere is reported at column 33, where it starts, and the exception
    // still carries the syntax tree.
    assertEquals(33, e.getBeginColumn());
    assertNotNull(e.getSmiRepository());

    // The MODULE-IDENTITY text is cut out of the module's own toSMI output, from its header up to
    // the next definition, testObjects.
    String identity = m.toSMI(1, null, "\n");
    identity = identity.substring(identity.indexOf("testMIB MODULE-IDENTITY"),
                                  identity.indexOf("testObjects"));
    // With the flag true, the identity snippet parses to a new MIBModule distinct from m, whose
    // first revision now reads "Third version.".
    MIBObject parsed = SMIParser.parseObject(identity.replace("Second", "Third"), "testMIB", m,
                                             true, 1, null);
    assertNotSame(m, parsed);
    assertEquals("TEST-V2-MIB", ((MIBModule) parsed).getModuleName());
    assertEquals("\"Third version.\"",
                 ((MIBRevision) ((MIBModule) parsed).getRevisionsVector().get(0)).getDescription());
  }

  @Test
  void resolverSuppliesModulesBeyondTheBaseModules() throws Exception {
    MIBModule v2 = parse(V2);
    String text = """
        OTHER-MIB DEFINITIONS ::= BEGIN
        IMPORTS testObjects, TestState FROM TEST-V2-MIB;
        otherNode OBJECT IDENTIFIER ::= { testObjects 9 }
        END
        """;
    // The resolver returns the parsed TEST-V2-MIB for that name and null otherwise. The import of
    // testObjects then resolves, and otherNode gets 1.3.6.1.4.1.99999.1.9, one arc under
    // testObjects.
    MIBModule other = new SMIParser(text).parseModules(
        name -> name.equals("TEST-V2-MIB") ? v2 : null)[0];
    assertEquals("1.3.6.1.4.1.99999.1.9", other.getObject("otherNode").getPrintableOid());
    // Without the resolver, TEST-V2-MIB is not found and the import is an UNKNOWN_MODULE error.
    assertEquals(SMIParseException.UNKNOWN_MODULE, assertThrows(SMIParseException.class,
        () -> parse(text)).getErrorCode());
  }
}
