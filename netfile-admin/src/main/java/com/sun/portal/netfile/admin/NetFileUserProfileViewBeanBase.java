package com.sun.portal.netfile.admin;

import com.iplanet.am.console.base.AMViewBeanBase;
import com.iplanet.am.console.base.model.AMAdminConstants;
import com.iplanet.am.console.base.model.AMConsoleException;
import com.iplanet.am.console.components.view.html.DynamicGUI;
import com.iplanet.am.console.components.view.html.IPlanetButton;
import com.iplanet.am.console.components.view.html.MessageBox;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.StaticTextField;
import com.sun.portal.netfile.admin.model.NetFileUserProfileModelImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base of the NetFile user profile pages: the model of the page
 * session's user, the title line (the page's NetFileAttrsFor label, the
 * user's ID and the service), the message box, the save and reset
 * buttons, and the attributes posted from the page's UserDataView.
 */
public class NetFileUserProfileViewBeanBase extends AMViewBeanBase
    implements AMAdminConstants {

    /**
     * processAttributes looks up this child. It must be a NetFileUserProfileViewBase, or the cast
     * in processAttributes fails.
     */
    public static final String USER_DATA_VIEW = "UserDataView";

    protected NetFileAdminModelManager modelManager = null;
    protected NetFileUserProfileModelImpl model = null;

    /** Attribute name to the Set of values posted by processAttributes. */
    protected Map attrValues = new HashMap();

    /** Attribute name to the status posted by processAttributes. */
    protected Map attrStatus = new HashMap();

    public NetFileUserProfileViewBeanBase(String pageName, String displayURL) {
        super(pageName);
        setDefaultDisplayURL(displayURL);
    }

    /**
     * NetFileAttrsFor is created with an empty value, and beginDisplay here fills only userID and
     * serviceDescription.
     */
    protected void registerChildren() {
        registerChild("NetFileAttrsFor", StaticTextField.class);
        registerChild("userID", StaticTextField.class);
        registerChild("serviceDescription", StaticTextField.class);
        registerChild("ccMessageBox", MessageBox.class);
        registerChild("saveButton", IPlanetButton.class);
        registerChild("resetButton", IPlanetButton.class);
    }

    protected View createChild(String name) {
        // Caches modelManager, because the button branches below read the field directly.
        getNetFileModelMgr();
        if (name.equals("NetFileAttrsFor") || name.equals("userID")
            || name.equals("serviceDescription")) {
            return new StaticTextField(this, name, "");
        } else if (name.equals("ccMessageBox")) {
            return new MessageBox(this, name, "");
        } else if (name.equals("saveButton")) {
            return new IPlanetButton(this, name,
                modelManager.getString("save.button"));
        } else if (name.equals("resetButton")) {
            return new IPlanetButton(this, name,
                modelManager.getString("reset.button"));
        }
        return super.createChild(name);
    }

    public NetFileAdminModelManager getNetFileModelMgr() {
        if (modelManager == null) {
            modelManager = (NetFileAdminModelManager)
                getRequestContext().getModelManager();
        }
        return modelManager;
    }

    /**
     * Returns the model, made for the page session's user.
     */
    public NetFileUserProfileModelImpl getModel() {
        if (model == null) {
            // The model is built once per bean, from the request, the bundle and this page's
            // session attributes.
            model = new NetFileUserProfileModelImpl(
                getRequestContext().getRequest(),
                NetFileAdminModelManager.BUNDLE_NAME,
                getPageSessionAttributes());
            model.initModel(getUserDN());
        }
        return model;
    }

    /**
     * Returns the DN of the user whose profile the page shows.
     */
    public String getUserDN() {
        return (String)getPageSessionAttribute(USER_DN_KEY);
    }

    /**
     * Shows the user's ID and the service.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        setDisplayFieldValue("userID", getModel().getUserID());
        // model is read through the field, which relies on the getModel call on the line above to
        // have created it.
        setDisplayFieldValue("serviceDescription",
            model.getServiceDescription());
    }

    /**
     * Fills attrValues and attrStatus from the components posted by the
     * page's UserDataView.
     */
    protected void processAttributes() {
        // Both maps are cleared first, so entries from an earlier call on this bean do not carry
        // over.
        attrValues.clear();
        attrStatus.clear();
        NetFileUserProfileViewBase view =
            (NetFileUserProfileViewBase)getChild(USER_DATA_VIEW);
        Iterator items = view.getDynamicCompList().iterator();
        while (items.hasNext()) {
            DynamicGUI dg = (DynamicGUI)items.next();
            // Keyed by name, so if two components share a name the later one replaces the earlier
            // one in both maps.
            attrValues.put(dg.getName(), dg.getValues());
            attrStatus.put(dg.getName(), dg.getStatusValue());
        }
    }

    /**
     * Stores the posted attributes by their status, then shows the page.
     */
    public void handleSaveButtonRequest(RequestInvocationEvent event)
        throws ModelControlException {
        NetFileUserProfileModelImpl m = getModel();
        getNetFileModelMgr();
        processAttributes();
        Map userOnlyAttrs = new HashMap();
        Map customizedAttrs = new HashMap();
        Set inheritedAttrs = new HashSet();
        // Sorted by status. The customize value goes to customizedAttrs, the inherit value to
        // inheritedAttrs (names only), and any other status, including a missing one, to
        // userOnlyAttrs.
        Iterator names = attrStatus.keySet().iterator();
        while (names.hasNext()) {
            String name = (String)names.next();
            String status = (String)attrStatus.get(name);
            if (m.getCustomizeValue().equals(status)) {
                customizedAttrs.put(name, attrValues.get(name));
            } else if (m.getInheritValue().equals(status)) {
                inheritedAttrs.add(name);
            } else {
                userOnlyAttrs.put(name, attrValues.get(name));
            }
        }
        try {
            // If this throws, the error goes into the message box instead of propagating, and the
            // page is still shown.
            m.storeAttributes(userOnlyAttrs, customizedAttrs, inheritedAttrs);
        } catch (AMConsoleException ace) {
            MessageBox msgBox = (MessageBox)getDisplayField("ccMessageBox");
            msgBox.setTitle(modelManager.getString("error.title"));
            msgBox.setMessage(ace.getMessage());
            msgBox.setType(0);
            msgBox.setVisible(true);
        }
        // Runs after both success and failure, so a failed store shows the page again with the
        // visible error box.
        forwardTo();
    }
}
