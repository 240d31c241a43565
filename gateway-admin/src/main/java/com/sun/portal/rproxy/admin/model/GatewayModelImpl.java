package com.sun.portal.rproxy.admin.model;

import com.iplanet.am.console.base.model.AMServiceProfileModelBase;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Gateway model on the console's service-profile plumbing: a gateway
 * profile is a named configuration of the Gateway service.
 */
public class GatewayModelImpl extends AMServiceProfileModelBase
    implements GatewayModel {

    /** The Gateway service. */
    public static final String SERVICE_NAME = "srapGatewayService";

    public GatewayModelImpl(HttpServletRequest req, String bundleName,
        Map pageSessionMap) {
        // Every instance is bound to the Gateway service.
        super(req, bundleName, pageSessionMap, SERVICE_NAME);
    }

    public void process(String configName) {
        // Only the level changes. Each profile name maps to a configuration level of the service.
        setLevel(configLevel(SERVICE_NAME, configName));
    }

    public void store(String configName, Map values) {
        // values maps attribute names to Sets of values.
        storeValues(configLevel(SERVICE_NAME, configName), values);
    }
}
