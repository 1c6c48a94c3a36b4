package com.taldatec.smiparser;

import java.util.List;
import java.util.Vector;

/**
 * An error found in SMI text, with the position of the token where it was found. An exception
 * thrown for a whole text carries all its errors in getErrorList() and the syntax tree as far
 * as it could be built in getSmiRepository().
 */
public class SMIParseException extends Exception {

  /** Invalid characters, unterminated strings. */
  public static final int LEXICAL_ERROR = 1000;
  /** A token where the grammar expects another one. */
  public static final int SYNTAX_ERROR = 1001;
  /** An imported module that cannot be found. */
  public static final int UNKNOWN_MODULE = 1010;
  /** An imported name that its module does not define. */
  public static final int UNKNOWN_IMPORT = 1011;
  /** A name in an object identifier value that is neither defined nor imported. */
  public static final int UNKNOWN_OID = 1012;
  /** A name defined twice in a module. */
  public static final int DUPLICATE_NAME = 1013;
  /** A type or object name in a definition that is neither defined nor imported. */
  public static final int UNKNOWN_NAME = 1014;

  private Token token;
  private int errorCode;
  private String moduleName;
  private Vector<SMIParseException> errorList = null;
  private SMIRepository smiRepository = null;

  public SMIParseException(String message, Token token, int errorCode) {
    super(message);
    this.token = token;
    this.errorCode = errorCode;
  }

  /**
   * An exception for several errors; it takes the message and position of the first one.
   */
  public SMIParseException(Vector<SMIParseException> errors, SMIRepository smiRepository) {
    this(errors.get(0).getMessage(), errors.get(0).token, errors.get(0).errorCode);
    moduleName = errors.get(0).moduleName;
    errorList = errors;
    this.smiRepository = smiRepository;
  }

  /**
   * The errors of the parsed text, each an SMIParseException; null if this is the only one.
   */
  public List getErrorList() {
    return errorList;
  }

  /**
   * The syntax tree of the text as far as it was parsed, may be null.
   */
  public SMIRepository getSmiRepository() {
    return smiRepository;
  }

  /**
   * The token where the error was found.
   */
  public Token getToken() {
    return token;
  }

  public int getErrorCode() {
    return errorCode;
  }

  /**
   * The name of the module with the error, null if unknown.
   */
  public String getModuleName() {
    return moduleName;
  }

  void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  public int getBeginLine() {
    return token.beginLine;
  }

  public int getBeginColumn() {
    return token.beginColumn;
  }

  public int getEndLine() {
    return token.endLine;
  }

  public int getEndColumn() {
    return token.endColumn;
  }

  /**
   * "line:column: message".
   */
  public String toString() {
    return token.beginLine + ":" + token.beginColumn + ": " + getMessage();
  }
}
