package com.sun.portal.netfile.admin;

import com.iplanet.jato.view.View;

public class NetFileTotalOneUserProfileView extends NetFileUserProfileViewBase {

    public NetFileTotalOneUserProfileView(View parent, String name) {
        super(parent,name);

        // The Total One attributes (OS character set, host detect order and
        // hosts) have their own fields and statuses on the page, so this view
        // lists none of them: listed here too, each would be stored twice.
        attributeListSize = 0;
        attributeNameList = new String[] {};
        attributeIndicesSet = false;
        // Sized from attributeListSize, so this array is empty as well; the size is assigned first
        // so both stay in step.
        attributeIndicesList = new int[attributeListSize];
    }
}
