package com.taldatec.mib;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * An index over the definitions of several modules: by name, by module and name, by OID, and
 * the modules by ID and name. Registering a definition also adds it to its module, if that is
 * registered, and replaces a definition with the same ID or with the same name in the same
 * module. The name and OID indexes are rebuilt on the first lookup after a change, or at once by
 * structureChanged().
 */
public class MIBRepository {

  private LinkedHashMap<Long, MIBObject> objects = new LinkedHashMap<Long, MIBObject>();
  private Hashtable<Long, MIBModule> modules = new Hashtable<Long, MIBModule>();
  // names of modules known only by ID, e.g. of imported modules
  private Hashtable<Long, String> importedModules = new Hashtable<Long, String>();
  private Hashtable<String, Vector> names = null;
  private TreeMap<ObjectID, Vector> oids = null;

  public MIBRepository() {
  }

  public MIBRepository(MIBObject[] objects) {
    addAllObjects(objects);
  }

  public synchronized void addObject(MIBObject o) {
    if (o == null) {
      return;
    }
    for (Iterator it = objects.values().iterator(); it.hasNext();) {
      MIBObject old = (MIBObject) it.next();
      if ((old.getID() != o.getID()) && (old.getName() != null) &&
          old.getName().equals(o.getName()) && sameModule(old, o)) {
        // a new definition of the same name replaces the old one in its module, at its place
        removeObject(old.getModuleID(), old);
        o.occurrence = old.occurrence;
        break;
      }
    }
    objects.put(Long.valueOf(o.getID()), o);
    if ((o instanceof MIBModule) && (o.getModuleID() != null)) {
      MIBModule module = (MIBModule) o;
      modules.put(module.getModuleID(), module);
      for (Iterator it = objects.values().iterator(); it.hasNext();) {
        MIBObject mo = (MIBObject) it.next();
        if (sameModule(mo, module)) {
          module.add(mo);
        }
      }
    }
    else if ((o.getModuleID() != null) && modules.containsKey(o.getModuleID())) {
      modules.get(o.getModuleID()).add(o);
    }
    changed();
  }

  private static boolean sameModule(MIBObject a, MIBObject b) {
    return (a.getModuleID() == null) ? (b.getModuleID() == null) :
        a.getModuleID().equals(b.getModuleID());
  }

  public void addAllObjects(MIBObject[] objects) {
    for (int i = 0; (objects != null) && (i < objects.length); i++) {
      addObject(objects[i]);
    }
  }

  /**
   * Unregisters the definition with o's ID and removes it from its module.
   */
  public void removeObject(MIBObject o) {
    removeObject(o.getModuleID(), o);
  }

  /**
   * Unregisters the definition with o's ID and removes it from the module with the given ID.
   */
  public synchronized void removeObject(Long moduleID, MIBObject o) {
    MIBObject registered = unregister(o);
    if (registered != null) {
      MIBModule module = (moduleID == null) ? null : modules.get(moduleID);
      if (module != null) {
        module.remove(o);
      }
    }
  }

  private MIBObject unregister(MIBObject o) {
    MIBObject registered = objects.remove(Long.valueOf(o.getID()));
    if ((registered instanceof MIBModule) && (registered.getModuleID() != null) &&
        (modules.get(registered.getModuleID()) == registered)) {
      modules.remove(registered.getModuleID());
    }
    changed();
    return registered;
  }

  /**
   * Unregisters the module and all its definitions.
   */
  public synchronized void remove(MIBModule module) {
    Long moduleID = module.getModuleID();
    for (Iterator it = new Vector(objects.values()).iterator(); it.hasNext();) {
      MIBObject o = (MIBObject) it.next();
      if ((o.getID() == module.getID()) || sameModule(o, module)) {
        unregister(o);
      }
    }
    if (moduleID != null) {
      modules.remove(moduleID);
    }
  }

  public void removeModule(String moduleName) {
    MIBModule module = getModule(moduleName);
    if (module != null) {
      remove(module);
    }
  }

  /**
   * Unregisters the columns and other descendants of a row.
   */
  public void removeChildren(MIBObjectType row) {
    for (Iterator it = getDescendants(row).iterator(); it.hasNext();) {
      removeObject((MIBObject) it.next());
    }
  }

  private void changed() {
    names = null;
    oids = null;
  }

  /**
   * Rebuilds the name and OID indexes, e.g. after definitions were renamed in place.
   */
  public synchronized void structureChanged() {
    names = new Hashtable<String, Vector>();
    oids = new TreeMap<ObjectID, Vector>(new Comparator<ObjectID>() {
      public int compare(ObjectID a, ObjectID b) {
        return ObjectID.compare(a, b);
      }
    });
    for (Iterator it = objects.values().iterator(); it.hasNext();) {
      MIBObject o = (MIBObject) it.next();
      if (o.getName() != null) {
        index(names, o.getName(), o);
      }
      ObjectID oid = o.getOid();
      if ((oid != null) && (oid.size() > 0) && (oid.getDescriptor() == null)) {
        index(oids, oid, o);
      }
    }
  }

  private static void index(Map map, Object key, MIBObject o) {
    Vector v = (Vector) map.get(key);
    if (v == null) {
      v = new Vector(1);
      map.put(key, v);
    }
    v.add(o);
  }

  private synchronized Hashtable<String, Vector> names() {
    if (names == null) {
      structureChanged();
    }
    return names;
  }

  private synchronized TreeMap<ObjectID, Vector> oids() {
    if (oids == null) {
      structureChanged();
    }
    return oids;
  }

  /**
   * The definition with the given name; "Module.name" names one of a module.
   */
  public MIBObject getObject(String name) {
    if (name == null) {
      return null;
    }
    Vector v = names().get(name);
    if (v != null) {
      return (MIBObject) v.firstElement();
    }
    int dot = name.indexOf('.');
    return (dot > 0) ? getObject(name.substring(0, dot), name.substring(dot + 1)) : null;
  }

  public MIBObject getObject(ObjectID oid) {
    MIBObject[] found = getObjectsByOid(oid);
    return (found == null) ? null : found[0];
  }

  /**
   * The definition with the given name from the named module.
   */
  public MIBObject getObject(String moduleName, String name) {
    Vector v = names().get(name);
    for (int i = 0; (v != null) && (i < v.size()); i++) {
      MIBObject o = (MIBObject) v.get(i);
      if ((moduleName != null) && moduleName.equals(getModuleName(o.getModuleID()))) {
        return o;
      }
    }
    return null;
  }

  public String getObjectName(ObjectID oid) {
    MIBObject o = getObject(oid);
    return (o == null) ? null : o.getName();
  }

  public MIBObject[] getObjectsByName(String name) {
    Vector v = names().get(name);
    return (v == null) ? new MIBObject[0] : (MIBObject[]) v.toArray(new MIBObject[v.size()]);
  }

  /**
   * The definitions registered at the OID, null if there are none.
   */
  public MIBObject[] getObjectsByOid(ObjectID oid) {
    Vector v = (oid == null) ? null : oids().get(oid);
    return (v == null) ? null : (MIBObject[]) v.toArray(new MIBObject[v.size()]);
  }

  public synchronized Enumeration objects() {
    return new Vector(objects.values()).elements();
  }

  /**
   * All definitions sorted by name.
   */
  public Enumeration objectsByName() {
    Vector v;
    synchronized (this) {
      v = new Vector(objects.values());
    }
    Collections.sort(v);
    return v.elements();
  }

  public MIBModule getModule(String moduleName) {
    for (Iterator it = modules.values().iterator(); it.hasNext();) {
      MIBModule module = (MIBModule) it.next();
      if (module.getModuleName() != null && module.getModuleName().equals(moduleName)) {
        return module;
      }
    }
    return null;
  }

  public MIBModule getModule(Long moduleID) {
    return (moduleID == null) ? null : modules.get(moduleID);
  }

  /**
   * The name of a registered or imported module, null if unknown.
   */
  public String getModuleName(Long moduleID) {
    if (moduleID == null) {
      return null;
    }
    MIBModule module = modules.get(moduleID);
    return (module != null) ? module.getModuleName() : importedModules.get(moduleID);
  }

  /**
   * The names of the registered modules, as a copy.
   */
  public Collection<String> getModuleNames() {
    Vector<String> result = new Vector<String>();
    for (Iterator it = modules.values().iterator(); it.hasNext();) {
      result.add(((MIBModule) it.next()).getModuleName());
    }
    return result;
  }

  /**
   * Makes module names known by ID, given a table of module name to module ID.
   */
  public void addImportedModuleIDsInverse(Hashtable moduleIDs) {
    for (Iterator it = moduleIDs.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      importedModules.put((Long) e.getValue(), (String) e.getKey());
    }
  }

  public void removeImportedModuleID(Long moduleID) {
    if (moduleID != null) {
      importedModules.remove(moduleID);
    }
  }

  /**
   * The registered definition with the longest OID that is a proper prefix of o's OID,
   * preferring one of o's module; null if none.
   */
  public MIBObject getParent(MIBObject o) {
    ObjectID oid = o.getOid();
    if ((oid == null) || (oid.getDescriptor() != null)) {
      return null;
    }
    TreeMap<ObjectID, Vector> index = oids();
    for (ObjectID prefix = oid.trim(); prefix.size() > 0; prefix = prefix.trim()) {
      Vector v = index.get(prefix);
      if (v != null) {
        for (int i = 0; i < v.size(); i++) {
          if (sameModule((MIBObject) v.get(i), o)) {
            return (MIBObject) v.get(i);
          }
        }
        return (MIBObject) v.firstElement();
      }
    }
    return null;
  }

  /**
   * The definitions whose parent is o, sorted by OID.
   */
  public Vector getChildren(MIBObject o) {
    return getChildren(o.getOid(), false);
  }

  /**
   * The definitions below the OID sorted by OID: only those whose parent is at the OID, or all
   * of them.
   */
  public synchronized Vector getChildren(ObjectID oid, boolean allDescendants) {
    Vector result = new Vector();
    if ((oid == null) || (oid.size() == 0) || (oid.getDescriptor() != null)) {
      return result;
    }
    ObjectID child = null;
    for (Map.Entry<ObjectID, Vector> e : oids().tailMap(oid, false).entrySet()) {
      if (!oid.isRootOf(e.getKey())) {
        break;
      }
      if (allDescendants || (child == null) || !child.isRootOf(e.getKey())) {
        child = e.getKey();
        result.addAll(e.getValue());
      }
    }
    return result;
  }

  /**
   * All definitions below o's OID, sorted by OID.
   */
  public Vector getDescendants(MIBObject o) {
    return getChildren(o.getOid(), true);
  }

  /**
   * The columns of a row: with indexOnly those named in its INDEX (in the order of the
   * repository, including index objects of other tables); with all every column.
   */
  public Vector getColumnarObjectsOfTable(MIBObjectType row, boolean indexOnly, boolean all) {
    Vector result = new Vector();
    if (all) {
      for (Iterator it = getChildren(row).iterator(); it.hasNext();) {
        Object o = it.next();
        if ((o instanceof MIBObjectType) && ((MIBObjectType) o).isColumnarObject()) {
          result.add(o);
        }
      }
    }
    else if (indexOnly && row.hasIndexPart()) {
      Vector index = row.getIndexPart().getIndexPartVector();
      for (Iterator it = oids().values().iterator(); it.hasNext();) {
        for (Iterator v = ((Vector) it.next()).iterator(); v.hasNext();) {
          MIBObject o = (MIBObject) v.next();
          if ((o instanceof MIBObjectType) && index.contains(o.getName()) &&
              (getObjectsByName(o.getName())[0] == o)) {
            result.add(o);
          }
        }
      }
    }
    return result;
  }

  /**
   * The row of a table (an object type of syntax SEQUENCE OF), else null.
   */
  public MIBObjectType getTableEntry(MIBObject table) {
    if (!(table instanceof MIBObjectType) || (((MIBObjectType) table).getSyntax() == null) ||
        (((MIBObjectType) table).getSyntax().getType() != 2)) {
      return null;
    }
    for (Iterator it = getChildren(table).iterator(); it.hasNext();) {
      Object o = it.next();
      if ((o instanceof MIBObjectType) && ((MIBObjectType) o).isTable()) {
        return (MIBObjectType) o;
      }
    }
    return null;
  }

  /**
   * The basic SMI type a syntax is derived from through textual conventions, with the named
   * numbers and ranges in effect: those of the syntax, else those of the nearest convention.
   */
  public MIBSyntax getBaseSyntax(MIBSyntax syntax) {
    MIBSyntax base = new MIBSyntax(syntax);
    Vector seen = new Vector();
    MIBObject tc;
    while ((base.getType() != 2) && !seen.contains(base.getSyntax()) &&
           ((tc = getObject(base.getSyntax())) instanceof MIBTextualConvention) &&
           (((MIBTextualConvention) tc).getSyntax() != null)) {
      seen.add(base.getSyntax());
      MIBSyntax next = ((MIBTextualConvention) tc).getSyntax();
      if (!base.hasEnums() && next.hasEnums()) {
        base.setEnumsVector(new MIBSyntax(next).getEnumsVector());
      }
      if (!base.hasRanges() && next.hasRanges()) {
        base.setRangesVector(new MIBSyntax(next).getRangesVector());
      }
      base.setSyntax(next.getSyntax());
      base.setType(next.getType());
    }
    return base;
  }

  /**
   * A textual convention describing the syntax as in effect: its SYNTAX is the base syntax and
   * its DISPLAY-HINT the one of the nearest convention that has one.
   */
  public MIBTextualConvention getEffectiveSyntax(MIBSyntax syntax) {
    if (syntax == null) {
      return null;
    }
    MIBTextualConvention effective = new MIBTextualConvention();
    effective.setName(syntax.getSyntax());
    effective.setSyntax(getBaseSyntax(syntax));
    Vector seen = new Vector();
    MIBObject tc = getObject(syntax.getSyntax());
    while ((tc instanceof MIBTextualConvention) && !seen.contains(tc)) {
      seen.add(tc);
      MIBTextualConvention t = (MIBTextualConvention) tc;
      if (effective.getModuleID() == null) {
        effective.setModuleID(t.getModuleID());
      }
      if (t.hasDisplayHint()) {
        effective.setDisplayHint(t.getDisplayHint());
        break;
      }
      tc = (t.getSyntax() == null) ? null : getObject(t.getSyntax().getSyntax());
    }
    return effective;
  }

  public synchronized Vector getTextualConventions() {
    Vector result = new Vector();
    for (Iterator it = objects.values().iterator(); it.hasNext();) {
      Object o = it.next();
      if (o instanceof MIBTextualConvention) {
        result.add(o);
      }
    }
    return result;
  }

  /**
   * The numeric form of an OID whose first arc may be a descriptor, null if the OID is invalid
   * or the descriptor unknown.
   */
  public ObjectID resolveOID(ObjectID oid) {
    if ((oid == null) || !oid.isValid()) {
      return null;
    }
    if (oid.getDescriptor() == null) {
      return new ObjectID(oid);
    }
    MIBObject root = getObject(oid.getDescriptor());
    if ((root == null) || (root.getOid() == null) || (root.getOid().size() == 0)) {
      return null;
    }
    ObjectID resolved = new ObjectID(root.getOid());
    try {
      resolved.append(oid.getSuffix(oid.size()));
    }
    catch (ObjectIDFormatException ex) {
      return null;
    }
    return resolved;
  }

  /**
   * The name of o, as "Module.name" if another definition has the same name; null for none.
   */
  public String getUniqueObjectName(MIBObject o) {
    if ((o == null) || (o.getName() == null)) {
      return null;
    }
    String moduleName = getModuleName(o.getModuleID());
    if ((getObjectsByName(o.getName()).length > 1) && (moduleName != null)) {
      return moduleName + "." + o.getName();
    }
    return o.getName();
  }
}
