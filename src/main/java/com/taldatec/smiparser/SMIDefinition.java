package com.taldatec.smiparser;

import java.util.Vector;

/**
 * A named definition: a macro invocation like OBJECT-TYPE with its clauses (SMIClause
 * children), an OBJECT IDENTIFIER value, or a type assignment (an SMIType child). The
 * definitions of objects and textual conventions are SMIObjectEntry nodes; SEQUENCE and CHOICE
 * types are plain definitions.
 */
public class SMIDefinition extends SimpleNode {

  public static final String TYPE = "TYPE";

  Token nameToken;
  /** The macro, "OBJECT IDENTIFIER", "TEXTUAL-CONVENTION" or TYPE for a type assignment. */
  public String macro;
  /** The tokens of the value after "::=", inside the braces of an object identifier. */
  public Vector<Token> value = new Vector<Token>();

  /**
   * The token of the defined name.
   */
  public Token getNameToken() {
    return nameToken;
  }

  /**
   * The clauses with the given keyword, in source order.
   */
  public Vector<SMIClause> getClauses(String keyword) {
    Vector<SMIClause> clauses = new Vector<SMIClause>();
    for (int i = 0; i < children.size(); i++) {
      if ((children.get(i) instanceof SMIClause) &&
          ((SMIClause) children.get(i)).keyword.is(keyword)) {
        clauses.add((SMIClause) children.get(i));
      }
    }
    return clauses;
  }

  /**
   * The first clause with the given keyword, or null.
   */
  public SMIClause getClause(String keyword) {
    Vector<SMIClause> clauses = getClauses(keyword);
    return clauses.isEmpty() ? null : clauses.get(0);
  }
}
