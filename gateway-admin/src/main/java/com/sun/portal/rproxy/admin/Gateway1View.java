/*
 * Supplies the attribute names for gateway page 1. The constructor fills the inherited name list
 * and sizes a matching index array, with the indices flagged as not yet set. Gateway1ViewBean
 * creates this view as its GlobalDataView child. On submit, it stores the values of the view's
 * dynamic components into the selected profile.
 */
package com.sun.portal.rproxy.admin;

import com.iplanet.jato.view.View;

/**
 * View Class for Gateway Page 1.
 */
public class Gateway1View extends GatewayViewBase {
	
    /**
     * Constructor  
     */
    public Gateway1View(View parent, String name) {
	super(parent, name);
        // The index array below is sized from this list, so it must be assigned first; each name
        // added here gets its own slot, and 26 names give 26 slots.
        attributeNameList = new String[] { 
            "sunPortalGatewayEProxyEnableHTTPS",
            "sunPortalGatewayEProxyHTTPSPort",
            "sunPortalGatewayEProxyEnableHTTP",
            "sunPortalGatewayEProxyHTTPPort",
            "sunPortalGatewayUseHTTPProxy",
            "sunPortalGatewayRewriterProxyHost",
            "sunPortalGatewayEProxyEnable",
            "sunPortalGatewayUseNetletProxy",
            "sunPortalGatewayPProxyEnable",
            "sunPortalGatewayNetletProxyHost",
            "sunPortalGatewayCookieManagement",
            "sunPortalGatewayMarkCookiesSecure",
            "sunPortalGatewayEnableCookieManager",
            "sunPortalGatewayMapForceURLSession",
            "sunPortalGatewayDoBasicAuthentication",
            "sunPortalGatewayEProxyDoKeepAlive",
            "sunPortalGatewayEProxyKeepAliveMaxConnection",
            "sunPortalGatewayEProxyKeepAliveConnectionTimeout",
            "sunPortalGatewayEProxyKeepAliveConnectionGraceTimeout",
            "sunPortalGatewayForwardCookieURL",
            "sunPortalGatewayEProxyConnectionQueue",
            "sunPortalGatewayRProxyPortTimeout",
            "sunPortalGatewayMaxThreadPoolSize",
            "sunPortalGatewayBlockedSocketTimeout",
            "sunPortalGatewayPortalServerList",
            "sunPortalGatewayServerRetryInterval"
        };
        // Flags the indices as not yet computed; until they are, each slot holds Java's default 0.
        attributeIndicesSet = false;
        attributeIndicesList = new int[attributeNameList.length];
    }
}
