/*
 * Drives the "total three" settings page at three levels: global, organization and dynamic. Each
 * level is a NetFileTotalThreeView of type 0, 1 or 2. registerChildren binds child names to lazily
 * loaded, cached classes, and createChild builds the children. On submit, each present view is
 * passed to store in the order global, org, dynamic, and then forwardTo runs. store collects the
 * values of the view's dynamic GUI components into a map, converting date values to the default
 * locale. For the dynamic view it also adds the priority, and it hands any non-empty map to
 * model.store with the view's type.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.am.console.base.model.AMAdminConstants;
import com.iplanet.am.console.base.model.AMConsoleException;
import com.iplanet.am.console.components.view.html.DynamicGUI;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.StaticTextField;
import com.iplanet.sso.SSOException;
import com.sun.portal.netfile.admin.model.NetFileModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetFileTotalThreeViewBean extends NetFileViewBeanBase
    implements NetFileAdminService, AMAdminConstants  {

    public static final String PAGE_NAME = "NetFileTotalThree";
    public static final String DEFAULT_DISPLAY_URL = "/ps/netfileadmin/NetFileTotalThree.jsp";
    public static final String PAGE_LABEL = "lblTotalThree";

    public NetFileTotalThreeViewBean(String pageName) {
        super(pageName);
        registerChildren();
    }

    public NetFileTotalThreeViewBean() {
        super(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
	registerChildren();

    }

    protected void registerChildren() {
	super.registerChildren();
	// All three data views share one cached class, so only the first of these registrations calls
	// loadClass.
	registerChild("GlobalDataView", netFileTotalThreeViewClass == null
        ? (netFileTotalThreeViewClass = loadClass("com.sun.portal.netfile.admin.NetFileTotalThreeView"))
        : netFileTotalThreeViewClass);
	registerChild("OrgDataView", netFileTotalThreeViewClass == null
        ? (netFileTotalThreeViewClass = loadClass("com.sun.portal.netfile.admin.NetFileTotalThreeView"))
        : netFileTotalThreeViewClass);
	registerChild("DynamicDataView", netFileTotalThreeViewClass == null
        ? (netFileTotalThreeViewClass = loadClass("com.sun.portal.netfile.admin.NetFileTotalThreeView"))
        : netFileTotalThreeViewClass);
	registerChild("lblTotalThree", staticTextFieldClass == null
        ? (staticTextFieldClass = loadClass("com.iplanet.jato.view.html.StaticTextField"))
        : staticTextFieldClass);
    }

    protected View createChild(String name) {
        // Called before any branch because the label branch reads modelManager.
        getNetFileModelMgr();
        View child = null;

        /* view types: 0 = global, 1 = org, 2 = dynamic */
        if (name.equals("GlobalDataView")) {
            // The third argument is the level number that store later passes to model.store for
            // this view.
            child = new NetFileTotalThreeView(this, "GlobalDataView", 0);
        } else if (name.equals("OrgDataView")) {
            child = new NetFileTotalThreeView(this, "OrgDataView", 1);
        } else if (name.equals("DynamicDataView")) {
            child = new NetFileTotalThreeView(this, "DynamicDataView", 2);
         } else if (name.equals("lblTotalThree")) {
            child = new StaticTextField(this, "lblTotalThree",
                modelManager.getString("props.total.three"));
        } else {
            // delegate
            child = super.createChild(name);
        }
        return child;
    }

    public void handleSubmitButtonRequest(RequestInvocationEvent event)
        throws ModelControlException, SSOException {
        getModel();
        NetFileTotalThreeView view = null;

        /* store the data of the Global Total Three view */
        view = (NetFileTotalThreeView ) getChild("GlobalDataView");
        if (view != null) {
            this.store(view, 0);
        }
        /* store the data of the Org Total Three view */
        view = (NetFileTotalThreeView ) getChild("OrgDataView");
        if (view != null) {
            this.store(view, 1);
        }
        /* store the data of the Dynamic Total Three view */
        view = (NetFileTotalThreeView ) getChild("DynamicDataView");
        if (view != null) {
            this.store(view, 2);
        }

        // Runs only after all three levels have been stored; an SSOException from store propagates
        // before reaching it.
        forwardTo();
    }


    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        super.beginDisplay(event);
    }

    private void store(NetFileTotalThreeView view, int type)
        throws SSOException {
        Set values = null;
        NetFileModel model = getModel();
        // process runs on every store call, so once per present view in a submit.
        model.process();
        Map attrValues = new HashMap(10);

        /* ask view for attributes and their values */
        List dgList = view.getDynamicCompList();

        // A null or empty component list adds no attributes, leaving only the possible priority.
        if ( (dgList != null) && !dgList.isEmpty() ) {
                Iterator items = dgList.iterator();
                while (items.hasNext()) {
                    DynamicGUI dgItem = (DynamicGUI)items.next();
                    if (dgItem != null) {
                        values = dgItem.getValues();
                        /* date values are converted to the default locale */
                        if (dgItem.getSyntax() != DynamicGUI.SYNTAX_DATE) {
                            // Two components with the same name keep only the later one's values,
                            // because the map replaces the earlier entry.
                            attrValues.put(dgItem.getName(), values);
                        } else {
                            try {
                                values = model.getDateInDefaultLocale(values);
                                attrValues.put(dgItem.getName(), values);
                            } catch (AMConsoleException ace) {
                                // A failed date conversion is logged, and only that attribute is
                                // dropped; the loop continues with the rest.
                                NetFileAdminModelManager.debugError(
                                    "Error in converting value to default locale : " + ace);
                                /* don't store attribute */
                            }
                        }
                    }
                }
        }


        /* the dynamic view also carries the priority */
         if ( (type == 2) ) {
            // Only the dynamic view (type 2) reads the Priority display field and stores it under
            // "priority".
            String priority = (String)getDisplayFieldValue("Priority");
            // An empty priority string is not stored.
            if (!("".equals(priority))) {
                attrValues.put("priority", priority);
            }
        }


        // When nothing was collected, for example with no components and no priority, model.store
        // is not called for this level.
        if (!attrValues.isEmpty()) {
            model.store(type, attrValues);
        }
    }

    static Class loadClass(String className)
        throws NoClassDefFoundError {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Shared by all instances; it stays null until the first registerChildren call loads it.
     */
    static Class netFileTotalThreeViewClass;
    /**
     * Cached the same way for the lblTotalThree label.
     */
    static Class staticTextFieldClass;
}
