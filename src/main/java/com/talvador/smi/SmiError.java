package com.talvador.smi;

/**
 * An error found while compiling SMI text, with the position of the token where it was found.
 * Lines and columns start at 1, the end column is inclusive and the end position (a character
 * offset into the compiled text) exclusive.
 */
public class SmiError {

  private String moduleName;
  private int beginLine;
  private int beginColumn;
  private int endLine;
  private int endColumn;
  private int endPos;
  private int errorCode;
  private String message;
  private String detailMessage;
  private String tokenImage;
  private Throwable cause;

  /**
   * @param message the short message.
   * @param detailMessage the message with an explanation.
   * @param tokenImage the text of the token where the error was found.
   * @param cause the exception that reported the error, may be <code>null</code>.
   */
  public SmiError(String moduleName, int beginLine, int beginColumn, int endLine, int endColumn,
                  int endPos, int errorCode, String message, String detailMessage,
                  String tokenImage, Throwable cause) {
    this.moduleName = moduleName;
    this.beginLine = beginLine;
    this.beginColumn = beginColumn;
    this.endLine = endLine;
    this.endColumn = endColumn;
    this.endPos = endPos;
    this.errorCode = errorCode;
    this.message = message;
    this.detailMessage = detailMessage;
    this.tokenImage = tokenImage;
    this.cause = cause;
  }

  public String getModuleName() {
    return moduleName;
  }

  public int getBeginLine() {
    return beginLine;
  }

  public int getBeginColumn() {
    return beginColumn;
  }

  public int getEndLine() {
    return endLine;
  }

  public int getEndColumn() {
    return endColumn;
  }

  public int getEndPos() {
    return endPos;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getMessage() {
    return message;
  }

  public String getDetailMessage() {
    return detailMessage;
  }

  public String getTokenImage() {
    return tokenImage;
  }

  public Throwable getCause() {
    return cause;
  }

  /**
   * "line:column: message".
   */
  public String toString() {
    return beginLine + ":" + beginColumn + ": " + message;
  }
}
