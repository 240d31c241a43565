/*
 * Renders NetFile service attributes as a tiled list of dynamic form components, and rebuilds them
 * from a submitted request. viewType is fixed at construction and picks which set of rows the
 * NetFileModel sizes and positions on. beginDisplay sizes the tiling. nextTile steps the tile and
 * the model row together, skipping attributes whose names are not in attributeNameList, and the
 * model itself builds each row's DynamicGUI. getDynamicCompList maps the listed names to model
 * indices and reads back one component per listed attribute.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.am.console.components.view.html.DynamicGUI;
import com.iplanet.am.console.components.view.html.DynamicGUIComp;
import com.iplanet.jato.RequestHandler;
import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.TiledView;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.sun.portal.netfile.admin.model.NetFileModel;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Tiled view showing NetFile service attributes in the admin
 * console.
 */
public class NetFileViewBase extends RequestHandlingTiledViewBase
implements TiledView, RequestHandler {
    public static final String CC_ATTR_SET = "ccAttrSet";
    public static final String ADD_BTN = "add.button";
    public static final String REMOVE_BTN = "remove.button";
    protected NetFileModel model = null;
    protected NetFileAdminModelManager modelManager = null;

    /**
     * Passed to getSize and setCurrentRow so that they work on the row set this view shows.
     */
    protected int viewType = 0;

    protected int attributeListSize;
    protected String[] attributeNameList;
    protected boolean attributeIndicesSet;
    /**
     * Model indices parallel to attributeNameList; it must hold at least attributeListSize entries
     * before nextTile or getDynamicCompList runs.
     */
    protected int[] attributeIndicesList;


    public NetFileViewBase(View parent, String name, int type) {
        super(parent, name);
        viewType = type;
        setPrimaryModel((DatasetModel)getDefaultModel());
        registerChild(CC_ATTR_SET,
                (dynamicGUICompClass == null ?
                    (dynamicGUICompClass = loadClass("com.iplanet.am.console.components.view.html.DynamicGUIComp")) :
                        dynamicGUICompClass));
    }

    protected View createChild(String name) {
        if (name.equals(CC_ATTR_SET)) {
            return new DynamicGUIComp(this, CC_ATTR_SET, null);
        } else {
            throw new IllegalArgumentException("Invalid child name: " + name);
        }
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Sizes the tiling to the number of rows of this viewType, so nextTile gets one tile per
        // row.
        getPrimaryModel().setSize(getModel().getSize(viewType));
    }

    protected NetFileModel getModel() {
        if (model == null) {
            // The parent view bean must be a NetFileAdminService or the cast throws; the model is
            // fetched once and cached.
            NetFileAdminService viewBean = (NetFileAdminService)getParentViewBean();
            model = viewBean.getModel();
        }
        return model;
    }

    public NetFileAdminModelManager getNetFileModelMgr() {
        if (modelManager == null) {
            modelManager = (NetFileAdminModelManager)
                getRequestContext().getModelManager();
        }
        return modelManager;
    }
    /**
     * Checks if a particular attribute index exists in the list
     * of attributes to be displayed, using a linear search.
     * Assumes that the list has been loaded before this method is
     * invoked.
     */
    protected boolean isAttributeInList(int aIndex) {
        boolean result = false;
        for (int count=0; count< attributeListSize; count++) {
            if (aIndex == attributeIndicesList[count]) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Checks if a particular attribute name exists in the list
     * of attributes to be displayed, using a linear search.
     */
    protected boolean isAttributeInList(String aName) {
        boolean result = false;
        for (int count=0; count< attributeListSize; count++) {
            if (aName.equals(attributeNameList[count])) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean nextTile() throws ModelControlException {
        boolean movedToRow = super.nextTile();
        NetFileModel m = getModel();
        // Called for its side effect: it caches modelManager, which the list branch reads
        // directly.
        getNetFileModelMgr();
        // intialize the attribute indices only once per page
        if (!attributeIndicesSet) {
            for (int i=0; i<attributeListSize; i++) {
                attributeIndicesList[i] =
                        m.getNetFileAttributeIndex(attributeNameList[i]);
            }
            attributeIndicesSet = true;
        }
        // The tile index is used as the row index within viewType; success is false once the model
        // has no row there.
        boolean success = m.setCurrentRow(viewType, getTileIndex());

        if (movedToRow && success) {
            String name = m.getAttrName();

            // skip any attributes not in the list of attributes to be
            // displayed
            while (!isAttributeInList(name)) {
                // A skipped row also uses up a tile, so tiling stops once the tiles or the rows
                // run out, and the method returns movedToRow without setting a component.
                movedToRow = super.nextTile();
                success = m.setCurrentRow(viewType, getTileIndex());
                if (!movedToRow || !success) {
                    break;
                } else {
                    name = m.getAttrName();
                }
            }

            if (!movedToRow || !success) {
                return movedToRow;
            }

            // The component comes whole from the model's current row; this view only adds the
            // button labels for list types.
            DynamicGUI dg = m.getDynamicGUI();
            // a list gets add and remove buttons
            if (dg.getType() == DynamicGUI.TYPE_LIST) {
                dg.setAddButtonStr(modelManager.getString(ADD_BTN));
                dg.setRemoveButtonStr(modelManager.getString(REMOVE_BTN));
            }
            setDisplayFieldValue(CC_ATTR_SET, dg);
        }
        return movedToRow;
    }

    /**
     * Reads the submitted components back from request parameters in ascending model index order.
     * Example: with indices {1, 4}, counts 0, 2 and 3 are skipped, rows 1 and 4 are read, and the
     * loop ends with two components; a null from createDynamicGUI stops it early.
     */
    public List getDynamicCompList() {
        List dynamicGUIs = new ArrayList(10);
        HttpServletRequest req = getRequestContext().getRequest();

        NetFileModel m = getModel();
        // init the attribute indices
        for (int i=0; i<attributeListSize; i++) {
            attributeIndicesList[i] =
                    m.getNetFileAttributeIndex(attributeNameList[i]);
        }
        int count = 0;
        int componentsAdded = 0;
        while (componentsAdded < attributeListSize) {
            if (isAttributeInList(count)) {
                // The count++ in the argument moves to the next index whether or not a component
                // comes back.
                DynamicGUI dGUI = DynamicGUIComp.createDynamicGUI(req, getQualifiedName(), CC_ATTR_SET, count++);
                if (dGUI == null) {
                    break;
                }
                dynamicGUIs.add(dGUI);
                componentsAdded++;
            } else {// keep going till a valid attribute is found in the list
                count++;
            }
        }
        return dynamicGUIs;
    }

    static Class dynamicGUICompClass;
    /**
     * Converts ClassNotFoundException to NoClassDefFoundError so the constructor's class lookup
     * needs no checked exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
