package com.talvador.smi.version;

/**
 * The <code>VersionInfo</code> provides the version information
 * (see <a href="http://semver.org">semver.org</a>).
 *
 */
public class VersionInfo {

    public static final int MAJOR = 1;
    public static final int MINOR = 9;
    public static final int UPDATE = 2;
    public static final String PATCH = "";

    /**
     * Written out by hand rather than built from MAJOR, MINOR, UPDATE and PATCH, so it must be
     * edited together with them.
     */
    public static final String VERSION = "1.9.2";

    /**
     * <p>The major version number of the required <a
     * href="http://www.snmp4j.org/">SNMP4J library</a> version</p> See also
     * <a href="http://semver.org">semver.org</a>).
     */
    public static final int DEPENDENCY_SNMP4J_MAJOR = 2;
    public static final int DEPENDENCY_SNMP4J_MINOR = 5;
    public static final int DEPENDENCY_SNMP4J_UPDATE = 8;
    public static final String DEPENDENCY_SNMP4J_PATCH = "";

    public static String getVersion() {
        return VERSION;
    }

    private VersionInfo() {
    }

    /**
     * Check the version of the SNMP4J library dependencies.
     *
     * @return
     *         <code>true</code> if the version of the SNMP4J dependency meets
     *         the minimum requirements for the current SMI library.
     */
    public static boolean checkMinVersionOfDependencies() {
        // The empty string compares at or above another string only when that string is also
        // empty, so this returns true exactly when DEPENDENCY_SNMP4J_PATCH is empty; the major,
        // minor and update numbers are not compared.
        if ("".compareTo(DEPENDENCY_SNMP4J_PATCH) >= 0) {
            return true;
        }
        return false;
    }

}
