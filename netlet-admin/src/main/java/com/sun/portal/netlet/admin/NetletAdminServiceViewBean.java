/*
 * Lists the Netlet rules of the service. The constructor sets the display URL and registers a
 * title and a NetletRulesTiledView. createChild builds both, taking the title text from the Netlet
 * bundle through the lazily fetched model manager.
 */
package com.sun.portal.netlet.admin;

import com.iplanet.am.console.base.AMViewBeanBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.html.StaticTextField;

/**
 * The Netlet rules page of the service: one tile per rule of the level
 * the page session names (NetletRulesTiledView).
 */
public class NetletAdminServiceViewBean extends AMViewBeanBase {

    public static final String PAGE_NAME = "NetletAdminService";
    public static final String DEFAULT_DISPLAY_URL =
        "/ps/netletadmin/NetletAdminService.jsp";

    public static final String CHILD_PAGE_TITLE = "pageTitle";
    public static final String CHILD_RULES_VIEW = "NetletRulesView";

    protected NetletAdminModelManager modelManager = null;

    public NetletAdminServiceViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * Registers the title and the rules view.
     */
    protected void registerChildren() {
        registerChild(CHILD_PAGE_TITLE, StaticTextField.class);
        registerChild(CHILD_RULES_VIEW, NetletRulesTiledView.class);
    }

    protected View createChild(String name) {
        // Sets modelManager before the title reads the bundle through it.
        getModelMgr();
        if (name.equals(CHILD_PAGE_TITLE)) {
            return new StaticTextField(this, CHILD_PAGE_TITLE,
                modelManager.getString("netletrules.title"));
        } else if (name.equals(CHILD_RULES_VIEW)) {
            return new NetletRulesTiledView(this, CHILD_RULES_VIEW);
        } else {
            // Names not handled here are left to the base page.
            return super.createChild(name);
        }
    }

    /**
     * Returns the model manager of the request.
     */
    public NetletAdminModelManager getModelMgr() {
        // Fetched from the request context once, then reused for the bean's lifetime.
        if (modelManager == null) {
            modelManager = (NetletAdminModelManager)
                getRequestContext().getModelManager();
        }
        return modelManager;
    }
}
