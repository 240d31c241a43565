package com.sun.portal.netfile.admin;

import com.iplanet.am.console.base.model.AMAdminConstants;
import com.sun.portal.netfile.admin.model.NetFileModel;
import com.sun.portal.netfile.admin.model.NetFileUserProfileModelImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

/**
 * The add/edit host page of a user's profile: the service's host page
 * on the user model, so it reads and stores the hosts of the page
 * session's user, and returns to the user's Total One page.
 */
public class NetFileHostsUserProfileViewBean extends NetFileHostsViewBean
    implements AMAdminConstants {

    public static final String PAGE_NAME = "NetFileHostsUserProfile";

    public static final String DEFAULT_DISPLAY_URL =
        "/ps/netfileadmin/" + PAGE_NAME + ".jsp";

    public NetFileHostsUserProfileViewBean() {
        super(PAGE_NAME);
        // The name-only base constructor sets no display URL, so it is set here.
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    }

    public NetFileModel getModel() {
        if (model == null) {
            NetFileUserProfileModelImpl m = new NetFileUserProfileModelImpl(
                getRequestContext().getRequest(),
                NetFileAdminModelManager.BUNDLE_NAME,
                getPageSessionAttributes());
            // Bound to the page session's user, so reads and stores go to that user's hosts.
            m.initModel((String)getPageSessionAttribute(USER_DN_KEY));
            model = m;
        }
        return model;
    }

    /**
     * Returns the URL of the user's Total One page.
     */
    public String getNetFileAdminServiceURL() {
        HttpServletRequest req = getRequestContext().getRequest();
        String url = req.getContextPath() + req.getServletPath() + "/"
            + NetFileTotalOneUserProfileViewBean.PAGE_NAME;
        String userDN = (String)getPageSessionAttribute(USER_DN_KEY);
        try {
            // Without a user DN the URL has no query. The DN is UTF-8 encoded as a query value.
            return (userDN == null) ? url
                : url + "?User=" + URLEncoder.encode(userDN, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Not reached in practice, since every Java platform supports UTF-8.
            throw new IllegalStateException(e.toString());
        }
    }
}
