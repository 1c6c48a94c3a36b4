/*
 * Drives the RFC-to-SMI extraction job of the main window end to end. An RFC text is written to a
 * temporary directory; it has a page break inside one module and a second module whose DEFINITIONS
 * keyword sits on its own line. MIBDesignerFrame$45 is then run with the frame and both paths on
 * the event thread, and the dialogs it opens are confirmed. One .mib file per module is expected
 * in the target directory, and the source and target paths are expected back in the user
 * configuration. A cancelled run must store no source path.
 */
package com.taldatec.designer;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.util.UserConfigFile;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Extract SMI from RFC, as the main window runs it.
 */
public class ExtractSmiFromRfcTest {

  @TempDir
  Path dir;

  /**
   * The header and footer lines around the form feed must not reach TEST-MIB.mib. The section
   * heading after the last END must not reach either file.
   */
  static final String RFC =
      "RFC 9999                  Test MIB                   December 2026\n\n"+
      "1.  Definitions\n\n"+
      "   TEST-MIB DEFINITIONS ::= BEGIN\n"+
      "   IMPORTS\n"+
      "       enterprises FROM RFC1155-SMI;\n"+
      "   test OBJECT IDENTIFIER ::= { enterprises 9999 }\n\n\n"+
      "Author                    Informational                     [Page 1]\n"+
      "\f\n"+
      "RFC 9999                  Test MIB                   December 2026\n\n\n"+
      "   testName OBJECT IDENTIFIER ::= { test 1 }\n"+
      "   END\n\n"+
      "   OTHER-MIB\n"+
      "      DEFINITIONS ::= BEGIN\n"+
      "   other OBJECT IDENTIFIER ::= { iso 3 }\n"+
      "   END\n"+
      "2.  Security Considerations\n";

  @AfterEach
  void close() throws Exception {
    GuiTestSupport.disposeAll();
  }

  @Test
  void modulesAreExtractedWithoutPageBreaks() throws Exception {
    Path rfc = dir.resolve("rfc9999.txt");
    Files.writeString(rfc, RFC);
    Path target = dir.resolve("mibs");
    UserConfigFile config = new UserConfigFile();
    config.put("UserDictionary", dir.resolve("user.tlx").toString());
    // Set to 5 for the single page break in RFC; with it the assertions below expect the footer,
    // form feed and header gone while two blank lines remain before testName.
    config.put("tools.rfc2smi.skipLinesAtPageBreak", "5");
    MIBDesignerFrame frame = new MIBDesignerFrame(config, true);

    // invokeLater, not invokeAndWait, because the job opens modal dialogs and the test thread must
    // stay free to press their buttons.
    SwingUtilities.invokeLater(() -> new MIBDesignerFrame$45(frame, rfc.toString(),
                                                            target.toString()).run());
    JDialog ask = GuiTestSupport.pressInDialog("OK");
    GuiTestSupport.pressInDialog("OK", ask);
    // Waits until the event thread has handled everything queued so far, so the output files are
    // read only after both presses are processed.
    SwingUtilities.invokeAndWait(() -> { });

    String testMib = Files.readString(target.resolve("TEST-MIB.mib"));
    assertTrue(testMib.startsWith("   TEST-MIB DEFINITIONS ::= BEGIN"));
    assertFalse(testMib.contains("[Page 1]"), "the page footer is removed");
    assertFalse(testMib.contains("RFC 9999"), "the page header is removed");
    assertTrue(testMib.contains("{ enterprises 9999 }\n\n\n   testName"));
    assertTrue(testMib.endsWith("   END\n"));
    assertEquals("   OTHER-MIB\n      DEFINITIONS ::= BEGIN\n   other OBJECT IDENTIFIER ::= "+
                 "{ iso 3 }\n   END\n", Files.readString(target.resolve("OTHER-MIB.mib")));
    assertEquals(rfc.toString(), config.get("tools.rfc2smi.source.path", null));
    assertEquals(target.toString(), config.get("tools.rfc2smi.target.path", null));
  }

  @Test
  void cancelStoresNothing() throws Exception {
    UserConfigFile config = new UserConfigFile();
    config.put("UserDictionary", dir.resolve("user.tlx").toString());
    MIBDesignerFrame frame = new MIBDesignerFrame(config, true);
    SwingUtilities.invokeLater(() -> new MIBDesignerFrame$45(frame, "a", "b").run());
    GuiTestSupport.pressInDialog("Cancel");
    // Gives the event thread time to finish after Cancel before the configuration is checked.
    Thread.sleep(300);
    assertNull(config.get("tools.rfc2smi.source.path", null));
  }
}
