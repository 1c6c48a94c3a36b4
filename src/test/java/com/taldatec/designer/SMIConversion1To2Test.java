/*
 * Runs the SMIv1-to-SMIv2 conversion wizard on a small SMIv1 module loaded through DesignerFixture
 * and checks the converted module, its imports, its tree and its SMI text. Each test gets a fresh
 * fixture in a temporary home with DefaultObjectName set to "acme", and the definitions the wizard
 * adds (acmeBasicGroup, acmeBasicEvents, acmeGroups, acmeNetworkAddressSurrogat) carry that
 * prefix. startWizard selects a tree node and builds the wizard on the EDT, then shows it from a
 * queued job and waits for its dialog. press clicks a button and drains the EDT so the wizard's
 * changes are finished before the assertions run.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.wizard.SMIConversion1To2Wizard;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.smiparser.SMIParser;

import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Convert SMIv1 to SMIv2: the conversion wizard on the selected node (needs a display,
 * e.g. Xvfb).
 */
public class SMIConversion1To2Test {

  /**
   * Printable OID of the node test (enterprises 4242), used as the prefix when checking the OIDs
   * the conversion assigns.
   */
  static final String TEST = "1.3.6.1.4.1.4242";

  /**
   * SMIv1 source with the cases the conversion must rewrite: a Counter, an optional write-only
   * INTEGER with no DESCRIPTION, a TRAP-TYPE, and a table whose only index is a NetworkAddress
   * column.
   */
  static final String MIB =
      "TEST-V1-MIB DEFINITIONS ::= BEGIN\n" +
      "IMPORTS\n" +
      "  enterprises, Counter, NetworkAddress FROM RFC1155-SMI\n" +
      "  OBJECT-TYPE FROM RFC-1212\n" +
      "  TRAP-TYPE FROM RFC-1215;\n" +
      "test OBJECT IDENTIFIER ::= { enterprises 4242 }\n" +
      "testCount OBJECT-TYPE\n  SYNTAX Counter\n  ACCESS read-only\n  STATUS mandatory\n" +
      "  DESCRIPTION \"c\"\n  ::= { test 2 }\n" +
      "testOpt OBJECT-TYPE\n  SYNTAX INTEGER\n  ACCESS write-only\n  STATUS optional\n" +
      "  ::= { test 3 }\n" +
      "testTrap TRAP-TYPE\n  ENTERPRISE test\n  VARIABLES { testCount }\n" +
      "  DESCRIPTION \"t\"\n  ::= 1\n" +
      "testTable OBJECT-TYPE\n  SYNTAX SEQUENCE OF TestEntry\n  ACCESS not-accessible\n" +
      "  STATUS mandatory\n  ::= { test 4 }\n" +
      "testEntry OBJECT-TYPE\n  SYNTAX TestEntry\n  ACCESS not-accessible\n" +
      "  STATUS mandatory\n  INDEX { testAddr }\n  ::= { testTable 1 }\n" +
      "TestEntry ::= SEQUENCE { testAddr NetworkAddress }\n" +
      "testAddr OBJECT-TYPE\n  SYNTAX NetworkAddress\n  ACCESS read-only\n  STATUS mandatory\n" +
      "  ::= { testEntry 1 }\n" +
      "END\n";

  @TempDir
  Path home;
  DesignerFixture d;
  MIBDesignerPanel panel;

  @BeforeEach
  void open() throws Exception {
    d = new DesignerFixture(home, MIB);
    // The assertions expect every definition the wizard adds to start with this value.
    d.config.put("DefaultObjectName", "acme");
    panel = d.panel();
  }

  @AfterEach
  void close() throws Exception {
    d.close();
  }

  /**
   * Starts the wizard as the Tools menu does, with the given node selected, and returns its
   * dialog.
   */
  JDialog startWizard(String selected) throws Exception {
    // Selection and construction run on the EDT, and the wizard is handed back to this thread once
    // init has built it.
    SMIConversion1To2Wizard wizard = DesignerFixture.edt(() -> {
      panel.getTree().setSelectionPath(d.path(selected));
      SMIConversion1To2Wizard w =
          new SMIConversion1To2Wizard(d.frame, d.config, panel.getRepository(), panel);
      w.init();
      return w;
    });
    // show is queued rather than waited for, so this thread stays free to find the dialog and
    // drive it.
    SwingUtilities.invokeLater(() -> wizard.show());
    return GuiTestSupport.waitForWindow(JDialog.class);
  }

  void press(JDialog wizard, String button) throws Exception {
    AbstractButton b = GuiTestSupport.findButton(wizard, button);
    SwingUtilities.invokeAndWait(() -> b.doClick());
    // An empty job waited for on the EDT lets the events queued by the click run first.
    SwingUtilities.invokeAndWait(() -> {
    });
  }

  String smi() {
    // Renders the current module with option 1 and newline separators so tests can search the
    // text.
    return panel.getModule().toSMI(1, panel.getRepository(), "\n");
  }

  @Test
  void convertsSyntaxStatusAccessTrapsAndGroups() throws Exception {
    // Finish on the first page converts with the default choices, starting from the node test.
    press(startWizard("test"), "Finish");

    MIBObjectType count = (MIBObjectType) d.object("testCount");
    assertEquals("Counter32", count.getSyntax().getSyntax());
    MIBObjectType opt = (MIBObjectType) d.object("testOpt");
    assertEquals("Integer32", opt.getSyntax().getSyntax());
    // An optional object becomes obsolete, write-only becomes read-write, and the missing
    // DESCRIPTION is filled with an empty quoted string.
    assertEquals("obsolete", opt.getStatus());
    assertEquals("read-write", opt.getAccess());
    assertEquals("\"\"", opt.getDescription());
    MIBNotifyType trap = (MIBNotifyType) d.object("testTrap");
    assertEquals("NOTIFICATION-TYPE", trap.getTypeString());
    // Trap 1 of enterprise test becomes a notification at test.0.1.
    assertEquals(TEST + ".0.1", trap.getPrintableOid());
    // testAddr is included although it is a column; the not-accessible table and row are left out.
    assertEquals(Arrays.asList("testCount", "testOpt", "testAddr"),
                 ((MIBGroup) d.object("acmeBasicGroup")).getObjectsVector(),
                 "the accessible objects");
    assertEquals(Arrays.asList("testTrap"),
                 ((MIBGroup) d.object("acmeBasicEvents")).getObjectsVector());
    // The conformance node acmeGroups is placed at test.1.3.
    assertEquals(TEST + ".1.3.1", d.oid("acmeGroups"));
    assertTrue(panel.getModule().importsFrom("SNMPv2-CONF"));
    assertTrue(panel.getModule().getImports("SNMPv2-SMI").imports("enterprises"));
    // enterprises is now imported from SNMPv2-SMI, and no import from RFC1155-SMI, RFC-1212 or
    // RFC-1215 remains.
    assertFalse(smi().contains("FROM RFC"), "nothing is imported from the SMIv1 modules");
    assertEquals("enterprises", d.node("test").getParent().toString(), "the tree shows it");
    // The converted text must parse again into the frame's repository without throwing.
    new SMIParser(smi()).parseModules(d.frame.mibRepository);
  }

  @Test
  void networkAddressIndexGetsASurrogate() throws Exception {
    press(startWizard("test"), "Finish");

    assertEquals("IpAddress", ((MIBObjectType) d.object("testAddr")).getSyntax().getSyntax());
    // Because an IpAddress index alone is not enough, a surrogate column is placed before testAddr
    // in the row's INDEX.
    assertEquals(Arrays.asList("acmeNetworkAddressSurrogat", "testAddr"),
                 ((MIBObjectType) d.object("testEntry")).getIndexPart().getIndexPartVector());
    assertEquals(TEST + ".1.1.1.1.1", d.oid("acmeNetworkAddressSurrogat"),
                 "a column of a table below the objects node");
  }

  @Test
  void everyTableIndexedByANetworkAddressGetsTheSurrogate() throws Exception {
    // Replaces the per-test fixture with one that has a second table indexed by testAddr; the
    // prefix and the panel must be set up again on the new fixture.
    d.close();
    d = new DesignerFixture(home, MIB.replace("END\n",
        "test2Table OBJECT-TYPE\n  SYNTAX SEQUENCE OF Test2Entry\n  ACCESS not-accessible\n" +
        "  STATUS mandatory\n  ::= { test 5 }\n" +
        "test2Entry OBJECT-TYPE\n  SYNTAX Test2Entry\n  ACCESS not-accessible\n" +
        "  STATUS mandatory\n  INDEX { testAddr }\n  ::= { test2Table 1 }\n" +
        "Test2Entry ::= SEQUENCE { test2Value INTEGER }\n" +
        "test2Value OBJECT-TYPE\n  SYNTAX INTEGER\n  ACCESS read-only\n  STATUS mandatory\n" +
        "  ::= { test2Entry 1 }\nEND\n"));
    d.config.put("DefaultObjectName", "acme");
    panel = d.panel();
    press(startWizard("test"), "Finish");

    // The second row reuses the same surrogate column rather than getting its own.
    assertEquals(Arrays.asList("acmeNetworkAddressSurrogat", "testAddr"),
                 ((MIBObjectType) d.object("test2Entry")).getIndexPart().getIndexPartVector());
  }

  @Test
  void usedOidCannotTakeTheModuleIdentity() throws Exception {
    // testTable.1 is testEntry
    JDialog wizard = startWizard("testTable");
    // Finish stays disabled because the wizard would place the module identity at an OID already
    // taken.
    assertFalse(GuiTestSupport.findButton(wizard, "Finish").isEnabled());
    press(wizard, "Cancel");
    // Cancel leaves the module at SMIv1 and records no undoable edit.
    assertEquals(1, panel.getModule().getSMIVersion());
    assertFalse(panel.canUndo());
  }
}
