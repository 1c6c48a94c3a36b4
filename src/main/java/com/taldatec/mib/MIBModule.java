package com.taldatec.mib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A MIB module together with its MODULE-IDENTITY: getName() is the identity's descriptor,
 * getModuleName() the module's name. The module holds its IMPORTS, its REVISIONs (newest first)
 * and its definitions; once added, the module is one of its own definitions. SMI version 1 and
 * 2 are SMIv1 and SMIv2, negative versions SPPI. SMIv1 modules have no identity: their OID is
 * empty.
 */
public class MIBModule extends MIBObject {

  /**
   * Order of the definition types (indexed by getType()) when generating by type.
   */
  private static final int[] TYPE_RANK = { 0, 3, 4, 4, 1, 2, 5, 6, 7, 8, 2 };

  private String moduleName;
  private int smiVersion = 2;
  private String lastUpdated;
  private String organization;
  private String contactInfo;
  private String copyrightComment;
  private String copyrightCommentEnd;
  private Vector revisions;
  private Vector imports;
  private Vector objects = new Vector();
  // name index of objects, rebuilt when null
  private Hashtable names = null;

  public MIBModule() {
  }

  /**
   * A copy with the same ID, its own imports and revisions and the same definitions.
   */
  public MIBModule(MIBModule other) {
    super(other);
    moduleName = other.moduleName;
    smiVersion = other.smiVersion;
    lastUpdated = other.lastUpdated;
    organization = other.organization;
    contactInfo = other.contactInfo;
    copyrightComment = other.copyrightComment;
    copyrightCommentEnd = other.copyrightCommentEnd;
    copyContents(other);
  }

  /**
   * Copies imports and revisions, and the list of definitions with this module in place of the
   * copied one.
   */
  private void copyContents(MIBModule other) {
    if (other.imports != null) {
      imports = new Vector(other.imports.size());
      for (int i = 0; i < other.imports.size(); i++) {
        imports.add(new MIBImport((MIBImport) other.imports.get(i)));
      }
    }
    if (other.revisions != null) {
      revisions = new Vector(other.revisions.size());
      for (int i = 0; i < other.revisions.size(); i++) {
        MIBRevision r = (MIBRevision) other.revisions.get(i);
        revisions.add(new MIBRevision(r.getRevision(), r.getDescription()));
      }
    }
    objects = new Vector(other.objects.size());
    for (int i = 0; i < other.objects.size(); i++) {
      MIBObject o = (MIBObject) other.objects.get(i);
      objects.add((o.getID() == getID()) ? this : o);
    }
    names = null;
  }

  public int getType() {
    return 0;
  }

  public String getModuleName() {
    return moduleName;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  public int getSMIVersion() {
    return smiVersion;
  }

  public void setSMIVersion(int smiVersion) {
    this.smiVersion = smiVersion;
  }

  public String getLastUpdated() {
    return lastUpdated;
  }

  public void setLastUpdated(String lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  public String getOrganization() {
    return organization;
  }

  public void setOrganization(String organization) {
    this.organization = organization;
  }

  public String getContactInfo() {
    return contactInfo;
  }

  public void setContactInfo(String contactInfo) {
    this.contactInfo = contactInfo;
  }

  /**
   * The comment before the module header.
   */
  public String getCopyrightComment() {
    return copyrightComment;
  }

  public void setCopyrightComment(String copyrightComment) {
    this.copyrightComment = copyrightComment;
  }

  public boolean hasCopyrightComment() {
    return copyrightComment != null;
  }

  /**
   * The comment after END.
   */
  public String getCopyrightCommentEnd() {
    return copyrightCommentEnd;
  }

  public void setCopyrightCommentEnd(String copyrightCommentEnd) {
    this.copyrightCommentEnd = copyrightCommentEnd;
  }

  public boolean hasCopyrightCommentEnd() {
    return copyrightCommentEnd != null;
  }

  public Vector getRevisionsVector() {
    return revisions;
  }

  public void setRevisionsVector(Vector revisions) {
    this.revisions = revisions;
  }

  public void setRevisions(MIBRevision[] revisions) {
    this.revisions = new Vector(Arrays.asList(revisions));
  }

  public boolean hasRevisions() {
    return (revisions != null) && (revisions.size() > 0);
  }

  /**
   * Adds a revision as the newest.
   */
  public void addRevision(MIBRevision revision) {
    if (revisions == null) {
      revisions = new Vector();
    }
    revisions.add(0, revision);
  }

  /**
   * Marks every definition not yet released as released with the given revision number.
   */
  public void releaseChangedObjects(int revision) {
    for (Iterator it = objectsIterator(); it.hasNext();) {
      MIBObject o = (MIBObject) it.next();
      if (o.getReleased() == 0) {
        o.setReleased(revision);
      }
    }
    if (released == 0) {
      released = revision;
    }
  }

  /**
   * Marks the definitions released with revision number from or later as not released; 0
   * unreleases all.
   */
  public void unreleaseObjects(int from) {
    for (Iterator it = objectsIterator(); it.hasNext();) {
      MIBObject o = (MIBObject) it.next();
      if (o.getReleased() >= from) {
        o.setReleased(0);
      }
    }
    if (released >= from) {
      released = 0;
    }
  }

  public boolean hasImports() {
    return imports != null;
  }

  public MIBImport[] getImports() {
    return (imports == null) ? new MIBImport[0] :
        (MIBImport[]) imports.toArray(new MIBImport[imports.size()]);
  }

  /**
   * The IMPORTS clause from the given module, or null.
   */
  public MIBImport getImports(String source) {
    for (int i = 0; (imports != null) && (i < imports.size()); i++) {
      MIBImport imp = (MIBImport) imports.get(i);
      if (imp.getSource().equals(source)) {
        return imp;
      }
    }
    return null;
  }

  public Vector getImportsVector() {
    return imports;
  }

  public void setImportsVector(Vector imports) {
    this.imports = imports;
  }

  public void addImport(MIBImport imp) {
    if (imports == null) {
      imports = new Vector();
    }
    imports.add(imp);
  }

  public boolean imports(String name) {
    return getImportSource(name) != null;
  }

  public boolean importsFrom(String source) {
    return getImports(source) != null;
  }

  /**
   * The module the given name is imported from, or null.
   */
  public String getImportSource(String name) {
    for (int i = 0; (imports != null) && (i < imports.size()); i++) {
      MIBImport imp = (MIBImport) imports.get(i);
      if (imp.imports(name)) {
        return imp.getSource();
      }
    }
    return null;
  }

  /**
   * Whether an object type or textual convention of this module has the given SYNTAX name.
   */
  public boolean isUsedSyntax(String name) {
    for (Iterator it = objectsIterator(); it.hasNext();) {
      Object o = it.next();
      MIBSyntax s = (o instanceof MIBObjectType) ? ((MIBObjectType) o).getSyntax() :
          ((o instanceof MIBTextualConvention) ? ((MIBTextualConvention) o).getSyntax() : null);
      if ((s != null) && name.equals(s.getSyntax())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds a definition. One with the same ID or name is replaced in its place.
   */
  public void add(MIBObject o) {
    for (int i = 0; i < objects.size(); i++) {
      MIBObject old = (MIBObject) objects.get(i);
      if ((old.getID() == o.getID()) ||
          ((old.getName() != null) && old.getName().equals(o.getName()))) {
        if (old.getID() != o.getID()) {
          o.occurrence = old.occurrence;
        }
        objects.set(i, o);
        names = null;
        return;
      }
    }
    objects.add(o);
    if ((names != null) && (o.getName() != null)) {
      names.put(o.getName(), o);
    }
  }

  public void remove(MIBObject o) {
    for (int i = 0; i < objects.size(); i++) {
      if (((MIBObject) objects.get(i)).getID() == o.getID()) {
        objects.remove(i);
        names = null;
        return;
      }
    }
  }

  /**
   * The definition with the given name, or null.
   */
  public MIBObject getObject(String name) {
    if (name == null) {
      return null;
    }
    MIBObject o = (names == null) ? null : (MIBObject) names.get(name);
    if ((o == null) || !name.equals(o.getName())) {
      // renamed in place since the index was built
      reinit();
      o = (MIBObject) names.get(name);
    }
    return o;
  }

  public MIBObject getObjectByName(String name) {
    return getObject(name);
  }

  public MIBObject[] getObjects() {
    return (MIBObject[]) objects.toArray(new MIBObject[objects.size()]);
  }

  /**
   * A new Vector of the definitions.
   */
  public Vector getObjectsVector() {
    return new Vector(objects);
  }

  public Enumeration objects() {
    return getObjectsVector().elements();
  }

  public Iterator objectsIterator() {
    return getObjectsVector().iterator();
  }

  /**
   * The definitions with an OID, sorted by OID.
   */
  public Vector objectsByOid() {
    Vector result = new Vector(objectsOrderedByOccurance().size());
    for (Iterator it = objectsOrderedByOccurance().iterator(); it.hasNext();) {
      MIBObject o = (MIBObject) it.next();
      if (hasOid(o)) {
        result.add(o);
      }
    }
    Collections.sort(result, new Comparator() {
      public int compare(Object a, Object b) {
        return ObjectID.compare(((MIBObject) a).getOid(), ((MIBObject) b).getOid());
      }
    });
    return result;
  }

  private static boolean hasOid(MIBObject o) {
    return (o.getOid() != null) && (o.getOid().size() > 0) && (o.getOid().getDescriptor() == null);
  }

  /**
   * The definitions in the order they were created, e.g. by parsing the module.
   */
  public List<MIBObject> objectsOrderedByOccurance() {
    Vector result = getObjectsVector();
    Collections.sort(result, new Comparator() {
      public int compare(Object a, Object b) {
        return Long.compare(((MIBObject) a).occurrence, ((MIBObject) b).occurrence);
      }
    });
    return result;
  }

  /**
   * The textual conventions defined in this module.
   */
  public Vector getTextualConventions() {
    Vector result = new Vector();
    for (Iterator it = objectsOrderedByOccurance().iterator(); it.hasNext();) {
      Object o = it.next();
      if (o instanceof MIBTextualConvention) {
        result.add(o);
      }
    }
    return result;
  }

  /**
   * Rebuilds the name index and drops definitions contained twice.
   */
  public void reinit() {
    Hashtable ids = new Hashtable();
    Hashtable index = new Hashtable();
    for (int i = 0; i < objects.size(); i++) {
      MIBObject o = (MIBObject) objects.get(i);
      if (ids.put(Long.valueOf(o.getID()), o) != null) {
        objects.remove(i--);
      }
      else if (o.getName() != null) {
        index.put(o.getName(), o);
      }
    }
    names = index;
  }

  public MIBObject getClone() {
    MIBModule copy = (MIBModule) super.getClone();
    copy.copyContents(this);
    return copy;
  }

  /**
   * The SMI text of the whole module. Names are resolved through rep, which may be null.
   * Options: 2 escapes HTML, 4 adds HTML anchors and links, 32 adds comments with numeric OIDs
   * and UTC times, 128 keeps the original order of the definitions, 256 orders them by type.
   * Otherwise textual conventions come first and the other definitions follow by OID.
   */
  public String toSMI(int options, MIBRepository rep, String lineSeparator) {
    SMIWriter w = new SMIWriter(options, smiVersion, rep, this, lineSeparator);
    List definitions = getDefinitions(options);
    w.anchors = new HashSet<String>();
    w.anchors.add(getName());
    for (Iterator it = definitions.iterator(); ((options & 4) != 0) && it.hasNext();) {
      MIBObject o = (MIBObject) it.next();
      w.anchors.add(o.getName());
      if ((o instanceof MIBObjectType) && ((MIBObjectType) o).isTable() &&
          (((MIBObjectType) o).getSyntax() != null)) {
        w.anchors.add(((MIBObjectType) o).getSyntax().getSyntax());
      }
    }
    if (copyrightComment != null) {
      w.comment(copyrightComment).nl();
    }
    w.text(moduleName + ((smiVersion < 0) ? " PIB-DEFINITIONS" : " DEFINITIONS") + " ::= BEGIN");
    w.nl().nl();
    writeImports(w);
    if (smiVersion != 1) {
      writeSMI(w);
      w.nl();
    }
    for (Iterator it = definitions.iterator(); it.hasNext();) {
      ((MIBObject) it.next()).writeSMI(w);
      w.nl();
    }
    w.text("END").nl();
    if (copyrightCommentEnd != null) {
      w.nl().comment(copyrightCommentEnd);
    }
    return w.toString();
  }

  /**
   * The definitions to generate, without the module identity, in the order the options ask for.
   */
  private List getDefinitions(int options) {
    final boolean byType = (options & 256) != 0;
    final boolean original = (options & 128) != 0;
    Vector result = new Vector();
    for (Iterator it = objectsOrderedByOccurance().iterator(); it.hasNext();) {
      MIBObject o = (MIBObject) it.next();
      if ((o.getID() != getID()) && ((o instanceof MIBTextualConvention) || hasOid(o))) {
        result.add(o);
      }
    }
    Collections.sort(result, new Comparator() {
      public int compare(Object x, Object y) {
        MIBObject a = (MIBObject) x;
        MIBObject b = (MIBObject) y;
        int c = byType ? TYPE_RANK[a.getType()] - TYPE_RANK[b.getType()] : 0;
        if ((c == 0) && !original) {
          c = (hasOid(a) ? 1 : 0) - (hasOid(b) ? 1 : 0);
          if ((c == 0) && hasOid(a)) {
            c = ObjectID.compare(a.getOid(), b.getOid());
          }
        }
        return c;
      }
    });
    return result;
  }

  private void writeImports(SMIWriter w) {
    Vector clauses = new Vector();
    for (int i = 0; (imports != null) && (i < imports.size()); i++) {
      MIBImport imp = (MIBImport) imports.get(i);
      if (imp.getImportsVector().size() > 0) {
        clauses.add(imp);
      }
    }
    if (clauses.size() == 0) {
      return;
    }
    w.text("IMPORTS").nl();
    for (int i = 0; i < clauses.size(); i++) {
      MIBImport imp = (MIBImport) clauses.get(i);
      if (imp.hasComment()) {
        String[] lines = imp.getComment().split("\r?\n");
        for (int l = 0; l < lines.length; l++) {
          w.text(w.indent + lines[l].trim()).nl();
        }
      }
      StringBuffer line = new StringBuffer(w.indent);
      String[] names = imp.getImports();
      for (int n = 0; n < names.length; n++) {
        if ((line.length() + names[n].length() > 72) && (line.length() > w.indent.length())) {
          w.text(line.toString()).nl();
          line = new StringBuffer(w.indent);
        }
        line.append(names[n]).append((n < names.length - 1) ? ", " : "");
      }
      w.text(line.toString().replaceAll("\\s+$", "")).nl();
      w.text(w.indent + "    FROM " + imp.getSource() + ((i < clauses.size() - 1) ? "" : ";"));
      w.nl();
    }
    w.nl();
  }

  /**
   * Writes the MODULE-IDENTITY.
   */
  protected void writeSMI(SMIWriter w) {
    writeHeader(w, "MODULE-IDENTITY");
    writeIdentityClauses(w);
    w.oidAssignment(this);
  }

  /**
   * Writes LAST-UPDATED, ORGANIZATION, CONTACT-INFO, DESCRIPTION and the REVISIONs.
   */
  protected void writeIdentityClauses(SMIWriter w) {
    w.utcClause("LAST-UPDATED", lastUpdated);
    // the clauses are mandatory: an empty text stands for one not set
    w.quotedClause("ORGANIZATION", (organization == null) ? "\"\"" : organization, false);
    w.quotedClause("CONTACT-INFO", (contactInfo == null) ? "\"\"" : contactInfo, true);
    w.quotedClause("DESCRIPTION", (description == null) ? "\"\"" : description, true);
    for (int i = 0; (revisions != null) && (i < revisions.size()); i++) {
      MIBRevision r = (MIBRevision) revisions.get(i);
      w.utcClause("REVISION", r.getRevision());
      w.quotedClause("DESCRIPTION", r.getDescription(), true);
    }
  }

  /**
   * The time as SMI UTC time "YYYYMMDDHHMMZ".
   */
  public static String getUTCTime(long millis) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm'Z'");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    return format.format(new Date(millis));
  }

  /**
   * Parses an SMI UTC time "YYMMDDHHMMZ" (19YY) or "YYYYMMDDHHMMZ"; null if it is none.
   */
  public static Date getDateFromUTC(String utc) {
    if ((utc == null) || !utc.trim().matches("([0-9]{2}){5,6}Z")) {
      return null;
    }
    String time = utc.trim();
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm'Z'");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    format.setLenient(false);
    try {
      return format.parse((time.length() == 11) ? "19" + time : time);
    }
    catch (ParseException ex) {
      return null;
    }
  }
}
