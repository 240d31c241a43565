/*
 * Base page for the NetFile service pages. It registers a Priority text field and a submit button,
 * builds them from a model manager it fetches lazily, and keeps one NetFileModel per page built
 * from the page session. On display, the model resolves its levels and its dynamic-level priority
 * fills the Priority field.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.am.console.base.AMViewBeanBase;
import com.iplanet.am.console.base.model.AMAdminConstants;
import com.iplanet.am.console.components.view.html.IPlanetButton;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.html.TextField;
import com.sun.portal.netfile.admin.model.NetFileModel;
import com.sun.portal.netfile.admin.model.NetFileModelImpl;

/**
 * Base of the NetFile service pages: the NetFile model of the page
 * session's service and location, the dynamic level's Priority field and
 * the submit button.
 */
public class NetFileViewBeanBase extends AMViewBeanBase
    implements AMAdminConstants {

    /**
     * Cached once fetched from the request context; nothing here resets it.
     */
    protected NetFileAdminModelManager modelManager = null;
    /**
     * Built once by getModel; beginDisplay reads this field directly after its getModel call has
     * set it.
     */
    protected NetFileModel model = null;

    public NetFileViewBeanBase(String pageName) {
        super(pageName);
    }

    protected void registerChildren() {
        registerChild("Priority", TextField.class);
        registerChild("submitButton", IPlanetButton.class);
    }

    protected View createChild(String name) {
        // Called for its side effect: modelManager must be non-null before the submit button reads
        // its label from the bundle.
        getNetFileModelMgr();
        if (name.equals("Priority")) {
            return new TextField(this, "Priority", "");
        } else if (name.equals("submitButton")) {
            return new IPlanetButton(this, "submitButton",
                modelManager.getString("submit.button"));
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

    public NetFileModel getModel() {
        if (model == null) {
            // Comparing "true" against the attribute makes a missing template flag count as false
            // instead of throwing.
            model = new NetFileModelImpl(getRequestContext().getRequest(),
                NetFileAdminModelManager.BUNDLE_NAME,
                getPageSessionAttributes(),
                (String)getPageSessionAttribute(SERVICE_NAME_KEY),
                "true".equals(getPageSessionAttribute(TEMPLATE_LEVEL_KEY)));
        }
        return model;
    }

    /**
     * Shows the dynamic level's priority.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // process fixes the global, organization and dynamic levels from the page session's
        // location before getPriority reads the dynamic one.
        getModel().process();
        String priority = model.getPriority();
        // A null priority is shown as an empty field.
        setDisplayFieldValue("Priority", (priority == null) ? "" : priority);
    }
}
