/*
 * Scans the whole text in the constructor, calling next until it returns the end token, so a lexer
 * is used only through its three vectors. Comment tokens go to comments; every other token, the
 * end token included, is linked to the one before it through next and added to tokens. Lexical
 * errors are collected rather than thrown, so scanning always reaches the end. The position fields
 * pos, line and column are moved only by advance, which next calls for each character it consumes.
 */
package com.taldatec.smiparser;

import java.util.Vector;

/**
 * Splits SMI text into tokens. Comments run from "--" to the end of the line and are kept
 * apart from the other tokens.
 */
class SMILexer {

  private final String text;
  private int pos = 0;
  private int line = 1;
  private int column = 1;
  final Vector<Token> tokens = new Vector<Token>();
  final Vector<Token> comments = new Vector<Token>();
  final Vector<SMIParseException> errors = new Vector<SMIParseException>();

  SMILexer(String text) {
    this.text = text;
    Token t;
    do {
      t = next();
      if (t.kind == Token.COMMENT) {
        comments.add(t);
      }
      else {
        if (tokens.size() > 0) {
          // This link lets later code step from one token to the next non-comment token, skipping
          // any comments between them.
          tokens.lastElement().next = t;
        }
        tokens.add(t);
      }
    }
    while (t.kind != Token.EOF);
  }

  /**
   * Returns '\0' past the end, which is no letter, digit, quote or hyphen, so the lookahead loops
   * stop at the end of the text without their own bounds checks.
   */
  private char peek(int offset) {
    return (pos + offset < text.length()) ? text.charAt(pos + offset) : '\0';
  }

  private void advance() {
    if (text.charAt(pos++) == '\n') {
      line++;
      column = 1;
    }
    else {
      column++;
    }
  }

  private Token next() {
    while ((pos < text.length()) && Character.isWhitespace(text.charAt(pos))) {
      advance();
    }
    int start = pos;
    int startLine = line;
    int startColumn = column;
    int kind;
    char c = peek(0);
    if (pos >= text.length()) {
      kind = Token.EOF;
    }
    else if ((c == '-') && (peek(1) == '-')) {
      kind = Token.COMMENT;
      while ((pos < text.length()) && (peek(0) != '\n') && (peek(0) != '\r')) {
        advance();
      }
    }
    else if (Character.isLetter(c)) {
      kind = Token.IDENTIFIER;
      advance();
      // A hyphen stays in an identifier unless a second hyphen follows, so "joint-iso-ccitt" is
      // one token while "ifIndex--note" ends before the comment.
      while (Character.isLetterOrDigit(peek(0)) || (peek(0) == '_') ||
             ((peek(0) == '-') && (peek(1) != '-'))) {
        advance();
      }
    }
    else if (Character.isDigit(c) || ((c == '-') && Character.isDigit(peek(1)))) {
      kind = Token.NUMBER;
      advance();
      while (Character.isDigit(peek(0))) {
        advance();
      }
    }
    else if (c == '"') {
      kind = Token.STRING;
      advance();
      while ((pos < text.length()) && (peek(0) != '"')) {
        advance();
      }
      // A string may span lines; without a closing quote the token runs to the end of the text and
      // an error is recorded.
      if (pos < text.length()) {
        advance();
      }
      else {
        error(start, startLine, startColumn, "Unterminated string");
      }
    }
    else if (c == '\'') {
      kind = Token.BINARY;
      advance();
      while ((pos < text.length()) && (peek(0) != '\'') && (peek(0) != '\n')) {
        advance();
      }
      // The radix is the character after the closing quote, e.g. 'FF'H or '0101'b in either case;
      // otherwise the token ends where the scan stopped and an error is recorded.
      char radix = Character.toLowerCase(peek(1));
      if ((peek(0) == '\'') && ((radix == 'h') || (radix == 'b'))) {
        advance();
        advance();
      }
      else {
        error(start, startLine, startColumn, "Invalid hexadecimal or binary string");
      }
    }
    else {
      kind = Token.SYMBOL;
      // "::=" and ".." become single tokens; any other character is a one-character symbol.
      int length = text.startsWith("::=", pos) ? 3 : (text.startsWith("..", pos) ? 2 : 1);
      for (int i = 0; i < length; i++) {
        advance();
      }
    }
    return token(kind, start, startLine, startColumn);
  }

  private Token token(int kind, int start, int startLine, int startColumn) {
    Token t = new Token(kind, text.substring(start, pos));
    t.beginPos = start;
    t.endPos = pos;
    t.beginLine = startLine;
    t.beginColumn = startColumn;
    t.endLine = line;
    // column already points past the last character, so subtracting one gives the column of that
    // character.
    t.endColumn = column - 1;
    return t;
  }

  private void error(int start, int startLine, int startColumn, String message) {
    errors.add(new SMIParseException(message, token(Token.SYMBOL, start, startLine, startColumn),
                                     SMIParseException.LEXICAL_ERROR));
  }
}
