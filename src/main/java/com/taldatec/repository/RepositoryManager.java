package com.taldatec.repository;

import com.taldatec.common.ProgressWatcher;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.smiparser.SMIModuleResolver;
import com.taldatec.smiparser.SMIParseException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The store of compiled MIB modules. The modules and objects it returns are the callers' own
 * copies. As an SMIModuleResolver it resolves the imports of parsed text. Its methods may be
 * called from several threads at once.
 */
public interface RepositoryManager extends SMIModuleResolver {

  /**
   * The names of all modules, the base modules of SMIv1, SMIv2 and SPPI included, sorted.
   */
  public String[] getModuleNames() throws IOException;

  /**
   * The module with the given name.
   * @param withObjects false for the module without its definitions.
   * @throws IOException if the module is not in the repository or cannot be read.
   */
  public MIBModule getModule(String moduleName, boolean withObjects) throws IOException;

  /**
   * All definitions of a module, the MIBModule itself included.
   */
  public MIBObject[] getObjects(String moduleName) throws IOException;

  /**
   * The definitions a module imports, taken from the modules that define them.
   */
  public MIBObject[] getImportedObjects(String moduleName) throws IOException;

  /**
   * The definitions a module imports, taken from the modules that define them; each of these
   * modules is put into moduleIDs, its name mapped to its module ID.
   */
  public MIBObject[] getImportedObjects(Map moduleIDs, String moduleName) throws IOException;

  /**
   * Checks whether modules whose definitions are in rep have been changed in the repository
   * since they were read; the module that rep registers itself (the one edited) is not checked.
   * @param updateMessages gets the names of the changed modules.
   * @param progress shows the progress, may be null.
   * @param reload true to replace their definitions in rep by the new ones.
   * @return true if modules have been changed.
   */
  public boolean refresh(MIBRepository rep, List updateMessages, ProgressWatcher progress,
                         boolean reload);

  /**
   * Parses the SMI text of definitions edited in a module, in the context of the module and
   * its imports.
   * @param objectName the definition to return if the text holds several.
   * @param moduleIdentity true if the text is the module's MODULE-IDENTITY: a MIBModule is
   *    returned.
   * @param smiVersion not used: the dialect is the module's.
   * @return the object, with the syntax tree of the text (SMIRepository) as its userObject.
   */
  public MIBObject parseObject(String smiText, String objectName, MIBModule module,
                               boolean moduleIdentity, int smiVersion) throws SMIParseException;

  /**
   * Stores the SMI text of a module, replacing the one with the same name.
   */
  public void storeModule(String moduleName, String smiText) throws IOException;
}
