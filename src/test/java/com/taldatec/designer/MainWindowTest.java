/*
 * Shared base of the main window tests. ACME_MIB is a small SMIv2 module with an identity at
 * enterprises 4711 and two read-only Integer32 scalars under acmeObjects. Each test gets a fresh
 * temporary home, and startWithAcme writes the module to acme.mib there and starts the designer
 * with that file and any settings. After each test, user.home gets back its earlier value and all
 * windows are disposed.
 */
package com.taldatec.designer;

import static com.taldatec.designer.GuiTestSupport.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * The test module and the temporary user home of the main window tests (needs a display).
 */
abstract class MainWindowTest {

  static final String ACME_MIB = """
      ACME-MIB DEFINITIONS ::= BEGIN
      IMPORTS
          MODULE-IDENTITY, OBJECT-TYPE, Integer32, enterprises FROM SNMPv2-SMI;

      acmeMIB MODULE-IDENTITY
          LAST-UPDATED "202401010000Z"
          ORGANIZATION "Acme"
          CONTACT-INFO "acme@example.com"
          DESCRIPTION  "The test module."
          ::= { enterprises 4711 }

      acmeObjects OBJECT IDENTIFIER ::= { acmeMIB 1 }

      acmeLevel OBJECT-TYPE
          SYNTAX      Integer32
          MAX-ACCESS  read-only
          STATUS      current
          DESCRIPTION "A level."
          ::= { acmeObjects 1 }

      acmeCount OBJECT-TYPE
          SYNTAX      Integer32
          MAX-ACCESS  read-only
          STATUS      current
          DESCRIPTION "A count."
          ::= { acmeObjects 2 }

      END
      """;

  @TempDir
  Path home;
  /**
   * Read when the test instance is created, before any test starts the designer.
   */
  private String oldHome = System.getProperty("user.home");

  @AfterEach
  void closeWindows() throws Exception {
    System.setProperty("user.home", oldHome);
    disposeAll();
  }

  /**
   * Starts the program with ACME-MIB from a file in home as its argument.
   */
  static MIBDesignerFrame startWithAcme(Path home, String... settings) throws Exception {
    return startDesigner(home, Files.writeString(home.resolve("acme.mib"), ACME_MIB).toFile(),
                         settings);
  }
}
