/*
 * Runs ExportThread to completion against a test repository in a temporary folder. The tests check
 * the XML file it writes, the status message it reports through this class as its StatusBar, and
 * the error window it opens. export waits first for the thread and then for the event queue, so
 * any messages and windows the thread posted are in place before the assertions.
 */
package com.taldatec.common;

import static org.junit.jupiter.api.Assertions.*;

import com.taldatec.designer.GuiTestSupport;
import com.taldatec.util.UserConfigFile;
import com.taldatec.util.gui.ErrorDialog;

import java.io.File;
import java.io.StringReader;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The export of repository modules as SMI-XML files, as the export dialog starts it.
 */
public class ExportThreadTest implements StatusBar {

  @TempDir
  File dir;

  /**
   * The last status message, kept for the assertions.
   */
  private String message;
  private UserConfigFile config = new UserConfigFile();

  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  @AfterEach
  void closeWindows() throws Exception {
    GuiTestSupport.disposeAll();
  }

  private void export(boolean convert, String... modules) throws Exception {
    File target = new File(dir, "xml");
    target.mkdir();
    // The export goes to the folder named by ExportPath, here dir/xml, where xpath reads
    // TEST-MIB.xml.
    config.put("ExportPath", target.getPath());
    ExportThread et = new ExportThread(null, this, config, TestRepository.create(dir),
                                       new ExportConfigPanel(config), Arrays.asList(modules),
                                       "SMI-XML-DTD.txt");
    et.setConvertV2ToV1(convert);
    et.start();
    et.join();
    // An empty invokeAndWait returns only after every event queued before it has run, including
    // any the thread posted with invokeLater.
    SwingUtilities.invokeAndWait(() -> { });
  }

  private String xpath(String expression) throws Exception {
    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    // the DTD is not read
    builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    Document xml = builder.parse(new File(dir, "xml/TEST-MIB.xml"));
    // With XPathConstants.STRING, a path that matches nothing gives "", which the units check
    // relies on.
    return (String)XPathFactory.newInstance().newXPath().evaluate(expression, xml,
                                                                  XPathConstants.STRING);
  }

  @Test
  void convertsSMIv2ModulesToSMIv1WhenAsked() throws Exception {
    export(true, "TEST-MIB");
    // With conversion, the module comes out as SMIv1: Counter syntax, mandatory status, no units,
    // no groups, and OBJECT-TYPE imported from RFC-1212.
    assertEquals("SMIv1", xpath("/smi/module/@language"));
    assertEquals("1.3.6.1.4.1.99999", xpath("//node[@name='testMIB']/@oid"));
    assertEquals("Counter", xpath("//scalar[@name='testCount']/syntax/type/@name"));
    assertEquals("mandatory", xpath("//scalar[@name='testCount']/@status"));
    assertEquals("", xpath("//scalar[@name='testCount']/units"));
    assertEquals("'8080'h", xpath("//*[@name='testFlags']/default").trim());
    assertEquals("0", xpath("count(//group)"));
    assertEquals("OBJECT-TYPE", xpath("//import[@module='RFC-1212']/@name"));
  }

  @Test
  void reportsModulesThatCannotBeExported() throws Exception {
    // NO-SUCH-MIB is not in the repository, so one of two modules is exported and an ErrorDialog
    // titled Export Failed appears.
    export(false, "NO-SUCH-MIB", "TEST-MIB");
    assertEquals("Exported 1 of 2 MIB modules to " + new File(dir, "xml").getPath(), message);
    ErrorDialog error = GuiTestSupport.waitForWindow(ErrorDialog.class);
    assertNotNull(error);
    assertEquals("Export Failed", error.getTitle());
  }

  @Test
  void reportsModulesWhoseXmlCannotBeBuilt() throws Exception {
    // Stores a copy of TEST-MIB named BAD-MIB that differs only in its REVISION value. The test
    // expects BAD-MIB to fail while TEST-MIB is still exported.
    TestRepository.create(dir).storeModule("BAD-MIB", TestRepository.TEST_MIB
        .replace("TEST-MIB", "BAD-MIB").replace("REVISION     \"202401010000Z\"",
                                                "REVISION     \"202402300000Z\""));
    export(false, "BAD-MIB", "TEST-MIB");
    assertEquals("Exported 1 of 2 MIB modules to " + new File(dir, "xml").getPath(), message);
    assertNotNull(GuiTestSupport.waitForWindow(ErrorDialog.class));
  }
}
