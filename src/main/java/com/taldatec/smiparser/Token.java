package com.taldatec.smiparser;

/**
 * A token of SMI text. Lines and columns start at 1 and the end column is inclusive; the
 * positions are character offsets into the parsed text, the end position exclusive, so that
 * a token starts at <code>endPos - image.length()</code>.
 */
public class Token {

  public static final int EOF = 0;
  /** A name or keyword, e.g. "ifIndex", "OBJECT-TYPE" or "Integer32". */
  public static final int IDENTIFIER = 1;
  public static final int NUMBER = 2;
  /** A quoted string, image with the quotes. */
  public static final int STRING = 3;
  /** A hexadecimal or binary string like '0A'H. */
  public static final int BINARY = 4;
  /** A symbol like "::=", "..", "{" or ",". */
  public static final int SYMBOL = 5;
  /** An ASN.1 comment from "--" to the end of the line. */
  public static final int COMMENT = 6;

  public int kind;
  public int beginLine;
  public int beginColumn;
  public int endLine;
  public int endColumn;
  public int beginPos;
  public int endPos;
  public String image;
  /** The next token that is no comment, null at the end. */
  public Token next;

  public Token(int kind, String image) {
    this.kind = kind;
    this.image = image;
  }

  /**
   * Tests whether this token is the given symbol or identifier.
   */
  public boolean is(String text) {
    return (kind != STRING) && (kind != COMMENT) && image.equals(text);
  }

  public String toString() {
    return image;
  }
}
