package com.sun.portal.netlet.admin.model;

import com.iplanet.am.console.base.model.AMServiceProfileModelBase;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The Netlet rules in a user's profile: the user's effective values of
 * the Netlet service (the user's own, else the organization's dynamic
 * ones, else the global ones), read-only for a console user who is not an
 * administrator.
 */
public class NetletAdminUserProfileModelImpl
    extends AMServiceProfileModelBase {

    /** The Netlet service. */
    public static final String SERVICE_NAME = "srapNetletService";

    public NetletAdminUserProfileModelImpl(HttpServletRequest req,
        String bundleName, Map pageSessionMap) {
        super(req, bundleName, pageSessionMap, SERVICE_NAME);
    }

    /**
     * Selects the user whose values the model reads.
     */
    public void initModel(String userDN) {
        // Must run before getNetletRules, since it selects whose values are read. The tiled view
        // calls it once, from getModel.
        setLevel(userLevel(userDN));
    }

    /**
     * Returns the user's rules (sunPortalNetletRules), in stored order.
     */
    public Set getNetletRules() {
        return getAttrValues(NetletAdminServiceModelImpl.ATTR_NETLET_RULES);
    }

    /**
     * Returns whether the console user may only view the attribute.
     */
    public boolean isReadOnly(String name) {
        // The name is ignored: every attribute is read-only for a non-administrator and editable
        // for an administrator.
        return !isConsoleUserAdministrator();
    }
}
