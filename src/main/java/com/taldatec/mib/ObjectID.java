package com.taldatec.mib;

/**
 * An object identifier as a sequence of sub-identifiers (0..4294967295). Text is dotted, e.g.
 * "1.3.6.1.4.1". Text may start with a descriptor ("enterprises.1234"); such an OID keeps the
 * descriptor until MIBRepository.resolveOID makes it numeric. Parsing never throws: text that is
 * no OID gives an object whose isValid() is false.
 */
public class ObjectID {

  private static final long MAX_SUBID = 0xFFFFFFFFL;

  private long[] subIDs;
  // leading descriptor of an unresolved OID, null for numeric OIDs
  private String descriptor = null;
  private boolean valid = true;

  public ObjectID() {
    subIDs = new long[0];
  }

  public ObjectID(String oid) {
    subIDs = new long[0];
    String[] parts = (oid == null) ? new String[0] : oid.trim().split("\\.", -1);
    if ((parts.length == 0) || (parts[0].length() == 0)) {
      valid = false;
      return;
    }
    int first = 0;
    if (!Character.isDigit(parts[0].charAt(0))) {
      if (!isIdentifier(parts[0])) {
        valid = false;
        return;
      }
      descriptor = parts[0];
      first = 1;
    }
    subIDs = new long[parts.length - first];
    for (int i = first; i < parts.length; i++) {
      long subID = -1;
      if ((parts[i].length() > 0) && (parts[i].length() <= 10) && parts[i].matches("[0-9]+")) {
        subID = Long.parseLong(parts[i]);
      }
      if ((subID < 0) || (subID > MAX_SUBID)) {
        valid = false;
        subIDs = new long[0];
        return;
      }
      subIDs[i - first] = subID;
    }
  }

  public ObjectID(ObjectID other) {
    subIDs = other.subIDs.clone();
    descriptor = other.descriptor;
    valid = other.valid;
  }

  private ObjectID(long[] subIDs) {
    this.subIDs = subIDs;
  }

  /**
   * Number of numeric sub-identifiers (a leading descriptor is not counted).
   */
  public int size() {
    return subIDs.length;
  }

  public boolean isValid() {
    return valid;
  }

  public long getLastSubID() throws ObjectIDFormatException {
    if (subIDs.length == 0) {
      throw new ObjectIDFormatException("The object identifier '" + this +
                                        "' has no sub-identifier");
    }
    return subIDs[subIDs.length - 1];
  }

  /**
   * The last n sub-identifiers as a new object identifier.
   */
  public ObjectID getSuffix(int n) throws ObjectIDFormatException {
    checkLength(n);
    long[] s = new long[n];
    System.arraycopy(subIDs, subIDs.length - n, s, 0, n);
    return new ObjectID(s);
  }

  /**
   * The first n sub-identifiers as a new object identifier, keeping a leading descriptor.
   */
  public ObjectID getPrefix(int n) throws ObjectIDFormatException {
    checkLength(n);
    long[] p = new long[n];
    System.arraycopy(subIDs, 0, p, 0, n);
    ObjectID prefix = new ObjectID(p);
    prefix.descriptor = descriptor;
    return prefix;
  }

  private void checkLength(int n) throws ObjectIDFormatException {
    if ((n < 0) || (n > subIDs.length)) {
      throw new ObjectIDFormatException("The object identifier '" + this + "' has no " + n +
                                        " sub-identifiers");
    }
  }

  /**
   * Appends a sub-identifier to this object identifier.
   */
  public void append(long subID) throws ObjectIDFormatException {
    if ((subID < 0) || (subID > MAX_SUBID)) {
      throw new ObjectIDFormatException("Invalid sub-identifier " + subID);
    }
    long[] s = new long[subIDs.length + 1];
    System.arraycopy(subIDs, 0, s, 0, subIDs.length);
    s[subIDs.length] = subID;
    subIDs = s;
  }

  /**
   * Appends all sub-identifiers of suffix, which must be numeric, to this object identifier.
   */
  public void append(ObjectID suffix) throws ObjectIDFormatException {
    if ((suffix.descriptor != null) || !suffix.valid) {
      throw new ObjectIDFormatException("Cannot append '" + suffix + "'");
    }
    long[] s = new long[subIDs.length + suffix.subIDs.length];
    System.arraycopy(subIDs, 0, s, 0, subIDs.length);
    System.arraycopy(suffix.subIDs, 0, s, subIDs.length, suffix.subIDs.length);
    subIDs = s;
  }

  /**
   * True if this object identifier equals other or is one of its prefixes.
   */
  public boolean isRootOf(ObjectID other) {
    if ((other == null) || (other.subIDs.length < subIDs.length) ||
        ((descriptor == null) ? (other.descriptor != null) :
         !descriptor.equals(other.descriptor))) {
      return false;
    }
    for (int i = 0; i < subIDs.length; i++) {
      if (subIDs[i] != other.subIDs[i]) {
        return false;
      }
    }
    return true;
  }

  public ObjectID nextPeer() throws ObjectIDFormatException {
    return nextPeer(1);
  }

  /**
   * A new object identifier whose last sub-identifier is increment higher than this one's.
   */
  public ObjectID nextPeer(int increment) throws ObjectIDFormatException {
    ObjectID peer = getPrefix(subIDs.length - 1);
    peer.append(getLastSubID() + increment);
    return peer;
  }

  /**
   * A new object identifier without the last sub-identifier of oid.
   */
  public static ObjectID trim(ObjectID oid) throws ObjectIDFormatException {
    return oid.getPrefix(oid.size() - 1);
  }

  /**
   * A new object identifier without the last sub-identifier; an empty one stays empty.
   */
  public ObjectID trim() {
    ObjectID trimmed = new ObjectID(this);
    if (subIDs.length > 0) {
      trimmed.subIDs = new long[subIDs.length - 1];
      System.arraycopy(subIDs, 0, trimmed.subIDs, 0, subIDs.length - 1);
    }
    return trimmed;
  }

  /**
   * Whether name is an SMI descriptor: a letter followed by letters, digits and single hyphens,
   * not ending in a hyphen.
   */
  public static boolean isIdentifier(String name) {
    return (name != null) && name.matches("[A-Za-z]([A-Za-z0-9]|-(?!-))*") && !name.endsWith("-");
  }

  /**
   * Compares arc by arc; a prefix sorts before the object identifiers it is the root of.
   */
  static int compare(ObjectID a, ObjectID b) {
    int n = Math.min(a.subIDs.length, b.subIDs.length);
    for (int i = 0; i < n; i++) {
      if (a.subIDs[i] != b.subIDs[i]) {
        return (a.subIDs[i] < b.subIDs[i]) ? -1 : 1;
      }
    }
    return a.subIDs.length - b.subIDs.length;
  }

  /**
   * The leading descriptor of an unresolved object identifier, or null.
   */
  String getDescriptor() {
    return descriptor;
  }

  public boolean equals(Object o) {
    if (!(o instanceof ObjectID)) {
      return false;
    }
    ObjectID other = (ObjectID) o;
    return (other.subIDs.length == subIDs.length) && isRootOf(other);
  }

  public int hashCode() {
    return java.util.Arrays.hashCode(subIDs);
  }

  /**
   * Dotted form, e.g. "1.3.6.1" or "enterprises.1234".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer(subIDs.length * 4);
    if (descriptor != null) {
      buf.append(descriptor);
    }
    for (int i = 0; i < subIDs.length; i++) {
      if ((i > 0) || (descriptor != null)) {
        buf.append('.');
      }
      buf.append(subIDs[i]);
    }
    return buf.toString();
  }
}
