package com.sun.portal.netlet.admin.model;

import java.util.Set;

/**
 * The Netlet rules of the Netlet service at one level.
 */
public interface NetletAdminServiceModel {

    /**
     * Selects the level the rules are read from.
     */
    void process();

    /**
     * Returns the rules (sunPortalNetletRules), in their stored order.
     */
    Set getNetletRules();
}
