package com.taldatec.smiparser;

import java.util.Vector;

/**
 * A node of the syntax tree of SMI text. Its children are in source order.
 */
public class SimpleNode {

  protected SimpleNode parent;
  protected Vector<SimpleNode> children = new Vector<SimpleNode>();
  /** The first and the last token of the node's text. */
  public Token firstToken;
  public Token lastToken;

  public SimpleNode jjtGetParent() {
    return parent;
  }

  public void jjtAddChild(SimpleNode child) {
    child.parent = this;
    children.add(child);
  }

  public int jjtGetNumChildren() {
    return children.size();
  }

  public SimpleNode jjtGetChild(int i) {
    return children.get(i);
  }

  /**
   * Lets the visitor visit this node.
   * @return what the visitor returns.
   */
  public Object jjtAccept(SMIParserVisitor visitor, Object data) throws SMIParseException {
    return visitor.visit(this, data);
  }

  /**
   * Lets the visitor visit the children of this node in source order.
   * @return data.
   */
  public Object childrenAccept(SMIParserVisitor visitor, Object data) throws SMIParseException {
    for (int i = 0; i < children.size(); i++) {
      children.get(i).jjtAccept(visitor, data);
    }
    return data;
  }
}
