package com.taldatec.smiparser;

/**
 * Information about a module found by a check of SMI text (SmiCompiler.checkMIB).
 */
public class ModuleInfo {
}
