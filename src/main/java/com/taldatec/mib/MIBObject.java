package com.taldatec.mib;

import com.taldatec.smi.IObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A named definition of a MIB module. An instance of exactly this class is an OBJECT IDENTIFIER
 * value assignment, or an OBJECT-IDENTITY when it has a STATUS. Text clauses (DESCRIPTION,
 * REFERENCE, ...) are stored in SMI form, i.e. quoted; null means the clause is absent. Comments
 * are ASN.1 comment lines starting with "--".
 * Objects are identified by getID(), which clones keep: equals and hashCode use it.
 */
public class MIBObject implements IObject, Comparable, Cloneable {

  /**
   * Keywords of the definition types; getType() indexes this table.
   */
  private static final String[] ENTRY_TYPES = {
      "MODULE-IDENTITY", "OBJECT-TYPE", "TRAP-TYPE", "NOTIFICATION-TYPE", "TEXTUAL-CONVENTION",
      "OBJECT-IDENTITY", "OBJECT-GROUP", "NOTIFICATION-GROUP", "MODULE-COMPLIANCE",
      "AGENT-CAPABILITIES", "OBJECT IDENTIFIER" };

  private static final AtomicLong idCounter = new AtomicLong();

  /**
   * Free slot for data attached by the user interface or a compiler.
   */
  public Object userObject = null;

  private long id;
  // creation order; a definition replacing another one by name takes over its place
  long occurrence;
  protected String name;
  protected ObjectID oid = new ObjectID();
  protected Long moduleID;
  protected String description;
  protected String status;
  protected String reference;
  protected String comment;
  protected String inlineComment;
  protected int released = 0;

  public MIBObject() {
    id = idCounter.incrementAndGet();
    occurrence = id;
  }

  public MIBObject(ObjectID oid, String name, Long moduleID) {
    this(name, moduleID);
    this.oid = oid;
  }

  public MIBObject(String name, Long moduleID) {
    this();
    this.name = name;
    this.moduleID = moduleID;
  }

  /**
   * Copies the common clauses and the identity of other.
   */
  protected MIBObject(MIBObject other) {
    id = other.id;
    occurrence = other.occurrence;
    userObject = other.userObject;
    name = other.name;
    oid = (other.oid == null) ? null : new ObjectID(other.oid);
    moduleID = other.moduleID;
    description = other.description;
    status = other.status;
    reference = other.reference;
    comment = other.comment;
    inlineComment = other.inlineComment;
    released = other.released;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ObjectID getOid() {
    return oid;
  }

  public ObjectID getObjectID() {
    return oid;
  }

  public void setOid(ObjectID oid) {
    this.oid = oid;
  }

  /**
   * The dotted numeric OID, "" without one.
   */
  public String getPrintableOid() {
    return (oid == null) ? "" : oid.toString();
  }

  public Long getModuleID() {
    return moduleID;
  }

  public void setModuleID(Long moduleID) {
    this.moduleID = moduleID;
  }

  public long getID() {
    return id;
  }

  /**
   * 5 (OBJECT-IDENTITY) for a node with a STATUS, else 10 (plain OBJECT IDENTIFIER).
   */
  public int getType() {
    return (status != null) ? 5 : 10;
  }

  public String getTypeString() {
    return ENTRY_TYPES[getType()];
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean hasDescription() {
    return description != null;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public boolean hasStatus() {
    return status != null;
  }

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public boolean hasReference() {
    return reference != null;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public boolean hasComment() {
    return comment != null;
  }

  public String getInlineComment() {
    return inlineComment;
  }

  public void setInlineComment(String inlineComment) {
    this.inlineComment = inlineComment;
  }

  public boolean hasInlineComment() {
    return inlineComment != null;
  }

  public boolean isReleased() {
    return released > 0;
  }

  /**
   * The number of the revision that released this object, 0 if not released.
   */
  public int getReleased() {
    return released;
  }

  public void setReleased(int released) {
    this.released = released;
  }

  /**
   * A copy that is a definition of its own, e.g. to be pasted: like getClone(), but with a new
   * ID.
   */
  public MIBObject getCopy() {
    MIBObject copy = getClone();
    copy.id = idCounter.incrementAndGet();
    copy.occurrence = copy.id;
    return copy;
  }

  /**
   * A deep copy of the same class and with the same ID. Subclasses copy their mutable members.
   */
  public MIBObject getClone() {
    try {
      MIBObject copy = (MIBObject) clone();
      copy.oid = (oid == null) ? null : new ObjectID(oid);
      return copy;
    }
    catch (CloneNotSupportedException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * The SMI text of this definition for the given SMI version (1, 2, or negative for SPPI).
   * Names are resolved through rep, which may be null. Options: 2 escapes HTML, 4 adds HTML
   * anchors and links, 32 adds comments with the numeric OIDs and UTC times.
   */
  public String toSMI(int options, int smiVersion, MIBRepository rep, String lineSeparator) {
    MIBModule module = (rep == null) ? null : rep.getModule(moduleID);
    SMIWriter w = new SMIWriter(options, smiVersion, rep, module, lineSeparator);
    writeSMI(w);
    return w.toString();
  }

  /**
   * Writes the definition, its comment first. A plain OBJECT IDENTIFIER needs one line, unless
   * the OID comment goes before its value.
   */
  protected void writeSMI(SMIWriter w) {
    if ((getType() == 10) || (w.smiVersion == 1)) {
      if (w.oidComments()) {
        // the OID comment goes before the value, inside the definition
        writeHeader(w, "OBJECT IDENTIFIER");
        w.oidAssignment(this);
        return;
      }
      w.comment(comment);
      w.name(name).text(" OBJECT IDENTIFIER ::= ");
      w.oidValue(this);
      w.inlineComment(inlineComment, "");
      return;
    }
    writeHeader(w, "OBJECT-IDENTITY");
    writeStatusDescription(w);
    w.oidAssignment(this);
  }

  /**
   * Writes the comment block and the line "name MACRO", followed by the inline comment.
   */
  protected void writeHeader(SMIWriter w, String macro) {
    w.comment(comment);
    w.name(name).text(" " + macro);
    w.inlineComment(inlineComment, w.indent);
  }

  /**
   * Writes the STATUS, DESCRIPTION and REFERENCE clauses that are present.
   */
  protected void writeStatusDescription(SMIWriter w) {
    if (status != null) {
      w.clause("STATUS", status);
    }
    w.quotedClause("DESCRIPTION", description, true);
    w.quotedClause("REFERENCE", reference, true);
  }

  /**
   * Wraps text in quotes, replacing quotes inside it, which SMI strings cannot contain.
   */
  public static String getQuotedString(String text) {
    return "\"" + ((text == null) ? "" : text.replace('"', '\'')) + "\"";
  }

  /**
   * Like getQuotedString(text), but for an optional clause empty text gives null, so the clause
   * is left out.
   */
  public static String getQuotedString(String text, boolean optional) {
    if (optional && ((text == null) || (text.trim().length() == 0))) {
      return null;
    }
    return getQuotedString(text);
  }

  /**
   * Removes the enclosing quotes; null gives "".
   */
  public static String getUnquotedString(String quoted) {
    if (quoted == null) {
      return "";
    }
    if ((quoted.length() >= 2) && quoted.startsWith("\"") && quoted.endsWith("\"")) {
      return quoted.substring(1, quoted.length() - 1);
    }
    return quoted;
  }

  /**
   * Joins multi-line text into one line, collapsing white space.
   */
  public static String getFlatString(String text) {
    if (text == null) {
      return null;
    }
    return text.trim().replaceAll("\\s+", " ");
  }

  /**
   * Turns free text into an ASN.1 comment by prefixing "--" to every line not starting with it;
   * blank text gives null.
   */
  public static String makeASN1Comment(String text) {
    if ((text == null) || (text.trim().length() == 0)) {
      return null;
    }
    StringTokenizer st = new StringTokenizer(text, "\n", true);
    StringBuffer buf = new StringBuffer(text.length() + 16);
    while (st.hasMoreTokens()) {
      String line = st.nextToken();
      if (!line.equals("\n") && !line.trim().startsWith("--")) {
        buf.append("--");
      }
      buf.append(line);
    }
    return buf.toString();
  }

  /**
   * Orders by name, then module ID, then OID; objects with the same ID are equal.
   */
  public int compareTo(Object o) {
    MIBObject other = (MIBObject) o;
    if (id == other.id) {
      return 0;
    }
    int c = compare(name, other.name);
    if (c == 0) {
      c = compare(moduleID, other.moduleID);
    }
    if ((c == 0) && (oid != null) && (other.oid != null)) {
      c = ObjectID.compare(oid, other.oid);
    }
    return (c != 0) ? c : Long.compare(id, other.id);
  }

  private static int compare(Comparable a, Comparable b) {
    if ((a == null) || (b == null)) {
      return (a == b) ? 0 : ((a == null) ? -1 : 1);
    }
    return a.compareTo(b);
  }

  public boolean equals(Object o) {
    return (o instanceof MIBObject) && (((MIBObject) o).id == id);
  }

  public int hashCode() {
    return Long.hashCode(id);
  }

  public String toString() {
    return name;
  }

  /**
   * Collects the SMI text of definitions. It knows the module and repository to resolve names,
   * and renders plain text or, with option 2, HTML-escaped text and, with option 4, anchors for
   * the names in anchors and links to them.
   */
  protected static class SMIWriter {

    public final int options;
    public final int smiVersion;
    public final MIBRepository rep;
    public final MIBModule module;
    public final String nl;
    /**
     * Indentation of the clauses written next.
     */
    public String indent = "    ";
    /**
     * Names that get an HTML anchor, null for none.
     */
    public Set<String> anchors = null;
    private final StringBuffer buf = new StringBuffer(1024);
    private HashMap<ObjectID, MIBObject> moduleOids = null;

    public SMIWriter(int options, int smiVersion, MIBRepository rep, MIBModule module, String nl) {
      this.options = options;
      this.smiVersion = smiVersion;
      this.rep = rep;
      this.module = module;
      this.nl = nl;
    }

    public boolean oidComments() {
      return (options & 32) != 0;
    }

    /**
     * Appends text, HTML-escaped with option 2.
     */
    public SMIWriter text(String s) {
      if ((options & 2) == 0) {
        buf.append(s);
        return this;
      }
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        switch (c) {
          case '<': buf.append("&lt;"); break;
          case '>': buf.append("&gt;"); break;
          case '&': buf.append("&amp;"); break;
          default: buf.append(c);
        }
      }
      return this;
    }

    public SMIWriter nl() {
      buf.append(nl);
      return this;
    }

    /**
     * Appends the name of a definition, as anchor with option 4.
     */
    public SMIWriter name(String n) {
      if (((options & 4) != 0) && (anchors != null) && anchors.contains(n)) {
        buf.append("<a name=\"").append(n).append("\">");
        text(n);
        buf.append("</a>");
        return this;
      }
      return text(n);
    }

    /**
     * Appends a reference to a definition, as link with option 4.
     */
    public SMIWriter ref(String n) {
      if (((options & 4) != 0) && (anchors != null) && anchors.contains(n)) {
        buf.append("<a href=\"#").append(n).append("\">");
        text(n);
        buf.append("</a>");
        return this;
      }
      return text(n);
    }

    /**
     * Appends the lines of a comment block, each ended by a line break.
     */
    public SMIWriter comment(String c) {
      if (c == null) {
        return this;
      }
      String[] lines = c.split("\r?\n", -1);
      int n = lines.length;
      if ((n > 0) && (lines[n - 1].length() == 0)) {
        n--;
      }
      for (int i = 0; i < n; i++) {
        text(lines[i]).nl();
      }
      return this;
    }

    /**
     * Ends the current line with the first line of the inline comment; further lines follow
     * with the given indentation.
     */
    public SMIWriter inlineComment(String c, String lineIndent) {
      if (c != null) {
        String[] lines = c.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
          if (i == 0) {
            text(" " + lines[0]).nl();
          }
          else if (lines[i].trim().length() > 0) {
            text(lineIndent + lines[i].trim()).nl();
          }
        }
        if (lines.length > 0) {
          return this;
        }
      }
      return nl();
    }

    /**
     * Appends the indentation and the keyword padded to the value column.
     */
    public SMIWriter keyword(String kw) {
      StringBuffer k = new StringBuffer(indent).append(kw).append(' ');
      while (k.length() < indent.length() + 12) {
        k.append(' ');
      }
      return text(k.toString());
    }

    public SMIWriter clause(String kw, String value) {
      return keyword(kw).text(value).nl();
    }

    /**
     * Writes a text clause if value is not null: on the keyword's line, or on its own line
     * below the keyword.
     */
    public SMIWriter quotedClause(String kw, String value, boolean ownLine) {
      if (value == null) {
        return this;
      }
      String quoted = value.trim().startsWith("\"") ? value : getQuotedString(value);
      if (ownLine) {
        return text(indent + kw).nl().text(indent + "    " + quoted).nl();
      }
      return clause(kw, quoted);
    }

    /**
     * Writes "KEYWORD { a, b }" with references, one name per line when long.
     */
    public SMIWriter refList(String kw, List names) {
      keyword(kw);
      appendRefList(names, indent + "  ");
      return nl();
    }

    /**
     * Appends "{ a, b }"; lists longer than a line put each name on its own line.
     */
    public SMIWriter appendRefList(List names, String itemIndent) {
      int length = 0;
      for (int i = 0; (names != null) && (i < names.size()); i++) {
        length += names.get(i).toString().length() + 2;
      }
      boolean multiLine = length > 50;
      text("{");
      for (int i = 0; (names != null) && (i < names.size()); i++) {
        if (multiLine) {
          nl().text(itemIndent + "    ");
        }
        else {
          text(" ");
        }
        ref(names.get(i).toString());
        if (i < names.size() - 1) {
          text(",");
        }
      }
      if (multiLine) {
        return nl().text(itemIndent + "}");
      }
      return text(" }");
    }

    /**
     * The definition named name, looked up in the module first, then in the repository.
     */
    public MIBObject lookup(String n) {
      MIBObject o = null;
      if (module != null) {
        o = module.getObject(n);
      }
      if ((o == null) && (rep != null)) {
        o = rep.getObject(n);
      }
      return o;
    }

    /**
     * The registered ancestor with the longest OID, from the repository or else the module.
     */
    public MIBObject parentOf(MIBObject o) {
      MIBObject parent = (rep == null) ? null : rep.getParent(o);
      if ((parent == null) && (module != null) && (o.getOid() != null)) {
        if (moduleOids == null) {
          moduleOids = new HashMap<ObjectID, MIBObject>();
          for (MIBObject mo : module.objectsOrderedByOccurance()) {
            if ((mo.getOid() != null) && (mo.getOid().size() > 0) &&
                !moduleOids.containsKey(mo.getOid())) {
              moduleOids.put(mo.getOid(), mo);
            }
          }
        }
        ObjectID prefix = o.getOid().trim();
        while ((parent == null) && (prefix.size() > 0)) {
          parent = moduleOids.get(prefix);
          prefix = prefix.trim();
        }
      }
      return parent;
    }

    /**
     * Appends the OID value "{ parent 1 }", or the numeric one if no parent is known.
     */
    public SMIWriter oidValue(MIBObject o) {
      String[] arcs = (o.getOid() == null) ? new String[0] : o.getPrintableOid().split("\\.");
      MIBObject parent = parentOf(o);
      text("{ ");
      int from = 0;
      if (parent != null) {
        ref(parent.getName()).text(" ");
        from = parent.getOid().size();
      }
      else if ((arcs.length > 0) && arcs[0].matches("[0-2]")) {
        // the root arcs of the OID tree are named
        text(new String[] { "ccitt", "iso", "joint-iso-ccitt" }[Integer.parseInt(arcs[0])] + " ");
        from = 1;
      }
      for (int i = from; i < arcs.length; i++) {
        if (arcs[i].length() > 0) {
          text(arcs[i] + " ");
        }
      }
      return text("}");
    }

    /**
     * Writes the line "::= { parent n }" of a macro, preceded with option 32 by the numeric OID
     * as comment.
     */
    public SMIWriter oidAssignment(MIBObject o) {
      if (oidComments()) {
        text(indent + "-- " + o.getPrintableOid()).nl();
      }
      text(indent + "::= ");
      return oidValue(o).nl();
    }

    /**
     * Writes a UTC time clause; with option 32 the time follows as readable comment.
     */
    public SMIWriter utcClause(String kw, String value) {
      if (value == null) {
        return this;
      }
      keyword(kw).text(value);
      Date date = MIBModule.getDateFromUTC(getUnquotedString(value));
      if (oidComments() && (date != null)) {
        SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy HH:mm 'UTC'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        text("  -- " + format.format(date));
      }
      return nl();
    }

    public String toString() {
      return buf.toString();
    }
  }
}
