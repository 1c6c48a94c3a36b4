package com.taldatec.mib;

/**
 * Outcome of comparing a MIB object with its counterpart in another module version, stored in
 * MIBObject.userObject. The tree colours the codes 1, 2, 4 and 5.
 */
public class CompareResult {

  public int result;
}
