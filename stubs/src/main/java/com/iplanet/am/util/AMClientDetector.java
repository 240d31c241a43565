/*
 * Stand-in for the platform's client detection. It is not the real
 * product: every browser is of the one plain type "genericHTML".
 */
package com.iplanet.am.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds the client type of a request.
 */
public class AMClientDetector {

    /** The one client type. */
    public static final String DEFAULT_CLIENT_TYPE = "genericHTML";

    /**
     * Returns the client type of the request.
     */
    public String getClientType(HttpServletRequest request) {
        return DEFAULT_CLIENT_TYPE;
    }
}
