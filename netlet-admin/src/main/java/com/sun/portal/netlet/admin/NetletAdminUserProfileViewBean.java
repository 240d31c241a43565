package com.sun.portal.netlet.admin;

import com.iplanet.am.console.base.AMViewBeanBase;
import com.iplanet.am.console.base.model.AMAdminConstants;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.html.StaticTextField;
import com.sun.portal.netlet.admin.model.NetletAdminUserProfileModelImpl;

/**
 * The Netlet rules page of a user's profile: one tile per rule of the
 * user the page session names (NetletRulesUserProfileTiledView).
 */
public class NetletAdminUserProfileViewBean extends AMViewBeanBase {

    public static final String PAGE_NAME = "NetletAdminUserProfile";
    public static final String DEFAULT_DISPLAY_URL =
        "/ps/netletadmin/NetletAdminUserProfile.jsp";

    public static final String CHILD_PAGE_TITLE = "pageTitle";
    public static final String CHILD_RULES_VIEW = "NetletRulesView";

    protected NetletAdminModelManager modelManager = null;
    /**
     * Built once per view bean by getModel from this page's session attributes.
     */
    protected NetletAdminUserProfileModelImpl model = null;

    public NetletAdminUserProfileViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Registers the title and the rules view.
     */
    protected void registerChildren() {
        registerChild(CHILD_PAGE_TITLE, StaticTextField.class);
        registerChild(CHILD_RULES_VIEW, NetletRulesUserProfileTiledView.class);
    }

    protected View createChild(String name) {
        // Sets modelManager, which the title reads.
        getModelMgr();
        if (name.equals(CHILD_PAGE_TITLE)) {
            // The title is the bundle text, a space, then the user's DN, e.g. "text uid=u1,o=org".
            return new StaticTextField(this, CHILD_PAGE_TITLE,
                modelManager.getString("userrules.title") + " " + getUserDN());
        } else if (name.equals(CHILD_RULES_VIEW)) {
            return new NetletRulesUserProfileTiledView(this, CHILD_RULES_VIEW);
        } else {
            return super.createChild(name);
        }
    }

    /**
     * Returns the model manager of the request.
     */
    public NetletAdminModelManager getModelMgr() {
        if (modelManager == null) {
            modelManager = (NetletAdminModelManager)
                getRequestContext().getModelManager();
        }
        return modelManager;
    }

    /**
     * Returns the user profile model of the page.
     */
    public NetletAdminUserProfileModelImpl getModel() {
        if (model == null) {
            model = new NetletAdminUserProfileModelImpl(
                getRequestContext().getRequest(),
                NetletAdminModelManager.BUNDLE_NAME,
                getPageSessionAttributes());
        }
        return model;
    }

    /**
     * Returns the DN of the user whose profile the page shows.
     */
    public String getUserDN() {
        // Null when the page session holds no user DN; the title then ends with "null".
        return (String)getPageSessionAttribute(AMAdminConstants.USER_DN_KEY);
    }
}
