package com.taldatec.mib.event;

/**
 * Listens for modules being added to or removed from a MIB repository.
 */
public interface MIBModuleListener {

  void moduleEvent(MIBModuleEvent e);
}
