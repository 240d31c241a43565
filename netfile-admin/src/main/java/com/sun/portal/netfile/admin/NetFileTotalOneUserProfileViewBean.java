/*
 * Runs a console page for editing one user's NetFile settings: the OS character encoding, the host
 * detection order and the common host list. Each of these has a status of customize, inherit or
 * skip. createChild builds the child views from the registered names, taking labels from the
 * shared model manager and the user-profile model, which every entry point re-initialises for the
 * current user DN. beginDisplay fills the combo and list options from stored values, and the save
 * handler reads them back, sorts attributes by status and passes three groups to storeAttributes.
 * Adding a host forwards to a separate host page; deleting rewrites the common host attribute from
 * the remaining, encrypted entries.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.am.console.base.model.AMConsoleException;
import com.iplanet.am.console.components.view.html.IPlanetButton;
import com.iplanet.am.console.components.view.html.MessageBox;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.ComboBox;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.ListBox;
import com.iplanet.jato.view.html.OptionList;
import com.iplanet.jato.view.html.StaticTextField;
import com.sun.identity.security.EncryptAction;
import com.sun.portal.netfile.admin.model.NetFileUserProfileModelImpl;

import java.security.AccessController;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class NetFileTotalOneUserProfileViewBean
    extends NetFileUserProfileViewBeanBase
    implements NetFileHostTypeConstants, NetFileEncodingTypeConstants
{
    /**
     * Also forms the JSP path in DEFAULT_DISPLAY_URL, so for this class the display URL is
     * "/ps/netfileadmin/NetFileTotalOneUserProfile.jsp".
     */
    public static final String PAGE_NAME="NetFileTotalOneUserProfile";

    public static final String DEFAULT_DISPLAY_URL =
        "/ps/netfileadmin/" + PAGE_NAME + ".jsp";

    /**
     * These child names must match the string literals passed to registerChild and tested in
     * createChild. Those methods repeat the text instead of using the constants, so a rename has
     * to change all three places.
     */
    public static final String CHILD_OSCHARSET_LBL = "osCharSetLabel";
    public static final String CHILD_OSCHARSET = "osCharSet";
    public static final String OSCHARSET_STATUS = "osCharSetStatus";
    public static final String CHILD_HOSTORDER_LBL = "hostorderLabel";
    public static final String CHILD_HOSTORDER = "hostorder";
    public static final String CHILD_MOVEUP_BTN = "moveupButton";
    public static final String  CHILD_MOVEDOWN_BTN = "movedownButton";
    public static final String HOSTORDER_STATUS =
        "hostorderStatus";
    public static final String CHILD_TILEDVIEW =
        "NetFileHostsTiledView";
    public static final String CHILD_NAME_LABEL =
        "nameLabel";
    public static final String CHILD_ACTION_LABEL =
        "actionLabel";
    public static final String NETFILE_HOSTS_LABEL =
        "netFileHostsLabel";
    public static final String NETFILE_HOSTS_STATUS =
        "hostsStatus";
    public static final String ADD_NETFILE_HOST_BTN =
        "addhostButton";
    public static final String DELETE_NETFILE_HOST_BTN =
        "delhostsButton";
    public static final String NETFILE_HOSTS_COUNT =
        "netFileHostsCount";
    public static final String NO_HOST_SELECTION =
        "noHostSelection";
    public static final String CONFIRM_HOST_DELETE =
        "confirmHostDelete";
    /**
     * Directory attribute names used for labels, read-only checks, reads and stores on the
     * user-profile model.
     */
    public static final String ATTR_OSCHARSET =
        "sunPortalNetFileOSCharSet";
    public static final String ATTR_HOST_ORDER =
        "sunPortalNetFileHostDetectOrder";
    public static final String ATTR_COMMON_HOST =
        "sunPortalNetFileCommonHostData";
    /**
     * Each Class is resolved through loadClass on first use and then cached in these static
     * fields, so later registrations and lookups reuse the same Class object.
     */
    static Class classNetFileTotalOneUserProfileView;
    static Class classStaticTextField;
    static Class classComboBox;
    static Class classListBox;
    static Class classIPlanetButton;
    static Class classNetFileHostsUserProfileTiledView;
    static Class classHiddenField;
    static Class classNetFileHostsUserProfileViewBean;

    /**
     * Both constructors register the children right after the base constructor, so createChild can
     * later resolve any of these names.
     */
    public NetFileTotalOneUserProfileViewBean() {
        super(PAGE_NAME, DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    public NetFileTotalOneUserProfileViewBean(String pageName) {
        super(pageName, DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    /**
     * The base children are registered first, and the entries below add the page's own fields. The
     * status fields are registered as ComboBox, which matches the ComboBox objects createChild
     * builds for them.
     */
    protected void registerChildren() {
        super.registerChildren();
        registerChild("UserDataView",  classNetFileTotalOneUserProfileView == null ? (classNetFileTotalOneUserProfileView = loadClass("com.sun.portal.netfile.admin.NetFileTotalOneUserProfileView")): classNetFileTotalOneUserProfileView);
        registerChild("osCharSetLabel",  classStaticTextField == null ? (classStaticTextField = loadClass("com.iplanet.jato.view.html.StaticTextField")): classStaticTextField);
        registerChild("osCharSet",  classComboBox == null ? (classComboBox = loadClass("com.iplanet.jato.view.html.ComboBox")): classComboBox);
        registerChild("osCharSetStatus",  classComboBox == null ? (classComboBox = loadClass("com.iplanet.jato.view.html.ComboBox")): classComboBox);
        registerChild("hostorderLabel",  classStaticTextField == null ? (classStaticTextField = loadClass("com.iplanet.jato.view.html.StaticTextField")): classStaticTextField);
        registerChild("hostorder",  classListBox == null ? (classListBox = loadClass("com.iplanet.jato.view.html.ListBox")): classListBox);
        registerChild("moveupButton",  classIPlanetButton == null ? (classIPlanetButton = loadClass("com.iplanet.am.console.components.view.html.IPlanetButton")): classIPlanetButton);
        registerChild("movedownButton",  classIPlanetButton == null ? (classIPlanetButton = loadClass("com.iplanet.am.console.components.view.html.IPlanetButton")): classIPlanetButton);
        registerChild("hostorderStatus",  classComboBox == null ? (classComboBox = loadClass("com.iplanet.jato.view.html.ComboBox")): classComboBox);
        registerChild("NetFileHostsTiledView",  classNetFileHostsUserProfileTiledView == null ? (classNetFileHostsUserProfileTiledView = loadClass("com.sun.portal.netfile.admin.NetFileHostsUserProfileTiledView")): classNetFileHostsUserProfileTiledView);
        registerChild("nameLabel",  classStaticTextField == null ? (classStaticTextField = loadClass("com.iplanet.jato.view.html.StaticTextField")): classStaticTextField);
        registerChild("actionLabel",  classStaticTextField == null ? (classStaticTextField = loadClass("com.iplanet.jato.view.html.StaticTextField")): classStaticTextField);
        registerChild("netFileHostsLabel",  classStaticTextField == null ? (classStaticTextField = loadClass("com.iplanet.jato.view.html.StaticTextField")): classStaticTextField);
        registerChild("hostsStatus",  classComboBox == null ? (classComboBox = loadClass("com.iplanet.jato.view.html.ComboBox")): classComboBox);
        registerChild("addhostButton",  classIPlanetButton == null ? (classIPlanetButton = loadClass("com.iplanet.am.console.components.view.html.IPlanetButton")): classIPlanetButton);
        registerChild("delhostsButton",  classIPlanetButton == null ? (classIPlanetButton = loadClass("com.iplanet.am.console.components.view.html.IPlanetButton")): classIPlanetButton);
        registerChild("netFileHostsCount",  classHiddenField == null ? (classHiddenField = loadClass("com.iplanet.jato.view.html.HiddenField")): classHiddenField);
        registerChild("noHostSelection",  classStaticTextField == null ? (classStaticTextField = loadClass("com.iplanet.jato.view.html.StaticTextField")): classStaticTextField);
        registerChild("confirmHostDelete",  classStaticTextField == null ? (classStaticTextField = loadClass("com.iplanet.jato.view.html.StaticTextField")): classStaticTextField);
        registerChild("java2OnlyNote",  classStaticTextField == null ? (classStaticTextField = loadClass("com.iplanet.jato.view.html.StaticTextField")): classStaticTextField);
    }

    /**
     * The model is re-initialised for the current user DN on every child creation, so the
     * attribute labels read below always belong to that user's profile. Any name not matched here
     * is passed to the base class.
     */
    protected View createChild(String name) {
        getNetFileModelMgr();
        NetFileUserProfileModelImpl m = getModel();
        m.initModel(getUserDN());
        View child = null;

        // The heading is built from four resource strings joined with spaces and ends in " :".
        if (name.equals("NetFileAttrsFor")) {
            child = new StaticTextField(this, "NetFileAttrsFor",
                modelManager.getString("props.total.one") + " " +
                    modelManager.getString("for.label") + " " +
                    modelManager.getString("props.total.one.one") +
                    " " +
                    modelManager.getString("for.label") +
                    " :");
        } else if (name.equals("UserDataView")) {
            child = new NetFileTotalOneUserProfileView(
                    this, "UserDataView");
        } else if (name.equals("osCharSetLabel")) {
            child = new StaticTextField(this, "osCharSetLabel",
                    m.getAttrLabel(ATTR_OSCHARSET));
        } else if (name.equals("osCharSet")) {
            // The three status combos and the encoding combo start with no options or value.
            // beginDisplay and setStatusOptions fill them later.
            child = new ComboBox(this, "osCharSet", "");
        } else if (name.equals("osCharSetStatus")) {
            child = new ComboBox(this, "osCharSetStatus", "");
        } else if (name.equals("hostorderLabel")) {
            child = new StaticTextField(this, "hostorderLabel",
                    m.getAttrLabel(ATTR_HOST_ORDER));
        } else if (name.equals("hostorder")) {
            child = new ListBox(this, "hostorder", "");
        } else if (name.equals("moveupButton")) {
            child = new IPlanetButton(this, "moveupButton",
                    modelManager.getString("moveup.button"));
        } else if (name.equals("movedownButton")) {
            child = new IPlanetButton(this, "movedownButton",
                    modelManager.getString("movedown.button"));
        } else if (name.equals("hostorderStatus")) {
            child = new ComboBox(this, "hostorderStatus", "");
        } else if (name.equals("NetFileHostsTiledView")) {
            child = new NetFileHostsUserProfileTiledView(
                    this, "NetFileHostsTiledView");
        } else if (name.equals("nameLabel")) {
            child = new StaticTextField(this, "nameLabel",
                    modelManager.getString("name.label"));
        } else if (name.equals("actionLabel")) {
            child = new StaticTextField(this, "actionLabel",
                    modelManager.getString("action.label"));
        } else if (name.equals("netFileHostsLabel")) {
            // getAttrLabel() with no argument reads the model's current row. The row is therefore
            // moved to the hosts attribute first; without this step the label would come from
            // whatever row was current before.
            m.setCurrentRow(m.getNetFileHostsIndex());
            child = new StaticTextField(this, "netFileHostsLabel",
                m.getAttrLabel() + ":");
        } else if (name.equals("hostsStatus")) {
            child = new ComboBox(this, "hostsStatus", "");
        } else if (name.equals("netFileHostsCount")) {
            // Carries the host count to the page. beginDisplay fills it from getNetFileHostsCount
            // on each render.
            child = new HiddenField(this, "netFileHostsCount", "");
        } else if (name.equals("noHostSelection")) {
            child = new StaticTextField(this, "noHostSelection",
                modelManager.getString("nohostselection"));
        } else if (name.equals("confirmHostDelete")) {
            child = new StaticTextField(this, "confirmHostDelete",
                     modelManager.getString("confirmhostdelete"));
        } else if (name.equals("addhostButton")) {
            child = new IPlanetButton(this, "addhostButton",
                     modelManager.getString("add.button"));
        } else if (name.equals("delhostsButton")) {
            child = new IPlanetButton(this, "delhostsButton",
                     modelManager.getString("delete.button"));
        } else if (name.equals("java2OnlyNote")) {
            child = new StaticTextField(this, "java2OnlyNote",
                modelManager.getString("java2Only"));
        } else {
            // Unknown names fall through to the base view bean, which builds shared children such
            // as the buttons and the message box.
            child = super.createChild(name);
        }
        return child;
    }

    /**
     * Sets option list values to Operating System character
     * encoding type ComboBox
     *
     * @return ComboBox the NetFile Operating System character
     * encoding type ComboBox.
     */
    public ComboBox setOSCharSetOptions() {
        // Each entry in encodingTypeOptionList becomes one option whose label and value are both
        // the localized "encoding_" + type string. The value later saved is this localized text,
        // not the raw type.
        OptionList optList = new OptionList();
        for (int count = 0; count < encodingTypeOptionList.length;
                count++) {
            String tmp = modelManager.getString ("encoding_" +
                encodingTypeOptionList[count]);
            optList.add(tmp, tmp);
        }
        // The combo is fetched and filled on every call, so earlier options are replaced rather
        // than added to.
        ComboBox cb = (ComboBox) getDisplayField(CHILD_OSCHARSET);
        cb.setOptions(optList);
        return cb;
    }

    public void beginDisplay(DisplayEvent event)
        throws ModelControlException {
        getNetFileModelMgr();
        NetFileUserProfileModelImpl m = getModel();
        // Child values are copied from the base model before this page's model is re-initialised
        // for the user DN. The steps below then read the freshly loaded profile.
        setChildValues(model);
        m.initModel(getUserDN());
        setDisplayFieldValue("serviceDescription",
            m.getServiceDescription());
        setDisplayFieldValue("saveButton",
            modelManager.getString("save.button"));
        setDisplayFieldValue("resetButton",
            modelManager.getString("reset.button"));
        setDisplayFieldValue("userID", m.getUserID());
        ComboBox osCharSetCB = setOSCharSetOptions();
        Set valueSet = m.getAttrValues(ATTR_OSCHARSET);
        String value = null;
        // Only the first value of a multi-valued set is used. With no value, value stays null
        // before the lookup.
        if (valueSet != null && valueSet.iterator().hasNext()) {
            value = (String)(valueSet.iterator().next());
        }
        // The stored value is passed through the resource lookup so that it matches one of the
        // localized option values set just above.
        value = modelManager.getString(value);
        osCharSetCB.setValue(value);

        // Set up sunPortalNetFileHostDetectOrder options
        valueSet = m.getAttrValues(ATTR_HOST_ORDER);
        // Starting from the empty string rather than null lets the tokenizer below run with no
        // tokens when the attribute has no value.
        value = "";
        if (valueSet != null && valueSet.iterator().hasNext()) {
            value = (String)(valueSet.iterator().next());
        }
        OptionList optList = new OptionList();
        ListBox lb= (ListBox)getChild("hostorder");
        // If ATTR_HOST_ORDER has no value, the list stays empty. Tokens are split on
        // whitespace, and each token is both the option value and, with the "hostType." prefix,
        // the key for its label.
        StringTokenizer st = new StringTokenizer(value);
        while (st.hasMoreTokens()) {
            String tmp = st.nextToken();
            optList.add(modelManager.getString("hostType." + tmp), tmp);
        }
        // The options are set even when they are empty, so a list from an earlier render is always
        // replaced.
        lb.setOptions(optList);

        // Status combos are filled only for attributes the model reports as editable.
        // setStatusOptions also selects skip, so each display starts every editable status at
        // skip.
        if (!m.isReadOnly(ATTR_OSCHARSET)) {
            setStatusOptions(m, OSCHARSET_STATUS);
        }
        if (!m.isReadOnly(ATTR_HOST_ORDER)) {
            setStatusOptions(m, HOSTORDER_STATUS);
        }
        if (!m.isReadOnly(ATTR_COMMON_HOST)) {
            setStatusOptions(m, NETFILE_HOSTS_STATUS);
        }
        setDisplayFieldValue(NETFILE_HOSTS_COUNT,
            m.getNetFileHostsCount());
    }

    /**
     * Handle Save button request.
     *
     * @param event Request invocation event
     * @exception ModelControlException if related to control model
     * operation failed.
     */
    public void handleSaveButtonRequest(RequestInvocationEvent event)
        throws ModelControlException {
        // The model is initialised before getNetFileModelMgr here, which is the reverse of
        // beginDisplay. processAttributes must run before attrValues and attrStatus are read
        // below.
        NetFileUserProfileModelImpl m = getModel();
        m.initModel(getUserDN());
        getNetFileModelMgr();
        try {
            processAttributes();

            // Sort the editable attributes into user only, customized
            // and inherited ones according to their status
            int size = attrValues.size();
            Map userOnlyAttrs = new HashMap(size);
            Map customizedAttrs = new HashMap(size);
            Set inheritedAttrs = new HashSet(size);

            Set nameSet = attrStatus.keySet();
            Iterator nameIter = nameSet.iterator();
            while (nameIter.hasNext()) {
                String attrName = (String) nameIter.next();
                Set values = (Set) attrValues.get(attrName);
                String status = (String) attrStatus.get(attrName);
                // Read-only attributes match no branch and are dropped. Each later branch checks
                // isReadOnly first, so its status.equals call is reached only for editable
                // attributes. Because the null-or-blank case is handled first, status is never
                // null there. Skip and blank both store the user's own values, while inherit
                // records only the name.
                if ((!m.isReadOnly(attrName))
                    && (status == null ||
                    status.trim().length() == 0)
                ) {
                    userOnlyAttrs.put(attrName, values);
                } else if ((!m.isReadOnly(attrName))
                    && status.equals(m.getCustomizeValue())) {
                    customizedAttrs.put(attrName, values);
                } else if ((!m.isReadOnly(attrName))
                        && status.equals(m.getInheritValue())) {
                    inheritedAttrs.add(attrName);
                } else if ((!m.isReadOnly(attrName))
                        && status.equals(m.getSkipValue())){
                    userOnlyAttrs.put(attrName, values);
                }
            }

            //Process combo box attributes: OS character encoding
            //type display name.
            String netFileOsCharSetStatus = (String)
                    getDisplayFieldValue("osCharSetStatus");

            // The combo's current value, a localized encoding string, is stored unchanged as a
            // one-element set. HashMap.put replaces any entry for the same attribute made by the
            // loop above.
            if (netFileOsCharSetStatus.equals(m.getCustomizeValue())) {
                ComboBox cb = (ComboBox) getDisplayField("osCharSet");
                String osCharSetValue = (String) cb.getValue();

            for (int count = 0; count < encodingTypeOptionList.length;
                    count++) {
                String tmp =  modelManager.getString ("encoding_" +
                        encodingTypeOptionList[count]);
                if (osCharSetValue.equals(tmp)) {
                    break;
                }
            }
                //Customized Attributes
                Vector osCharSetVector = new Vector(1);
                osCharSetVector.add(osCharSetValue);
                HashSet osCharSet = new HashSet(osCharSetVector);
                customizedAttrs.put(ATTR_OSCHARSET, osCharSet);
            } else if (netFileOsCharSetStatus.equals(
                m.getInheritValue())) {
            //InheritAttributes
                inheritedAttrs.add(ATTR_OSCHARSET);
            }

            //Process listbox attributes: Host
            String netFileHostOrderStatus = (String)
                    getDisplayFieldValue("hostorderStatus");
            // ListBox.getValues returns the selected options. With "a" and "b" selected, the
            // joined text is "a\nb". beginDisplay splits on whitespace, which includes "\n", so
            // that order shows again as two entries.
            if (netFileHostOrderStatus.equals(m.getCustomizeValue())) {
                ListBox lb = (ListBox) getDisplayField("hostorder");
                Object[] objValues = lb.getValues();
                StringBuffer sb = new StringBuffer();
                for (int count=0; count < objValues.length; count++) {
                    sb.append(objValues[count].toString() + "\n");
                }
                // Remove trailing newline
                String hostOrderValue = sb.toString();
                // Every value was appended with a trailing "\n", so cutting at the last one drops
                // only that trailing newline; for values "a" and "b" the buffer "a\nb\n" becomes
                // "a\nb". With no selected values the value is empty.
                hostOrderValue = hostOrderValue.substring(0,
                Math.max(0, hostOrderValue.lastIndexOf("\n")));

                //Customized Attributes
                Vector hostOrderValueVector = new Vector(1);
                hostOrderValueVector.add(hostOrderValue);
                HashSet hostOrderValueSet =
                new HashSet(hostOrderValueVector);
                // A customized host order is saved as one string holding every host type, not as
                // one set element per type.
                customizedAttrs.put(ATTR_HOST_ORDER, hostOrderValueSet);
            } else if (netFileHostOrderStatus.equals(m.getInheritValue()))
                //Inherit Attributes
                inheritedAttrs.add(ATTR_HOST_ORDER);
            // A customize status adds nothing for the common hosts here. That list is written by
            // the delete handler and by the separate host page, not by this save.
            String netFileHostsStatus = (String)
                    getDisplayFieldValue("hostsStatus");
            // Common hosts are inherited for both inherit and skip status
            if (netFileHostsStatus.equals(m.getInheritValue()) ||
                netFileHostsStatus.equals(m.getSkipValue()))
                inheritedAttrs.add(ATTR_COMMON_HOST);
            //Invoke model method "storeAttributes" to do the actual job
            m.storeAttributes(userOnlyAttrs, customizedAttrs,
                inheritedAttrs);
        } catch (AMConsoleException ace) {
            // On a model error the page re-renders with an error box and skips storing. Type 0 is
            // passed to setType as in the other message boxes here.
            MessageBox msgBox = (MessageBox)getDisplayField("ccMessageBox");
            msgBox.setTitle(modelManager.getString("error.title"));
            msgBox.setMessage(ace.getMessage());
            msgBox.setType(0);
            msgBox.setVisible(true);
        }
        // Runs whether or not the store succeeded, so the same page is shown again after each
        // save.
        forwardTo();
    }


    /**
     * Returns true only when the common host attribute is editable. The framework uses the result
     * to decide whether this status child is rendered.
     */
    public boolean beginNetFileHostsStatusDisplay(
        ChildDisplayEvent event) {
        NetFileUserProfileModelImpl m = getModel();
        m.initModel(getUserDN());
        return !m.isReadOnly(ATTR_COMMON_HOST);
    }

    /**
     * Uses the same read-only test as the status display, so the add and delete button block
     * appears only when the hosts status does.
     */
    public boolean beginNetFileHostsBtnBlockDisplay(
            ChildDisplayEvent event) {
        NetFileUserProfileModelImpl m = getModel();
        m.initModel(getUserDN());
        return !m.isReadOnly(ATTR_COMMON_HOST);
    }

    /**
     * Returns Tiled View for NetFile Hosts.
     */
    public NetFileHostsUserProfileTiledView getNetFileHostsUserProfileTiledView() {
        return (NetFileHostsUserProfileTiledView)getChild(CHILD_TILEDVIEW);
    }


    /**
     * Action handler for Add file host button.
     * Set the current file host row to -1, to indicate this
     * is a new file host request, then redirect to
     * NetFileHostsUserProfile page
     *
     * @param event Request invocation event
     * @exception ModelControlException if related to control model
     * operation failed.
     */
    public void handleAddhostButtonRequest(RequestInvocationEvent event)
    throws ModelControlException {
        getNetFileModelMgr();
        // Row -1 is the marker the host page reads as a new entry rather than an edit of an
        // existing row.
        modelManager.setCurrentNetFileHostsRow(-1);
        NetFileHostsUserProfileViewBean vb =
            (NetFileHostsUserProfileViewBean)getViewBean(
            classNetFileHostsUserProfileViewBean == null ? (classNetFileHostsUserProfileViewBean = loadClass("com.sun.portal.netfile.admin.NetFileHostsUserProfileViewBean")): classNetFileHostsUserProfileViewBean);
        // Copies this page's session values to the target bean before forwarding, so the host page
        // keeps the same user context.
        passPgSessionMap(vb);
        vb.forwardTo(getRequestContext());
    }
    /**
     * Action handler for delete file hosts button.
     * Remove the selected file hosts from the common hosts
     * list.
     *
     * @param event Request invocation event
     * @exception ModelControlException if related to control model
     * operation failed.
     */
    public void handleDelhostsButtonRequest(RequestInvocationEvent
        event) throws ModelControlException {
    NetFileHostsUserProfileTiledView tileView =
        getNetFileHostsUserProfileTiledView();
    // Sizing the primary model to the host count sets how many tiles nextTile steps through. Each
    // tile reports its own checkbox and host name.
    tileView.getPrimaryModel().setSize(
        tileView.getNetFileHostsCount());
    List selections = new LinkedList();
    while (tileView.nextTile()) {
        String value = (String)
            tileView.getDisplayFieldValue("cbSelectHost");
        // The checkbox value is compared as the text "true". The tile's hrefText, the host name,
        // is what later gets matched against the stored entries.
        if (value.equals("true")) {
                selections.add(tileView.getDisplayFieldValue("hrefText"));
            }
        }
        // With nothing ticked, no store happens and the page is shown again with a message.
        if (selections.size() == 0) {
            getNetFileModelMgr();
            MessageBox msgBox = (MessageBox)getDisplayField("ccMessageBox");
            msgBox.setTitle(modelManager.getString("noselectionmsgbox.title"));
            msgBox.setMessage(modelManager.getString("nohostselection"));
            msgBox.setType(0);
            msgBox.setVisible(true);
            forwardTo();
        } else if (selections.size() > 0) {
            // Retrieve the common hosts from the tiled view
            Vector netFileHosts = tileView.getNetFileHosts();
            netFileHosts.size();
            if (netFileHosts != null) {
                for (int i=0; i< selections.size(); i++) {
                    for (int j=0; j <netFileHosts.size(); j++) {
                        // Each stored host is a multi-line string. Only its first line, which must
                        // begin with "machine_name=", is compared after the prefix is cut off by
                        // length. For "machine_name=h1\n...", the compared name is "h1".
                        StringTokenizer st1 = new StringTokenizer(
                        (String)netFileHosts.get(j), "\n");
                        if (st1.hasMoreTokens()) {
                            String hostname = st1.nextToken();
                            // Skip "machine_name="
                            hostname = hostname.substring("machine_name=".length());
                            if (hostname.equals((String)selections.get(i))) {
                                // Remove this from results;
                                netFileHosts.remove(j);
                                // Removing shifts later entries down one index. Stepping j back
                                // checks the entry that moved into slot j, so adjacent matches are
                                // not skipped.
                                j--;
                            }
                        }
                    }
                }
            }
            // Now persists results
            Set newHostSet = new HashSet();
            // Every remaining host string is encrypted under doPrivileged before storing. When all
            // hosts were deleted, an empty set is written.
            if (!netFileHosts.isEmpty()) {
            Iterator hosts = netFileHosts.iterator();
                while (hosts.hasNext()) {
                    newHostSet.add(
                        AccessController.doPrivileged(
                            new EncryptAction((String)hosts.next())));
                }
            }
            Map newMap = new HashMap();
            // The whole remaining list replaces the common host attribute in one store call. It
            // does not delete the selected entries one at a time.
            newMap.put(ATTR_COMMON_HOST, newHostSet);

            NetFileUserProfileModelImpl m = getModel();
            m.initModel(getUserDN());
            m.store(newMap);
            forwardTo();
        }
    }

    private void setStatusOptions(NetFileUserProfileModelImpl model,
    String statusName) {
        // Options appear in the order customize, inherit, skip, with labels and values taken from
        // the model so that the save handler's equals checks match them.
        OptionList optionList = new OptionList();
        optionList.add(model.getCustomizeLabel(),
            model.getCustomizeValue());
        optionList.add(model.getInheritLabel(),
            model.getInheritValue());
        optionList.add(model.getSkipLabel(),
            model.getSkipValue());
        ComboBox cb =
        (ComboBox) getChild(statusName);
        cb.setOptions(optionList);
        // Skip is always chosen as the starting selection, whatever status was saved before.
        cb.setValue(model.getSkipValue());
    }


    /* Loads a class by name, reporting a missing class as
       NoClassDefFoundError. */
    static Class loadClass(String className) {
        try {
            // A missing class fails with an Error rather than a checked exception, so the
            // registration and lookup callers need no try block.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
