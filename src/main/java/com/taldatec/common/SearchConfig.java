package com.taldatec.common;

/**
 * The options of a repository search (SearchMIBRepository): the expression and the parts of
 * the definitions it is matched against.
 */
public interface SearchConfig
{
  public String getSearchExpression();

  public boolean isIgnoreCase();

  /**
   * The parts to search: 0 the whole SMI text and every part below, 1 the OID, 2 the name,
   * 3 the description, 4 the names a definition refers to (imports, compliances, capabilities).
   */
  public boolean[] getSearchOptions();
}
