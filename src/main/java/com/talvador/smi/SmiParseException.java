package com.talvador.smi;

import java.util.List;

/**
 * The errors of a parsed SMI text as SmiErrors.
 */
public class SmiParseException extends Exception {

  private List<SmiError> errorList;

  /**
   * @param errorList the errors, at least one; the first gives the message.
   */
  public SmiParseException(List<SmiError> errorList) {
    super(errorList.get(0).getMessage());
    this.errorList = errorList;
  }

  public List<SmiError> getErrorList() {
    return errorList;
  }
}
