package com.taldatec.mib;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A SYNTAX value: a type name with optional named numbers (enumeration or BITS) and optional
 * ranges (value or SIZE restrictions). Type 0 is a basic SMI type (also the SEQUENCE type name
 * of a row), 2 "SEQUENCE OF" the named row type (a table), 3 a textual convention.
 */
public class MIBSyntax {

  /**
   * Base types whose ranges restrict the value, not the size.
   */
  private static final String[] VALUE_TYPES = {
      "INTEGER", "Integer32", "Unsigned32", "Counter", "Counter32", "Counter64", "Gauge",
      "Gauge32", "TimeTicks", "IpAddress", "NetworkAddress", "BITS", "OBJECT IDENTIFIER",
      "Integer64", "Unsigned64" };

  private String syntax;
  private int type = 0;
  private Vector enums;
  private Vector ranges;

  public MIBSyntax() {
  }

  public MIBSyntax(String syntax, int type) {
    this.syntax = syntax;
    this.type = type;
  }

  /**
   * A deep copy: named numbers and ranges are copied too.
   */
  public MIBSyntax(MIBSyntax other) {
    syntax = other.syntax;
    type = other.type;
    if (other.enums != null) {
      enums = new Vector(other.enums.size());
      for (Enumeration en = other.enums.elements(); en.hasMoreElements();) {
        enums.add(new MIBEnum((MIBEnum) en.nextElement()));
      }
    }
    if (other.ranges != null) {
      ranges = new Vector(other.ranges.size());
      for (Enumeration en = other.ranges.elements(); en.hasMoreElements();) {
        MIBRange r = (MIBRange) en.nextElement();
        ranges.add(new MIBRange(r.getLowerValue(), r.getUpperValue()));
      }
    }
  }

  public String getSyntax() {
    return syntax;
  }

  public void setSyntax(String syntax) {
    this.syntax = syntax;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public boolean hasEnums() {
    return (enums != null) && (enums.size() > 0);
  }

  public MIBEnum[] getEnums() {
    return (enums == null) ? null : (MIBEnum[]) enums.toArray(new MIBEnum[enums.size()]);
  }

  public void setEnums(MIBEnum[] enums) {
    this.enums = (enums == null) ? null : new Vector(Arrays.asList(enums));
  }

  public Vector getEnumsVector() {
    return enums;
  }

  public void setEnumsVector(Vector enums) {
    this.enums = enums;
  }

  /**
   * The octets of a BITS value given as label list, e.g. "{ a, c }": bit n is the mask
   * 0x80 >> (n % 8) of byte n / 8. The array covers all named bits.
   */
  public byte[] getBitsEnum(String bits) {
    long max = -1;
    for (int i = 0; hasEnums() && (i < enums.size()); i++) {
      MIBEnum e = (MIBEnum) enums.get(i);
      if (e.hasValidValue()) {
        max = Math.max(max, e.getLongValue());
      }
    }
    byte[] bytes = new byte[(max < 0) ? 0 : (int) (max / 8) + 1];
    if ((bits == null) || !hasEnums()) {
      return bytes;
    }
    String[] labels = bits.replace('{', ' ').replace('}', ' ').trim().split("[,\\s]+");
    for (int l = 0; l < labels.length; l++) {
      for (int i = 0; i < enums.size(); i++) {
        MIBEnum e = (MIBEnum) enums.get(i);
        if (e.getLabel().equals(labels[l]) && e.hasValidValue() && (e.getLongValue() >= 0)) {
          int bit = (int) e.getLongValue();
          bytes[bit / 8] |= (byte) (0x80 >>> (bit % 8));
        }
      }
    }
    return bytes;
  }

  public boolean hasRanges() {
    return (ranges != null) && (ranges.size() > 0);
  }

  public MIBRange[] getRanges() {
    return (ranges == null) ? null : (MIBRange[]) ranges.toArray(new MIBRange[ranges.size()]);
  }

  public void setRanges(MIBRange[] ranges) {
    this.ranges = (ranges == null) ? null : new Vector(Arrays.asList(ranges));
  }

  public Vector getRangesVector() {
    return ranges;
  }

  public void setRangesVector(Vector ranges) {
    this.ranges = ranges;
  }

  public void addRange(MIBRange range) {
    if (ranges == null) {
      ranges = new Vector(2);
    }
    ranges.add(range);
  }

  /**
   * The smallest lower bound, Long.MIN_VALUE without ranges.
   */
  public long getMinOfRanges() {
    long min = Long.MAX_VALUE;
    for (int i = 0; hasRanges() && (i < ranges.size()); i++) {
      min = Math.min(min, ((MIBRange) ranges.get(i)).getLowerValue());
    }
    return hasRanges() ? min : Long.MIN_VALUE;
  }

  /**
   * The smallest number, Long.MIN_VALUE without named numbers.
   */
  public long getMinOfEnums() {
    long min = Long.MAX_VALUE;
    boolean found = false;
    for (int i = 0; hasEnums() && (i < enums.size()); i++) {
      MIBEnum e = (MIBEnum) enums.get(i);
      if (e.hasValidValue()) {
        min = Math.min(min, e.getLongValue());
        found = true;
      }
    }
    return found ? min : Long.MIN_VALUE;
  }

  /**
   * The SYNTAX value, e.g. "INTEGER { up(1), down(2) }" or "OCTET STRING (SIZE (0..255))".
   * Textual conventions are resolved through rep (may be null) to tell size from value ranges.
   * Named numbers with comments or too many for one line go on lines of their own, indented
   * by indent (null for none). Options as for MIBObject.toSMI.
   */
  public String toSMI(int options, MIBRepository rep, String indent, String lineSeparator) {
    MIBObject.SMIWriter w = new MIBObject.SMIWriter(options, 0, rep, null, lineSeparator);
    write(w, (indent == null) ? "" : indent);
    return w.toString();
  }

  void write(MIBObject.SMIWriter w, String indent) {
    if (type == 2) {
      w.text("SEQUENCE OF ").ref(syntax);
      return;
    }
    w.ref(syntax);
    if (hasEnums()) {
      boolean multiLine = false;
      int length = 0;
      for (int i = 0; i < enums.size(); i++) {
        MIBEnum e = (MIBEnum) enums.get(i);
        multiLine |= e.hasComment();
        length += e.toString().length() + 2;
      }
      multiLine |= length > 50;
      w.text(" {");
      for (int i = 0; i < enums.size(); i++) {
        MIBEnum e = (MIBEnum) enums.get(i);
        if (multiLine) {
          w.nl().text(indent + "    ");
        }
        else {
          w.text(" ");
        }
        w.text(e.toString()).text((i < enums.size() - 1) ? "," : "");
        if (e.hasComment() && multiLine) {
          // a comment of several lines continues on lines of its own
          w.text(" " + e.getComment().trim().replaceAll("\\s*\n\\s*", w.nl + indent + "    "));
        }
      }
      if (multiLine) {
        w.nl().text(indent + "}");
      }
      else {
        w.text(" }");
      }
    }
    if (hasRanges()) {
      boolean size = isSizeRestricted(w.rep);
      w.text(size ? " (SIZE (" : " (");
      for (int i = 0; i < ranges.size(); i++) {
        MIBRange r = (MIBRange) ranges.get(i);
        w.text((i > 0) ? " | " : "").text(Long.toString(r.getLowerValue()));
        if (r.getLowerValue() != r.getUpperValue()) {
          w.text(".." + r.getUpperValue());
        }
      }
      w.text(size ? "))" : ")");
    }
  }

  /**
   * Whether ranges restrict the size: the base type is OCTET STRING or Opaque, or, if it is
   * unknown, the name suggests a string or an address.
   */
  private boolean isSizeRestricted(MIBRepository rep) {
    String base = (rep == null) ? syntax : rep.getBaseSyntax(this).getSyntax();
    if ("OCTET STRING".equals(base) || "Opaque".equals(base) || (base == null)) {
      return base != null;
    }
    return !Arrays.asList(VALUE_TYPES).contains(base) &&
           (base.endsWith("String") || base.endsWith("Address"));
  }
}
