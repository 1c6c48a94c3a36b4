package com.taldatec.commons.mib.editor;

/**
 * A mark on a span of an edited SMI text, like a compiler error or a misspelled word. Lines
 * start at 1; positions are offsets into the document, the end position exclusive.
 */
public interface AnnotationMark {

  /**
   * The severity of a mark; its ordinal is the priority, the lowest the most important.
   */
  enum MarkSeverity {
    error,
    warning
  }

  int getStartLine();

  int getEndLine();

  MarkSeverity getSeverity();

  int getPriority();

  String getDescription();

  int getPosition();

  int getEndPosition();
}
