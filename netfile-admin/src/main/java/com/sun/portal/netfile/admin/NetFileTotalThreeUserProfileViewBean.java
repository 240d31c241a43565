/*
 * Builds the page for one user's "total three" NetFile profile settings. The constructors register
 * the page's children, and createChild builds each one on request. These are a static label made
 * from two localized strings, a NetFileTotalThreeUserProfileView holding the user data, and
 * anything else delegated to the base class. Before it builds any child, createChild initializes
 * the model with the user's DN. The child view's class object is loaded by name once and cached in
 * a static field.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.html.StaticTextField;
import com.sun.portal.netfile.admin.model.NetFileUserProfileModelImpl;

public class NetFileTotalThreeUserProfileViewBean
    extends NetFileUserProfileViewBeanBase {

    public static final String PAGE_NAME = "NetFileTotalThreeUserProfile";
    public static final String DEFAULT_DISPLAY_URL =
            "/ps/netfileadmin/NetFileTotalThreeUserProfile.jsp";

    public NetFileTotalThreeUserProfileViewBean() {
        super(PAGE_NAME,DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    public NetFileTotalThreeUserProfileViewBean(String pageName) {
        super(pageName, DEFAULT_DISPLAY_URL);
	registerChildren();
    }

    protected void registerChildren() {
	super.registerChildren();
	// The class is resolved on the first registration and reused afterwards; if it cannot be
	// found, loadClass raises NoClassDefFoundError.
	registerChild("UserDataView", netFileTotalThreeUserProfileViewClass == null
        ? (netFileTotalThreeUserProfileViewClass = loadClass("com.sun.portal.netfile.admin.NetFileTotalThreeUserProfileView"))
        : netFileTotalThreeUserProfileViewClass);
    }

    protected View createChild(String name) {
        // Runs on every child request, including names delegated to the base class, before
        // modelManager is read for the label below.
        getNetFileModelMgr();
        NetFileUserProfileModelImpl model = getModel();
        // The model is reinitialized with the current user's DN each time any child is created.
        model.initModel(getUserDN());

        View child = null;
        if (name.equals("NetFileAttrsFor")) {
            // The label is the "total three" text, a space, the "for" text, then " :".
            child = new StaticTextField(this, "NetFileAttrsFor",
                modelManager.getString("props.total.three") + " "
                + modelManager.getString("for.label") + " :");
        } else if (name.equals("UserDataView")) {
                child = new NetFileTotalThreeUserProfileView(this, "UserDataView");
        } else {
            // delegate
            child = super.createChild(name);
        }
        return child;
    }

    static Class loadClass(String className)
        throws NoClassDefFoundError
    {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            // Turns the checked exception into an error, so registerChildren can use loadClass
            // inside an expression without declaring a throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class netFileTotalThreeUserProfileViewClass;
}
