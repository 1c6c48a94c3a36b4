/*
 * Holds an OBJECT-GROUP or NOTIFICATION-GROUP; its type code, 6 or 7, is set at construction and
 * returned by getType. Members are kept as names in a Vector. writeSMI lists them under
 * NOTIFICATIONS for type 7 and under OBJECTS otherwise, then writes status, description and the
 * OID assignment.
 */
package com.taldatec.mib;

import java.util.Arrays;
import java.util.Vector;

/**
 * An OBJECT-GROUP (type 6) or NOTIFICATION-GROUP (type 7) with the names of its members.
 */
public class MIBGroup extends MIBObject {

  private int groupType;
  private Vector objects = new Vector();

  public MIBGroup(ObjectID oid, String name, Long moduleID, int groupType) {
    super(oid, name, moduleID);
    this.groupType = groupType;
  }

  public int getType() {
    return groupType;
  }

  public Vector getObjectsVector() {
    return objects;
  }

  public void setObjectsVector(Vector objects) {
    this.objects = objects;
  }

  public String[] getObjects() {
    return (String[]) objects.toArray(new String[objects.size()]);
  }

  public void setObjects(String[] objects) {
    this.objects = new Vector(Arrays.asList(objects));
  }

  public boolean contains(String name) {
    return objects.contains(name);
  }

  public void addObject(String name) {
    objects.add(name);
  }

  public void removeObject(String name) {
    objects.remove(name);
  }

  public MIBObject getClone() {
    MIBGroup copy = (MIBGroup) super.getClone();
    // The clone gets its own name list, so adding or removing members on one group does not change
    // the other.
    copy.objects = new Vector(objects);
    return copy;
  }

  protected void writeSMI(SMIWriter w) {
    writeHeader(w, getTypeString());
    w.refList((groupType == 7) ? "NOTIFICATIONS" : "OBJECTS", objects);
    writeStatusDescription(w);
    w.oidAssignment(this);
  }
}
