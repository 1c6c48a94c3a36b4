package com.talvador.smi;

import com.taldatec.mib.MIBModule;
import com.taldatec.smiparser.SMIRepository;

import java.util.List;

/**
 * A CompilationResult that also holds what was parsed: the MIB modules and the syntax tree.
 */
public class ExtCompilationResult extends CompilationResult {

  private MIBModule[] modules;
  private SMIRepository smiRepository;

  /**
   * @param modules the MIB modules parsed, may be <code>null</code>.
   * @param smiRepository the syntax tree of the source as far as it was parsed, may be
   *    <code>null</code>.
   */
  public ExtCompilationResult(String fileName, List<String> moduleNames, List<SmiError> smiErrorList,
                              MIBModule[] modules, SMIRepository smiRepository) {
    super(fileName, moduleNames, smiErrorList);
    this.modules = modules;
    this.smiRepository = smiRepository;
  }

  public MIBModule[] getModules() {
    return modules;
  }

  public SMIRepository getSmiRepository() {
    return smiRepository;
  }
}
