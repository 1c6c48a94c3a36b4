/*
 * Builds a repository manager over a given directory and stores one SMIv2 module under the name
 * TEST-MIB. MIBTreePanelTest and MIBModulesStatisticsTest derive their expected tree shape and
 * per-module counts from this module's text. Any edit to the definitions therefore changes what
 * those tests assert.
 */
package com.taldatec.common;

import com.taldatec.repository.DefaultRepositoryManager;

import java.io.File;
import java.io.IOException;

/**
 * A repository in a directory holding TEST-MIB, an SMIv2 module with definitions of most kinds.
 */
public class TestRepository {

  /**
   * Java strips the text block's common indentation, so the module starts at column 0. It holds
   * one scalar, one table with its entry and two columns, one notification and one textual
   * convention. It also has three plain OID nodes, an object group, a notification group and one
   * compliance. The statistics test expects exactly these kinds and numbers. testFlags gives a
   * BITS syntax with a default of two named bits.
   */
  public static final String TEST_MIB = """
      TEST-MIB DEFINITIONS ::= BEGIN
      IMPORTS
          MODULE-IDENTITY, OBJECT-TYPE, NOTIFICATION-TYPE, Counter32, Integer32, enterprises
              FROM SNMPv2-SMI
          TEXTUAL-CONVENTION FROM SNMPv2-TC
          OBJECT-GROUP, NOTIFICATION-GROUP, MODULE-COMPLIANCE FROM SNMPv2-CONF;

      testMIB MODULE-IDENTITY
          LAST-UPDATED "202401010000Z"
          ORGANIZATION "Test"
          CONTACT-INFO "test@example.com"
          DESCRIPTION  "The test module."
          REVISION     "202401010000Z"
          DESCRIPTION  "First version."
          ::= { enterprises 99999 }

      TestLevel ::= TEXTUAL-CONVENTION
          STATUS       current
          DESCRIPTION  "A level."
          SYNTAX       Integer32 (0..10)

      testNotifications OBJECT IDENTIFIER ::= { testMIB 0 }
      testObjects OBJECT IDENTIFIER ::= { testMIB 1 }
      testConformance OBJECT IDENTIFIER ::= { testMIB 2 }

      testCount OBJECT-TYPE
          SYNTAX      Counter32
          UNITS       "packets"
          MAX-ACCESS  read-only
          STATUS      current
          DESCRIPTION "A counter."
          ::= { testObjects 1 }

      testTable OBJECT-TYPE
          SYNTAX      SEQUENCE OF TestEntry
          MAX-ACCESS  not-accessible
          STATUS      current
          DESCRIPTION "A table."
          ::= { testObjects 2 }

      testEntry OBJECT-TYPE
          SYNTAX      TestEntry
          MAX-ACCESS  not-accessible
          STATUS      current
          DESCRIPTION "A row."
          INDEX       { testIndex }
          ::= { testTable 1 }

      TestEntry ::= SEQUENCE { testIndex Integer32, testFlags BITS }

      testIndex OBJECT-TYPE
          SYNTAX      Integer32 (1..100)
          MAX-ACCESS  not-accessible
          STATUS      current
          DESCRIPTION "The index."
          ::= { testEntry 1 }

      testFlags OBJECT-TYPE
          SYNTAX      BITS { first(0), second(1), ninth(8) }
          MAX-ACCESS  read-create
          STATUS      current
          DESCRIPTION "Flags."
          DEFVAL      { { first, ninth } }
          ::= { testEntry 2 }

      testEvent NOTIFICATION-TYPE
          OBJECTS     { testCount }
          STATUS      current
          DESCRIPTION "An event."
          ::= { testNotifications 1 }

      testGroup OBJECT-GROUP
          OBJECTS     { testCount, testFlags }
          STATUS      current
          DESCRIPTION "The objects."
          ::= { testConformance 1 }

      testEvents NOTIFICATION-GROUP
          NOTIFICATIONS { testEvent }
          STATUS      current
          DESCRIPTION "The events."
          ::= { testConformance 2 }

      testCompliance MODULE-COMPLIANCE
          STATUS      current
          DESCRIPTION "Compliance."
          MODULE
          MANDATORY-GROUPS { testGroup, testEvents }
          ::= { testConformance 3 }
      END
      """;

  /**
   * The shown callers pass a JUnit temporary directory, so each test gets its own repository.
   * Reads such as getObjects and getImportedObjects go through the returned manager.
   */
  public static DefaultRepositoryManager create(File dir) throws IOException {
    DefaultRepositoryManager repMan = new DefaultRepositoryManager(dir);
    // Stored under the same name that the tests later look up: TEST-MIB.
    repMan.storeModule("TEST-MIB", TEST_MIB);
    return repMan;
  }
}
