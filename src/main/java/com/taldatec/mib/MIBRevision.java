/*
 * Holds the time and description strings of one REVISION clause, with equality over both strings
 * and a hash taken from the time string alone.
 */
package com.taldatec.mib;

/**
 * One REVISION clause: the quoted UTC time and the quoted description.
 */
public class MIBRevision {

  private String revision;
  private String description;

  public MIBRevision() {
  }

  public MIBRevision(String revision, String description) {
    this.revision = revision;
    this.description = description;
  }

  public String getRevision() {
    return revision;
  }

  public void setRevision(String revision) {
    this.revision = revision;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public boolean equals(Object o) {
    if (!(o instanceof MIBRevision)) {
      return false;
    }
    MIBRevision other = (MIBRevision) o;
    // A null field equals only a null field on the other side.
    return ((revision == null) ? (other.revision == null) : revision.equals(other.revision)) &&
           ((description == null) ? (other.description == null) :
            description.equals(other.description));
  }

  /**
   * Hashing only the revision stays consistent with equals, because equal revisions always share
   * the same time string; entries with one time but different descriptions share a hash yet
   * compare unequal.
   */
  public int hashCode() {
    return (revision == null) ? 0 : revision.hashCode();
  }
}
