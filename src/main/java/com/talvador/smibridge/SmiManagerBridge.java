package com.talvador.smibridge;

import com.taldatec.mib.MIBRepository;
import com.taldatec.repository.RepositoryManager;

/**
 * The SmiCompiler of the MIB repository under the name of this package; it is
 * com.talvador.smi.SmiManagerBridge.
 */
public class SmiManagerBridge extends com.talvador.smi.SmiManagerBridge {

  public SmiManagerBridge(RepositoryManager repositoryManager, MIBRepository loadTarget) {
    super(repositoryManager, loadTarget);
  }
}
