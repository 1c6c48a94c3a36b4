package com.taldatec.smiparser;

/**
 * A visitor of the syntax tree of SMI text. It gets every node as SimpleNode and descends with
 * SimpleNode.childrenAccept.
 */
public interface SMIParserVisitor {

  public Object visit(SimpleNode node, Object data) throws SMIParseException;
}
