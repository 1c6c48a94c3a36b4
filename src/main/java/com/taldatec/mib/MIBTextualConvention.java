/*
 * Holds the syntax and optional display hint of a named type and writes it as SMI text, either as
 * a full TEXTUAL-CONVENTION or as a bare type assignment.
 */
package com.taldatec.mib;

/**
 * A TEXTUAL-CONVENTION, or in SMIv1 and without STATUS a plain type assignment
 * "Name ::= Syntax".
 */
public class MIBTextualConvention extends MIBObject {

  private MIBSyntax syntax;
  private String displayHint;

  public int getType() {
    return 4;
  }

  public MIBSyntax getSyntax() {
    return syntax;
  }

  public void setSyntax(MIBSyntax syntax) {
    this.syntax = syntax;
  }

  public String getDisplayHint() {
    return displayHint;
  }

  public void setDisplayHint(String displayHint) {
    this.displayHint = displayHint;
  }

  public boolean hasDisplayHint() {
    return displayHint != null;
  }

  public MIBObject getClone() {
    MIBTextualConvention copy = (MIBTextualConvention) super.getClone();
    // Copies the syntax so that editing the clone's syntax leaves this definition untouched.
    copy.syntax = (syntax == null) ? null : new MIBSyntax(syntax);
    return copy;
  }

  protected void writeSMI(SMIWriter w) {
    w.comment(comment);
    // For SMIv1, or when no status is set, only "Name ::= Syntax" is written, and the display
    // hint, status and description are left out.
    if ((w.smiVersion == 1) || (status == null)) {
      w.name(name).text(" ::= ");
      if (syntax != null) {
        syntax.write(w, "");
      }
      w.inlineComment(inlineComment, "");
      return;
    }
    w.name(name).text(" ::= TEXTUAL-CONVENTION");
    w.inlineComment(inlineComment, w.indent);
    w.quotedClause("DISPLAY-HINT", displayHint, false);
    writeStatusDescription(w);
    MIBObjectType.writeSyntax(w, "SYNTAX", syntax);
  }
}
