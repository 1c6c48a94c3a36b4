package com.taldatec.smiparser;

import com.taldatec.mib.MIBModule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * The base modules of SMIv1, SMIv2 and SPPI that come with the program as resources
 * "&lt;module name&gt;.txt" beside this class. They are parsed when first asked for and shared:
 * callers must not change them.
 */
public class SMIBaseModules {

  public static final String[] MODULE_NAMES = {
      "RFC1155-SMI", "RFC-1212", "RFC-1215", "SNMPv2-SMI", "SNMPv2-TC", "SNMPv2-CONF",
      "COPS-PR-SPPI" };

  private static final Hashtable<String, MIBModule> modules = new Hashtable<String, MIBModule>();

  /**
   * The SMI text of a base module, or null if it is none.
   */
  public static String getText(String moduleName) {
    InputStream in = SMIBaseModules.class.getResourceAsStream(moduleName + ".txt");
    if (in == null) {
      return null;
    }
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0;) {
        out.write(buf, 0, n);
      }
      in.close();
      return new String(out.toByteArray(), StandardCharsets.US_ASCII);
    }
    catch (IOException ex) {
      throw new IllegalStateException("Cannot read base module " + moduleName, ex);
    }
  }

  /**
   * The parsed base module, or null if it is none.
   */
  public static synchronized MIBModule getModule(String moduleName) {
    MIBModule module = modules.get(moduleName);
    String text = (module == null) ? getText(moduleName) : null;
    if (text != null) {
      try {
        module = new SMIParser(text).parseModules(null)[0];
      }
      catch (SMIParseException ex) {
        throw new IllegalStateException("Base module " + moduleName + ": " + ex, ex);
      }
      modules.put(moduleName, module);
    }
    return module;
  }
}
