/*
 * Base page for a gateway profile. It registers the title, profile-name, hidden-field and submit
 * children, and builds the Gateway model once from the request, the bundle and the page session.
 * At display time it picks the profile name, points the model at it with process, and writes the
 * name into both the profileName text and the hiddenConfigName field.
 */
package com.sun.portal.rproxy.admin;

import com.iplanet.am.console.base.AMViewBeanBase;
import com.iplanet.am.console.base.model.AMAdminConstants;
import com.iplanet.am.console.components.view.html.IPlanetButton;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.sun.portal.rproxy.admin.model.GatewayModel;
import com.sun.portal.rproxy.admin.model.GatewayModelImpl;

/**
 * Base of the Gateway pages: the title line (the page's
 * GatewayProfileFor label and the profile's name), the profile's name in
 * hiddenConfigName, the submit button, and the Gateway model. The
 * profile shown is the one the page session names, else the posted
 * hiddenConfigName, else "default".
 */
public class GatewayViewBeanBase extends AMViewBeanBase
    implements AMAdminConstants {

    /** The profile shown when none is named. */
    public static final String DEFAULT_PROFILE = "default";

    protected GatewayAdminModelManager modelManager = null;
    protected GatewayModel model = null;

    public GatewayViewBeanBase(String pageName) {
        super(pageName);
    }

    protected void registerChildren() {
        registerChild("GatewayProfileFor", StaticTextField.class);
        registerChild("profileName", StaticTextField.class);
        registerChild("hiddenConfigName", HiddenField.class);
        registerChild("submitButton", IPlanetButton.class);
    }

    protected View createChild(String name) {
        // Fills modelManager before the submit button's label is read from it.
        getGWModelMgr();
        if (name.equals("profileName")) {
            return new StaticTextField(this, "profileName", "");
        } else if (name.equals("hiddenConfigName")) {
            return new HiddenField(this, "hiddenConfigName", "");
        } else if (name.equals("submitButton")) {
            return new IPlanetButton(this, "submitButton",
                modelManager.getString("submit.button"));
        }
        // Any other name, GatewayProfileFor among them, is left to the base page.
        return super.createChild(name);
    }

    public GatewayAdminModelManager getGWModelMgr() {
        if (modelManager == null) {
            modelManager = (GatewayAdminModelManager)
                getRequestContext().getModelManager();
        }
        return modelManager;
    }

    public GatewayModel getModel() {
        if (model == null) {
            // Built once per page object; views reach it through getModel, so they all share this
            // instance.
            model = new GatewayModelImpl(getRequestContext().getRequest(),
                GatewayAdminModelManager.BUNDLE_NAME,
                getPageSessionAttributes());
        }
        return model;
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Example: with no profile in the page session and gw2 posted in hiddenConfigName, gw2 is
        // shown; with neither, default is shown.
        String configName = (String)getPageSessionAttribute(PROFILE_NAME_KEY);
        if (configName == null || configName.length() == 0) {
            configName = (String)getDisplayFieldValue("hiddenConfigName");
        }
        if (configName == null || configName.length() == 0) {
            configName = DEFAULT_PROFILE;
        }
        // process runs before the fields are set, so the model's rows already hold this profile's
        // values when the tiles read them.
        getModel().process(configName);
        setDisplayFieldValue("profileName", configName);
        // Writing the name back into the hidden field lets the next post carry it even when the
        // page session has no profile name.
        setDisplayFieldValue("hiddenConfigName", configName);
    }
}
