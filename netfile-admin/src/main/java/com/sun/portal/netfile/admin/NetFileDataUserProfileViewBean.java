/*
 * Read-only user profile page. To the base page it adds a UserDataView limited to four attributes,
 * a label for the host list and the tiled view of the user's hosts. It hides the save and reset
 * buttons by returning false from their display hooks.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.html.StaticTextField;

/**
 * The user profile page of a console user who is not an administrator:
 * the user's NetFile values and hosts, read-only.
 */
public class NetFileDataUserProfileViewBean
    extends NetFileUserProfileViewBeanBase {

    public static final String PAGE_NAME = "NetFileDataUserProfile";
    public static final String DEFAULT_DISPLAY_URL =
        "/ps/netfileadmin/" + PAGE_NAME + ".jsp";

    /** The attributes shown besides the hosts. */
    private static final String[] ATTRIBUTES = {
        "sunPortalNetFileOSCharSet",
        "sunPortalNetFileHostDetectOrder",
        "sunPortalNetFileWindowSize",
        "sunPortalNetFileWindowLocation"
    };

    public NetFileDataUserProfileViewBean() {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    protected void registerChildren() {
        super.registerChildren();
        registerChild(USER_DATA_VIEW, NetFileUserProfileViewBase.class);
        registerChild("netFileHostsLabel", StaticTextField.class);
        registerChild("NetFileHostsTiledView",
            NetFileHostsUserProfileTiledView.class);
    }

    protected View createChild(String name) {
        // Fills modelManager before the title texts are read from it.
        getNetFileModelMgr();
        if (name.equals("NetFileAttrsFor")) {
            return new StaticTextField(this, name,
                modelManager.getString("userdata.title") + " "
                + modelManager.getString("for.label") + " :");
        } else if (name.equals(USER_DATA_VIEW)) {
            NetFileUserProfileViewBase view =
                new NetFileUserProfileViewBase(this, name);
            // The size, the names and an indices array of the same length are set together,
            // because the view looks attributes up through all three.
            view.attributeListSize = ATTRIBUTES.length;
            view.attributeNameList = ATTRIBUTES;
            view.attributeIndicesList = new int[ATTRIBUTES.length];
            return view;
        } else if (name.equals("netFileHostsLabel")) {
            // The label is the model's label for the host data attribute, followed by a colon.
            return new StaticTextField(this, name,
                getModel().getAttrLabel(
                "sunPortalNetFileCommonHostData") + ":");
        } else if (name.equals("NetFileHostsTiledView")) {
            return new NetFileHostsUserProfileTiledView(this, name);
        }
        // Everything else, including the message box and the title fields, is built by the base
        // page.
        return super.createChild(name);
    }

    /**
     * The page only shows values: no save and reset buttons.
     */
    public boolean beginSaveButtonDisplay(ChildDisplayEvent event) {
        // Returning false keeps the button from rendering, so the page offers no way to post a
        // save.
        return false;
    }

    public boolean beginResetButtonDisplay(ChildDisplayEvent event) {
        return false;
    }
}
