/*
 * Checks the automatic import of the SMI constructs a module uses, once through the designer panel
 * of an opened SMIv2 module and once through the static ImportEditor call on an SMIv1 module
 * parsed directly. The imports helper flattens a module's import clauses into source name followed
 * by the printed name list, so a single string comparison checks the sources, the names and their
 * order. The first test also checks that a run with nothing to add records no undo step; the
 * second that a repository base module is left unchanged.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.editor.ImportEditor;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBModule;
import com.taldatec.repository.DefaultRepositoryManager;
import com.taldatec.smiparser.SMIParser;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Edit > Auto-Import SMI Macros: the imports of the SMI constructs a module uses.
 */
public class ImportEditorAutoImportTest {

  @TempDir
  Path home;
  /**
   * Stays null in the test that parses its module without a fixture, which is why close checks it.
   */
  DesignerFixture d;

  @AfterEach
  void close() throws Exception {
    if (d != null) {
      d.close();
    }
  }

  /**
   * For example, the first test module starts as SNMPv2-SMI[enterprises, Integer32].
   */
  static String imports(MIBModule module) {
    StringBuilder s = new StringBuilder();
    for (Object o : module.getImportsVector()) {
      MIBImport i = (MIBImport) o;
      s.append(i.getSource()).append(i.getImportsVector());
    }
    return s.toString();
  }

  @Test
  void usedMacrosComeFromTheirModulesAndNothingToAddIsNoChange() throws Exception {
    String mib =
        "TEST-MIB DEFINITIONS ::= BEGIN\n" +
        "IMPORTS\n  enterprises, Integer32 FROM SNMPv2-SMI;\n" +
        "testMIB MODULE-IDENTITY\n  LAST-UPDATED \"202401010000Z\"\n  ORGANIZATION \"t\"\n" +
        "  CONTACT-INFO \"t\"\n  DESCRIPTION \"t\"\n  ::= { enterprises 99999 }\n" +
        "TestTC ::= TEXTUAL-CONVENTION\n  STATUS current\n  DESCRIPTION \"x\"\n" +
        "  SYNTAX Integer32\n" +
        "testA OBJECT-TYPE\n  SYNTAX Counter32\n  MAX-ACCESS read-only\n  STATUS current\n" +
        "  DESCRIPTION \"a\"\n  ::= { testMIB 1 }\n" +
        "testGroup OBJECT-GROUP\n  OBJECTS { testA }\n  STATUS current\n  DESCRIPTION \"g\"\n" +
        "  ::= { testMIB 2 }\n" +
        "END\n";
    d = new DesignerFixture(home, mib);
    DesignerFixture.run(() -> d.panel().autoImportSMIMacros());
    // The names already imported keep their place and the added ones follow; TEXTUAL-CONVENTION
    // and OBJECT-GROUP come from their own modules rather than SNMPv2-SMI.
    String all = "SNMPv2-SMI[enterprises, MODULE-IDENTITY, OBJECT-TYPE, Integer32, Counter32]" +
        "SNMPv2-TC[TEXTUAL-CONVENTION]SNMPv2-CONF[OBJECT-GROUP]";
    assertEquals(all, imports(d.panel().getModule()));

    DesignerFixture.run(() -> d.panel().autoImportSMIMacros());
    assertEquals(all, imports(d.panel().getModule()));
    // One undo takes back the first run; if the second run had recorded a step, canUndo would
    // still be true.
    DesignerFixture.run(() -> d.panel().undo());
    assertFalse(d.panel().canUndo(), "nothing to add is no change");
  }

  @Test
  void smiV1MacrosComeFromTheirOwnModules() throws Exception {
    // OBJECT-TYPE wrongly from RFC1155-SMI, TRAP-TYPE not imported
    String mib =
        "TEST-V1-MIB DEFINITIONS ::= BEGIN\n" +
        "IMPORTS\n  enterprises, Counter, OBJECT-TYPE FROM RFC1155-SMI;\n" +
        "test OBJECT IDENTIFIER ::= { enterprises 4242 }\n" +
        "testCount OBJECT-TYPE\n  SYNTAX Counter\n  ACCESS read-only\n  STATUS mandatory\n" +
        "  ::= { test 1 }\n" +
        "testTrap TRAP-TYPE\n  ENTERPRISE test\n  ::= 1\n" +
        "END\n";
    DefaultRepositoryManager repository = new DefaultRepositoryManager(home.toFile());
    MIBModule module = new SMIParser(mib).parseModules(repository)[0];
    // True means the module was changed.
    assertTrue(ImportEditor.autoImportSMIMacros(module));
    // OBJECT-TYPE moves from RFC1155-SMI to RFC-1212 and TRAP-TYPE is added from RFC-1215, while
    // enterprises and Counter stay.
    assertEquals("RFC1155-SMI[enterprises, Counter]RFC-1212[OBJECT-TYPE]RFC-1215[TRAP-TYPE]",
                 imports(module));

    MIBModule base = repository.getModule("SNMPv2-TC", true);
    String before = imports(base);
    assertFalse(ImportEditor.autoImportSMIMacros(base), "base modules are left alone");
    assertEquals(before, imports(base));
  }
}
