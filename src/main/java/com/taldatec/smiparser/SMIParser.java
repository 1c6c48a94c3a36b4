package com.taldatec.smiparser;

import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * A recursive descent parser of SMIv1, SMIv2 and SPPI modules into the MIB object model. It
 * builds the syntax tree and collects the errors; after an error it goes on at the next
 * definition. MACRO definitions are skipped. The SMI version of a module is -1 (SPPI) for
 * PIB-DEFINITIONS or imports from COPS-PR-SPPI, 2 for imports from an SMIv2 base module, else
 * 1.
 */
public class SMIParser {

  /** The macros that define named objects: "name MACRO clauses ::= value". */
  static final List<String> MACROS = Arrays.asList(new String[] {
      "MODULE-IDENTITY", "OBJECT-IDENTITY", "OBJECT-TYPE", "NOTIFICATION-TYPE", "TRAP-TYPE",
      "OBJECT-GROUP", "NOTIFICATION-GROUP", "MODULE-COMPLIANCE", "AGENT-CAPABILITIES" });

  /** The clause keywords of all macros. */
  static final List<String> CLAUSES = Arrays.asList(new String[] {
      "SYNTAX", "WRITE-SYNTAX", "UNITS", "ACCESS", "MAX-ACCESS", "MIN-ACCESS", "PIB-ACCESS",
      "PIB-MIN-ACCESS", "STATUS", "DESCRIPTION", "REFERENCE", "INDEX", "AUGMENTS", "DEFVAL",
      "LAST-UPDATED", "ORGANIZATION", "CONTACT-INFO", "REVISION", "DISPLAY-HINT", "OBJECTS",
      "NOTIFICATIONS", "ENTERPRISE", "VARIABLES", "MODULE", "MANDATORY-GROUPS", "GROUP",
      "OBJECT", "PRODUCT-RELEASE", "SUPPORTS", "INCLUDES", "VARIATION", "CREATION-REQUIRES",
      "PIB-INDEX", "EXTENDS", "UNIQUENESS", "INSTALL-ERRORS", "PIB-REFERENCES", "PIB-TAG",
      "SUBJECT-CATEGORIES" });

  private final Token[] tokens;
  private int index = 0;
  private int maxErrors = 0;
  private final String text;
  private SMIRepository root = null;
  final Vector<SMIParseException> errors;
  final Vector<Token> comments;
  /** The next comment not yet taken by a definition. */
  int nextComment = 0;
  String moduleName = null;

  public SMIParser(String text) {
    this.text = text;
    SMILexer lexer = new SMILexer(text);
    tokens = lexer.tokens.toArray(new Token[lexer.tokens.size()]);
    errors = lexer.errors;
    comments = lexer.comments;
  }

  /**
   * Sets the number of errors after which parsing stops, 0 (the default) for no limit.
   */
  public void setMaxErrors(int maxErrors) {
    this.maxErrors = maxErrors;
  }

  /**
   * Parses the text as one or more modules.
   * @param resolver finds the imported modules that are no base modules, may be null.
   * @return the modules in source order.
   * @throws SMIParseException if the text has errors: all of them are in its error list.
   */
  public MIBModule[] parseModules(SMIModuleResolver resolver) throws SMIParseException {
    root = parseText();
    MIBModule[] modules = new MIBModule[root.jjtGetNumChildren()];
    for (int i = 0; i < modules.length; i++) {
      modules[i] = new SMIModelBuilder(this, resolver).buildModule(
          (SMIModuleNode) root.jjtGetChild(i), i == modules.length - 1);
    }
    if (!errors.isEmpty()) {
      throw failure(root);
    }
    return modules;
  }

  /**
   * The syntax tree of the text parsed last, null before.
   */
  public SMIRepository getSmiRepository() {
    return root;
  }

  /**
   * Parses definitions that are edited in an existing module, e.g. the SMI text of one object.
   * The text may hold several definitions; the objects are built in the context of the module
   * (its definitions and imports), but the module is not changed. Token positions are those in
   * the text.
   * @param objectName the name of the definition to return if there are several; otherwise the
   *    first one is returned.
   * @param moduleIdentity true if the text is the module's MODULE-IDENTITY: the result is a new
   *    MIBModule with the module's name and SMI version.
   * @param smiVersion not used: the dialect is the module's.
   * @param resolver finds the imported modules that are no base modules, may be null.
   * @return the object, with the syntax tree (SMIRepository) as its userObject.
   * @throws SMIParseException if the text has errors or defines no object.
   */
  public static MIBObject parseObject(String text, String objectName, MIBModule module,
                                      boolean moduleIdentity, int smiVersion,
                                      SMIModuleResolver resolver) throws SMIParseException {
    SMIParser parser = new SMIParser(text);
    SMIRepository root = parser.parseSnippet(module.getModuleName());
    Vector<MIBObject> objects = new SMIModelBuilder(parser, resolver).buildDefinitions(root, module);
    MIBObject result = null;
    for (int i = 0; i < objects.size(); i++) {
      MIBObject o = objects.get(i);
      if (moduleIdentity ? ((result == null) && (o instanceof MIBModule)) :
          ((result == null) || o.getName().equals(objectName))) {
        result = o;
      }
    }
    if ((result == null) && parser.errors.isEmpty()) {
      parser.error(new SMIParseException(
          "No definition of " + (moduleIdentity ? "a MODULE-IDENTITY" : "an object") + " found",
          parser.tokens[0], SMIParseException.SYNTAX_ERROR));
    }
    if (!parser.errors.isEmpty()) {
      throw parser.failure(root);
    }
    result.userObject = root;
    return result;
  }

  /**
   * Parses a text of modules.
   */
  private SMIRepository parseText() {
    SMIRepository root = newRoot();
    while ((peek(0).kind != Token.EOF) && !tooManyErrors()) {
      try {
        root.jjtAddChild(parseModule());
      }
      catch (SMIParseException ex) {
        error(ex);
        do {
          index++;
        }
        while ((peek(0).kind != Token.EOF) && !isModuleStart());
      }
    }
    return root;
  }

  /**
   * Parses definitions without a module around them.
   */
  private SMIRepository parseSnippet(String moduleName) {
    this.moduleName = moduleName;
    SMIRepository root = newRoot();
    parseDefinitions(root);
    if (peek(0).kind != Token.EOF) {
      error(new SMIParseException("Definition expected instead of '" + peek(0) + "'", peek(0),
                                  SMIParseException.SYNTAX_ERROR));
    }
    return root;
  }

  private SMIRepository newRoot() {
    SMIRepository root = new SMIRepository();
    root.comments = comments;
    root.firstToken = tokens[0];
    root.lastToken = tokens[tokens.length - 1];
    return root;
  }

  /**
   * The exception for the errors found, sorted by position.
   */
  private SMIParseException failure(SMIRepository root) {
    errors.sort(new Comparator<SMIParseException>() {
      public int compare(SMIParseException a, SMIParseException b) {
        return a.getToken().beginPos - b.getToken().beginPos;
      }
    });
    return new SMIParseException(errors, root);
  }

  boolean tooManyErrors() {
    return (maxErrors > 0) && (errors.size() >= maxErrors);
  }

  void error(SMIParseException ex) {
    if (!tooManyErrors()) {
      ex.setModuleName(moduleName);
      errors.add(ex);
    }
  }

  private Token peek(int offset) {
    return tokens[Math.min(index + offset, tokens.length - 1)];
  }

  private boolean at(String image) {
    return peek(0).is(image);
  }

  private Token next() {
    Token t = peek(0);
    if (t.kind != Token.EOF) {
      index++;
    }
    return t;
  }

  private Token expect(String image) throws SMIParseException {
    if (!at(image)) {
      throw unexpected("'" + image + "'");
    }
    return next();
  }

  private Token expect(int kind, String what) throws SMIParseException {
    if (peek(0).kind != kind) {
      throw unexpected(what);
    }
    return next();
  }

  private SMIParseException unexpected(String expected) {
    Token t = peek(0);
    String found = (t.kind == Token.EOF) ? "end of text" : "'" + t.image + "'";
    return new SMIParseException(expected + " expected instead of " + found, t,
                                 SMIParseException.SYNTAX_ERROR);
  }

  private boolean isModuleStart() {
    if (peek(0).kind != Token.IDENTIFIER) {
      return false;
    }
    int i = 1;
    if (peek(1).is("{")) {
      while (!peek(i).is("}") && (peek(i).kind != Token.EOF)) {
        i++;
      }
      i++;
    }
    return peek(i).is("DEFINITIONS") || peek(i).is("PIB-DEFINITIONS");
  }

  /**
   * Whether a definition starts at the current token: "name MACRO", "name OBJECT IDENTIFIER
   * ::=", "Type ::=" or "NAME MACRO ::=".
   */
  private boolean isDefinitionStart() {
    Token t = peek(0);
    if ((t.kind != Token.IDENTIFIER) || t.is("END")) {
      return false;
    }
    Token t1 = peek(1);
    return MACROS.contains(t1.image) || t1.is("MACRO") ||
           (t1.is("::=") && Character.isUpperCase(t.image.charAt(0))) ||
           (t1.is("OBJECT") && peek(2).is("IDENTIFIER") && peek(3).is("::="));
  }

  private SMIModuleNode parseModule() throws SMIParseException {
    SMIModuleNode module = new SMIModuleNode();
    module.firstToken = peek(0);
    module.nameToken = expect(Token.IDENTIFIER, "Module name");
    moduleName = module.nameToken.image;
    if (at("{")) {
      parseBraces(new Vector<Token>());
    }
    boolean pib = at("PIB-DEFINITIONS");
    if (!pib) {
      expect("DEFINITIONS");
    }
    else {
      next();
    }
    if (at("EXPLICIT") || at("IMPLICIT") || at("AUTOMATIC")) {
      next();
      expect("TAGS");
    }
    expect("::=");
    expect("BEGIN");
    if (at("EXPORTS")) {
      while (!at(";") && (peek(0).kind != Token.EOF)) {
        next();
      }
      expect(";");
    }
    if (at("IMPORTS")) {
      next();
      parseImports(module);
    }
    module.smiVersion = getSMIVersion(module, pib);
    parseDefinitions(module);
    if (!at("END")) {
      // the definitions so far are kept
      error(unexpected("END"));
    }
    module.lastToken = next();
    return module;
  }

  private void parseImports(SMIModuleNode module) throws SMIParseException {
    while (!at(";")) {
      SMIImport imp = new SMIImport();
      imp.firstToken = peek(0);
      do {
        if (imp.names.size() > 0) {
          expect(",");
        }
        imp.names.add(expect(Token.IDENTIFIER, "Imported name"));
      }
      while (!at("FROM"));
      next();
      imp.source = expect(Token.IDENTIFIER, "Module name");
      imp.lastToken = imp.source;
      module.jjtAddChild(imp);
    }
    next();
  }

  /**
   * 1 for SMIv1, 2 for SMIv2 (imports from an SMIv2 base module or is one) and -1 for SPPI
   * (PIB-DEFINITIONS, or imports from COPS-PR-SPPI).
   */
  private static int getSMIVersion(SMIModuleNode module, boolean pib) {
    int version = (SMI.smiv2MIB(module.nameToken.image) >= 0) ? 2 : 1;
    if (pib || module.nameToken.is(SMI.pibMIBs[0][0])) {
      return -1;
    }
    for (int i = 0; i < module.jjtGetNumChildren(); i++) {
      Token source = ((SMIImport) module.jjtGetChild(i)).source;
      if (source.is(SMI.pibMIBs[0][0])) {
        return -1;
      }
      if (SMI.smiv2MIB(source.image) >= 0) {
        version = 2;
      }
    }
    return version;
  }

  private void parseDefinitions(SimpleNode parent) {
    while ((peek(0).kind != Token.EOF) && !at("END") && !tooManyErrors()) {
      int start = index;
      try {
        if (!isDefinitionStart()) {
          throw unexpected("Definition");
        }
        SMIDefinition entry = parseDefinition();
        if (entry != null) {
          parent.jjtAddChild(entry);
        }
      }
      catch (SMIParseException ex) {
        error(ex);
        index = Math.max(index, start + 1);
        while ((peek(0).kind != Token.EOF) && !at("END") && !isDefinitionStart()) {
          index++;
        }
      }
    }
  }

  /**
   * Parses a definition; a MACRO definition is skipped and gives null.
   */
  private SMIDefinition parseDefinition() throws SMIParseException {
    Token name = next();
    if (at("MACRO")) {
      while (!at("END")) {
        if (peek(0).kind == Token.EOF) {
          throw unexpected("END of MACRO");
        }
        next();
      }
      Token end = next();
      // the comments inside belong to no definition
      for (int i = comments.size() - 1; i >= 0; i--) {
        if ((comments.get(i).beginPos > name.beginPos) && (comments.get(i).endPos < end.beginPos)) {
          comments.remove(i);
        }
      }
      return null;
    }
    boolean structure = at("::=") &&
        ((peek(1).is("SEQUENCE") && !peek(2).is("OF")) || peek(1).is("CHOICE"));
    SMIDefinition entry = structure ? new SMIDefinition() : new SMIObjectEntry();
    entry.firstToken = name;
    entry.nameToken = name;
    if (at("OBJECT")) {
      next();
      expect("IDENTIFIER");
      entry.macro = SMI.ENTRY_TYPES[10];
      expect("::=");
      parseValue(entry);
    }
    else if (at("::=")) {
      next();
      if (at("TEXTUAL-CONVENTION")) {
        entry.macro = next().image;
        parseClauses(entry);
      }
      else {
        entry.macro = SMIDefinition.TYPE;
        entry.jjtAddChild(parseType());
      }
    }
    else {
      entry.macro = next().image;
      parseClauses(entry);
      expect("::=");
      parseValue(entry);
    }
    entry.lastToken = tokens[index - 1];
    return entry;
  }

  private void parseValue(SMIDefinition entry) throws SMIParseException {
    if (at("{")) {
      parseBraces(entry.value);
    }
    else {
      entry.value.add(expect(Token.NUMBER, "Value"));
    }
  }

  /**
   * Reads "{ ... }" with nested braces, adding the tokens inside to values.
   * @return the text inside the braces.
   */
  private String parseBraces(Vector<Token> values) throws SMIParseException {
    Token open = expect("{");
    int depth = 1;
    while (depth > 0) {
      Token t = peek(0);
      if ((t.kind == Token.EOF) || t.is("::=") || isDefinitionStart()) {
        throw unexpected("'}'");
      }
      depth += t.is("{") ? 1 : (t.is("}") ? -1 : 0);
      if (depth > 0) {
        values.add(t);
      }
      next();
    }
    return text.substring(open.endPos, tokens[index - 1].beginPos).trim();
  }

  private void parseClauses(SMIDefinition entry) throws SMIParseException {
    while (CLAUSES.contains(peek(0).image) && (peek(0).kind == Token.IDENTIFIER)) {
      SMIClause clause = new SMIClause();
      clause.firstToken = peek(0);
      clause.keyword = next();
      String kw = clause.keyword.image;
      if (kw.equals("SYNTAX") || kw.equals("WRITE-SYNTAX")) {
        clause.jjtAddChild(parseType());
      }
      else if (at("{")) {
        clause.text = parseBraces(clause.values);
      }
      else if (kw.equals("MODULE")) {
        // the module name is left out for the module itself
        if ((peek(0).kind == Token.IDENTIFIER) && !CLAUSES.contains(peek(0).image)) {
          clause.values.add(next());
          if (at("{")) {
            parseBraces(new Vector<Token>());
          }
        }
      }
      else if ((peek(0).kind == Token.SYMBOL) || (peek(0).kind == Token.EOF)) {
        throw unexpected("Value of " + kw);
      }
      else {
        clause.values.add(next());
      }
      clause.lastToken = tokens[index - 1];
      entry.jjtAddChild(clause);
    }
  }

  private SMIType parseType() throws SMIParseException {
    SMIType type = new SMIType();
    type.firstToken = peek(0);
    if (at("[")) {
      // a tag like [APPLICATION 1] IMPLICIT
      while (!at("]") && (peek(0).kind != Token.EOF)) {
        next();
      }
      expect("]");
      if (at("IMPLICIT") || at("EXPLICIT")) {
        next();
      }
    }
    type.nameToken = expect(Token.IDENTIFIER, "Type");
    type.name = type.nameToken.image;
    if (type.nameToken.is("OCTET")) {
      expect("STRING");
      type.name = "OCTET STRING";
    }
    else if (type.nameToken.is("OBJECT")) {
      expect("IDENTIFIER");
      type.name = "OBJECT IDENTIFIER";
    }
    else if (type.nameToken.is("SEQUENCE") && at("OF")) {
      next();
      type.name = "SEQUENCE OF";
      type.jjtAddChild(parseType());
    }
    else if (type.nameToken.is("SEQUENCE") || type.nameToken.is("CHOICE")) {
      expect("{");
      while (!at("}")) {
        if (type.jjtGetNumChildren() > 0) {
          expect(",");
        }
        Token member = expect(Token.IDENTIFIER, "Name");
        SMIType memberType = parseType();
        memberType.memberName = member;
        type.jjtAddChild(memberType);
      }
      next();
    }
    if (at("{")) {
      parseNamedNumbers(type);
    }
    if (at("(")) {
      parseRanges(type);
    }
    type.lastToken = tokens[index - 1];
    return type;
  }

  private void parseNamedNumbers(SMIType type) throws SMIParseException {
    expect("{");
    do {
      if (type.namedNumbers.size() > 0) {
        expect(",");
      }
      type.namedNumbers.add(expect(Token.IDENTIFIER, "Name"));
      expect("(");
      type.namedNumbers.add(expect(Token.NUMBER, "Number"));
      expect(")");
    }
    while (!at("}"));
    next();
  }

  private void parseRanges(SMIType type) throws SMIParseException {
    expect("(");
    if (at("SIZE")) {
      next();
      type.size = true;
      expect("(");
    }
    do {
      if (type.ranges.size() > 0) {
        expect("|");
      }
      Token lower = parseRangeValue();
      type.ranges.add(lower);
      if (at("..")) {
        next();
        type.ranges.add(parseRangeValue());
      }
      else {
        type.ranges.add(lower);
      }
    }
    while (!at(")"));
    next();
    if (type.size) {
      expect(")");
    }
  }

  private Token parseRangeValue() throws SMIParseException {
    if (peek(0).kind != Token.BINARY) {
      return expect(Token.NUMBER, "Number");
    }
    return next();
  }
}
