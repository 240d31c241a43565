/*
 * Stand-in for the directory server. It is not the real product: an
 * in-memory store of entries (users, sessions) and of each service's
 * values per level (global, organization, dynamic, named configurations
 * such as gateway profiles), seeded from the data file named by the
 * system property "portal.directory.data". Writes stay in memory.
 */
package com.iplanet.am.directory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * In-memory directory. The data file holds sections; a section starts
 * with a line <code>[kind name]</code> and holds <code>attr=value</code>
 * lines, a repeated attribute giving several values. Kinds:
 * <ul>
 * <li><code>[session ID]</code>: <code>user</code> (DN), <code>host</code></li>
 * <li><code>[user DN]</code>: the user's own attribute values, plus
 *     <code>admin=true</code> for administrators and one
 *     <code>services</code> line per assigned service</li>
 * <li><code>[global SERVICE]</code>, <code>[organization SERVICE ORGDN]</code>,
 *     <code>[dynamic SERVICE ORGDN]</code>, <code>[config SERVICE NAME]</code>:
 *     a service's values at that level</li>
 * </ul>
 */
public class Directory {

    /** System property naming the data file. */
    public static final String DATA_PROPERTY = "portal.directory.data";

    private static Directory instance = null;

    /** "kind name" to a Map of attribute name to Set of values. */
    private Hashtable sections = new Hashtable();

    /**
     * Returns the directory, seeded from the data file on first use.
     */
    public static synchronized Directory getInstance() {
        if (instance == null) {
            load(System.getProperty(DATA_PROPERTY));
        }
        return instance;
    }

    /**
     * Replaces the directory with one seeded from the given file; an
     * unset name gives an empty directory.
     */
    public static synchronized Directory load(String fileName) {
        Directory dir = new Directory();
        if (fileName != null) {
            try {
                dir.read(fileName);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read directory data "
                    + fileName + ": " + e);
            }
        }
        instance = dir;
        return dir;
    }

    private void read(String fileName) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
            new FileInputStream(fileName), "UTF-8"));
        try {
            Map current = null;
            String line;
            while ((line = in.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.length() == 0 || trimmed.startsWith("#")) {
                    continue;
                }
                if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                    current = getSection(trimmed.substring(1,
                        trimmed.length() - 1).trim());
                } else if (current != null && trimmed.indexOf('=') > 0) {
                    int eq = trimmed.indexOf('=');
                    String attr = trimmed.substring(0, eq).trim();
                    Set values = (Set)current.get(attr);
                    if (values == null) {
                        values = new LinkedHashSet();
                        current.put(attr, values);
                    }
                    values.add(trimmed.substring(eq + 1).trim());
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Returns the live attribute map of a section, created when absent.
     *
     * @param key the kind and name, such as "user uid=a,o=b" or
     *        "dynamic srapNetletService o=b"
     */
    public synchronized Map getSection(String key) {
        Map values = (Map)sections.get(key);
        if (values == null) {
            values = Collections.synchronizedMap(new Hashtable());
            sections.put(key, values);
        }
        return values;
    }

    /**
     * Returns whether a section exists.
     */
    public synchronized boolean exists(String key) {
        return sections.containsKey(key);
    }

    /**
     * Returns the values of an attribute in a section, or null.
     */
    public Set getValue(String key, String attr) {
        return (Set)getSection(key).get(attr);
    }

    /**
     * Returns the first value of an attribute in a section, or null.
     */
    public String getString(String key, String attr) {
        Set values = getValue(key, attr);
        return (values == null || values.isEmpty())
            ? null : (String)values.iterator().next();
    }

    /**
     * Sets the values of an attribute in a section; null or an empty set
     * removes the attribute.
     */
    public void setValue(String key, String attr, Set values) {
        if (values == null || values.isEmpty()) {
            getSection(key).remove(attr);
        } else {
            getSection(key).put(attr, new LinkedHashSet(values));
        }
    }

    /**
     * Returns the DN of the user a session belongs to, or null when the
     * directory knows no such session.
     */
    public String getSessionUser(String sessionID) {
        return exists("session " + sessionID)
            ? getString("session " + sessionID, "user") : null;
    }

    /**
     * Returns the organization DN of a user: the DN from its first
     * "o=" part on.
     */
    public String getOrganization(String userDN) {
        String lower = userDN.toLowerCase();
        if (lower.startsWith("o=")) {
            return userDN;
        }
        int index = lower.indexOf(",o=");
        return (index < 0) ? userDN : userDN.substring(index + 1);
    }

    /**
     * Returns whether the user is an administrator.
     */
    public boolean isAdministrator(String userDN) {
        return "true".equalsIgnoreCase(getString("user " + userDN, "admin"));
    }

    /**
     * Returns whether the service is assigned to the user.
     */
    public boolean isServiceAssigned(String userDN, String service) {
        Set services = getValue("user " + userDN, "services");
        return services != null && services.contains(service);
    }

    /**
     * Returns the user's effective values of a service attribute: the
     * user's own, else the organization's dynamic value, else the global
     * value; null when none is set.
     */
    public Set getEffectiveValue(String userDN, String service, String attr) {
        Set values = getValue("user " + userDN, attr);
        if (values == null) {
            values = getValue("dynamic " + service + " "
                + getOrganization(userDN), attr);
        }
        if (values == null) {
            values = getValue("global " + service, attr);
        }
        return values;
    }
}
