package com.taldatec.smiparser;

/**
 * The definition of a MIB object or textual convention.
 */
public class SMIObjectEntry extends SMIDefinition {
}
