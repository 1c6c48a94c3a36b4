/*
 * Stand-in for the Sort class of the Wintertree spelling engine's utilities, which no registry
 * serves. Written for this project from its callers.
 */
package com.wintertree.util;

import java.util.Arrays;

public class Sort {

  /**
   * Sorts the strings in place, in ascending order.
   */
  public static void ascending(String[] strings) {
    Arrays.sort(strings);
  }
}
