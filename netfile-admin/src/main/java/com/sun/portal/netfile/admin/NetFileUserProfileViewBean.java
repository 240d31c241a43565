/*
 * Entry page for a user's NetFile profile that never renders itself. beginDisplay loads the model
 * for the selected user, then forwards the request to one of two other view beans depending on
 * whether the model reports the user as an administrator. The page session map is passed on first
 * so the target page keeps this page's session values.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.event.DisplayEvent;
import com.sun.portal.netfile.admin.model.NetFileUserProfileModelImpl;

public class NetFileUserProfileViewBean
        extends NetFileUserProfileViewBeanBase {
    public static final String PAGE_NAME = "NetFileUserProfile";
    public static final String DEFAULT_DISPLAY_URL =
            "/ps/netfileadmin/NetFileUserProfile.jsp";

    /**
     * Creates a view bean.
     */
    public NetFileUserProfileViewBean() {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL);
    }

    public void beginDisplay(DisplayEvent event)
    throws ModelControlException {
        getNetFileModelMgr();
        NetFileUserProfileModelImpl m = getModel();
        m.initModel(getUserDN());
        // forward to the page matching the user type
        if (m.isAdministrator()) {
            NetFileTotalOneUserProfileViewBean vb =
                (NetFileTotalOneUserProfileViewBean)getViewBean(
                    (netFileTotalOneUserProfileViewBeanClass == null ?
                (netFileTotalOneUserProfileViewBeanClass = loadClass("com.sun.portal.netfile.admin.NetFileTotalOneUserProfileViewBean")) :
                    netFileTotalOneUserProfileViewBeanClass));
            // Copied before forwardTo so the page session values are in place when the target
            // handles the request.
            passPgSessionMap(vb);
            vb.forwardTo(getRequestContext());
        } else {
            NetFileDataUserProfileViewBean vb =
                (NetFileDataUserProfileViewBean)getViewBean(
                    (netFileDataUserProfileViewBeanClass == null ?
                (netFileDataUserProfileViewBeanClass = loadClass("com.sun.portal.netfile.admin.NetFileDataUserProfileViewBean")) :
                    netFileDataUserProfileViewBeanClass));
            passPgSessionMap(vb);
            vb.forwardTo(getRequestContext());
        }
    }
    /**
     * Each is resolved by name on first use and cached; loadClass turns ClassNotFoundException
     * into NoClassDefFoundError.
     */
    static Class netFileTotalOneUserProfileViewBeanClass;
    static Class netFileDataUserProfileViewBeanClass;
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
