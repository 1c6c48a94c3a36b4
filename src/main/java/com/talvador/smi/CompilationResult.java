package com.talvador.smi;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of compiling one source: its name, the modules found in it and its errors.
 */
public class CompilationResult {

  private String fileName;
  private List<String> moduleNames;
  private List<SmiError> smiErrorList;

  /**
   * @param fileName the name of the source.
   * @param moduleNames the names of the modules compiled, may be <code>null</code>.
   * @param smiErrorList the errors, a list the caller may add to.
   */
  public CompilationResult(String fileName, List<String> moduleNames, List<SmiError> smiErrorList) {
    this.fileName = fileName;
    this.moduleNames = moduleNames;
    this.smiErrorList = smiErrorList;
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * The names of the modules compiled, may be <code>null</code>.
   */
  public List<String> getModuleNames() {
    return moduleNames;
  }

  public List<SmiError> getSmiErrorList() {
    return smiErrorList;
  }

  public boolean hasErrors() {
    return !smiErrorList.isEmpty();
  }

  /**
   * Tests whether any of the results has errors.
   */
  public static boolean hasErrors(List<? extends CompilationResult> results) {
    for (CompilationResult result : results) {
      if (result.hasErrors()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Gets the names of the sources with errors.
   */
  public static List<String> getFailedFiles(List<? extends CompilationResult> results) {
    List<String> failed = new ArrayList<String>();
    for (CompilationResult result : results) {
      if (result.hasErrors()) {
        failed.add(result.getFileName());
      }
    }
    return failed;
  }

  /**
   * Gets the names of the modules compiled, in the order of the results.
   */
  public static List<String> getModuleNames(List<? extends CompilationResult> results) {
    List<String> names = new ArrayList<String>();
    for (CompilationResult result : results) {
      if (result.getModuleNames() != null) {
        names.addAll(result.getModuleNames());
      }
    }
    return names;
  }
}
