package com.taldatec.smiparser;

/**
 * The keywords of the SMI dialects (SMIv1, SMIv2 and SPPI) and helpers to classify them.
 * The indices of the keyword arrays are the type codes the MIB object model uses.
 */
public class SMI {

  /** The base syntaxes, indexed by syntax code. */
  public static final String[] SMI_SYNTAX = {
      "INTEGER", "OCTET STRING", "OBJECT IDENTIFIER", "Counter", "Gauge",
      "Counter32", "Counter64", "Gauge32", "Integer32", "IpAddress",
      "TimeTicks", "Opaque", "BITS", "Unsigned32", "Integer64", "NetworkAddress" };

  /** The access values of OBJECT-TYPE (ACCESS and MAX-ACCESS) and variations. */
  public static final String[] ACCESS = {
      "not-accessible", "read-only", "read-write", "read-create", "write-only",
      "accessible-for-notify", "not-implemented" };

  /** The status values; index 0 is a placeholder, 1 and 2 are SMIv1 only. */
  public static final String[] STATUS = {
      "", "mandatory", "optional", "obsolete", "deprecated", "current" };

  /** The PIB-ACCESS values of SPPI. */
  public static final String[] PIB_ACCESS = {
      "install", "notify", "install-notify", "report-only" };

  /** The definition keywords, indexed by the type code of a MIB object. */
  public static final String[] ENTRY_TYPES = {
      "MODULE-IDENTITY", "OBJECT-TYPE", "TRAP-TYPE", "NOTIFICATION-TYPE", "TEXTUAL-CONVENTION",
      "OBJECT-IDENTITY", "OBJECT-GROUP", "NOTIFICATION-GROUP", "MODULE-COMPLIANCE",
      "AGENT-CAPABILITIES", "OBJECT IDENTIFIER" };

  /** The base modules of SMIv1 (index 0) and SMIv2 (index 1). */
  public static final String[][] smiMIBs = {
      { "RFC1155-SMI", "RFC-1212", "RFC-1215" },
      { "SNMPv2-SMI", "SNMPv2-TC", "SNMPv2-CONF" } };

  /** The constructs each base module of {@link #smiMIBs} defines. */
  public static final String[][][] smiConstructs = {
      { { "Counter", "Gauge", "TimeTicks", "IpAddress", "NetworkAddress", "Opaque" },
        { "OBJECT-TYPE" },
        { "TRAP-TYPE" } },
      { { "MODULE-IDENTITY", "OBJECT-IDENTITY", "OBJECT-TYPE", "NOTIFICATION-TYPE", "Integer32",
          "Counter32", "Gauge32", "Counter64", "TimeTicks", "IpAddress", "Opaque", "Unsigned32" },
        { "TEXTUAL-CONVENTION" },
        { "OBJECT-GROUP", "NOTIFICATION-GROUP", "MODULE-COMPLIANCE", "AGENT-CAPABILITIES" } } };

  /** The base modules of SPPI (index 0 for SMI version -1). */
  public static final String[][] pibMIBs = {
      { "COPS-PR-SPPI", "SNMPv2-TC" } };

  /** The constructs each base module of {@link #pibMIBs} defines. */
  public static final String[][][] pibConstructs = {
      { { "MODULE-IDENTITY", "OBJECT-IDENTITY", "OBJECT-TYPE", "OBJECT-GROUP",
          "MODULE-COMPLIANCE", "Integer32", "Unsigned32", "TimeTicks", "Integer64", "Unsigned64" },
        { "TEXTUAL-CONVENTION" } } };

  /** The constructs of the SMIv2 base modules, in the order of <code>smiMIBs[1]</code>. */
  public static final String[][] smiv2Constructs = smiConstructs[1];

  private static final String[] UNSIGNED = {
      "Counter", "Gauge", "Counter32", "Counter64", "Gauge32", "TimeTicks", "Unsigned32",
      "Unsigned64" };
  private static final String[] COUNTER = { "Counter", "Counter32", "Counter64" };
  private static final String[] STRING = { "OCTET STRING", "Opaque", "BITS" };

  /**
   * The basic syntax categories of {@link #basicSyntax}: signed integer, unsigned integer,
   * octet string, object identifier, network address, bits, counter and time ticks.
   */
  private static final String[][] BASIC_SYNTAX = {
      { "INTEGER", "Integer32", "Integer64" }, { "Gauge", "Gauge32", "Unsigned32", "Unsigned64" },
      { "OCTET STRING", "Opaque" }, { "OBJECT IDENTIFIER" }, { "IpAddress", "NetworkAddress" },
      { "BITS" }, COUNTER, { "TimeTicks" } };

  private static int indexOf(String[] values, String value) {
    for (int i=0; (value != null) && (i<values.length); i++) {
      if (values[i].equals(value)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Gets the index of an access value in {@link #ACCESS}.
   * @return the index, or -1 for an unknown or <code>null</code> access.
   */
  public static int accessType(String access) {
    return indexOf(ACCESS, access);
  }

  /**
   * Gets the index of a status value in {@link #STATUS}.
   * @return the index, or -1 for an unknown or <code>null</code> status.
   */
  public static int statusType(String status) {
    return indexOf(STATUS, status);
  }

  /**
   * Gets the basic syntax category of a base syntax: 0 signed integer, 1 unsigned integer,
   * 2 octet string, 3 object identifier, 4 network address, 5 bits, 6 counter, 7 time ticks.
   * @return the category, or -1 if the syntax is not a base syntax.
   */
  public static int basicSyntax(String syntax) {
    for (int i=0; i<BASIC_SYNTAX.length; i++) {
      if (indexOf(BASIC_SYNTAX[i], syntax) >= 0) {
        return i;
      }
    }
    return -1;
  }

  public static boolean isNumeric(String syntax) {
    int basic = basicSyntax(syntax);
    return (basic == 0) || (basic == 1) || (basic == 6) || (basic == 7);
  }

  public static boolean isUnsignedNumeric(String syntax) {
    return indexOf(UNSIGNED, syntax) >= 0;
  }

  public static boolean isString(String syntax) {
    return indexOf(STRING, syntax) >= 0;
  }

  public static boolean isOID(String syntax) {
    return basicSyntax(syntax) == 3;
  }

  public static boolean isCounter(String syntax) {
    return indexOf(COUNTER, syntax) >= 0;
  }

  /**
   * Tests whether a syntax may be restricted by ranges (numbers) or sizes (strings).
   */
  public static boolean isSubTypable(String syntax) {
    int basic = basicSyntax(syntax);
    return (basic == 0) || (basic == 1) || (basic == 2);
  }

  /**
   * Tests whether an object with the given access may be part of an object group.
   */
  public static boolean isAccessible(String access) {
    int type = accessType(access);
    return (type > 0) && (type < 6);
  }

  /**
   * Gets the index of an SMIv2 base module in {@link #smiv2Constructs}.
   * @return the index, or -1 if the module is not an SMIv2 base module.
   */
  public static int smiv2MIB(String moduleName) {
    return indexOf(smiMIBs[1], moduleName);
  }

  /**
   * Gets the base module that defines a construct of an SMI dialect.
   * @param smiVersion 1 for SMIv1, 2 for SMIv2, negative for SPPI.
   * @param name a construct name like "OBJECT-TYPE" or "Counter32".
   * @return the index of the defining module in <code>smiMIBs</code> or <code>pibMIBs</code>,
   *    or -1 if the name is no construct of that dialect.
   */
  public static int getKeyWordType(int smiVersion, String name) {
    String[][] constructs = (smiVersion < 0) ?
        pibConstructs[Math.abs(smiVersion)-1] : smiConstructs[smiVersion-1];
    for (int i=0; i<constructs.length; i++) {
      if (indexOf(constructs[i], name) >= 0) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Parses a number of an enumeration or range: a decimal number with an optional sign, or
   * a hexadecimal ('..'h) or binary ('..'b) string.
   * @throws NumberFormatException if the text is no such number.
   */
  public static long parseLongConstant(String text) {
    String s = text.trim();
    if (s.startsWith("'") && (s.length() > 2) && (s.charAt(s.length()-2) == '\'')) {
      char radix = Character.toLowerCase(s.charAt(s.length()-1));
      String digits = s.substring(1, s.length()-2);
      if (digits.length() == 0) {
        return 0;
      }
      if (radix == 'h') {
        return Long.parseUnsignedLong(digits, 16);
      }
      else if (radix == 'b') {
        return Long.parseUnsignedLong(digits, 2);
      }
    }
    return Long.parseLong(s.startsWith("+") ? s.substring(1) : s);
  }
}
