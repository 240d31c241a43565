/*
 * Sets up a user profile data view with no named attributes: size zero, a null name list and an
 * empty index array.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.jato.view.View;

public class NetFileTotalTwoUserProfileView extends NetFileUserProfileViewBase {

    public NetFileTotalTwoUserProfileView(View parent, String name) {
        super(parent,name);

        attributeListSize = 0;
        attributeNameList = null;
        attributeIndicesSet = false;
        attributeIndicesList = new int[attributeListSize];
    }
}
