/*
 * Names the six profile attributes for gateway page 4.2 and sizes a matching index array, flagged
 * as not yet set. Gateway4_2ViewBean saves this view's values on submit.
 */
package com.sun.portal.rproxy.admin;

import com.iplanet.jato.view.View;

/**
 * View Class for Gateway Page 4.2.
 *
 */
public class Gateway4_2View extends GatewayViewBase {
	
    /**
     * Constructor  
     */
    public Gateway4_2View(View parent, String name) {
	super(parent, name);
        attributeNameList = new String[] { 
            "sunPortalGatewayEnableMIMEGuessing",
            "sunPortalGatewayParserToURIMap",
            "sunPortalGatewayEnableObfuscation",
            "sunPortalGatewayObfuscationSecretKey",
            "sunPortalGatewayNotToObscureURIList",
            "sunPortalGatewayUseConsistentProtocolForGateway"
        };
        attributeIndicesSet = false ;
        // The length follows the list, so adding or removing a name above resizes it; six names
        // give six slots.
        attributeIndicesList = new int [attributeNameList.length];
    }
}
