package com.talvador.smi;

/**
 * Follows the progress of SmiCompiler.compile. The methods are called from the compiling thread.
 */
public interface CompilationMonitor {

  /**
   * Called before the first source is compiled.
   * @param inputCount the number of sources.
   */
  void started(int inputCount);

  /**
   * Called before a source is compiled.
   * @param name the name of the source.
   * @param index the index of the source, starting at 0.
   */
  void inputStarted(String name, int index);

  /**
   * Asked before each source; once it returns <code>true</code> the remaining sources are not
   * compiled.
   */
  boolean isCancelled();
}
