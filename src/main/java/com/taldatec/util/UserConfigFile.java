package com.taldatec.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The per-user settings file of the application. All settings are strings in one flat name
 * space; the typed accessors store and parse the plain decimal or true/false text of a value.
 * Arrays are stored as indexed keys: <code>key.size</code> gives the number of entries and
 * <code>key.0</code> ... hold the entries. The file is a <code>java.util.Properties</code> text
 * file, stored in the user's home directory.
 */
public class UserConfigFile {

  private Properties properties = new Properties();
  private String configName = "default.cf";

  public UserConfigFile() {
  }

  /**
   * Sets the file name of the config file (without a directory).
   * @param configName a file name like "MIBDesigner4.cf".
   */
  public void setConfigName(String configName) {
    this.configName = configName;
  }

  /**
   * Gets the file that holds this config.
   * @param inUserHome
   *    if <code>true</code> the file is located in the user's home directory, otherwise in the
   *    current working directory.
   * @return the config File.
   */
  private File getConfigFile(boolean inUserHome) {
    return (inUserHome) ?
        new File(System.getProperty("user.home"), configName) : new File(configName);
  }

  /**
   * Reads the config file. Settings not in the file keep their current values.
   * @param inUserHome
   *    if <code>true</code> the file is read from the user's home directory, otherwise from the
   *    current working directory.
   * @return <code>true</code> if the file exists and could be read, <code>false</code> otherwise.
   */
  public boolean read(boolean inUserHome) {
    File file = getConfigFile(inUserHome);
    if (!file.isFile()) {
      return false;
    }
    try (InputStream in = new FileInputStream(file)) {
      properties.load(in);
      return true;
    }
    catch (IOException ex) {
      return false;
    }
  }

  /**
   * Writes the config into the file in the user's home directory.
   * @return <code>true</code> if the file could be written.
   */
  public boolean write() {
    try (OutputStream out = new FileOutputStream(getConfigFile(true))) {
      properties.store(out, "MIB Designer user profile");
      return true;
    }
    catch (IOException ex) {
      System.err.println("Unable to write config file "+getConfigFile(true)+": "+ex.getMessage());
      return false;
    }
  }

  public String get(String key, String defaultValue) {
    return properties.getProperty(key, defaultValue);
  }

  public void put(String key, String value) {
    if (value == null) {
      properties.remove(key);
    }
    else {
      properties.setProperty(key, value);
    }
  }

  public int getInteger(String key, int defaultValue) {
    try {
      return Integer.parseInt(get(key, "").trim());
    }
    catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  public void putInteger(String key, int value) {
    put(key, Integer.toString(value));
  }

  public long getLong(String key, long defaultValue) {
    try {
      return Long.parseLong(get(key, "").trim());
    }
    catch (NumberFormatException ex) {
      return defaultValue;
    }
  }

  public void putLong(String key, long value) {
    put(key, Long.toString(value));
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    String value = get(key, null);
    return (value == null) ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
  }

  public void putBoolean(String key, boolean value) {
    put(key, Boolean.toString(value));
  }

  /**
   * Gets an array of strings.
   * @param key the key of the array.
   * @return a Vector of String, empty if the array is not defined.
   */
  public Vector getArray(String key) {
    return getArray(key, getInteger(key+".size", 0));
  }

  /**
   * Gets an array of strings with a given number of entries. Missing entries are empty strings,
   * entries beyond <code>size</code> are left out.
   * @param key the key of the array.
   * @param size the number of entries returned.
   * @return a Vector of String with <code>size</code> elements.
   */
  public Vector getArray(String key, int size) {
    Vector result = new Vector(size);
    for (int i=0; i<size; i++) {
      result.add(get(key+"."+i, ""));
    }
    return result;
  }

  /**
   * Stores an array, replacing the previous array stored under that key.
   * @param key the key of the array.
   * @param values the entries, stored by their <code>toString()</code> value.
   */
  public void putArray(String key, List values) {
    int oldSize = getInteger(key+".size", 0);
    for (int i=values.size(); i<oldSize; i++) {
      properties.remove(key+"."+i);
    }
    putInteger(key+".size", values.size());
    for (int i=0; i<values.size(); i++) {
      Object value = values.get(i);
      put(key+"."+i, (value == null) ? "" : value.toString());
    }
  }
}
