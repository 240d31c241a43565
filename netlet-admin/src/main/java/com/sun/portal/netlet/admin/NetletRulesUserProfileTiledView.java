/*
 * Renders a user's Netlet rules as up to 100 repeated rows and forwards a click on a row's edit
 * link to the user-profile rule editor. The model is taken from the parent
 * NetletAdminUserProfileViewBean and initialised with that bean's user DN on first use, then
 * reused. beginDisplay copies the rules, sizes the primary model to their count and resets the
 * tile index. nextTile fills each row's name fields from the rule at the current index. The edit
 * label becomes a view label when the rules attribute is read-only. Page session attributes are
 * decoded from the parent bean and copied to the editor before forwarding.
 */
package com.sun.portal.netlet.admin;

import com.iplanet.jato.RequestHandler;
import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.util.Encoder;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.TiledView;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBean;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.event.TiledViewRequestInvocationEvent;
import com.iplanet.jato.view.html.CheckBox;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.sun.portal.netlet.admin.model.NetletAdminUserProfileModelImpl;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class NetletRulesUserProfileTiledView extends RequestHandlingTiledViewBase
    implements TiledView, RequestHandler {

    public static final String CHILD_CB_SELECT_RULE = "cbSelectRule";
    public static final String CHILD_HREF_EDIT_RULE = "hrefEditRule";
    public static final String CHILD_HREF_TEXT = "hrefText";
    public static final String CHILD_RULE_NAME = "ruleName";
    public static final String CHILD_EDIT_LABEL = "editLabel";

    /**
     * Obtained from the parent view bean and kept here after getModel initialises it with the user
     * DN.
     */
    private NetletAdminUserProfileModelImpl model = null;
    private NetletAdminModelManager modelManager = null;
    /**
     * Copy of the model's rule strings, one per tile; null until first loaded.
     */
    private Vector netletRules = null;
    private static final int MAX_DISPLAY_TILES = 100;

    /**
     * Class constructor
     *
     * @param parent reference to the parent View object
     * @param name language-independent name of this tiled view
     */
    public NetletRulesUserProfileTiledView(View parent, String name) {
        super(parent, name);

        // The default model only counts rows; beginDisplay sets its size to the rule count.
        setMaxDisplayTiles(MAX_DISPLAY_TILES);
        setPrimaryModel((DatasetModel)getDefaultModel());
        registerChildren();
    }

    /**
     * Regsiters the children classes.
     */
    protected void registerChildren() {
        // Each class is loaded once into a static cache; staticTextFieldClass serves both hrefText
        // and editLabel.
        registerChild(CHILD_CB_SELECT_RULE,
            (checkBoxClass != null) ? checkBoxClass :
            (checkBoxClass=loadClass(
                "com.iplanet.jato.view.html.CheckBox")));

        registerChild(CHILD_HREF_EDIT_RULE,
            (hrefClass != null) ? hrefClass :
            (hrefClass=loadClass(
                "com.iplanet.jato.view.html.HREF")));

        registerChild(CHILD_HREF_TEXT,
            (staticTextFieldClass != null) ? staticTextFieldClass :
            (staticTextFieldClass=loadClass(
                "com.iplanet.jato.view.html.StaticTextField")));

        registerChild(CHILD_RULE_NAME,
            (hiddenFieldClass != null) ? hiddenFieldClass :
            (hiddenFieldClass=loadClass(
                "com.iplanet.jato.view.html.HiddenField")));

        registerChild(CHILD_EDIT_LABEL,
            (staticTextFieldClass != null) ? staticTextFieldClass :
            (staticTextFieldClass=loadClass(
                "com.iplanet.jato.view.html.StaticTextField")));
    }

    /**
     * Creates children views.
     */
    protected View createChild(String name) {
        // Fetching the model first initialises it before the editLabel branch checks read-only
        // state; the local refers to the same object as the field.
        NetletAdminUserProfileModelImpl model = getModel();

        getModelMgr();

        if (name.equals(CHILD_CB_SELECT_RULE)) {
            CheckBox cbSelectRule = new CheckBox(
                this, CHILD_CB_SELECT_RULE, "true", "false", false);

            return cbSelectRule;
        } else if (name.equals(CHILD_HREF_EDIT_RULE)) {
            HREF hrefEditRule = new HREF(this, CHILD_HREF_EDIT_RULE, "");

            return hrefEditRule;
        } else if (name.equals(CHILD_HREF_TEXT)) {
            StaticTextField hrefText = new StaticTextField(
                this, CHILD_HREF_TEXT, "");

            return hrefText;
        } else if (name.equals(CHILD_RULE_NAME)) {
            HiddenField ruleName = new HiddenField(this, CHILD_RULE_NAME, "");

            return ruleName;
        } else if (name.equals(CHILD_EDIT_LABEL)) {
            // Starts with the localized edit label and switches to the view label when the model
            // reports sunPortalNetletRules as read-only.
            String editLbl = modelManager.getString("edit.label");

            if (model.isReadOnly("sunPortalNetletRules")) {
                editLbl = modelManager.getString("view.label");
            }
            StaticTextField editLabel = new StaticTextField(
                this, CHILD_EDIT_LABEL, editLbl);

            return editLabel;
        } else {
            throw new IllegalArgumentException(name);
        }
    }

    /**
     * Begins display.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {

        // No process() step runs here; the rules come straight from the model initialised in
        // getModel.
        model = getModel();

        netletRules = new Vector(model.getNetletRules());

        getPrimaryModel().setSize(netletRules.size());

        // Rewinds the tile cursor after sizing, so nextTile starts again at the first rule.
        resetTileIndex();
    }

    /**
     * Returns the model.
     */
    protected NetletAdminUserProfileModelImpl getModel() {
        if (model == null) {
            // The parent is cast to NetletAdminUserProfileViewBean; placing this view under any
            // other parent fails with ClassCastException.
            NetletAdminUserProfileViewBean viewBean =
                (NetletAdminUserProfileViewBean)getParentViewBean();
            model = viewBean.getModel();

            // initModel runs only once, when the field is first filled, using the user DN from the
            // parent bean.
            model.initModel(viewBean.getUserDN());
        }

        return model;
    }

    /**
     * Returns ModelManager.
     */
    public NetletAdminModelManager getModelMgr() {
        if (modelManager == null) {
            modelManager = (NetletAdminModelManager)
                getRequestContext().getModelManager();
        }

        return modelManager;
    }


    /**
     * Overrides nextTile method.
     */
    public boolean nextTile()
        throws ModelControlException {
        // Rows are filled only when the superclass reports another row.
        boolean movedToRow = super.nextTile();

        if (movedToRow) {
            // Lazy load covers a nextTile call made before beginDisplay.
            if (netletRules == null) {
                model = getModel();

                netletRules = new Vector(model.getNetletRules());
            }

            if (netletRules != null) {
                // The tile index addresses the cached Vector, so its length must match the primary
                // model size.
                String nr = (String)netletRules.get(getTileIndex());

                // The rule name is the text before the first "|" and then before the first "^":
                // "r2^x^y|z" gives "r2^x^y" and then "r2".
                StringTokenizer tok = new StringTokenizer(nr, "|");

                if (tok.hasMoreElements()) {
                    tok = new StringTokenizer(tok.nextToken(), "^");
                }

                // An empty or delimiter-only string leaves no token, so this row's fields are not
                // set.
                if (tok.hasMoreElements()) {
                    String ruleName = tok.nextToken();

                    setDisplayFieldValue(CHILD_HREF_TEXT, ruleName);
                    setDisplayFieldValue(CHILD_RULE_NAME, ruleName);
                }
            }
        }
        return movedToRow;
    }

    /**
     * Handles edit rule request.
     */
    public void handleHrefEditRuleRequest(RequestInvocationEvent event)
        throws ModelControlException {

        getModelMgr();

        // Stores the clicked row number on the model manager before forwarding to the editor.
        modelManager.setCurrentNetletRulesRow(
            ((TiledViewRequestInvocationEvent)event).getTileNumber());

        EditNetletRuleUserProfileViewBean vb = (EditNetletRuleUserProfileViewBean)getViewBean(
            (editNetletRuleUserProfileViewBeanClass != null) ?
            editNetletRuleUserProfileViewBeanClass :
            (editNetletRuleUserProfileViewBeanClass=loadClass(
            "com.sun.portal.netlet.admin.EditNetletRuleUserProfileViewBean")));

        // Copies page session attributes to the editor view bean so they travel with the forward.
        passPgSessionMap(vb);

        vb.forwardTo(getRequestContext());
    }

    /**
     * Returns netlet rules.
     */
    public Vector getNetletRules() {
        if (netletRules == null) {
            model = getModel();

            netletRules = new Vector(model.getNetletRules());
        }

        return netletRules;
    }

    /**
     * Returns number of netlet rules.
     */
    public int getNetletRulesCount() {
        Vector nrs = getNetletRules();

        if (nrs != null) {
            return nrs.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns page session attributes.
     */
    public Map getPageSessionAttributes() {
        NetletAdminUserProfileViewBean viewBean = (NetletAdminUserProfileViewBean)
            getParentViewBean();

        String attrs = viewBean.getPageSessionAttributeString();

        Map attributes = null;

        // Decodes the Http64 string and deserializes it into a Map; a null string or any failure
        // yields null.
        if (attrs != null) {
            try {
                attributes = (Map)Encoder.deserialize(Encoder.decodeHttp64(
                    attrs), false);
            } catch (Exception ex) {
                attributes = null;
            }
        }
        return attributes;
    }

    /**
     * Passes page sessions attributes.
     */
    public void passPgSessionMap(ViewBean other) {

        Map attributes = getPageSessionAttributes();

        // A null or empty map copies nothing; every value is cast to Serializable before being
        // stored.
        if ((attributes != null) && (attributes.size() > 0)) {
            Iterator iter = attributes.keySet().iterator();

            while (iter.hasNext()) {
                String key = (String)iter.next();

                other.setPageSessionAttribute(key, (Serializable)
                    attributes.get(key));
            }
        }
    }

    static Class checkBoxClass;
    static Class hrefClass;
    static Class staticTextFieldClass;
    static Class hiddenFieldClass;
    static Class editNetletRuleUserProfileViewBeanClass;

    /**
     * Loads classes for the static caches; ClassNotFoundException is rethrown as
     * NoClassDefFoundError.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
