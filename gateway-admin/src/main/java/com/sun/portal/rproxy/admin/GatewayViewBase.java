/*
 * Renders a gateway profile's attributes as tiles and reads them back from a post. beginDisplay
 * sizes the tiled view to the model's row count. Each nextTile call moves the tile and the model's
 * current row together, skips rows whose attribute name is not in attributeNameList, and puts that
 * row's DynamicGUI in the ccAttrSet child. getDynamicCompList collects the posted components by
 * the same row numbers. The model comes lazily from the parent page and the model manager from the
 * request context.
 */
package com.sun.portal.rproxy.admin;

import com.iplanet.am.console.components.view.html.DynamicGUI;
import com.iplanet.am.console.components.view.html.DynamicGUIComp;
import com.iplanet.jato.RequestHandler;
import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.TiledView;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.sun.portal.rproxy.admin.model.GatewayModel;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Tiled view showing the gateway profile attributes a page lists in
 * attributeNameList: one tile per attribute row of the model, rows not
 * in the list skipped.
 */
public class GatewayViewBase extends RequestHandlingTiledViewBase
    implements TiledView, RequestHandler {

    public static final String CC_ATTR_SET = "ccAttrSet";
    public static final String ADD_BTN = "add.button";
    public static final String REMOVE_BTN = "remove.button";

    /**
     * Taken from the parent page on first use and kept for the life of this view.
     */
    protected GatewayModel model = null;
    protected GatewayAdminModelManager modelManager = null;

    /**
     * Set by the page that creates the view; attributeIndicesList must be at least as long, since
     * both lookups walk attributeNameList's length and index the other array with it.
     */
    protected String[] attributeNameList;
    /**
     * False until nextTile first fills attributeIndicesList; after that nextTile does not look the
     * indices up again.
     */
    protected boolean attributeIndicesSet;
    protected int[] attributeIndicesList;

    public GatewayViewBase(View parent, String name) {
        super(parent, name);
        setPrimaryModel((DatasetModel)getDefaultModel());
        // The child class is loaded by name once and cached in dynamicGUICompClass; if the class
        // is missing, loading it ends in NoClassDefFoundError.
        registerChild(CC_ATTR_SET,
            (dynamicGUICompClass == null ?
                (dynamicGUICompClass = loadClass("com.iplanet.am.console.components.view.html.DynamicGUIComp")) :
                    dynamicGUICompClass));
    }

    protected View createChild(String name) {
        if (name.equals(CC_ATTR_SET)) {
            return new DynamicGUIComp(this, CC_ATTR_SET, null);
        } else {
            // ccAttrSet is the only child, so any other name is refused.
            throw new IllegalArgumentException("Invalid child name: " + name);
        }
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // One tile per model row, so a tile index doubles as the row index that setCurrentRow and
        // createDynamicGUI take.
        getPrimaryModel().setSize(getModel().getSize());
    }

    protected GatewayModel getModel() {
        if (model == null) {
            // The parent page must implement GatewayAdminService, or the cast throws
            // ClassCastException.
            GatewayAdminService viewBean = (GatewayAdminService)getParentViewBean();
            model = viewBean.getModel();
        }
        return model;
    }

    public GatewayAdminModelManager getGWModelMgr() {
        if (modelManager == null) {
            modelManager = (GatewayAdminModelManager)
                getRequestContext().getModelManager();
        }
        return modelManager;
    }

    /**
     * Checks if an attribute index is in the list of attributes to be
     * displayed; the indices must have been loaded.
     */
    protected boolean isAttributeInList(int aIndex) {
        // Relies on attributeIndicesList having been filled by nextTile or getDynamicCompList; an
        // attribute the model lacks has index -1, which no row number matches.
        for (int count = 0; count < attributeNameList.length; count++) {
            if (aIndex == attributeIndicesList[count]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if an attribute name is in the list of attributes to be
     * displayed.
     */
    protected boolean isAttributeInList(String aName) {
        for (int count = 0; count < attributeNameList.length; count++) {
            if (aName.equals(attributeNameList[count])) {
                return true;
            }
        }
        return false;
    }

    public boolean nextTile() throws ModelControlException {
        boolean movedToRow = super.nextTile();
        GatewayModel m = getModel();
        // Fills the modelManager field that the list button labels below read.
        getGWModelMgr();
        // intialize the attribute indices only once per page
        if (!attributeIndicesSet) {
            for (int i = 0; i < attributeNameList.length; i++) {
                attributeIndicesList[i] =
                    m.getAttributeIndex(attributeNameList[i]);
            }
            attributeIndicesSet = true;
        }
        boolean success = m.setCurrentRow(getTileIndex());

        if (movedToRow && success) {
            String name = m.getAttrName();
            // skip the attributes not in the list; the tile index keeps
            // equal to the row index
            while (!isAttributeInList(name)) {
                // Example: with the list {a, c} and rows a, b, c, the call that reaches tile 1
                // finds b, advances here to tile 2 and shows c; when no row is left, returning
                // false ends the tiles.
                movedToRow = super.nextTile();
                success = m.setCurrentRow(getTileIndex());
                if (!movedToRow || !success) {
                    return false;
                }
                name = m.getAttrName();
            }
            DynamicGUI dg = m.getDynamicGUI();
            // a list gets add and remove buttons
            if (dg.getType() == DynamicGUI.TYPE_LIST) {
                dg.setAddButtonStr(modelManager.getString(ADD_BTN));
                dg.setRemoveButtonStr(modelManager.getString(REMOVE_BTN));
            }
            // The DynamicGUI carries the current row's values into this tile's ccAttrSet
            // component.
            setDisplayFieldValue(CC_ATTR_SET, dg);
        }
        return movedToRow;
    }

    /**
     * Returns the DynamicGUIs posted for this view's attributes, in row
     * order; stops at the first attribute not posted.
     */
    public List getDynamicCompList() {
        List dynamicGUIs = new ArrayList(10);
        HttpServletRequest req = getRequestContext().getRequest();

        GatewayModel m = getModel();
        for (int i = 0; i < attributeNameList.length; i++) {
            // Looks the indices up afresh instead of relying on attributeIndicesSet, so this works
            // even when nextTile has not run on this view object.
            attributeIndicesList[i] = m.getAttributeIndex(attributeNameList[i]);
        }
        int count = 0;
        int componentsAdded = 0;
        // Ends once every listed attribute is collected or the rows run out. Example: list {a, c},
        // rows a, b, c: row 0 is read, row 1 skipped, row 2 read, and two components stop the
        // loop.
        while (componentsAdded < attributeNameList.length && count < m.getSize()) {
            if (isAttributeInList(count)) {
                // count++ passes the current row number and then advances it; the row number
                // selects which tile's posted fields are read.
                DynamicGUI dGUI = DynamicGUIComp.createDynamicGUI(req,
                    getQualifiedName(), CC_ATTR_SET, count++);
                if (dGUI == null) {
                    // A missing component ends the list, so any later attributes are dropped even
                    // if they were posted.
                    break;
                }
                dynamicGUIs.add(dGUI);
                componentsAdded++;
            } else {
                count++;
            }
        }
        return dynamicGUIs;
    }

    static Class dynamicGUICompClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns a missing class into an error, because the child registration cannot go on
            // without it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
