/*
 * Converts a parsed module, or loose definitions read against an existing module, into MIB
 * objects: each top-level child goes in source order through convert, and finish then completes
 * the results. convert takes the comments belonging to a definition from the parser's shared
 * comment list by advancing parser.nextComment, so definitions must be converted strictly in
 * source order. Type definitions only record the member names of their types in sequences; every
 * other definition becomes an object in objects and created, and is kept in definitions if it has
 * an object identifier value. finish resolves those values lazily through resolve, whose caches
 * also catch circular definitions, marks table rows and columns, and checks every queued reference
 * once all names are known. Errors are reported to the parser and never stop the build, and none
 * of the builder's fields is ever cleared.
 */
package com.taldatec.smiparser;

import com.taldatec.mib.MIBAgentCaps;
import com.taldatec.mib.MIBCompliance;
import com.taldatec.mib.MIBComplianceModule;
import com.taldatec.mib.MIBCondGroup;
import com.taldatec.mib.MIBEnum;
import com.taldatec.mib.MIBException;
import com.taldatec.mib.MIBGroup;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBIndexPart;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBNotifyType;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBObjectType;
import com.taldatec.mib.MIBRange;
import com.taldatec.mib.MIBRevision;
import com.taldatec.mib.MIBSupportedModule;
import com.taldatec.mib.MIBSyntax;
import com.taldatec.mib.MIBTextualConvention;
import com.taldatec.mib.MIBVariation;
import com.taldatec.mib.ObjectID;
import com.taldatec.mib.ObjectIDFormatException;
import com.taldatec.mib.pib.PIBComplianceModule;
import com.taldatec.mib.pib.PIBIndexPart;
import com.taldatec.mib.pib.PIBModule;
import com.taldatec.mib.pib.PIBObjectType;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Turns the syntax tree of a module, or of definitions in the context of a module, into the
 * MIB object model: it creates the objects in source order with their comments, resolves the
 * object identifiers through the module, its imports and the base modules, and marks the rows
 * and columns of tables.
 */
class SMIModelBuilder {

  /**
   * The index of each name is its arc: ccitt 0, iso 1, joint-iso-ccitt 2, used by resolve for
   * names defined nowhere else.
   */
  private static final String[] ROOTS = { "ccitt", "iso", "joint-iso-ccitt" };

  private final SMIParser parser;
  private final SMIModuleResolver resolver;

  private MIBModule module;
  /**
   * True in buildDefinitions: names may then also come from the context module, and a
   * MODULE-IDENTITY gets a new module rather than filling the context.
   */
  private boolean snippet;
  /**
   * A negative version selects the PIB classes wherever objects, modules, index parts and
   * compliance modules are created.
   */
  private int smiVersion;
  private Long moduleID;
  /** The objects created, in source order. */
  final Vector<MIBObject> created = new Vector<MIBObject>();
  /**
   * Maps each defined name to its object, for the duplicate check in convert and the reference
   * check in finish.
   */
  private final Hashtable<String, MIBObject> objects = new Hashtable<String, MIBObject>();
  /**
   * Only definitions with a value after "::=", which are the ones whose object identifier finish
   * resolves.
   */
  private final Hashtable<String, SMIDefinition> definitions =
      new Hashtable<String, SMIDefinition>();
  /**
   * Resolved object identifiers by name; unresolved caches the failures so each name is resolved
   * and reported at most once.
   */
  private final Hashtable<String, ObjectID> oids = new Hashtable<String, ObjectID>();
  private final HashSet<String> unresolved = new HashSet<String>();
  /**
   * The names whose resolution is in progress; finding a name here again means its value depends
   * on itself.
   */
  private final HashSet<String> resolving = new HashSet<String>();
  /**
   * Type name to the member names of its type, used by finish to give a row its columns.
   */
  private final Hashtable<String, Vector> sequences = new Hashtable<String, Vector>();
  /**
   * Imported name to the name of its source module, whether or not that module was found.
   */
  private final Hashtable<String, String> importSources = new Hashtable<String, String>();
  private final Hashtable<String, MIBModule> importedModules = new Hashtable<String, MIBModule>();
  /** The type and object names that definitions refer to, checked when all are known. */
  private final Vector<Token> references = new Vector<Token>();

  SMIModelBuilder(SMIParser parser, SMIModuleResolver resolver) {
    this.parser = parser;
    this.resolver = resolver;
  }

  /**
   * Builds a module; its comments begin after the token before it and, if last, it takes the
   * comments after its END.
   */
  MIBModule buildModule(SMIModuleNode node, boolean last) {
    smiVersion = node.smiVersion;
    String name = node.nameToken.image;
    parser.moduleName = name;
    // The module's own ID becomes the moduleID of every object convert creates.
    module = (smiVersion < 0) ? new PIBModule(name, null) : new MIBModule();
    module.setModuleName(name);
    module.setName(name);
    module.setSMIVersion(smiVersion);
    moduleID = Long.valueOf(module.getID());
    module.setModuleID(moduleID);
    module.setCopyrightComment(takeComments(node.firstToken.beginPos, -1));
    // previous is the last token of the child before; a comment on its last line belongs to it, so
    // takeComments drops it instead of giving it to the next child.
    Token previous = node.nameToken;
    for (int i = 0; i < node.jjtGetNumChildren(); i++) {
      SimpleNode child = node.jjtGetChild(i);
      if (child instanceof SMIImport) {
        SMIImport imp = (SMIImport) child;
        Vector names = new Vector();
        for (int n = 0; n < imp.names.size(); n++) {
          names.add(imp.names.get(n).image);
        }
        String comment = takeComments(imp.firstToken.beginPos, previous.endLine);
        module.addImport(new MIBImport(imp.source.image, names, comment));
        addImport(imp.source.image, imp.source, imp.names);
      }
      else {
        convert((SMIDefinition) child, previous.endLine);
      }
      previous = child.lastToken;
    }
    // finish runs before the objects are added so that they enter the module with their object
    // identifiers and table flags set.
    finish();
    for (int i = 0; i < created.size(); i++) {
      module.add(created.get(i));
    }
    if (last) {
      // Integer.MAX_VALUE takes every comment still left, except one trailing the END line.
      module.setCopyrightCommentEnd(takeComments(Integer.MAX_VALUE, node.lastToken.endLine));
    }
    return module;
  }

  /**
   * Builds the objects of definitions in the context of a module: they take its module ID and
   * their names are resolved through it and its imports. The module is not changed.
   */
  Vector<MIBObject> buildDefinitions(SMIRepository root, MIBModule context) {
    module = context;
    snippet = true;
    smiVersion = context.getSMIVersion();
    moduleID = context.getModuleID();
    // Imports of the context are registered without tokens, so a module that cannot be found is
    // not reported again here.
    for (int i = 0; context.hasImports() && (i < context.getImportsVector().size()); i++) {
      MIBImport imp = (MIBImport) context.getImportsVector().get(i);
      addImport(imp.getSource(), null, null);
      for (int n = 0; n < imp.getImportsVector().size(); n++) {
        importSources.put(imp.getImportsVector().get(n).toString(), imp.getSource());
      }
    }
    // -1 matches no line, so no comment is dropped before the first definition.
    int previousLine = -1;
    for (int i = 0; i < root.jjtGetNumChildren(); i++) {
      convert((SMIDefinition) root.jjtGetChild(i), previousLine);
      previousLine = root.jjtGetChild(i).lastToken.endLine;
    }
    finish();
    return created;
  }

  /**
   * Finds an imported module and checks the imported names; with a null token the module is
   * looked up only.
   */
  private void addImport(String source, Token sourceToken, Vector<Token> names) {
    // The resolver is asked first and the base modules are the fallback; without a resolver only
    // base modules are found.
    MIBModule m = (resolver == null) ? null : resolver.getModule(source);
    if (m == null) {
      m = SMIBaseModules.getModule(source);
    }
    if (m != null) {
      importedModules.put(source, m);
    }
    else if (sourceToken != null) {
      // The names are still recorded in importSources below, so their references do not also count
      // as unknown.
      error("Unknown module " + source, sourceToken, SMIParseException.UNKNOWN_MODULE);
    }
    for (int i = 0; (names != null) && (i < names.size()); i++) {
      Token t = names.get(i);
      importSources.put(t.image, source);
      // Macro names, TEXTUAL-CONVENTION and basic syntax names are constructs rather than objects,
      // so importing e.g. OBJECT-TYPE from a module that defines no such object is no error.
      if ((m != null) && (m.getObject(t.image) == null) && !isConstruct(t.image)) {
        error(source + " does not define " + t.image, t, SMIParseException.UNKNOWN_IMPORT);
      }
    }
  }

  private static boolean isConstruct(String name) {
    return SMIParser.MACROS.contains(name) || name.equals("TEXTUAL-CONVENTION") ||
           (SMI.basicSyntax(name) >= 0);
  }

  private void error(String message, Token token, int code) {
    parser.error(new SMIParseException(message, token, code));
  }

  /**
   * The full-line comments before the given position, leaving out a comment that trails the
   * given line, joined by line breaks; null if there are none.
   */
  private String takeComments(int beforePos, int trailingLine) {
    // Consumes, from the parser's cursor on, each comment ending at or before beforePos; one
    // beginning on trailingLine is consumed but left out, and the rest are trimmed and joined with
    // "\n".
    StringBuffer buf = new StringBuffer();
    while ((parser.nextComment < parser.comments.size()) &&
           (parser.comments.get(parser.nextComment).endPos <= beforePos)) {
      Token c = parser.comments.get(parser.nextComment++);
      if (c.beginLine != trailingLine) {
        buf.append((buf.length() > 0) ? "\n" : "").append(c.image.trim());
      }
    }
    return (buf.length() > 0) ? buf.toString() : null;
  }

  /**
   * The comment trailing the line of a definition's header, with the comments on the lines
   * right below it up to the next token.
   */
  private String takeInlineComment(Token headerEnd) {
    // Takes a comment on the header's last line after the header, then one more per following line
    // while each begins before the token after the header; the first line without such a comment
    // ends the run, e.g. "-- a" after the header and "-- b" below it give "-- a\n-- b".
    StringBuffer buf = new StringBuffer();
    int line = headerEnd.endLine;
    while (parser.nextComment < parser.comments.size()) {
      Token c = parser.comments.get(parser.nextComment);
      if ((c.beginLine != line) || (c.beginPos < headerEnd.endPos) ||
          ((headerEnd.next != null) && (c.beginPos > headerEnd.next.beginPos))) {
        break;
      }
      buf.append((buf.length() > 0) ? "\n" : "").append(c.image.trim());
      parser.nextComment++;
      line++;
    }
    return (buf.length() > 0) ? buf.toString() : null;
  }

  /**
   * Skips the comments inside a definition (named numbers take theirs separately) and adds the
   * comment trailing its last line to its inline comment.
   */
  private String takeTrailingComment(String inlineComment, Token end) {
    // Consumes every comment that begins inside the definition, which is dropped, or on its last
    // line; only those at or after the definition's end are appended to the inline comment.
    StringBuffer buf = new StringBuffer((inlineComment == null) ? "" : inlineComment);
    while ((parser.nextComment < parser.comments.size()) &&
           ((parser.comments.get(parser.nextComment).beginPos < end.endPos) ||
            (parser.comments.get(parser.nextComment).beginLine == end.endLine))) {
      Token c = parser.comments.get(parser.nextComment++);
      if (c.beginPos >= end.endPos) {
        buf.append((buf.length() > 0) ? "\n" : "").append(c.image.trim());
      }
    }
    return (buf.length() > 0) ? buf.toString() : null;
  }

  private void convert(SMIDefinition def, int previousLine) {
    String name = def.nameToken.image;
    String comment = takeComments(def.firstToken.beginPos, previousLine);
    // the header is the line "name MACRO", or the whole line of a one-line definition
    Token headerEnd = def.nameToken.next;
    if (def.macro.equals(SMI.ENTRY_TYPES[10]) || def.macro.equals(SMIDefinition.TYPE)) {
      headerEnd = def.lastToken;
    }
    else if (def.macro.equals("TEXTUAL-CONVENTION")) {
      headerEnd = headerEnd.next;
    }
    // Inline comments must be taken before trailing ones, since both advance the same comment
    // cursor.
    String inlineComment = takeTrailingComment(takeInlineComment(headerEnd), def.lastToken);
    // Definitions that are not SMIObjectEntry nodes only record the member names of their type;
    // they create no object and are not checked for duplicates.
    if (!(def instanceof SMIObjectEntry)) {
      SMIType type = (SMIType) def.jjtGetChild(0);
      Vector members = new Vector();
      for (int i = 0; i < type.jjtGetNumChildren(); i++) {
        members.add(((SMIType) type.jjtGetChild(i)).memberName.image);
      }
      sequences.put(name, members);
      return;
    }
    // create returns null for type assignments of basic syntax names, which then get no object.
    MIBObject o = create(def);
    if (o == null) {
      return;
    }
    o.setName(name);
    o.setModuleID(moduleID);
    o.setComment(comment);
    o.setInlineComment(inlineComment);
    if (!(o instanceof MIBModule)) {
      o.setStatus(clauseValue(def, "STATUS"));
      o.setDescription(clauseValue(def, "DESCRIPTION"));
      o.setReference(clauseValue(def, "REFERENCE"));
    }
    // The later definition replaces the earlier one in objects, while both stay in created.
    if (objects.containsKey(name)) {
      error(name + " is defined twice", def.nameToken, SMIParseException.DUPLICATE_NAME);
    }
    objects.put(name, o);
    created.add(o);
    if (!def.value.isEmpty()) {
      definitions.put(name, def);
    }
  }

  /**
   * The value of the first clause with the keyword before the parts of a definition (its
   * MODULE, SUPPORTS and REVISION clauses), or null.
   */
  private static String clauseValue(SMIDefinition def, String keyword) {
    // Stops at the first MODULE, SUPPORTS or REVISION so that a DESCRIPTION belonging to a part or
    // revision is not taken as the definition's own; the loop is skipped for type assignments,
    // whose child is an SMIType rather than a clause.
    for (int i = 0; (i < def.jjtGetNumChildren()) && !def.macro.equals(SMIDefinition.TYPE); i++) {
      SMIClause c = (SMIClause) def.jjtGetChild(i);
      if (c.keyword.is("MODULE") || c.keyword.is("SUPPORTS") || c.keyword.is("REVISION")) {
        break;
      }
      if (c.keyword.is(keyword)) {
        return c.getValue();
      }
    }
    return null;
  }

  /**
   * The first value of the first clause with the keyword, or null.
   */
  private static String value(SMIDefinition def, String keyword) {
    SMIClause c = def.getClause(keyword);
    return (c == null) ? null : c.getValue();
  }

  /**
   * The names in the value of a clause, without commas and IMPLIED.
   */
  private static Vector names(SMIClause c) {
    Vector names = new Vector();
    for (int i = 0; i < c.values.size(); i++) {
      Token t = c.values.get(i);
      // Commas and braces are symbols, so only identifier tokens other than IMPLIED remain.
      if ((t.kind == Token.IDENTIFIER) && !t.is("IMPLIED")) {
        names.add(t.image);
      }
    }
    return names;
  }

  /**
   * The names in the value of a clause, which must be defined in the module or imported.
   */
  private Vector references(SMIClause c) {
    // Each token whose image is one of the names is queued, so finish can report an undefined name
    // at its place in the source.
    Vector names = names(c);
    for (int i = 0; i < c.values.size(); i++) {
      if (names.contains(c.values.get(i).image)) {
        references.add(c.values.get(i));
      }
    }
    return names;
  }

  /**
   * The named numbers "label(value)" or plain labels in the value of a clause.
   */
  private static Vector namedNumbers(SMIClause c) {
    Vector numbers = new Vector();
    for (int i = 0; i < c.values.size(); i++) {
      Token t = c.values.get(i);
      if (t.kind == Token.IDENTIFIER) {
        // An identifier followed by "(" takes the token two ahead as its value, e.g. "a(1)" gives
        // label a and value "1"; a plain label gets a null value.
        boolean valued = (i + 2 < c.values.size()) && c.values.get(i + 1).is("(");
        numbers.add(new MIBEnum(t.image, valued ? c.values.get(i + 2).image : null));
      }
    }
    return numbers;
  }

  private MIBObject create(SMIDefinition def) {
    String macro = def.macro;
    if (macro.equals("OBJECT-TYPE")) {
      return createObjectType(def);
    }
    if (macro.equals("MODULE-IDENTITY")) {
      return createModuleIdentity(def);
    }
    if (macro.equals("NOTIFICATION-TYPE") || macro.equals("TRAP-TYPE")) {
      MIBNotifyType n = new MIBNotifyType();
      n.setTrapType(macro.equals("TRAP-TYPE") ? 2 : 3);
      n.setEnterprise(value(def, "ENTERPRISE"));
      SMIClause c = def.getClause(macro.equals("TRAP-TYPE") ? "VARIABLES" : "OBJECTS");
      n.setVariablesVector((c == null) ? null : references(c));
      return n;
    }
    if (macro.equals("OBJECT-GROUP") || macro.equals("NOTIFICATION-GROUP")) {
      boolean objectGroup = macro.equals("OBJECT-GROUP");
      MIBGroup g = new MIBGroup(new ObjectID(), null, moduleID, objectGroup ? 6 : 7);
      SMIClause c = def.getClause(objectGroup ? "OBJECTS" : "NOTIFICATIONS");
      g.setObjectsVector((c == null) ? new Vector() : references(c));
      return g;
    }
    if (macro.equals("MODULE-COMPLIANCE")) {
      MIBCompliance c = new MIBCompliance();
      c.setModules(createParts(def, "MODULE"));
      return c;
    }
    if (macro.equals("AGENT-CAPABILITIES")) {
      MIBAgentCaps a = new MIBAgentCaps();
      a.setProductRelease(value(def, "PRODUCT-RELEASE"));
      a.setModules(createParts(def, "SUPPORTS"));
      return a;
    }
    if (macro.equals("TEXTUAL-CONVENTION")) {
      MIBTextualConvention tc = new MIBTextualConvention();
      tc.setDisplayHint(value(def, "DISPLAY-HINT"));
      SMIClause c = def.getClause("SYNTAX");
      tc.setSyntax((c == null) ? null : syntax(c.getType()));
      return tc;
    }
    if (macro.equals(SMIDefinition.TYPE)) {
      // the base types of the base modules are no textual conventions
      if (SMI.basicSyntax(def.nameToken.image) >= 0) {
        return null;
      }
      MIBTextualConvention tc = new MIBTextualConvention();
      tc.setSyntax(syntax((SMIType) def.jjtGetChild(0)));
      return tc;
    }
    // OBJECT-IDENTITY and OBJECT IDENTIFIER
    return new MIBObject(new ObjectID(), null, moduleID);
  }

  private MIBObject createObjectType(SMIDefinition def) {
    MIBObjectType ot = (smiVersion < 0) ? new PIBObjectType(new ObjectID(), null, moduleID) :
        new MIBObjectType(new ObjectID(), null, moduleID);
    SMIClause c = def.getClause("SYNTAX");
    ot.setSyntax((c == null) ? null : syntax(c.getType()));
    ot.setUnits(value(def, "UNITS"));
    // Each access clause present overwrites the one before, so the last of the three that appears
    // wins.
    String[] access = { "ACCESS", "MAX-ACCESS", "PIB-ACCESS" };
    for (int i = 0; i < access.length; i++) {
      if (def.getClause(access[i]) != null) {
        ot.setAccess(value(def, access[i]));
      }
    }
    c = def.getClause("DEFVAL");
    ot.setDefaultValue((c == null) ? null : c.text);
    c = def.getClause("AUGMENTS");
    if (c != null) {
      ot.setIndexPart((smiVersion < 0) ? new PIBIndexPart(2, references(c)) :
          new MIBIndexPart(2, references(c)));
    }
    c = def.getClause("INDEX");
    MIBIndexPart index = null;
    if (c != null) {
      index = new MIBIndexPart(1, references(c));
      // IMPLIED counts as the first value or the second to last, e.g. "{ a, IMPLIED b }" has the
      // values a , IMPLIED b.
      index.setImplied((c.values.size() > 0) && c.values.get(0).is("IMPLIED") ||
                       (c.values.size() > 2) && c.values.get(c.values.size() - 2).is("IMPLIED"));
    }
    // A MIB object keeps INDEX as its index part, replacing one from AUGMENTS; a PIB object keeps
    // INDEX as its MIB index part instead.
    if (!(ot instanceof PIBObjectType)) {
      if (index != null) {
        ot.setIndexPart(index);
      }
      return ot;
    }
    PIBObjectType pot = (PIBObjectType) ot;
    pot.setMibIndexPart(index);
    String[] pibIndex = { "PIB-INDEX", "AUGMENTS", "EXTENDS" };
    // The kind is the keyword's position plus one, so PIB-INDEX gives 1, AUGMENTS 2 and EXTENDS 3;
    // a later clause found replaces an earlier one.
    for (int i = 0; i < pibIndex.length; i++) {
      c = def.getClause(pibIndex[i]);
      if (c != null) {
        pot.setIndexPart(new PIBIndexPart(i + 1, references(c)));
      }
    }
    c = def.getClause("UNIQUENESS");
    pot.setUniqueObjects((c == null) ? null : references(c));
    c = def.getClause("INSTALL-ERRORS");
    pot.setInstallErrors((c == null) ? null : namedNumbers(c));
    pot.setPibReferences(value(def, "PIB-REFERENCES"));
    pot.setTag(value(def, "PIB-TAG"));
    return pot;
  }

  private MIBModule createModuleIdentity(SMIDefinition def) {
    MIBModule m = module;
    // A module being built fills and returns itself; a snippet gets a new module so that the
    // context module is not changed.
    if (snippet) {
      m = (smiVersion < 0) ? new PIBModule(module.getModuleName(), moduleID) : new MIBModule();
      m.setModuleName(module.getModuleName());
      m.setSMIVersion(smiVersion);
    }
    m.setLastUpdated(value(def, "LAST-UPDATED"));
    m.setOrganization(value(def, "ORGANIZATION"));
    m.setContactInfo(value(def, "CONTACT-INFO"));
    m.setDescription(clauseValue(def, "DESCRIPTION"));
    m.setReference(clauseValue(def, "REFERENCE"));
    Vector revisions = new Vector();
    // Each REVISION starts a revision and a DESCRIPTION after it becomes that revision's; a
    // DESCRIPTION before any REVISION is the module's own, taken by clauseValue.
    for (int i = 0; i < def.jjtGetNumChildren(); i++) {
      SMIClause c = (SMIClause) def.jjtGetChild(i);
      if (c.keyword.is("REVISION")) {
        revisions.add(new MIBRevision(c.getValue(), null));
      }
      else if (c.keyword.is("DESCRIPTION") && (revisions.size() > 0)) {
        ((MIBRevision) revisions.lastElement()).setDescription(c.getValue());
      }
    }
    // No revisions are stored as null rather than as an empty vector.
    m.setRevisionsVector((revisions.size() > 0) ? revisions : null);
    SMIClause c = def.getClause("SUBJECT-CATEGORIES");
    if ((c != null) && (m instanceof PIBModule)) {
      ((PIBModule) m).setCategories(namedNumbers(c));
    }
    return m;
  }

  /**
   * The MODULE clauses of a compliance or the SUPPORTS clauses of capabilities, with their
   * refinements.
   */
  private Vector createParts(SMIDefinition def, String partKeyword) {
    Vector parts = new Vector();
    Object part = null;
    MIBVariation variation = null;
    // Clauses before the first part keyword belong to the definition itself and are skipped; each
    // part keyword starts a new part and ends the current refinement.
    for (int i = 0; i < def.jjtGetNumChildren(); i++) {
      SMIClause c = (SMIClause) def.jjtGetChild(i);
      String kw = c.keyword.image;
      if (kw.equals(partKeyword)) {
        part = !kw.equals("MODULE") ? (Object) new MIBSupportedModule(c.getValue()) :
            ((smiVersion < 0) ? new PIBComplianceModule(c.getValue()) :
             new MIBComplianceModule(c.getValue()));
        parts.add(part);
        variation = null;
      }
      else if (part == null) {
        continue;
      }
      else if (kw.equals("MANDATORY-GROUPS")) {
        MIBComplianceModule cm = (MIBComplianceModule) part;
        // Mandatory groups of a part that names another module are not checked, since they live in
        // that module; otherwise they are queued as references.
        cm.setMandatory(cm.hasModuleName() ? names(c) : references(c));
      }
      else if (kw.equals("INCLUDES")) {
        ((MIBSupportedModule) part).setIncludes(names(c));
      }
      else if (kw.equals("GROUP") || kw.equals("OBJECT") || kw.equals("VARIATION")) {
        // GROUP, OBJECT and VARIATION each start a refinement, which the following clauses fill
        // until the next refinement or part.
        variation = kw.equals("GROUP") ? new MIBCondGroup(c.getValue(), null) :
            (kw.equals("OBJECT") ? new MIBException(c.getValue(), null) :
             new MIBVariation(c.getValue(), null));
        if (part instanceof MIBComplianceModule) {
          MIBComplianceModule cm = (MIBComplianceModule) part;
          if (!cm.hasModuleName()) {
            references(c);
          }
          if (!cm.hasVariations()) {
            cm.setVariations(new Vector());
          }
          cm.getVariationsVector().add(variation);
        }
        else {
          MIBSupportedModule sm = (MIBSupportedModule) part;
          if (!sm.hasVariations()) {
            sm.setVariations(new Vector());
          }
          sm.getVariationsVector().add(variation);
        }
      }
      else if (variation == null) {
        // A refinement clause such as SYNTAX right after MODULE, before any GROUP, OBJECT or
        // VARIATION, has nothing to apply to.
        error(kw + " outside of a refinement", c.keyword, SMIParseException.SYNTAX_ERROR);
      }
      else if (kw.equals("SYNTAX")) {
        variation.setSyntax(syntax(c.getType()));
      }
      else if (kw.equals("WRITE-SYNTAX")) {
        variation.setWriteSyntax(syntax(c.getType()));
      }
      else if (kw.endsWith("ACCESS")) {
        variation.setAccess(c.getValue());
      }
      else if (kw.equals("CREATION-REQUIRES")) {
        variation.setCreationRequires(names(c));
      }
      else if (kw.equals("DEFVAL")) {
        variation.setDefval(c.text);
      }
      else if (kw.equals("DESCRIPTION")) {
        variation.setDescription(c.getValue());
      }
    }
    return parts;
  }

  private MIBSyntax syntax(SMIType type) {
    if (type.name.equals("SEQUENCE OF")) {
      // the text of a table alone lacks the SEQUENCE type of its row
      if (!snippet) {
        references.add(((SMIType) type.jjtGetChild(0)).nameToken);
      }
      return new MIBSyntax(((SMIType) type.jjtGetChild(0)).name, 2);
    }
    // Basic syntax names get type 0; any other name gets type 3 and is queued, since it must be a
    // defined or imported type.
    MIBSyntax s = new MIBSyntax(type.name, (SMI.basicSyntax(type.name) >= 0) ? 0 : 3);
    if (s.getType() == 3) {
      references.add(type.nameToken);
    }
    if (type.namedNumbers.size() > 0) {
      Vector enums = new Vector();
      // namedNumbers alternates label and number tokens, so each pair i, i+1 is one named number.
      for (int i = 0; i < type.namedNumbers.size(); i += 2) {
        Token number = type.namedNumbers.get(i + 1);
        enums.add(new MIBEnum(type.namedNumbers.get(i).image, number.image,
                              enumComment(number)));
      }
      s.setEnumsVector(enums);
    }
    // ranges alternates lower and upper bounds, so each pair i, i+1 is one range.
    for (int i = 0; i < type.ranges.size(); i += 2) {
      s.addRange(new MIBRange(number(type.ranges.get(i)), number(type.ranges.get(i + 1))));
    }
    return s;
  }

  /**
   * The comments after a named number "label(number)," up to the next token.
   */
  private String enumComment(Token number) {
    // The comments span from the comma after ")" to the next token, or from ")" if no comma
    // follows, e.g. "up(1), -- link" gives "-- link"; all comments are searched, since
    // takeTrailingComment has already consumed these.
    Token end = number.next.next.is(",") ? number.next.next : number.next;
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < parser.comments.size(); i++) {
      Token c = parser.comments.get(i);
      if ((c.beginPos > end.beginPos) && (c.beginPos < end.next.beginPos)) {
        buf.append((buf.length() > 0) ? "\n" : "").append(c.image.trim());
      }
    }
    return (buf.length() > 0) ? buf.toString() : null;
  }

  /**
   * The value of a number token; numbers beyond the range of long are cut to it.
   */
  private static long number(Token t) {
    try {
      return SMI.parseLongConstant(t.image);
    }
    catch (NumberFormatException ex) {
      // Any NumberFormatException is mapped by the sign of the text to the nearest end of the long
      // range.
      return t.image.startsWith("-") ? Long.MIN_VALUE : Long.MAX_VALUE;
    }
  }

  /**
   * Resolves the object identifiers and builds the tables: a row has the SEQUENCE type of its
   * columns as syntax, a column's parent is a row. The names that definitions refer to must be
   * defined or imported.
   */
  private void finish() {
    Hashtable<ObjectID, MIBObject> rows = new Hashtable<ObjectID, MIBObject>();
    for (int i = 0; i < created.size(); i++) {
      MIBObject o = created.get(i);
      // Objects without an object identifier value keep theirs; a value that cannot be resolved
      // leaves an empty ObjectID.
      if (definitions.containsKey(o.getName())) {
        ObjectID oid = resolve(o.getName());
        o.setOid((oid != null) ? oid : new ObjectID());
      }
      if (o instanceof MIBObjectType) {
        MIBSyntax s = ((MIBObjectType) o).getSyntax();
        // An object whose syntax, other than SEQUENCE OF, names a recorded sequence is a row, e.g.
        // SYNTAX IfEntry: its syntax type becomes 0 and it gets a copy of the member names as
        // table entries.
        if ((s != null) && (s.getType() != 2) && sequences.containsKey(s.getSyntax())) {
          s.setType(0);
          ((MIBObjectType) o).setTableEntriesVector(new Vector(sequences.get(s.getSyntax())));
          rows.put(o.getOid(), o);
        }
      }
    }
    // For a snippet, rows of the context module also count, unless a created row has the same
    // object identifier.
    MIBObject[] moduleObjects = snippet ? module.getObjects() : new MIBObject[0];
    for (int i = 0; i < moduleObjects.length; i++) {
      MIBObject o = moduleObjects[i];
      if ((o instanceof MIBObjectType) && ((MIBObjectType) o).isTable() &&
          !rows.containsKey(o.getOid())) {
        rows.put(o.getOid(), o);
      }
    }
    for (int i = 0; i < created.size(); i++) {
      MIBObject o = created.get(i);
      // An empty object identifier means it was not resolved, so such an object is never marked
      // columnar.
      if ((o instanceof MIBObjectType) && (o.getOid().size() > 0) &&
          rows.containsKey(o.getOid().trim())) {
        ((MIBObjectType) o).setColumnarObject(true);
      }
    }
    // The check runs after every definition is converted, so forward references pass; in a snippet
    // a name of the context module also counts as known.
    for (int i = 0; i < references.size(); i++) {
      Token t = references.get(i);
      if (!objects.containsKey(t.image) && !sequences.containsKey(t.image) &&
          !importSources.containsKey(t.image) && (SMI.basicSyntax(t.image) < 0) &&
          (!snippet || (module.getObject(t.image) == null))) {
        // The first letter picks the message, e.g. "ifIndex" gives "Unknown object ifIndex" and
        // "IfEntry" "Unknown type IfEntry".
        error((Character.isUpperCase(t.image.charAt(0)) ? "Unknown type " : "Unknown object ") +
              t.image, t, SMIParseException.UNKNOWN_NAME);
      }
    }
  }

  /**
   * The object identifier of a name defined in the text, the module or an imported module.
   * @return the numeric OID, or null if it cannot be resolved.
   */
  private ObjectID resolve(String name) {
    ObjectID oid = oids.get(name);
    if ((oid != null) || unresolved.contains(name)) {
      return oid;
    }
    SMIDefinition def = definitions.get(name);
    if (def != null) {
      // add returns false when the name is already being resolved, e.g. a ::= { b 1 } with b ::= {
      // a 2 }.
      if (!resolving.add(name)) {
        error("The object identifier of " + name + " depends on itself", def.nameToken,
              SMIParseException.UNKNOWN_OID);
        return null;
      }
      oid = def.macro.equals("TRAP-TYPE") ? resolveTrap(def) : resolve(def.value);
      resolving.remove(name);
    }
    else {
      // A name not defined in the text is looked up in the context module, then in the module it
      // was imported from; an object found with an empty object identifier does not count, and the
      // root names come last.
      MIBObject o = snippet ? module.getObject(name) : null;
      String source = importSources.get(name);
      if ((o == null) && (source != null) && importedModules.containsKey(source)) {
        o = importedModules.get(source).getObject(name);
      }
      if ((o != null) && (o.getOid() != null) && (o.getOid().size() > 0)) {
        oid = o.getOid();
      }
      for (int i = 0; (oid == null) && (i < ROOTS.length); i++) {
        // e.g. "iso" gives the object identifier "1"; a name that does not match sets oid to null
        // again, so the loop goes on.
        oid = ROOTS[i].equals(name) ? new ObjectID(Integer.toString(i)) : null;
      }
    }
    if (oid != null) {
      oids.put(name, oid);
    }
    else {
      // Failures are cached too, so a later reference returns null without reporting again.
      unresolved.add(name);
    }
    return oid;
  }

  /**
   * Resolves an object identifier value like "parent 1", "iso 3 6 1" or "iso(1) org(3) 6".
   * An unknown name is an error unless it is defined in the text or imported from a module
   * that was not found, which are errors of their own.
   */
  private ObjectID resolve(Vector<Token> value) {
    ObjectID oid = new ObjectID();
    try {
      for (int i = 0; i < value.size(); i++) {
        Token t = value.get(i);
        // An identifier with "(" after it and at least three tokens following is replaced by the
        // token two ahead, skipping the label and the parentheses.
        if ((t.kind == Token.IDENTIFIER) && (i + 3 < value.size()) &&
            value.get(i + 1).is("(")) {
          t = value.get(i + 2);
          i += 3;
        }
        else if ((t.kind == Token.IDENTIFIER) && (i == 0)) {
          ObjectID parent = resolve(t.image);
          String source = importSources.get(t.image);
          if ((parent == null) && !definitions.containsKey(t.image) &&
              ((source == null) || importedModules.containsKey(source))) {
            error("Unknown object identifier " + t.image, t, SMIParseException.UNKNOWN_OID);
          }
          if (parent == null) {
            return null;
          }
          oid = new ObjectID(parent);
          continue;
        }
        // Any other identifier or symbol is invalid, so the whole value is rejected.
        if (t.kind != Token.NUMBER) {
          error("Invalid object identifier component " + t.image, t,
                SMIParseException.SYNTAX_ERROR);
          return null;
        }
        oid.append(Long.parseLong(t.image));
      }
    }
    catch (NumberFormatException | ObjectIDFormatException ex) {
      error("Invalid object identifier", value.get(0), SMIParseException.SYNTAX_ERROR);
      return null;
    }
    return oid;
  }

  /**
   * A trap's OID: its enterprise, 0 and the trap number.
   */
  private ObjectID resolveTrap(SMIDefinition def) {
    SMIClause c = def.getClause("ENTERPRISE");
    if (c == null) {
      error("ENTERPRISE missing", def.nameToken, SMIParseException.SYNTAX_ERROR);
      return null;
    }
    // An ENTERPRISE value in braces is resolved as an object identifier value, a plain one as a
    // name, e.g. ENTERPRISE acme with value 5 gives acme's identifier followed by 0 and 5.
    ObjectID enterprise = (c.text != null) ? resolve(c.values) : resolve(c.getValue());
    if (enterprise == null) {
      // An enterprise defined in the text reports its own failure in resolve, so only other names
      // are reported here.
      if ((c.text == null) && !definitions.containsKey(c.getValue())) {
        error("Unknown object identifier " + c.getValue(), c.values.get(0),
              SMIParseException.UNKNOWN_OID);
      }
      return null;
    }
    ObjectID oid = new ObjectID(enterprise);
    try {
      oid.append(0);
      // The trap number is the first token of the value after "::=".
      oid.append(Long.parseLong(def.value.get(0).image));
    }
    catch (NumberFormatException | ObjectIDFormatException ex) {
      error("Invalid trap number", def.value.get(0), SMIParseException.SYNTAX_ERROR);
      return null;
    }
    return oid;
  }
}
