package com.sun.portal.rproxy.admin;

import com.sun.portal.rproxy.admin.model.GatewayModel;

/**
 * A Gateway page: it hands its views the model of the profile it shows.
 */
public interface GatewayAdminService {

    /**
     * Returns the page's Gateway model.
     */
    GatewayModel getModel();
}
