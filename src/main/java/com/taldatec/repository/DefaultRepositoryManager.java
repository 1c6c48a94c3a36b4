package com.taldatec.repository;

import com.taldatec.common.ProgressWatcher;
import com.taldatec.mib.MIBImport;
import com.taldatec.mib.MIBModule;
import com.taldatec.mib.MIBObject;
import com.taldatec.mib.MIBRepository;
import com.taldatec.smiparser.SMIBaseModules;
import com.taldatec.smiparser.SMIParseException;
import com.taldatec.smiparser.SMIParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The MIB repository in a directory (the setting "RepositoryPath"): each compiled module is
 * stored as its SMI text in the file "&lt;module name&gt;.mib", which is parsed when the module
 * is first asked for. The parsed modules are kept until their file changes. The base modules
 * (SMIBaseModules) are always there and are not stored.
 */
public class DefaultRepositoryManager implements RepositoryManager {

  private static final String SUFFIX = ".mib";

  private File directory;
  // parsed modules by name, with the time of their file
  private Hashtable<String, MIBModule> modules = new Hashtable<String, MIBModule>();
  private Hashtable<String, Long> modified = new Hashtable<String, Long>();
  // the names of the modules parsed, by module ID
  private Hashtable<Long, String> moduleNames = new Hashtable<Long, String>();
  // modules being parsed, to stop at modules that import each other
  private HashSet<String> loading = new HashSet<String>();

  /**
   * The repository in the directory "mibrepository" of the working directory.
   */
  public DefaultRepositoryManager() {
    this(new File("mibrepository"));
  }

  public DefaultRepositoryManager(File directory) {
    this.directory = directory;
  }

  public String[] getBuiltinModuleNames() {
    return SMIBaseModules.MODULE_NAMES.clone();
  }

  public String[] getModuleNames() throws IOException {
    TreeSet<String> names = new TreeSet<String>(Arrays.asList(SMIBaseModules.MODULE_NAMES));
    String[] files = directory.list();
    for (int i = 0; (files != null) && (i < files.length); i++) {
      if (files[i].endsWith(SUFFIX)) {
        names.add(files[i].substring(0, files[i].length() - SUFFIX.length()));
      }
    }
    return names.toArray(new String[names.size()]);
  }

  /**
   * All modules, in name order.
   * @param pw shows the progress, may be null.
   * @return null if the user cancelled in pw.
   */
  public MIBModule[] getModules(boolean withObjects, ProgressWatcher pw) throws IOException {
    String[] names = getModuleNames();
    MIBModule[] result = new MIBModule[names.length];
    if (pw != null) {
      pw.setMaximum(names.length);
    }
    for (int i = 0; i < names.length; i++) {
      if (pw != null) {
        if (pw.isCanceled()) {
          return null;
        }
        pw.setNote(names[i]);
        pw.setProgress(i);
      }
      result[i] = getModule(names[i], withObjects);
    }
    return result;
  }

  public MIBModule getModule(String moduleName, boolean withObjects) throws IOException {
    return copy(load(moduleName), withObjects);
  }

  /**
   * The module for the parser; null if it is unknown or cannot be read.
   */
  public MIBModule getModule(String moduleName) {
    try {
      return (MIBModule) load(moduleName).getClone();
    }
    catch (IOException ex) {
      return null;
    }
  }

  public MIBObject[] getObjects(String moduleName) throws IOException {
    MIBModule module = getModule(moduleName, true);
    Vector objects = module.getObjectsVector();
    if (!objects.contains(module)) {
      // SMIv1 modules are no definition of their own
      objects.add(0, module);
    }
    return (MIBObject[]) objects.toArray(new MIBObject[objects.size()]);
  }

  public MIBObject[] getImportedObjects(String moduleName) throws IOException {
    return getImportedObjects(new Hashtable(), moduleName);
  }

  public MIBObject[] getImportedObjects(Map moduleIDs, String moduleName) throws IOException {
    MIBImport[] imports = load(moduleName).getImports();
    Vector result = new Vector();
    for (int i = 0; i < imports.length; i++) {
      MIBModule source = getModule(imports[i].getSource(), true);
      moduleIDs.put(source.getModuleName(), source.getModuleID());
      String[] names = imports[i].getImports();
      for (int n = 0; n < names.length; n++) {
        MIBObject o = source.getObject(names[n]);
        if (o != null) {
          result.add(o);
        }
      }
    }
    return (MIBObject[]) result.toArray(new MIBObject[result.size()]);
  }

  public boolean refresh(MIBRepository rep, List updateMessages, ProgressWatcher progress,
                         boolean reload) {
    // the modules read from here whose definitions rep holds, by module ID
    Hashtable<Long, String> read = new Hashtable<Long, String>();
    for (Enumeration en = rep.objects(); en.hasMoreElements();) {
      Long moduleID = ((MIBObject) en.nextElement()).getModuleID();
      if ((moduleID != null) && moduleNames.containsKey(moduleID) &&
          (rep.getModule(moduleID) == null)) {
        read.put(moduleID, moduleNames.get(moduleID));
      }
    }
    if (progress != null) {
      progress.setMaximum(read.size());
    }
    boolean changed = false;
    int count = 0;
    for (Iterator it = read.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      if (progress != null) {
        progress.setProgress(count++);
      }
      MIBModule module;
      try {
        module = load((String) e.getValue());
      }
      catch (IOException ex) {
        // removed or broken: rep keeps what it has
        continue;
      }
      if (!module.getModuleID().equals(e.getKey())) {
        changed = true;
        updateMessages.add(e.getValue());
        if (reload) {
          replace(rep, (Long) e.getKey(), copy(module, true));
        }
      }
    }
    if (changed && reload) {
      rep.structureChanged();
    }
    return changed;
  }

  /**
   * Replaces the definitions of an old version of a module in rep by those of the module with
   * the same names.
   */
  private static void replace(MIBRepository rep, Long oldModuleID, MIBModule module) {
    Vector old = new Vector();
    for (Enumeration en = rep.objects(); en.hasMoreElements();) {
      MIBObject o = (MIBObject) en.nextElement();
      if (oldModuleID.equals(o.getModuleID())) {
        old.add(o);
      }
    }
    for (int i = 0; i < old.size(); i++) {
      MIBObject o = (MIBObject) old.get(i);
      rep.removeObject(o);
      rep.addObject(module.getObject(o.getName()));
    }
    rep.removeImportedModuleID(oldModuleID);
    Hashtable moduleIDs = new Hashtable();
    moduleIDs.put(module.getModuleName(), module.getModuleID());
    rep.addImportedModuleIDsInverse(moduleIDs);
  }

  public MIBObject parseObject(String smiText, String objectName, MIBModule module,
                               boolean moduleIdentity, int smiVersion) throws SMIParseException {
    return SMIParser.parseObject(smiText, objectName, module, moduleIdentity, smiVersion, this);
  }

  /**
   * Stores the text in the file of the module. Base modules are not stored, the built-in ones
   * are used.
   */
  public synchronized void storeModule(String moduleName, String smiText) throws IOException {
    if (Arrays.asList(SMIBaseModules.MODULE_NAMES).contains(moduleName)) {
      return;
    }
    directory.mkdirs();
    Files.write(getFile(moduleName).toPath(), smiText.getBytes());
    modules.remove(moduleName);
  }

  private File getFile(String moduleName) {
    return new File(directory, moduleName + SUFFIX);
  }

  /**
   * The parsed module, read again if its file has changed. It is shared: callers get copies.
   */
  private synchronized MIBModule load(String moduleName) throws IOException {
    if (Arrays.asList(SMIBaseModules.MODULE_NAMES).contains(moduleName)) {
      return SMIBaseModules.getModule(moduleName);
    }
    File file = getFile(moduleName);
    MIBModule module = modules.get(moduleName);
    if ((module != null) && (modified.get(moduleName).longValue() == file.lastModified())) {
      return module;
    }
    if (!file.isFile()) {
      throw new FileNotFoundException("MIB module " + moduleName + " is not in the repository " +
                                      directory);
    }
    if (!loading.add(moduleName)) {
      throw new IOException("MIB module " + moduleName + " imports itself");
    }
    try {
      long time = file.lastModified();
      module = new SMIParser(new String(Files.readAllBytes(file.toPath()))).parseModules(this)[0];
      modules.put(moduleName, module);
      modified.put(moduleName, Long.valueOf(time));
      moduleNames.put(module.getModuleID(), moduleName);
      return module;
    }
    catch (SMIParseException ex) {
      throw new IOException("MIB module " + moduleName + " cannot be read: " + ex, ex);
    }
    finally {
      loading.remove(moduleName);
    }
  }

  /**
   * A copy of the module with copies of its definitions, or without definitions.
   */
  private static MIBModule copy(MIBModule module, boolean withObjects) {
    MIBModule copy = (MIBModule) module.getClone();
    MIBObject[] objects = module.getObjects();
    for (int i = 0; i < objects.length; i++) {
      if (objects[i].getID() == module.getID()) {
        continue;
      }
      if (withObjects) {
        copy.add(objects[i].getClone());
      }
      else {
        copy.remove(objects[i]);
      }
    }
    return copy;
  }
}
