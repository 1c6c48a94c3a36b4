package com.taldatec.designer;

import com.taldatec.mib.MIBImport;

/**
 * The <code>ImportObject</code> represents an object imported into the
 * edited MIB module.
 */
public class ImportObject {
    
  private String name;
  private MIBImport source;
    
  /**
   * Creates a new instance of ImportObject.
   * @param name the name of the MIB object imported.
   * @param source the module import from which this object was imported from.
   */
  public ImportObject(String name, MIBImport source) {
    // Neither argument is checked; both are stored as given.
    this.name = name;
    this.source = source;
  }
    
  /**
   * Returns the name of the object imported.
   * @return a symbolic object name.
   */
  public String getName() {
    return name;
  }
    
  /**
   * Returns the import source.
   * @return a MIBImport object.
   */
  public MIBImport getSource() {
    return source;
  }

  //----- Inherited from Object -----

  /**
   * Returns the object's name.
   * @return the name of the imported object.
   */
  public String toString() {
    // The tree shows the node by this text, so it returns the bare object name.
    return name;
  }
}
