/*
 * Compares the SMI text from toSMI with expected output for modules built by Fixture and for a PIB
 * module built by hand. Module-level toSMI takes an option bit set, the repository used to resolve
 * names and parents, and a line separator; definition-level toSMI takes one more argument before
 * the repository. The tests cover complete SMIv2 and SMIv1 modules, PIB clauses, HTML output, the
 * options that add comments or change the order, and that a changed definition renders differently
 * from its clone.
 */
package com.taldatec.mib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.taldatec.mib.pib.PIBIndexPart;
import com.taldatec.mib.pib.PIBModule;
import com.taldatec.mib.pib.PIBObjectType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The SMI text generated for whole modules and single definitions.
 */
class MIBModuleSMITest {

  @Test
  void smiv2ModuleHasEveryDefinitionKind() {
    Fixture f = Fixture.smiv2();
    // The text block drops the common indentation, so expected lines start at column 0 and clause
    // lines are indented four spaces.
    assertEquals("""
        TEST-MIB DEFINITIONS ::= BEGIN

        IMPORTS
            MODULE-IDENTITY, OBJECT-TYPE, enterprises
                FROM SNMPv2-SMI
            -- conventions
            TEXTUAL-CONVENTION
                FROM SNMPv2-TC;

        testMIB MODULE-IDENTITY
            LAST-UPDATED "200501010000Z"
            ORGANIZATION "Acme"
            CONTACT-INFO
                "Acme support"
            DESCRIPTION
                "The test MIB."
            REVISION    "200501010000Z"
            DESCRIPTION
                "Initial version."
            ::= { enterprises 9999 }

        TestString ::= TEXTUAL-CONVENTION
            DISPLAY-HINT "255a"
            STATUS      current
            DESCRIPTION
                "A string."
            SYNTAX      OCTET STRING (SIZE (0..255))

        -- Objects
        --
        testObjects OBJECT IDENTIFIER ::= { testMIB 1 }

        testName OBJECT-TYPE -- the name
            SYNTAX      TestString (SIZE (1..32))
            UNITS       "chars"
            MAX-ACCESS  read-write
            STATUS      current
            DESCRIPTION
                "testName"
            DEFVAL      { "x" }
            ::= { testObjects 1 }

        testTable OBJECT-TYPE
            SYNTAX      SEQUENCE OF TestEntry
            MAX-ACCESS  not-accessible
            STATUS      current
            DESCRIPTION
                "testTable"
            ::= { testObjects 2 }

        testEntry OBJECT-TYPE
            SYNTAX      TestEntry
            MAX-ACCESS  not-accessible
            STATUS      current
            DESCRIPTION
                "testEntry"
            INDEX       { testIndex }
            ::= { testTable 1 }

        TestEntry ::= SEQUENCE {
            testIndex   Integer32,
            testStatus  INTEGER
        }

        testIndex OBJECT-TYPE
            SYNTAX      Integer32 (1..100)
            MAX-ACCESS  not-accessible
            STATUS      current
            DESCRIPTION
                "testIndex"
            ::= { testEntry 1 }

        testStatus OBJECT-TYPE
            SYNTAX      INTEGER {
                            up(1),
                            down(2) -- not up
                        }
            MAX-ACCESS  read-create
            STATUS      current
            DESCRIPTION
                "testStatus"
            ::= { testEntry 2 }

        testEvent NOTIFICATION-TYPE
            OBJECTS     { testName }
            STATUS      current
            DESCRIPTION
                "E"
            ::= { testMIB 2 0 1 }

        testConf OBJECT-IDENTITY
            STATUS      current
            DESCRIPTION
                "Conformance"
            ::= { testMIB 3 }

        testGroup OBJECT-GROUP
            OBJECTS     { testName, testStatus }
            STATUS      current
            DESCRIPTION
                "G"
            ::= { testConf 1 }

        testEvents NOTIFICATION-GROUP
            NOTIFICATIONS { testEvent }
            STATUS      current
            DESCRIPTION
                "N"
            ::= { testConf 2 }

        testCompliance MODULE-COMPLIANCE
            STATUS      current
            DESCRIPTION
                "C"
            MODULE      -- this module
                MANDATORY-GROUPS { testGroup }
                GROUP       testEvents
                DESCRIPTION
                    "optional"
                OBJECT      testStatus
                SYNTAX      INTEGER (1)
                MIN-ACCESS  read-only
                DESCRIPTION
                    "read-only"
            ::= { testConf 3 }

        testAgent AGENT-CAPABILITIES
            PRODUCT-RELEASE "Agent 1.0"
            STATUS      current
            DESCRIPTION
                "A"
            SUPPORTS    TEST-MIB
                INCLUDES    { testGroup }
                VARIATION   testStatus
                    ACCESS      read-write
                    CREATION-REQUIRES { testName }
                    DEFVAL      { up }
                    DESCRIPTION
                        "no create"
            ::= { testConf 4 }

        END
        """, f.module.toSMI(1, f.rep, "\n"));
  }

  @Test
  void smiv1ModuleHasNoIdentityAndUsesTrapType() {
    Fixture f = Fixture.smiv1();
    f.module.setCopyrightComment("-- (c) Acme\n");
    // In SMIv1 the convention becomes a plain type assignment and ACCESS replaces MAX-ACCESS;
    // definitions follow OID order, so the trap at 9999.0.1 comes before testObjects at 9999.1.
    assertEquals("""
        -- (c) Acme

        TEST-MIB DEFINITIONS ::= BEGIN

        IMPORTS
            enterprises
                FROM RFC1155-SMI
            OBJECT-TYPE
                FROM RFC-1212
            TRAP-TYPE
                FROM RFC-1215;

        TestString ::= OCTET STRING (SIZE (0..255))

        acme OBJECT IDENTIFIER ::= { enterprises 9999 }

        testTrap TRAP-TYPE
            ENTERPRISE  acme
            VARIABLES   { testName }
            DESCRIPTION
                "T"
            ::= 1

        testObjects OBJECT IDENTIFIER ::= { acme 1 }

        testName OBJECT-TYPE
            SYNTAX      TestString
            ACCESS      read-write
            STATUS      mandatory
            ::= { testObjects 1 }

        END
        """, f.module.toSMI(1, f.rep, "\n"));
  }

  @Test
  void pibModuleHasSppiClauses() {
    MIBRepository rep = new MIBRepository();
    // The pib root has module ID 1, so the identity renders as { pib 99 }.
    rep.addObject(new MIBObject(new ObjectID("1.3.6.1.2.2"), "pib", Long.valueOf(1)));
    Long id = Long.valueOf(8);
    PIBModule m = new PIBModule("TEST-PIB", id);
    m.setName("testPib");
    m.setOid(new ObjectID("1.3.6.1.2.2.99"));
    // A category with a null value renders as the bare label all.
    m.setCategories(new ArrayList(Arrays.asList(new MIBEnum("all", null))));
    rep.addObject(m);
    PIBObjectType table = new PIBObjectType(new ObjectID("1.3.6.1.2.2.99.1"), "testTable", id);
    table.setSyntax(new MIBSyntax("TestEntry", 2));
    table.setAccess("install");
    table.setInstallErrors(new ArrayList(Arrays.asList(new MIBEnum("noMemory", "1"))));
    PIBObjectType row = new PIBObjectType(new ObjectID("1.3.6.1.2.2.99.1.1"), "testEntry", id);
    row.setSyntax(new MIBSyntax("TestEntry", 0));
    // The row's index part renders as EXTENDS { otherEntry }, and the empty unique list below as
    // UNIQUENESS { }.
    row.setIndexPart(new PIBIndexPart(3, Fixture.names("otherEntry")));
    row.setUniqueObjects(new ArrayList());
    row.setTableEntries(new String[] { "testRef" });
    PIBObjectType ref = new PIBObjectType(new ObjectID("1.3.6.1.2.2.99.1.1.1"), "testRef", id);
    ref.setSyntax(new MIBSyntax("ReferenceId", 3));
    ref.setPibReferences("testTable");
    rep.addObject(table);
    rep.addObject(row);
    rep.addObject(ref);
    // Unset ORGANIZATION, CONTACT-INFO and DESCRIPTION of the identity render as empty strings,
    // and these objects have no STATUS clause since none was set.
    assertEquals("""
        TEST-PIB PIB-DEFINITIONS ::= BEGIN

        testPib MODULE-IDENTITY
            SUBJECT-CATEGORIES { all }
            ORGANIZATION ""
            CONTACT-INFO
                ""
            DESCRIPTION
                ""
            ::= { pib 99 }

        testTable OBJECT-TYPE
            SYNTAX      SEQUENCE OF TestEntry
            PIB-ACCESS  install
            INSTALL-ERRORS { noMemory(1) }
            ::= { testPib 1 }

        testEntry OBJECT-TYPE
            SYNTAX      TestEntry
            EXTENDS     { otherEntry }
            UNIQUENESS  { }
            ::= { testTable 1 }

        TestEntry ::= SEQUENCE {
            testRef  ReferenceId
        }

        testRef OBJECT-TYPE
            SYNTAX      ReferenceId
            PIB-REFERENCES { testTable }
            ::= { testEntry 1 }

        END
        """, m.toSMI(1, rep, "\n"));
    // in an SMIv2 module the PIB row's INDEX is its MIB index part
    row.setMibIndexPart(new MIBIndexPart(1, Fixture.names("testRef")));
    // The match covers the whole indented clause line, so a change of spacing fails it too.
    assertTrue(row.toSMI(1, 2, rep, "\n").contains("    INDEX       { testRef }\n"));
  }

  @Test
  void htmlEscapesTextAndLinksDefinitions() {
    Fixture f = Fixture.smiv2();
    f.module.getObject("testName").setDescription("\"a < b & c\"");
    // Option 6 gives HTML: definitions get name anchors, references to this module's definitions
    // get href links, and text is entity-escaped.
    String html = f.module.toSMI(6, f.rep, "\n");
    assertTrue(html.contains("<a name=\"testName\">testName</a> OBJECT-TYPE"));
    assertTrue(html.contains("SYNTAX      <a href=\"#TestString\">TestString</a> (SIZE (1..32))"));
    assertTrue(html.contains("::= { <a href=\"#testObjects\">testObjects</a> 1 }"));
    // The < and & of the description are escaped.
    assertTrue(html.contains("\"a &lt; b &amp; c\""));
    // names of other modules are not linked
    assertTrue(html.contains("::= { enterprises 9999 }"));
  }

  @Test
  void optionsAddCommentsAndOrderDefinitions() {
    Fixture f = Fixture.smiv2();
    // Adding 32 to option 1 adds comments: LAST-UPDATED "200501010000Z" is followed by "-- Jan 1,
    // 2005 00:00 UTC", and each definition's full OID appears above its ::= line.
    String commented = f.module.toSMI(1 | 32, f.rep, "\n");
    assertTrue(commented.contains("    LAST-UPDATED \"200501010000Z\"  -- Jan 1, 2005 00:00 UTC\n"));
    assertTrue(commented.contains("    -- 1.3.6.1.4.1.9999.1.1\n    ::= { testObjects 1 }\n"));
    assertTrue(commented.contains(
        "testObjects OBJECT IDENTIFIER\n    -- 1.3.6.1.4.1.9999.1\n    ::= { testMIB 1 }\n"));

    // by type, the OBJECT-IDENTITY testConf comes before all object types
    String byType = f.module.toSMI(1 | 256, f.rep, "\n");
    assertTrue(byType.indexOf("testConf OBJECT-IDENTITY") < byType.indexOf("testName OBJECT-TYPE"));
    // Without 256 definitions follow OID order, so testName at 9999.1.1 comes before testConf at
    // 9999.3.
    String byOid = f.module.toSMI(1, f.rep, "\n");
    assertTrue(byOid.indexOf("testConf OBJECT-IDENTITY") > byOid.indexOf("testName OBJECT-TYPE"));

    // a definition created early but registered at a late OID keeps its place with option 128
    MIBObject early = new MIBObject(new ObjectID("1.3.6.1.4.1.9999.9"), "early", Fixture.ID);
    Fixture g = Fixture.smiv2();
    g.rep.addObject(early);
    // With 128 early, built before any definition of g, comes before TestString, which is
    // otherwise first; without it early sorts by its OID 9999.9 after testAgent at 9999.3.4.
    String original = g.module.toSMI(1 | 128, g.rep, "\n");
    assertTrue(original.indexOf("early OBJECT") < original.indexOf("TestString ::="));
    String sorted = g.module.toSMI(1, g.rep, "\n");
    assertTrue(sorted.indexOf("early OBJECT") > sorted.indexOf("testAgent AGENT-CAPABILITIES"));
  }

  @Test
  void definitionTextShowsChanges() {
    Fixture f = Fixture.smiv2();
    MIBObjectType status = (MIBObjectType) f.rep.getObject("testStatus");
    // The clone renders the same text until the original changes; after relabelling the original's
    // enumeration the texts differ, so the clone does not share that enumeration.
    MIBObject old = status.getClone();
    assertEquals(old.toSMI(1, 2, f.rep, "\n"), status.toSMI(1, 2, f.rep, "\n"));
    ((MIBEnum) status.getSyntax().getEnumsVector().get(0)).setLabel("Up");
    assertNotEquals(old.toSMI(1, 2, f.rep, "\n"), status.toSMI(1, 2, f.rep, "\n"));
    // a row's text ends with its SEQUENCE type
    assertTrue(f.rep.getObject("testEntry").toSMI(1, 2, f.rep, "\n")
        .endsWith("TestEntry ::= SEQUENCE {\n    testIndex   Integer32,\n"
                  + "    testStatus  INTEGER\n}\n"));
  }
}
