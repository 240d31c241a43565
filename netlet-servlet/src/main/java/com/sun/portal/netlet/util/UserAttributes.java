package com.sun.portal.netlet.util;

import com.iplanet.am.directory.Directory;
import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The signed-in user's Netlet values. Service attributes are read as the
 * user's effective values of the service srapNetletService (the user's
 * own value, else the organization's dynamic value, else the global
 * value); user attributes are read from the user's own entry; writes go
 * to the user's own entry.
 */
public class UserAttributes {

    /** The Netlet service name. */
    public static final String SERVICE_NAME = "srapNetletService";

    private String userDN = null;

    /**
     * Creates the attributes of the session's user.
     *
     * @throws SSOException when the session has ended
     */
    public UserAttributes(SSOToken token) throws SSOException {
        // The principal's name is the DN that keys every read and write below.
        userDN = token.getPrincipal().getName();
    }

    /**
     * Returns whether the Netlet service is assigned to the user.
     */
    public boolean isAllowed() {
        return Directory.getInstance().isServiceAssigned(userDN,
            SERVICE_NAME);
    }

    /**
     * Returns the effective values of a service attribute; an empty list
     * when none is set.
     */
    public List getStringList(String name) {
        Set values = Directory.getInstance().getEffectiveValue(userDN,
            SERVICE_NAME, name);
        // A missing attribute becomes an empty list, so callers never see null. The list is a new
        // copy of the set.
        return (values == null) ? new ArrayList() : new ArrayList(values);
    }

    /**
     * Returns the first effective value of a service attribute, or the
     * default when none is set.
     */
    public String getString(String name, String defaultValue) {
        List values = getStringList(name);
        // "First" follows the set's iteration order when several values are set.
        return values.isEmpty() ? defaultValue : (String)values.get(0);
    }

    /**
     * Returns a service attribute as a boolean ("true" or "false"), or
     * the default when it is not set.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String value = getString(name, null);
        // A set value other than "true" (case and surrounding spaces ignored), such as "yes",
        // reads as false, not as the default.
        return (value == null) ? defaultValue
            : "true".equalsIgnoreCase(value.trim());
    }

    /**
     * Returns a service attribute as a number, or the default when it is
     * not set or not a number.
     */
    public int getInt(String name, int defaultValue) {
        try {
            // An unset attribute yields "", which fails to parse and so returns the default. " 8 "
            // parses as 8.
            return Integer.parseInt(getString(name, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the first value of an attribute of the user's own entry,
     * or null.
     */
    public String getUserAttribute(String name) {
        return getUserAttribute(name, null);
    }

    /**
     * Returns the first value of an attribute of the user's own entry,
     * or the default.
     */
    public String getUserAttribute(String name, String defaultValue) {
        // This reads the user's own entry only, so a value inherited from the organization or
        // global level reads as unset here.
        String value = Directory.getInstance().getString("user " + userDN,
            name);
        return (value == null) ? defaultValue : value;
    }

    /**
     * Sets the user's own value of an attribute; null removes it.
     */
    public void setString(String name, String value) {
        Directory.getInstance().setValue("user " + userDN, name,
            (value == null) ? null : Collections.singleton(value));
    }
}
