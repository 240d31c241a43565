/*
 * Shows one Netlet rule read-only. beginDisplay gets the rule set from getNetletRules, which a
 * subclass may override, and picks the rule at the row the model manager recorded. showRule then
 * splits that rule on "|" into a name, URL and loopback field and a list of port:host:port
 * triples. Labels come from the bundle, using keys derived from the child names.
 */
package com.sun.portal.netlet.admin;

import com.iplanet.am.console.base.AMViewBeanBase;
import com.iplanet.am.console.base.model.AMAdminConstants;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.html.ListBox;
import com.iplanet.jato.view.html.OptionList;
import com.iplanet.jato.view.html.StaticTextField;
import com.sun.portal.netlet.admin.model.NetletAdminServiceModel;
import com.sun.portal.netlet.admin.model.NetletAdminServiceModelImpl;

import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The page a rule's edit link of the service rules page opens: the rule
 * at the row the link set, read from its rule string
 * (name[^ALGO][^ciphers]|url|loopback|clientPort|host|port...[|EXTEND]).
 */
public class EditNetletRuleViewBean extends AMViewBeanBase
    implements AMAdminConstants {

    public static final String PAGE_NAME = "EditNetletRule";
    public static final String DEFAULT_DISPLAY_URL =
        "/ps/netletadmin/EditNetletRule.jsp";

    /** Children: each label and value, in display order. */
    private static final String[] CHILDREN = {
        "ruleNameLabel", "ruleName", "urlLabel", "url",
        "loopbackLabel", "loopback", "portHostPortLabel"};

    /**
     * List box whose options showRule fills with one entry per port, host, port triple.
     */
    public static final String CHILD_PORT_HOST_PORT = "portHostPort";

    protected NetletAdminModelManager modelManager = null;

    public EditNetletRuleViewBean() {
        // Chains to the page-name constructor, so children are registered before the display URL
        // is set.
        this(PAGE_NAME);
        setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    }

    public EditNetletRuleViewBean(String pageName) {
        super(pageName);
        // Each constructor path, including a subclass's super(PAGE_NAME), registers the children
        // here.
        registerChildren();
    }

    protected void registerChildren() {
        registerChild("pageTitle", StaticTextField.class);
        for (int i = 0; i < CHILDREN.length; i++) {
            registerChild(CHILDREN[i], StaticTextField.class);
        }
        registerChild(CHILD_PORT_HOST_PORT, ListBox.class);
    }

    /**
     * Labels are the bundle's text of the child name + ".label".
     */
    protected View createChild(String name) {
        // Ensures modelManager is set before any label or title reads the bundle.
        getModelMgr();
        if (name.equals("pageTitle")) {
            return new StaticTextField(this, name,
                modelManager.getString("netletrule.title"));
        } else if (name.endsWith("Label")) {
            // The five-letter "Label" suffix is cut to form the key, e.g. "urlLabel" gives
            // "url.label" and "portHostPortLabel" gives "portHostPort.label".
            return new StaticTextField(this, name, modelManager.getString(
                name.substring(0, name.length() - 5) + ".label"));
        } else if (name.equals(CHILD_PORT_HOST_PORT)) {
            // Starts with no options; showRule sets them.
            return new ListBox(this, name, "");
        } else if (name.equals("ruleName") || name.equals("url")
            || name.equals("loopback")) {
            // Value fields start empty and stay so when no row is chosen.
            return new StaticTextField(this, name, "");
        } else {
            return super.createChild(name);
        }
    }

    /**
     * Returns the model manager of the request.
     */
    public NetletAdminModelManager getModelMgr() {
        if (modelManager == null) {
            modelManager = (NetletAdminModelManager)
                getRequestContext().getModelManager();
        }
        return modelManager;
    }

    /**
     * Shows the rule at the row the edit link set, if there is one.
     */
    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        // Copied into a Vector to index by position; the row only picks the intended rule if this
        // iteration order matches the order of the listing page.
        Vector rules = new Vector(getNetletRules());
        int row = getModelMgr().getCurrentNetletRulesRow();

        // A row of -1 (none chosen) or one past the list leaves the fields empty.
        if ((row >= 0) && (row < rules.size())) {
            showRule((String)rules.get(row));
        }
    }

    /**
     * Returns the rules of the service at the page session's level, as
     * the service rules page lists them.
     */
    protected Set getNetletRules() {
        Map attributes = getPageSessionAttributes();
        NetletAdminServiceModel model = new NetletAdminServiceModelImpl(
            getRequestContext().getRequest(),
            NetletAdminModelManager.BUNDLE_NAME, attributes,
            (String)attributes.get(SERVICE_NAME_KEY),
            "true".equals(attributes.get(TEMPLATE_LEVEL_KEY)));

        // process selects the level; getNetletRules reads from whatever level is set.
        model.process();
        return model.getNetletRules();
    }

    /**
     * Sets the fields from a rule string.
     */
    protected void showRule(String rule) {
        Vector parts = new Vector();
        // StringTokenizer yields no empty token between two adjacent "|" separators, so such a
        // field is not kept as a part.
        StringTokenizer tok = new StringTokenizer(rule, "|");

        while (tok.hasMoreTokens()) {
            parts.add(tok.nextToken());
        }
        // A trailing EXTEND is dropped so it is not read as a port. For example,
        // "r|u|false|80|h|81|EXTEND" has 7 parts, then 6, giving one triple.
        if ((parts.size() > 3) && parts.lastElement().equals("EXTEND")) {
            parts.removeElementAt(parts.size() - 1);
        }

        String name = part(parts, 0);
        // The name may carry "^ALGO" and "^ciphers" suffixes; only the text before the first caret
        // is shown, e.g. "telnet^x^y" shows "telnet".
        int caret = name.indexOf('^');

        setDisplayFieldValue("ruleName",
            (caret < 0) ? name : name.substring(0, caret));
        setDisplayFieldValue("url", part(parts, 1));
        setDisplayFieldValue("loopback", part(parts, 2));

        OptionList triples = new OptionList();

        // Triples start at part 3, in steps of 3; an incomplete last triple is padded by part,
        // e.g. parts "80" and "h" alone give "80:h:".
        for (int i = 3; i < parts.size(); i += 3) {
            String triple = part(parts, i) + ":" + part(parts, i + 1) + ":"
                + part(parts, i + 2);

            // The option's label and value are the same string.
            triples.add(triple, triple);
        }
        ((ListBox)getChild(CHILD_PORT_HOST_PORT)).setOptions(triples);
    }

    /**
     * Returns "" past the end, so short rules never throw an index error.
     */
    private static String part(Vector parts, int index) {
        return (index < parts.size()) ? (String)parts.get(index) : "";
    }
}
