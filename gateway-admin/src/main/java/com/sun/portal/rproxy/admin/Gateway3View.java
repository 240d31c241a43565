/*
 * Names the profile attributes for gateway page 3 and sizes a matching index array, flagged as not
 * yet set. Gateway3ViewBean saves this view's component values on submit.
 */
package com.sun.portal.rproxy.admin;

import com.iplanet.jato.view.View;

/**
 * View Class for Gateway Page 3.
 *
 */
public class Gateway3View extends GatewayViewBase {
	
    /**
     * Constructor  
     */
    public Gateway3View(View parent, String name) {
	super(parent, name);
        // The trailing comma after the last name is legal Java and adds no element, so the list
        // holds 11 names and the index array gets 11 slots.
        attributeNameList = new String[] { 
            "sunPortalGatewayNonAuthenticatedURLPath",
            "sunPortalGatewayCertificateEnabledList",
            "sunPortalGatewayAllow40BitConnections",
            "sunPortalGatewayTrustedSSLDomainList",
            "sunPortalGatewayEnableSSLv2",
            "sunPortalGatewayEnableIndividualCipherSelectionMode",
            "sunPortalGatewayEnabledSSL2CipherList",
            "sunPortalGatewayEnabledSSL3CipherList",
            "sunPortalGatewayEnabledTLSCipherList",
            "sunPortalGatewayEnableSSLv3",
            "sunPortalGatewayDisableNull",
        };
        attributeIndicesSet = false;
        attributeIndicesList = new int[attributeNameList.length];
    }
}
