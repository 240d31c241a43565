package com.sun.portal.netfile.admin.model;

import com.iplanet.am.console.base.model.AMConsoleException;
import com.iplanet.am.directory.Directory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * A user's NetFile attributes: the NetFile model at the user's level, so
 * each value read is the user's effective one (the user's own, else the
 * organization's dynamic value, else the global value) and each value
 * stored is the user's own. Each attribute has a status: customize
 * (store the user's value), inherit (drop it) or skip (leave it). The
 * model is read-only when the signed-in console user is not an
 * administrator.
 */
public class NetFileUserProfileModelImpl extends NetFileModelImpl {

    /**
     * Status values posted per attribute; getAttributeStatus returns only customize or inherit.
     */
    public static final String CUSTOMIZE_VALUE = "customize";
    public static final String INHERIT_VALUE = "inherit";
    public static final String SKIP_VALUE = "skip";

    /**
     * Null until initModel runs; level() and getUserID need it set.
     */
    private String userDN = null;

    public NetFileUserProfileModelImpl(HttpServletRequest req,
        String bundleName, Map pageSessionMap) {
        super(req, bundleName, pageSessionMap, SERVICE_NAME, false);
    }

    /**
     * Selects the user whose values the rows show.
     */
    public void initModel(String userDN) {
        this.userDN = userDN;
        // Every type maps to the user's level, so selecting level 0 selects the user's entry for
        // the rows.
        setLevel(level(0));
    }

    /**
     * Every level of the service model is the user's.
     */
    protected String level(int type) {
        // The type is ignored: global, organization and dynamic reads and writes all go to the
        // user's entry.
        return userLevel(userDN);
    }

    /**
     * Returns whether the console user is an administrator, who edits
     * the user's values; other console users only see them.
     */
    public boolean isAdministrator() {
        return isConsoleUserAdministrator();
    }

    public boolean isReadOnly() {
        return !isAdministrator();
    }

    public boolean isReadOnly(String name) {
        return isReadOnly();
    }

    /**
     * Returns customize when the user holds a value of his own, else
     * inherit.
     */
    public String getAttributeStatus(String name) {
        // A null value means the user holds no value of his own.
        return (Directory.getInstance().getValue(level(0), name) != null)
            ? CUSTOMIZE_VALUE : INHERIT_VALUE;
    }

    public String getCustomizeLabel() {
        return getLocalizedString("status.customize");
    }

    public String getCustomizeValue() {
        return CUSTOMIZE_VALUE;
    }

    public String getInheritLabel() {
        return getLocalizedString("status.inherit");
    }

    public String getInheritValue() {
        return INHERIT_VALUE;
    }

    public String getSkipLabel() {
        return getLocalizedString("status.skip");
    }

    public String getSkipValue() {
        return SKIP_VALUE;
    }

    public int getNetFileHostsIndex() {
        return getAttributeIndex(ATTR_COMMON_HOST);
    }

    public int getNetFileHostsCount() {
        return getAttrValues(ATTR_COMMON_HOST).size();
    }

    public String getServiceDescription() {
        return getServiceDisplayName();
    }

    /**
     * Returns the user's ID, the value of the first part of the DN.
     */
    public String getUserID() {
        // For example, uid=u1,o=org gives u1, and with no comma the rest of the DN is taken.
        // Without '=', the ID starts at the DN's first character.
        int eq = userDN.indexOf('=');
        int comma = userDN.indexOf(',');
        return userDN.substring(eq + 1, (comma < 0) ? userDN.length() : comma);
    }

    /**
     * Stores the user's own values; nothing when read-only.
     */
    public void store(int type, Map values) {
        if (!isReadOnly()) {
            super.store(type, values);
        }
    }

    /**
     * Stores the user's own values (name to Set); nothing when read-only.
     */
    public void store(Map values) {
        // Type 2 only makes the priority get written too; level() ignores the type.
        store(2, values);
    }

    /**
     * Stores the customized attributes as the user's own values and drops
     * the user's values of the inherited ones. The user-only attributes
     * (posted with skip or without status) are left as they are: every
     * NetFile attribute has a value to inherit.
     *
     * @throws AMConsoleException when read-only
     */
    public void storeAttributes(Map userOnly, Map customized, Set inherited)
        throws AMConsoleException {
        if (isReadOnly()) {
            throw new AMConsoleException(getLocalizedString("readonly.error"));
        }
        // The caller's map is copied, not changed. An empty Set drops the user's value. Inherited
        // names are applied last, so a name in both maps is stored empty.
        Map values = new HashMap(customized);
        for (Iterator i = inherited.iterator(); i.hasNext(); ) {
            values.put(i.next(), new HashSet());
        }
        store(values);
    }
}
