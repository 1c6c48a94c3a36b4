package com.taldatec.common.setup;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

/**
 * Support for updating the application's JAR files in place.
 */
public class JARUpdater {

  /**
   * Gets the location an update of the given class would be installed to: the JAR file or
   * class directory the class was loaded from.
   * @param c a class of the application.
   * @return the absolute path of that location, or <code>null</code> if it is not known.
   */
  public static String getPathFor(Class c) {
    CodeSource source = c.getProtectionDomain().getCodeSource();
    if ((source == null) || (source.getLocation() == null)) {
      return null;
    }
    try {
      return new File(source.getLocation().toURI()).getAbsolutePath();
    }
    catch (URISyntaxException ex) {
      return source.getLocation().getPath();
    }
  }
}
