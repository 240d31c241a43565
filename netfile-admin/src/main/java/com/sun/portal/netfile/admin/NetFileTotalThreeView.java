/*
 * Sets up a data view for the window size and window location attributes, with an index array
 * sized to match and marked unset.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.jato.view.View;

public class NetFileTotalThreeView extends NetFileViewBase {

    public NetFileTotalThreeView(View parent, String name, int type) {
        super(parent,name, type);

        attributeListSize = 2;
        attributeNameList = new String[] {
            "sunPortalNetFileWindowSize",
            "sunPortalNetFileWindowLocation"
        };
        attributeIndicesSet = false;
        attributeIndicesList = new int[attributeListSize];
    }
}
