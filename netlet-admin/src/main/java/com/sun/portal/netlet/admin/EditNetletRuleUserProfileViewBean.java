package com.sun.portal.netlet.admin;

import com.sun.portal.netlet.admin.model.NetletAdminUserProfileModelImpl;

import java.util.Set;

/**
 * The page a rule's edit (or view) link of a user's rules page opens: the
 * user's rule at the row the link set.
 */
public class EditNetletRuleUserProfileViewBean extends EditNetletRuleViewBean {

    public static final String PAGE_NAME = "EditNetletRuleUserProfile";
    public static final String DEFAULT_DISPLAY_URL =
        "/ps/netletadmin/EditNetletRuleUserProfile.jsp";

    public EditNetletRuleUserProfileViewBean() {
        // The String constructor does not set a display URL, so this page's own URL is set here.
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    }

    /**
     * Returns the effective rules of the user the page session names, as
     * the user's rules page lists them.
     */
    protected Set getNetletRules() {
        NetletAdminUserProfileModelImpl model =
            new NetletAdminUserProfileModelImpl(
                getRequestContext().getRequest(),
                NetletAdminModelManager.BUNDLE_NAME,
                getPageSessionAttributes());

        // The user DN comes from the page session that the user's rules page passed on.
        model.initModel((String)getPageSessionAttribute(USER_DN_KEY));
        return model.getNetletRules();
    }
}
