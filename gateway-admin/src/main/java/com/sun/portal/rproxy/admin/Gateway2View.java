/*
 * Names the eight profile attributes for gateway page 2 and sizes a matching index array, flagged
 * as not yet set. Gateway2ViewBean saves this view's component values on submit.
 */
package com.sun.portal.rproxy.admin;

import com.iplanet.jato.view.View;

/**
 * View Class for Gateway Page 2.
 *
 */
public class Gateway2View extends GatewayViewBase {
	
    /**
     * Constructor  
     */
    public Gateway2View(View parent, String name) {
	super(parent, name);
        attributeNameList = new String[] { 
            "sunPortalGatewayUseProxy",
            "sunPortalGatewayUseWebProxyURL",
            "sunPortalGatewayDontUseWebProxyURL",
            "sunPortalGatewayPACFileEnabled",
            "sunPortalGatewayPACFileLocation",
            "sunPortalGatewayDomainsAndSubdomains",
            "sunPortalGatewayProxyPasswdList",
            "sunPortalGatewayNetletProxyTunnel"
        };
        attributeIndicesSet = false;
        // One slot per name, so eight ints, each 0 until filled.
        attributeIndicesList = new int[attributeNameList.length];
    }
}
