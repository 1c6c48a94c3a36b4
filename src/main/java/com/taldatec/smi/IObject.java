package com.taldatec.smi;

/**
 * Marks a named definition of an SMI module. MIB objects of the designer model implement it.
 */
public interface IObject {
}
