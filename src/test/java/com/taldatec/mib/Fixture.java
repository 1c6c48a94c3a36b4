/*
 * Builds test modules in code: the constructor creates a repository holding an SNMPv2-SMI base
 * module, the enterprises node at 1.3.6.1.4.1 and an empty TEST-MIB module with module ID 7. add
 * registers each further definition under that same ID, and objectType, table, smiv2 and smiv1
 * build on add, choosing SMIv1 or SMIv2 spellings of status, access and syntax from the module's
 * SMI version. Tests render f.module with f.rep, so the repository must hold every definition the
 * text refers to.
 */
package com.taldatec.mib;

import java.util.Arrays;
import java.util.Vector;

/**
 * Small modules built in code, registered in a repository together with "enterprises".
 */
class Fixture {

  /**
   * Module ID shared by the test module and every definition registered through add.
   */
  static final Long ID = Long.valueOf(7);

  final MIBRepository rep = new MIBRepository();
  final MIBModule module = new MIBModule();

  Fixture(int smiVersion) {
    // The base module gets ID 1, the same ID as enterprises, so enterprises belongs to SNMPv2-SMI
    // rather than to the test module.
    MIBModule base = new MIBModule();
    base.setModuleName("SNMPv2-SMI");
    base.setName("SNMPv2-SMI");
    base.setModuleID(Long.valueOf(1));
    rep.addObject(base);
    rep.addObject(new MIBObject(new ObjectID("1.3.6.1.4.1"), "enterprises", Long.valueOf(1)));
    module.setModuleName("TEST-MIB");
    module.setModuleID(ID);
    module.setSMIVersion(smiVersion);
    // In SMIv2 the name is the identity's, as in "::= { testMIB 1 }"; the SMIv1 module has no
    // identity and reuses the module name.
    module.setName((smiVersion == 1) ? "TEST-MIB" : "testMIB");
    rep.addObject(module);
  }

  static Vector names(String... names) {
    return new Vector(Arrays.asList(names));
  }

  /**
   * Builds a syntax with one range; OCTET STRING with 0 and 255 renders as OCTET STRING (SIZE
   * (0..255)).
   */
  static MIBSyntax syntax(String name, long lower, long upper) {
    MIBSyntax s = new MIBSyntax(name, 0);
    s.addRange(new MIBRange(lower, upper));
    return s;
  }

  <T extends MIBObject> T add(T o, String oid, String name) {
    // A null OID gives an empty ObjectID, used for textual conventions, which have no place in the
    // tree.
    o.setOid((oid == null) ? new ObjectID() : new ObjectID(oid));
    o.setName(name);
    o.setModuleID(ID);
    rep.addObject(o);
    return o;
  }

  MIBObjectType objectType(String oid, String name, MIBSyntax syntax, String access) {
    MIBObjectType ot = add(new MIBObjectType(), oid, name);
    ot.setSyntax(syntax);
    ot.setAccess(access);
    // Status and description are always filled: mandatory for SMIv1, current otherwise, and the
    // quoted name as description, e.g. "testName".
    ot.setStatus((module.getSMIVersion() == 1) ? "mandatory" : "current");
    ot.setDescription("\"" + name + "\"");
    return ot;
  }

  /**
   * testTable (SEQUENCE OF TestEntry) at 1.3.6.1.4.1.9999.1.2 with row testEntry, indexed by
   * column testIndex, and column testStatus.
   */
  MIBObjectType table() {
    objectType("1.3.6.1.4.1.9999.1.2", "testTable", new MIBSyntax("TestEntry", 2),
               "not-accessible");
    MIBObjectType row = objectType("1.3.6.1.4.1.9999.1.2.1", "testEntry",
                                   new MIBSyntax("TestEntry", 0), "not-accessible");
    // INDEX lists testIndex, and the table entries fix the SEQUENCE members to testIndex then
    // testStatus.
    row.setIndexPart(new MIBIndexPart(1, names("testIndex")));
    row.setTableEntries(new String[] { "testIndex", "testStatus" });
    boolean v1 = module.getSMIVersion() == 1;
    // SMIv1 gets INTEGER instead of Integer32; the range renders as (1..100).
    objectType("1.3.6.1.4.1.9999.1.2.1.1", "testIndex", syntax(v1 ? "INTEGER" : "Integer32", 1, 100),
               "not-accessible").setColumnarObject(true);
    MIBSyntax status = new MIBSyntax("INTEGER", 0);
    // The second enumeration carries a comment, rendered after down(2).
    status.setEnums(new MIBEnum[] { new MIBEnum("up", "1"), new MIBEnum("down", "2", "-- not up") });
    // read-create is an SMIv2 access, so the SMIv1 module gets read-write.
    objectType("1.3.6.1.4.1.9999.1.2.1.2", "testStatus", status, v1 ? "read-write" : "read-create")
        .setColumnarObject(true);
    return row;
  }

  /**
   * An SMIv2 module with one definition of every kind.
   */
  static Fixture smiv2() {
    Fixture f = new Fixture(2);
    MIBModule m = f.module;
    // The module sits at enterprises.9999, so definitions below it render relative to testMIB.
    m.setOid(new ObjectID("1.3.6.1.4.1.9999"));
    m.setLastUpdated("\"200501010000Z\"");
    m.setOrganization("\"Acme\"");
    m.setContactInfo("\"Acme support\"");
    m.setDescription("\"The test MIB.\"");
    m.addRevision(new MIBRevision("\"200501010000Z\"", "\"Initial version.\""));
    m.addImport(new MIBImport("SNMPv2-SMI", names("MODULE-IDENTITY", "OBJECT-TYPE", "enterprises")));
    m.addImport(new MIBImport("SNMPv2-TC", names("TEXTUAL-CONVENTION"), "-- conventions"));
    MIBTextualConvention tc = f.add(new MIBTextualConvention(), null, "TestString");
    tc.setStatus("current");
    tc.setDisplayHint("\"255a\"");
    tc.setDescription("\"A string.\"");
    tc.setSyntax(syntax("OCTET STRING", 0, 255));
    // The comment is emitted as is above the definition, giving the two comment lines before
    // testObjects.
    f.add(new MIBObject(), "1.3.6.1.4.1.9999.1", "testObjects").setComment("-- Objects\n--\n");
    MIBObjectType name = f.objectType("1.3.6.1.4.1.9999.1.1", "testName",
                                      new MIBSyntax("TestString", 3), "read-write");
    // A range on a convention-typed syntax renders as TestString (SIZE (1..32)).
    name.getSyntax().addRange(new MIBRange(1, 32));
    name.setUnits("\"chars\"");
    name.setDefaultValue("\"x\"");
    name.setInlineComment("-- the name");
    f.table();
    // The fixture registers nothing at 9999.2 or 9999.2.0, and the notification renders as {
    // testMIB 2 0 1 }.
    MIBNotifyType event = f.add(new MIBNotifyType(), "1.3.6.1.4.1.9999.2.0.1", "testEvent");
    event.setVariablesVector(names("testName"));
    event.setStatus("current");
    event.setDescription("\"E\"");
    // Given a status and a description, this plain MIBObject renders as OBJECT-IDENTITY.
    MIBObject identity = f.add(new MIBObject(), "1.3.6.1.4.1.9999.3", "testConf");
    identity.setStatus("current");
    identity.setDescription("\"Conformance\"");
    MIBGroup group = f.add(new MIBGroup(null, null, null, 6), "1.3.6.1.4.1.9999.3.1", "testGroup");
    group.setObjects(new String[] { "testName", "testStatus" });
    group.setStatus("current");
    group.setDescription("\"G\"");
    MIBGroup events = f.add(new MIBGroup(null, null, null, 7), "1.3.6.1.4.1.9999.3.2",
                            "testEvents");
    events.addObject("testEvent");
    events.setStatus("current");
    events.setDescription("\"N\"");
    MIBCompliance compliance = f.add(new MIBCompliance(), "1.3.6.1.4.1.9999.3.3", "testCompliance");
    compliance.setStatus("current");
    compliance.setDescription("\"C\"");
    // An empty module name renders as "MODULE -- this module".
    MIBComplianceModule cm = new MIBComplianceModule("");
    cm.getMandatoryVector().add("testGroup");
    // Refinement of testStatus: syntax narrowed to 1..1, rendered INTEGER (1), and MIN-ACCESS
    // read-only.
    MIBException refinement = new MIBException("testStatus", "\"read-only\"");
    refinement.setSyntax(syntax("INTEGER", 1, 1));
    refinement.setAccess("read-only");
    // An empty Vector to which the conditional group and then the refinement are added, in the
    // order they render.
    cm.setVariations(names());
    cm.getVariationsVector().add(new MIBCondGroup("testEvents", "\"optional\""));
    cm.getVariationsVector().add(refinement);
    compliance.getModules().add(cm);
    MIBAgentCaps caps = f.add(new MIBAgentCaps(), "1.3.6.1.4.1.9999.3.4", "testAgent");
    caps.setProductRelease("\"Agent 1.0\"");
    caps.setStatus("current");
    caps.setDescription("\"A\"");
    MIBSupportedModule sm = new MIBSupportedModule("TEST-MIB");
    sm.getIncludes().add("testGroup");
    MIBVariation variation = new MIBVariation("testStatus", "\"no create\"");
    variation.setAccess("read-write");
    variation.setCreationRequires(names("testName"));
    variation.setDefval("up");
    sm.setVariations(names());
    sm.getVariationsVector().add(variation);
    caps.getModules().add(sm);
    return f;
  }

  /**
   * An SMIv1 module: no identity, a type assignment, object types and a TRAP-TYPE.
   */
  static Fixture smiv1() {
    // SMIv1 module: imports from the three SMIv1 modules, acme at enterprises.9999 instead of an
    // identity, and a trap at acme.0.1.
    Fixture f = new Fixture(1);
    f.module.addImport(new MIBImport("RFC1155-SMI", names("enterprises")));
    f.module.addImport(new MIBImport("RFC-1212", names("OBJECT-TYPE")));
    f.module.addImport(new MIBImport("RFC-1215", names("TRAP-TYPE")));
    f.add(new MIBObject(), "1.3.6.1.4.1.9999", "acme");
    f.add(new MIBTextualConvention(), null, "TestString").setSyntax(syntax("OCTET STRING", 0, 255));
    f.add(new MIBObject(), "1.3.6.1.4.1.9999.1", "testObjects");
    // Description cleared so the SMIv1 text has no DESCRIPTION clause for testName.
    f.objectType("1.3.6.1.4.1.9999.1.1", "testName", new MIBSyntax("TestString", 3), "read-write")
        .setDescription(null);
    // The trap's OID is acme.0.1; it renders as ENTERPRISE acme and ::= 1.
    MIBNotifyType trap = f.add(new MIBNotifyType(), "1.3.6.1.4.1.9999.0.1", "testTrap");
    trap.setTrapType(2);
    trap.setVariablesVector(names("testName"));
    trap.setDescription("\"T\"");
    return f;
  }
}
