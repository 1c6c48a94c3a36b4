package com.taldatec.smiparser;

import com.taldatec.mib.MIBModule;

/**
 * Finds the modules that parsed text imports from, e.g. in a repository of compiled modules.
 * The base modules (SMIBaseModules) need no resolver.
 */
public interface SMIModuleResolver {

  /**
   * The module with the given name, with its definitions, or null if it is unknown.
   */
  public MIBModule getModule(String moduleName);
}
