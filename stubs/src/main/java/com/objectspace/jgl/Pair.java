/*
 * Stand-in for the Pair class of the ObjectSpace JGL collection library, which no registry
 * serves. Written for this project from its callers: a constructor and the two public fields.
 */
package com.objectspace.jgl;

public class Pair {

  public Object first;
  public Object second;

  public Pair(Object first, Object second) {
    this.first = first;
    this.second = second;
  }
}
