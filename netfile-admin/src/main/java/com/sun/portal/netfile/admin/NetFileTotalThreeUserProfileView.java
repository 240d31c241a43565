/*
 * Profile view limited to the user's two window attributes, window size and window location.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.jato.view.View;

public class NetFileTotalThreeUserProfileView extends NetFileUserProfileViewBase {

    public NetFileTotalThreeUserProfileView(View parent, String name) {
        super(parent,name);

        // The user's window attributes, as on the service's Total Three page.
        attributeListSize = 2;
        // attributeListSize, this list and the indices array all hold two entries.
        attributeNameList = new String[] {
            "sunPortalNetFileWindowSize",
            "sunPortalNetFileWindowLocation"
        };
        attributeIndicesSet = false;
        attributeIndicesList = new int[attributeListSize];
    }
}
