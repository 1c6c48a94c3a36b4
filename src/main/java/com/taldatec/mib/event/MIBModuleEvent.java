package com.taldatec.mib.event;

import java.util.Vector;

/**
 * Names the modules affected by a repository change. Action 1 means the modules were added.
 */
public class MIBModuleEvent {

  private int action;
  private Vector<String> modules;

  public MIBModuleEvent(int action, Vector<String> modules) {
    this.action = action;
    this.modules = modules;
  }

  public int getAction() {
    return action;
  }

  public Vector<String> getModules() {
    return modules;
  }
}
