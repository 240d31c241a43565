/*
 * Lists the hosts of the page's user as tiles. beginDisplay sets one tile per host; nextTile shows
 * each host's name from its first line. Clicking a tile's link stores the tile number as the
 * current host row in the model manager and forwards to the user's host page. The host list is
 * copied once per view object and indexed by tile number throughout, so the tile number, the host
 * shown and the row handed on all agree.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.jato.RequestHandler;
import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.TiledView;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.event.TiledViewRequestInvocationEvent;
import com.iplanet.jato.view.html.CheckBox;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.StaticTextField;
import com.sun.portal.netfile.admin.model.NetFileUserProfileModelImpl;

import java.util.Vector;

/**
 * One tile per NetFile host of the page's user: a check box selecting
 * the host, its name and a link opening the user's host page on it
 * ("view" instead of "edit" when read-only).
 */
public class NetFileHostsUserProfileTiledView extends RequestHandlingTiledViewBase
    implements TiledView, RequestHandler {

    public static final String CHILD_CB_SELECT_HOST = "cbSelectHost";
    public static final String CHILD_HREF_TEXT = "hrefText";
    public static final String CHILD_HREF_EDIT_HOST = "hrefEditHost";

    private NetFileUserProfileModelImpl model = null;
    private NetFileAdminModelManager modelManager = null;
    private Vector netFileHosts = null;
    /**
     * At most this many hosts are shown in one display pass.
     */
    private static final int MAX_DISPLAY_TILES = 100;

    public NetFileHostsUserProfileTiledView(View parent, String name) {
        super(parent, name);
        setMaxDisplayTiles(MAX_DISPLAY_TILES);
        setPrimaryModel((DatasetModel)getDefaultModel());
        registerChildren();
    }

    protected void registerChildren() {
        // Each child class is loaded by name once and cached in its static field.
        registerChild(CHILD_CB_SELECT_HOST,
            (checkBoxClass != null) ? checkBoxClass :
            (checkBoxClass=loadClass(
                "com.iplanet.jato.view.html.CheckBox")));
        registerChild(CHILD_HREF_TEXT,
            (staticTextFieldClass != null) ? staticTextFieldClass :
            (staticTextFieldClass=loadClass(
                "com.iplanet.jato.view.html.StaticTextField")));
        registerChild(CHILD_HREF_EDIT_HOST,
            (hrefClass != null) ? hrefClass :
            (hrefClass=loadClass(
                "com.iplanet.jato.view.html.HREF")));
    }

    protected View createChild(String name) {
        if (name.equals(CHILD_CB_SELECT_HOST)) {
            // A checked box posts "true" and an unchecked one "false"; boxes start unchecked.
            return new CheckBox(this, CHILD_CB_SELECT_HOST, "true", "false",
                false);
        } else if (name.equals(CHILD_HREF_TEXT)) {
            return new StaticTextField(this, CHILD_HREF_TEXT, "");
        } else if (name.equals(CHILD_HREF_EDIT_HOST)) {
            // Fills modelManager first, since the link text comes from it, chosen by whether the
            // model is read-only.
            getModelMgr();
            return new HREF(this, CHILD_HREF_EDIT_HOST,
                modelManager.getString(getModel().isReadOnly()
                ? "view.label" : "edit.label"));
        } else {
            throw new IllegalArgumentException(name);
        }
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // One tile per host; resetTileIndex makes nextTile start again from the first host.
        getPrimaryModel().setSize(getNetFileHostsCount());
        resetTileIndex();
    }

    protected NetFileUserProfileModelImpl getModel() {
        if (model == null) {
            // The parent page must be a NetFileUserProfileViewBeanBase, and the model is bound to
            // that page's user DN before first use.
            NetFileUserProfileViewBeanBase viewBean =
                (NetFileUserProfileViewBeanBase)getParentViewBean();
            model = viewBean.getModel();
            model.initModel(viewBean.getUserDN());
        }
        return model;
    }

    public NetFileAdminModelManager getModelMgr() {
        if (modelManager == null) {
            modelManager = (NetFileAdminModelManager)
                getRequestContext().getModelManager();
        }
        return modelManager;
    }

    /**
     * Shows the name of the tile's host (its first line, machine_name=).
     */
    public boolean nextTile() throws ModelControlException {
        boolean movedToRow = super.nextTile();
        if (movedToRow) {
            // Each host must start with machine_name=, whose 13 characters are dropped without a
            // check. Example: for machine_name=fs1, a newline, then machine_type=WIN, the newline
            // is at 16, so the text is substring(13, 16) = fs1. A host with no newline is taken to
            // its end.
            String host = (String)getNetFileHosts().get(getTileIndex());
            int end = host.indexOf('\n');
            setDisplayFieldValue(CHILD_HREF_TEXT, host.substring(
                "machine_name=".length(), (end < 0) ? host.length() : end));
        }
        return movedToRow;
    }

    /**
     * Opens the user's host page on the tile's host.
     */
    public void handleHrefEditHostRequest(RequestInvocationEvent event)
        throws ModelControlException {
        getModelMgr();
        // The tile number is the host's index in getNetFileHosts, kept in the shared model manager
        // for the page opened next.
        modelManager.setCurrentNetFileHostsRow(
            ((TiledViewRequestInvocationEvent)event).getTileNumber());
        // The host page class is loaded once and cached; before the forward, the parent page's
        // passPgSessionMap is applied to it.
        NetFileHostsUserProfileViewBean vb = (NetFileHostsUserProfileViewBean)
            getViewBean((netFileHostsUserProfileViewBeanClass != null) ?
            netFileHostsUserProfileViewBeanClass :
            (netFileHostsUserProfileViewBeanClass=loadClass(
            "com.sun.portal.netfile.admin.NetFileHostsUserProfileViewBean")));
        ((NetFileUserProfileViewBeanBase)getParentViewBean())
            .passPgSessionMap(vb);
        vb.forwardTo(getRequestContext());
    }

    /**
     * Returns the user's hosts, decrypted, in the order the host page
     * indexes them.
     */
    public Vector getNetFileHosts() {
        if (netFileHosts == null) {
            // Copied into a new Vector once per view object, so the count and every tile index
            // read the same list.
            netFileHosts = new Vector(getModel().getNetFileHosts());
        }
        return netFileHosts;
    }

    public int getNetFileHostsCount() {
        return getNetFileHosts().size();
    }

    static Class checkBoxClass;
    static Class hrefClass;
    static Class staticTextFieldClass;
    static Class netFileHostsUserProfileViewBeanClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
           // Turns a missing class into NoClassDefFoundError rather than a checked exception.
           throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
