package com.talvador.smi;

import com.taldatec.mib.MIBModule;
import com.taldatec.smiparser.ModuleInfo;
import com.taldatec.smiparser.SMIParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Compiles SMI text: checks it, parses it into MIB modules, or stores its modules into a
 * repository.
 */
public interface SmiCompiler {

  /**
   * What compile does with the modules it parsed without errors.
   */
  enum TargetMode {
    /** Only check, nothing is stored. */
    dryRun,
    /** Store into the repository. */
    storeIntoRepositoryNoLoad,
    /** Store into the repository and load into the compiler's MIB repository. */
    storeIntoRepositoryAndLoad
  }

  /**
   * What happens to a module already in the repository under the same name.
   */
  enum OverwriteMode {
    overwriteAlways
  }

  /**
   * How strictly the SMI rules are checked.
   */
  enum Strictness {
    lenient,
    standard
  }

  /**
   * Parses and checks SMI text without storing it.
   * @param context the caller's context.
   * @return one ModuleInfo per module found.
   * @throws SMIParseException with the list of errors found.
   */
  ModuleInfo[] checkMIB(Object context, InputStream is, int smiVersion)
      throws IOException, SMIParseException;

  /**
   * Parses SMI text into MIB modules without storing them.
   * @param moduleName the module to parse, <code>null</code> for all.
   */
  MIBModule[] parseMIBs(Object context, InputStream is, String moduleName, int smiVersion)
      throws IOException, SMIParseException;

  /**
   * Compiles SMI sources. Syntax errors do not throw, they are reported in the results.
   * @param monitor gets the progress, may be <code>null</code>.
   * @return one CompilationResult per source.
   * @throws IOException if a source cannot be read or a module cannot be stored.
   */
  List<CompilationResult> compile(NamedInputStream[] sources, CompilationMonitor monitor,
                                  TargetMode targetMode, OverwriteMode overwriteMode,
                                  Strictness strictness) throws IOException;

  /**
   * Compiles SMI files, each named by its path.
   * @see #compile(NamedInputStream[], CompilationMonitor, TargetMode, OverwriteMode, Strictness)
   */
  default List<CompilationResult> compile(File[] files, CompilationMonitor monitor,
                                          TargetMode targetMode, OverwriteMode overwriteMode,
                                          Strictness strictness) throws IOException {
    NamedInputStream[] sources = new NamedInputStream[files.length];
    try {
      for (int i=0; i<files.length; i++) {
        sources[i] = new NamedInputStream(files[i].getPath(), new FileInputStream(files[i]));
      }
      return compile(sources, monitor, targetMode, overwriteMode, strictness);
    }
    finally {
      for (int i=0; (i<sources.length) && (sources[i] != null); i++) {
        sources[i].getInputStream().close();
      }
    }
  }
}
