package com.sun.portal.rproxy.admin;

import com.iplanet.am.console.base.model.AMConsoleException;
import com.iplanet.am.console.components.view.html.DynamicGUI;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.StaticTextField;
import com.iplanet.sso.SSOException;
import com.sun.portal.rproxy.admin.model.GatewayModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * View Bean Class for Gateway Page 1.
 *
 */
public class Gateway1ViewBean extends GatewayViewBeanBase 
				    implements GatewayAdminService {
    // Logical view name of this ViewBean
    public static final String PAGE_NAME = "Gateway1";

    // Default JSP file associated with this ViewBean
    public static final String DEFAULT_DISPLAY_URL = "/ps/gwadmin/Gateway1.jsp";

    /**
     * Constructor creating ViewBean instance 
     * with page name.
     */
    public Gateway1ViewBean(String pageName) {
        // Only the no-argument constructor sets the default display URL; this one keeps whatever
        // the base class set.
        super(pageName);
        registerChildren();
    }
		
    /**
     * Constructor creating ViewBean instance 
     */
    public Gateway1ViewBean() {
        super(PAGE_NAME);
	setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();
    }
		
    /**
     * Registers the children.
     */
    protected void registerChildren() {
        super.registerChildren();
	// The view class is loaded once and kept in a static field that later instances reuse. The
	// child name must match the one tested in createChild.
	registerChild("GlobalDataView", gateway1ViewClass == null ? 
	    (gateway1ViewClass = loadClass("com.sun.portal.rproxy.admin.Gateway1View")) : gateway1ViewClass );
    }
		
    /**
     * Creates all children of this ViewBean.
     */
    protected View createChild(String name) {
        // Initialize the handle to the GatewayAdminModelManager.
        getGWModelMgr();

	// getGWModelMgr runs first because the label branch reads modelManager.
	View child = null;
        if (name.equals("GlobalDataView")) {
            child = new Gateway1View(this, "GlobalDataView");
        } else if (name.equals("GatewayProfileFor")) {
            // Two resource strings joined by one space: the props.1 text, a space, then the
            // for.label text.
            child = new StaticTextField(this, "GatewayProfileFor",
                modelManager.getString("props.1") + " " + 
                modelManager.getString("for.label"));
        } else {
            // Any other child name is left to the base class.
            child = super.createChild(name);
        }

        return child;
    }

    /**
     * Handles the submit button request.
     */
    public void handleSubmitButtonRequest(RequestInvocationEvent event)
        throws ModelControlException, SSOException {
            getModel();
            Gateway1View view = (Gateway1View) getChild("GlobalDataView");
	    // With no view, nothing is stored, but the page still forwards.
	    if (view != null) {
	        store(view);
	    }
            // Runs on every submit, whether or not store ran.
            forwardTo();
    }

    /**
     * Preforms the store operation.
     *
     */
    private void store(Gateway1View view)
        throws SSOException {

        // The profile name comes from a hidden page field, and process selects it before anything
        // is stored.
        String configName = (String)
            getDisplayFieldValue("hiddenConfigName");

	// Get Handle to the GatewayModel.
	GatewayModel model = getModel();

	// Process the Gateway Profile to store.
	model.process(configName);

	// Collect the attribute values of this view
	// in attrValues Map
	Map attrValues = new HashMap(10);
		
	// Get dynamic list and store the attributes.
	List dynComps = view.getDynamicCompList();
	// A null or empty component list leaves the map empty, so store is skipped.
	if (dynComps != null && !dynComps.isEmpty()) {
	    Iterator items = dynComps.iterator();
	    while (items.hasNext()) {
	        DynamicGUI dynamicGui = (DynamicGUI) items.next();
		// Null entries in the list are skipped.
		if (dynamicGui != null) {
		    Set values = dynamicGui.getValues();
		    // for date fields, convert to default locale
		    if (dynamicGui.getSyntax() == DynamicGUI.SYNTAX_DATE) {
		        try {
			    values = model.getDateInDefaultLocale(values);
                        } catch (AMConsoleException ace) {
			    GatewayAdminModelManager.debugError(
				"Error in converting value to default locale : "+ace);
			    // A value that fails conversion is logged and its attribute left out of this
			    // submit; the other attributes are still collected.
			    continue;
                        } 
		    }
	            // If two components share a name, the later one's values win.
	            attrValues.put(dynamicGui.getName(), values);
		}
	    }
	}
	// Store attributes
	if (!attrValues.isEmpty()) {
	    // Called only when at least one attribute was collected.
	    model.store(configName, attrValues);
	}
    }

    /**
     * Loads and returns the class with the given name.
     */
    static Class loadClass(String className) {
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so a missing view class fails
            // registerChildren unchecked.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // Class variable
    static Class gateway1ViewClass = null;

}
