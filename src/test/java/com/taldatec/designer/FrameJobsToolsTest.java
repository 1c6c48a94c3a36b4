/*
 * Exercises the main window's conversions of the current module, and its external tools and
 * macros. SMIv2 to SMIv1, the SMIv1-to-SMIv2 wizard and PIB to SMIv2 must each change the module
 * in one undo step. This is checked by undoing once and finding Undo disabled. A conversion that
 * does not apply must leave both the text and the undo history alone. The tool tests add a tool
 * through Configure Tools, run it from the Tools menu and check its output file, and they expand
 * the frame's macros, reading and deleting each temporary module file a macro names.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The main window's conversions of the current module and its external tools.
 */
public class FrameJobsToolsTest extends FrameJobsTest {

  /**
   * A minimal SMIv1 module. acmeLevel sits at acme 2, and the wizard test expects the new module
   * identity at acme 1.
   */
  static final String ACME_V1_MIB = String.join("\n",
      "ACME-V1-MIB DEFINITIONS ::= BEGIN",
      "IMPORTS",
      "    enterprises FROM RFC1155-SMI",
      "    OBJECT-TYPE FROM RFC-1212;",
      "acme OBJECT IDENTIFIER ::= { enterprises 4711 }",
      "acmeLevel OBJECT-TYPE",
      "    SYNTAX  INTEGER",
      "    ACCESS  read-only",
      "    STATUS  mandatory",
      "    DESCRIPTION \"A level.\"",
      "    ::= { acme 2 }",
      "END", "");

  @Test
  void convertToSMIv1IsOneUndoStep() throws Exception {
    open(ACME_MIB);
    // The SMIv2 text is kept so that it can be compared after the undo.
    String smiv2 = frame.smiEditor.getText();
    click(frame.jMenuTools, "Convert to SMIv1");
    edt(() -> null);
    assertEquals(1, frame.currentModule.getSMIVersion());
    // The MODULE-IDENTITY becomes a plain OBJECT IDENTIFIER, and STATUS current becomes mandatory.
    assertTrue(frame.smiEditor.getText().contains("acmeMIB OBJECT IDENTIFIER"));
    assertTrue(frame.smiEditor.getText().contains("STATUS      mandatory"));
    assertTrue(frame.smiEditor.getText().contains(
        "IMPORTS\n    enterprises\n        FROM RFC1155-SMI\n    OBJECT-TYPE\n        FROM RFC-1212;"),
        "only what SMIv1 uses, from the SMIv1 modules");

    // invokeAndWait so the undo has run before the module is read.
    SwingUtilities.invokeAndWait(() -> frame.jMenuEditUndo.doClick());
    assertEquals(2, frame.currentModule.getSMIVersion());
    assertEquals(smiv2, frame.smiEditor.getText());
    assertFalse(frame.jMenuEditUndo.isEnabled());
  }

  /**
   * Types a text into an empty field as the keyboard does: each character is typed, then its key
   * released.
   */
  private static void type(JTextField field, String text) throws Exception {
    edt(() -> {
      field.setText("");
      for (char c : text.toCharArray()) {
        // A KEY_TYPED event carries the character and must use VK_UNDEFINED as its key code.
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        // A release follows each character, so code that acts on key release runs after every
        // change, as it does with a real keyboard.
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0,
                                         KeyEvent.getExtendedKeyCodeForChar(c), c));
      }
      return null;
    });
  }

  @Test
  void conversionWizardMakesAnSMIv2Module() throws Exception {
    open(ACME_V1_MIB);
    click(frame.jMenuTools, "Convert SMIv1 to SMIv2...");
    JDialog wizard = dialog("SMIv1 to v2 Conversion Wizard");
    // The fields are used by position. Field 1 gets acme. Field 0 gets the parent OID: first an
    // unresolvable one, then acme. The result asserted is acmeModule at 1.3.6.1.4.1.4711.1.
    Vector<JTextField> fields = find(wizard, JTextField.class);
    type(fields.get(1), "acme");
    type(fields.get(0), "nowhere.1");
    assertFalse(GuiTestSupport.findButton(wizard, "Finish").isEnabled(), "the OID resolves nowhere");
    type(fields.get(0), "acme");
    assertTrue(GuiTestSupport.findButton(wizard, "Finish").isEnabled());
    assertFalse(GuiTestSupport.findButton(wizard, "Next >").isEnabled(), "there is one step only");
    press(wizard, "Finish");
    assertEquals(2, frame.currentModule.getSMIVersion());
    assertEquals("acmeModule", frame.currentModule.getName());
    assertEquals("1.3.6.1.4.1.4711.1", frame.currentModule.getPrintableOid());
    // STATUS mandatory becomes current as part of the same conversion.
    assertEquals("current", frame.currentModule.getObject("acmeLevel").getStatus());

    SwingUtilities.invokeAndWait(() -> frame.jMenuEditUndo.doClick());
    assertEquals(1, frame.currentModule.getSMIVersion());
    assertEquals("mandatory", frame.currentModule.getObject("acmeLevel").getStatus());
    assertFalse(frame.jMenuEditUndo.isEnabled(), "the conversion is one undo step");
  }

  /**
   * A PIB under pib 4242 that uses clauses found only in SPPI: SUBJECT-CATEGORIES, PIB-ACCESS and
   * PIB-INDEX.
   */
  static final String X_PIB = String.join("\n",
      "X-PIB PIB-DEFINITIONS ::= BEGIN",
      "IMPORTS",
      "    MODULE-IDENTITY, OBJECT-TYPE, Unsigned32, pib FROM COPS-PR-SPPI;",
      "xPib MODULE-IDENTITY",
      "    SUBJECT-CATEGORIES { all }",
      "    LAST-UPDATED \"202401010000Z\"",
      "    ORGANIZATION \"X\"",
      "    CONTACT-INFO \"x@example.com\"",
      "    DESCRIPTION  \"A PIB.\"",
      "    ::= { pib 4242 }",
      "xTable OBJECT-TYPE",
      "    SYNTAX      SEQUENCE OF XEntry",
      "    PIB-ACCESS  install",
      "    STATUS      current",
      "    DESCRIPTION \"Filters.\"",
      "    ::= { xPib 1 }",
      "xEntry OBJECT-TYPE",
      "    SYNTAX      XEntry",
      "    STATUS      current",
      "    DESCRIPTION \"A filter.\"",
      "    PIB-INDEX   { xId }",
      "    ::= { xTable 1 }",
      "XEntry ::= SEQUENCE { xId Unsigned32 }",
      "xId OBJECT-TYPE",
      "    SYNTAX      Unsigned32",
      "    STATUS      current",
      "    DESCRIPTION \"The id.\"",
      "    ::= { xEntry 1 }",
      "END", "");

  @Test
  void pibConversionShowsAndSavesAnSMIv2Module() throws Exception {
    open(X_PIB);
    click(frame.jMenuTools, "Convert PIB to SMIv2");
    edt(() -> null);
    // The converted module is named with -MIB appended, and the tab shows the new name.
    assertEquals("X-PIB-MIB", frame.tabbedPane.getTitleAt(0));
    SwingUtilities.invokeLater(() -> frame.jMenuToolsCheck.doClick());
    press(dialog("Check MIB"), "OK");
    assertEquals("No errors found in X-PIB-MIB", frame.getMessage());

    SwingUtilities.invokeAndWait(() -> frame.jMenuEditUndo.doClick());
    assertEquals("X-PIB", frame.currentModule.getModuleName());
    // A PIB reports SMI version -1; the test below shows that Convert to SMIv1 leaves such a
    // module alone.
    assertEquals(-1, frame.currentModule.getSMIVersion());
    assertFalse(frame.jMenuEditUndo.isEnabled(), "the conversion is one undo step");
    // Redo brings the converted module back before saving, so the saved text is the SMIv2 form.
    SwingUtilities.invokeAndWait(() -> frame.jMenuEditRedo.doClick());
    click(frame.jMenuFile, "Save");
    edt(() -> null);
    String smi = Files.readString(home.resolve("open.mib"));
    // The SPPI imports are replaced by ones from SNMPv2-SMI, with mgmt added for the new OID.
    assertTrue(smi.startsWith("X-PIB-MIB DEFINITIONS ::= BEGIN\n\nIMPORTS\n" +
        "    mgmt, MODULE-IDENTITY, OBJECT-TYPE, Unsigned32\n        FROM SNMPv2-SMI;\n"), smi);
    // { pib 4242 } is written out as { mgmt 2 4242 }.
    assertTrue(smi.contains("::= { mgmt 2 4242 }"));
    // split yields one piece more than there are matches, so 2 means two occurrences, for xTable
    // and xEntry.
    assertEquals(2, smi.split("MAX-ACCESS  not-accessible").length - 1, "table and row");
    // xId, which has no access clause in the PIB, is expected to come out read-only.
    assertTrue(smi.contains("MAX-ACCESS  read-only\n"));
    assertFalse(smi.contains(" PIB-") || smi.contains("SUBJECT-CATEGORIES"), "no SPPI clause");
  }

  @Test
  void convertToSMIv1LeavesAPibAsItIs() throws Exception {
    open(X_PIB);
    String pib = edt(() -> frame.smiEditor.getText());
    click(frame.jMenuTools, "Convert to SMIv1");
    edt(() -> null);
    assertEquals(-1, frame.currentModule.getSMIVersion());
    assertEquals(pib, edt(() -> frame.smiEditor.getText()));
    assertEquals("0 definition(s) changed", frame.getMessage());
    // Nothing changed, so no undo step is recorded.
    assertFalse(frame.jMenuEditUndo.isEnabled());
  }

  @Test
  void configuredToolRunsWithTheModuleInItsWorkDirectory() throws Exception {
    open(ACME_MIB);
    Path work = Files.createDirectory(home.resolve("work"));
    click(frame.jMenuTools, "Configure Tools...");
    JDialog configure = dialog("Configure Tools");
    press(configure, "Add");
    JDialog add = dialog("Add Item");
    edt(() -> {
      java.util.Vector<JTextField> fields = find(add, JTextField.class);
      fields.get(0).setText("Move");
      // The tool runs /bin/mv with the expanded arguments in the work directory from field 3, so
      // the module's text file ends up as out.txt there.
      fields.get(1).setText("/bin/mv");
      fields.get(2).setText("$MODULE_AS_TXT_FILE out.txt");
      fields.get(3).setText(work.toString());
      return null;
    });
    press(add, "OK");
    press(configure, "OK");
    // The tool titles are stored in the configuration as an array.
    assertEquals("[Move]", config.getArray("tool.title").toString());

    // Configured tools are the Tools menu items from index toolItemsStart on; the first one is the
    // tool just added.
    JMenuItem tool = (JMenuItem) frame.jMenuTools.getMenuComponent(frame.toolItemsStart);
    assertEquals("Move", tool.getText());
    SwingUtilities.invokeAndWait(() -> tool.doClick());
    Path out = work.resolve("out.txt");
    // The moved file may appear after the click returns, so out.txt is polled for up to five
    // seconds (50 times 100 ms) until it exists and is not empty.
    for (int i = 0; (i < 50) && !(Files.exists(out) && (Files.size(out) > 0)); i++) {
      Thread.sleep(100);
    }
    String smi = Files.readString(out);
    assertTrue(smi.startsWith("ACME-MIB DEFINITIONS ::= BEGIN"), smi);
    assertTrue(smi.contains("acmeState OBJECT-TYPE"));
    assertTrue(smi.trim().endsWith("END"));
  }

  /**
   * Expands a macro that stands for a file of the current module, checks that the file exists,
   * reads it and deletes it.
   */
  private String macroFile(String macro) throws Exception {
    // The macro is expanded on the event thread, and its result is taken as a file path.
    Path file = Path.of(edt(() -> frame.expandMacros(macro)));
    try {
      // ISO-8859-1 maps every byte to a character, so binary content such as the PDF is read
      // without decoding errors.
      return Files.readString(file, StandardCharsets.ISO_8859_1);
    }
    finally {
      // The temporary file is deleted even when reading fails; Files.delete throws if the path
      // names no existing file.
      Files.delete(file);
    }
  }

  @Test
  void macrosExpandToTheModuleAndItsFiles() throws Exception {
    open(ACME_MIB);
    edt(() -> frame.getCurrentPanel().selectUserObject(frame.currentModule.getObject("acmeLevel")));
    assertEquals("-m=ACME-MIB", edt(() -> frame.expandMacros("-m=$MODULE_NAME")));
    assertEquals("1.3.6.1.4.1.4711.1.1", edt(() -> frame.expandMacros("$SELECTED_OID")));
    assertEquals(home.resolve("repo").toString(), edt(() -> frame.expandMacros("$REPOSITORY")));
    // Both license macros expand to an empty string, leaving only the brackets.
    assertEquals("[]", edt(() -> frame.expandMacros("[$LICENSE]")));
    assertEquals("[]", edt(() -> frame.expandMacros("[$LICENSE_KEY]")));

    assertTrue(macroFile("$MODULE_AS_PDF_FILE").startsWith("%PDF"));
    assertTrue(macroFile("$MODULE_AS_HTML_FILE").contains("acmeState</a> OBJECT-TYPE"));
    // The first line of the oid2name file pairs the module identity's OID with its name, separated
    // by a tab.
    assertEquals("1.3.6.1.4.1.4711\tacmeMIB", macroFile("$MODULE_AS_OID2NAME_FILE").split("\n")[0]);
    DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    // Every external entity resolves to empty input, so DTD references are not fetched.
    parser.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    Document xml = parser.parse(new InputSource(new StringReader(
        macroFile("$MODULE_AS_XML_FILE"))));
    assertEquals(3, xml.getElementsByTagName("scalar").getLength());
    Document xsd = parser.parse(new InputSource(new StringReader(
        macroFile("$MODULE_AS_XSD_FILE"))));
    // The schema has one element for the module and one for each of the three scalars.
    assertEquals(4, xsd.getElementsByTagName("xs:element").getLength(), "the module and 3 scalars");
  }

  @Test
  void correctIndexDefinitionsRecordsNothingForAnIndexWithoutNegativeValues() throws Exception {
    open(FrameJobsSmiV1Test.TABLE_V1_MIB);
    click(frame.jMenuTools, "Correct Index Definitions");
    edt(() -> null);
    assertEquals("0 definition(s) changed", frame.getMessage());
    assertFalse(frame.jMenuEditUndo.isEnabled());
  }
}
