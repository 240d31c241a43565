/*
 * Renders the NetFile attributes of one user's profile as a tiled list of dynamic form components,
 * and reads them back from a submitted request. beginDisplay sizes the tiling to the model's row
 * count. Each nextTile call then moves the tile and the model row together, skips rows whose
 * attribute name is not in attributeNameList, and hands a DynamicGUI built from the row to the
 * single ccAttrSet child. getDynamicCompList works the other way on submit: it maps the listed
 * names to model indices and rebuilds one component per listed attribute from the request. Both
 * paths need attributeListSize, attributeNameList and attributeIndicesList set before they run.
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
import com.iplanet.jato.view.html.OptionList;
import com.sun.portal.netfile.admin.model.NetFileUserProfileModelImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class NetFileUserProfileViewBase extends RequestHandlingTiledViewBase
implements TiledView, RequestHandler {
    public static final String CC_ATTR_SET = "ccAttrSet";
    public static final String ADD_BTN = "add.button";
    public static final String REMOVE_BTN = "remove.button";

    /**
     * Fetched lazily from the parent view bean by getModel, and initialized for that bean's user
     * DN on first use.
     */
    protected NetFileUserProfileModelImpl model = null;
    protected NetFileAdminModelManager modelManager = null;

    // map of NetFile attributes and corresponding indexes
    protected int attributeListSize;
    /**
     * Names of the attributes to show; only the first attributeListSize entries are read.
     */
    protected String[] attributeNameList;
    /**
     * Set by the first nextTile so the indices are looked up once; getDynamicCompList refills them
     * without checking this flag.
     */
    protected boolean attributeIndicesSet;
    /**
     * Model index for each entry of attributeNameList, at the same positions; it must hold at
     * least attributeListSize entries.
     */
    protected int[] attributeIndicesList;


    public NetFileUserProfileViewBase(View parent, String name) {
        super(parent, name);
        // The default model drives the tile count, and beginDisplay resizes it so the tiling runs
        // one tile per model row.
        setPrimaryModel((DatasetModel)getDefaultModel());
        // The child's class is resolved by name once and cached in the static dynamicGUICompClass
        // field.
        registerChild(CC_ATTR_SET,
                (dynamicGUICompClass == null ?
                    (dynamicGUICompClass = loadClass("com.iplanet.am.console.components.view.html.DynamicGUIComp")) :
                        dynamicGUICompClass));
    }

    /**
     * Only ccAttrSet is a valid child and any other name throws, so every field this view shows
     * goes through that one DynamicGUIComp.
     */
    protected View createChild(String name) {
        if (name.equals(CC_ATTR_SET)) {
            return new DynamicGUIComp(this, CC_ATTR_SET, null);
        } else {
            throw new IllegalArgumentException("Invalid child name: " + name);
        }
    }

    public void beginDisplay(DisplayEvent event) throws ModelControlException {
        // Without this the primary model keeps its default size, and nextTile would not step over
        // the profile's attribute rows.
        getPrimaryModel().setSize(getModel().getSize());
    }

    /**
     * The parent must be a NetFileUserProfileViewBeanBase or the cast throws ClassCastException;
     * the model is cached, so initModel runs once per view instance.
     */
    protected NetFileUserProfileModelImpl getModel() {
        if (model == null) {
            NetFileUserProfileViewBeanBase viewBean = (NetFileUserProfileViewBeanBase)getParentViewBean();
            model = viewBean.getModel();
            model.initModel(viewBean.getUserDN());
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
        NetFileUserProfileModelImpl m = getModel();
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
        // The tile index doubles as the model row index, so tile n shows model row n; success is
        // false when the model has no such row.
        boolean success = m.setCurrentRow(getTileIndex());

        if (movedToRow && success) {
            DynamicGUI dg = null;
            String name = m.getAttrName();
            String label = m.getAttrLabel();
            boolean required = false;
            int attrType = m.getAttrType();
            int attrSyntax = m.getAttrSyntax();
            Set values = m.getAttrValues();

            // skip any attributes not in the list of attributes to be
            // displayed
            while (!isAttributeInList(name)) {
                // Each skipped row also uses up a tile, so the tiling ends as soon as either the
                // tiles or the model rows run out; no component is set then, and movedToRow is
                // returned.
                movedToRow = super.nextTile();
                success = m.setCurrentRow(getTileIndex());
                if (!movedToRow || !success) {
                    break;
                } else {
                    name = m.getAttrName();
                    label = m.getAttrLabel();
                    attrType = m.getAttrType();
                    attrSyntax = m.getAttrSyntax();
                    values = m.getAttrValues();
                }
            }

            if (!movedToRow || !success) {
                return movedToRow;
            }

            if (attrType == DynamicGUI.TYPE_SINGLE) {
                // a boolean takes a true/false pair and a single value
                if (attrSyntax == DynamicGUI.SYNTAX_BOOLEAN) {
                    String trueValue = m.getAttrTrueValue();
                    String falseValue = m.getAttrFalseValue();
                    // Example: null or empty values give ""; values {"true"} give "true"; with
                    // more elements only the first one the iterator yields is used, and a Set has
                    // no fixed order.
                    String value = "";
                    if (values != null) {
                        if (values.iterator().hasNext()) {
                            value = (String)values.iterator().next();
                        }
                    }
                    dg = new DynamicGUI(name, label, required, attrType, attrSyntax, trueValue, falseValue, value);
                } else {
                    dg = new DynamicGUI(name, label, required, attrType, attrSyntax, values);
                }
            } else if ((attrType == DynamicGUI.TYPE_SINGLE_CHOICE) ||
                    (attrType == DynamicGUI.TYPE_MULTIPLE_CHOICE)) {
                // the choice types offer the attribute's choices
                String[] choices = m.getAttrChoices();
                // The same array serves as both option labels and option values, so the text the
                // user sees is the value that is stored.
                OptionList optionList = new OptionList(choices, choices);
                dg = new DynamicGUI(name, label, required, attrType, attrSyntax, values, optionList);
            } else if (attrType == DynamicGUI.TYPE_LIST) {
                // a list gets add and remove buttons
                dg = new DynamicGUI(name, label, required, attrType, attrSyntax, values);
                dg.setAddButtonStr(modelManager.getString(ADD_BTN));
                dg.setRemoveButtonStr(modelManager.getString(REMOVE_BTN));
            }

            // Types other than the four handled leave dg null, and that null is still set as the
            // child's display value below.
            if (dg != null) {
                dg.setReadOnly(m.isReadOnly());
            }

            // Read-only components get no status menu, and an empty or blank status string also
            // leaves the menu off.
            if (dg != null && !m.isReadOnly()) {
                // Add status info
                String status = m.getAttributeStatus(name);
                if ((status != null) && (status.trim().length() != 0)) {
                    dg.setStatusValue(status);
                    dg.setStatusOptions(getStatusMenu(m));
                }
            }
            setDisplayFieldValue(CC_ATTR_SET, dg);
        }

        return movedToRow;
    }

    /**
     * Rebuilds the submitted components from request parameters, in ascending model index order.
     * Example: with indices {2, 5}, counts 0, 1, 3 and 4 are skipped, rows 2 and 5 are read, and
     * the loop stops after two components; a null from createDynamicGUI ends it early with fewer.
     */
    public List getDynamicCompList() {
        List dynamicGUIs = new ArrayList(10);
        HttpServletRequest req = getRequestContext().getRequest();

        NetFileUserProfileModelImpl m = getModel();
        // init the attribute indices
        for (int i=0; i<attributeListSize; i++) {
            attributeIndicesList[i] =
                    m.getNetFileAttributeIndex(attributeNameList[i]);
        }
        int count = 0;
        int componentsAdded = 0;
        while (componentsAdded < attributeListSize) {
            if (isAttributeInList(count)) {
                // The count++ inside the argument moves past this index whether or not a component
                // is built.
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

    /**
     * Offers three status choices in a fixed order: customize, inherit, then skip, each with its
     * label and value taken from the model.
     */
    protected OptionList getStatusMenu(NetFileUserProfileModelImpl model) {
        OptionList optionList = new OptionList();
        optionList.add(model.getCustomizeLabel(), model.getCustomizeValue());
        optionList.add(model.getInheritLabel(), model.getInheritValue());
        optionList.add(model.getSkipLabel(), model.getSkipValue());
        return optionList;
    }

    static Class dynamicGUICompClass;
    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so the constructor can
     * call this without declaring a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
