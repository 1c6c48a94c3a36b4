package com.taldatec.util;

import java.text.ParseException;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Compiled search expression of the repository search and of find/replace. An expression has to
 * match a whole text; '.' also matches line breaks, so ".*" spans the lines of an SMI text.
 */
public class Regex
{
  private Pattern pattern;

  public Regex()
  {
  }

  /**
   * Compiles the given regular expression.
   * @param expression
   *    a java.util.regex expression.
   * @throws ParseException
   *    if the expression is invalid; the error offset is the position of the error.
   */
  public void compile(String expression) throws ParseException
  {
    try {
      pattern = Pattern.compile(expression, Pattern.DOTALL);
    }
    catch (PatternSyntaxException ex) {
      throw new ParseException(ex.getDescription(), Math.max(ex.getIndex(), 0));
    }
  }

  /**
   * Checks whether the whole text matches the compiled expression. Each call uses its own
   * Matcher, so several threads may match at the same time.
   * @param text
   *    the text to match.
   * @return <code>true</code> if the text matches.
   */
  public boolean match(String text)
  {
    return pattern.matcher(text).matches();
  }

  public Pattern getPattern()
  {
    return pattern;
  }
}
