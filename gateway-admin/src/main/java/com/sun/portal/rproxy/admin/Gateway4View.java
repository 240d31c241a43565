/*
 * Names the five profile attributes for gateway page 4 and sizes a matching index array, flagged
 * as not yet set, for Gateway4ViewBean to use.
 */
package com.sun.portal.rproxy.admin;

import com.iplanet.jato.view.View;

/**
 * View Class for Gateway Page 4.
 *
 */
public class Gateway4View extends GatewayViewBase {
	
    /**
     * Constructor  
     */
    public Gateway4View(View parent, String name) {
	super(parent, name);
        attributeNameList = new String[] { 
            "sunPortalGatewayTranslateAll",
            "sunPortalGatewayDomainsAndRulesets",
            "sunPortalGatewayMIMEMap",
            "sunPortalGatewayDontRewriteURLs",
            "sunPortalGatewayDefaultDomainAndSubdomains"
        };
        attributeIndicesSet = false;
        // Sized after the list is assigned, so five ints.
        attributeIndicesList = new int [attributeNameList.length];
    }
}
