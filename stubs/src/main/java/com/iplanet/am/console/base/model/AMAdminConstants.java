/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.am.console.base.model;

/**
 * Page session keys of the console. On a GET the console servlet starts
 * a page's session from the query parameters named in the comments.
 */
public interface AMAdminConstants {

    /** Service name; query parameter ServiceName. */
    String SERVICE_NAME_KEY = "com.iplanet.am.console.service.svcName";

    /** Location (organization) DN; query parameter Location. */
    String LOCATION_DN_KEY = "com-iplanet-am-console-location-dn";

    /** "true" at template level; query parameter Template. */
    String TEMPLATE_LEVEL_KEY = "com.iplanet.am.console.service.templateLevel";

    /** DN of the user whose profile a page shows; query parameter User. */
    String USER_DN_KEY = "com.iplanet.am.console.userDN";

    /** Named configuration such as a gateway profile; query parameter Profile. */
    String PROFILE_NAME_KEY = "com.iplanet.am.console.service.profileName";
}
