/*
 * Backs an admin console page for adding or editing one NetFile host record. Each record is a
 * newline-separated string of key=value lines, and the model keeps these records in a list.
 * beginDisplay loads the records, picks the row the model manager reports as current (-1 meaning a
 * new host built from a default template), and splits it into the form fields and a share list
 * box. handleSaveButtonRequest validates the submitted name, rebuilds the record in the same fixed
 * line order, replaces or appends it, encrypts every record, stores the whole set and redirects to
 * the service page. getModel and getModelMgr create the shared model and manager lazily, so they
 * must run before code that reads those fields.
 */
package com.sun.portal.netfile.admin;

import com.iplanet.am.console.base.AMViewBeanBase;
import com.iplanet.am.console.components.view.html.IPlanetButton;
import com.iplanet.am.console.components.view.html.MessageBox;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.ComboBox;
import com.iplanet.jato.view.html.HREF;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.ListBox;
import com.iplanet.jato.view.html.OptionList;
import com.iplanet.jato.view.html.StaticTextField;
import com.iplanet.jato.view.html.TextField;
import com.sun.identity.security.EncryptAction;
import com.sun.portal.netfile.admin.model.NetFileModel;
import com.sun.portal.netfile.admin.model.NetFileModelImpl;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.AccessController;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NetFileHostsViewBean
        extends AMViewBeanBase
        implements NetFileAdminService, NetFileHostConstants, NetFileHostTypeConstants, NetFileEncodingTypeConstants {

    public static final String PAGE_NAME = "NetFileHosts";

    /**
     * Page rendered by default when this bean is built with the no-argument constructor; the named
     * constructor leaves the display URL unset here.
     */
    public static final String DEFAULT_DISPLAY_URL = "/ps/netfileadmin/" + PAGE_NAME + ".jsp";

    /**
     * Attribute whose first value seeds the encoding line of a new host in beginDisplay.
     */
    public static final String ATTR_OSCHARSET = "sunPortalNetFileOSCharSet";

    private NetFileAdminModelManager modelManager = null;

    protected NetFileModel model = null;

    /**
     * Working copy of the host records for this request, refilled from the model at the start of
     * both beginDisplay and handleSaveButtonRequest; each entry is one whole record string.
     */
    private Vector netFileHosts = null;

    /**
     * Index into netFileHosts of the record being edited; -1 means a new host, which save appends
     * instead of replacing.
     */
    private int currentRow = -1;

    public NetFileHostsViewBean() {
        super(NetFileHostsViewBean.PAGE_NAME);
        setDefaultDisplayURL(NetFileHostsViewBean.DEFAULT_DISPLAY_URL);
        registerChildren();
    }

    public NetFileHostsViewBean(String name){
        super(name);
        registerChildren();
    }

    /**
     * Builds each child by name. Label texts come from the model manager's resource strings, so
     * getModelMgr runs first to make sure modelManager is set. Input widgets start empty and are
     * filled in beginDisplay. Any other name goes to the base class.
     */
    protected View createChild(String name) {
        getModelMgr();
        if (name.equals("titleHtmlPage")) {
            return new StaticTextField(this, "titleHtmlPage",
                    modelManager.getString("HTMLPage.title"));
        } else if (name.equals("serviceDescription")) {
            return new StaticTextField(this, "serviceDescription", "");
        } else if (name.equals("serviceDescHref")) {
            return new HREF(this, "serviceDescHref", "");
        } else if (name.equals("serviceDescAction")) {
            // title - add host? edit host?
            return new StaticTextField(this, "serviceDescAction",
                    modelManager.getString("edithost.pagetitle"));
        } else if (name.equals("ccMessageBox")) {
            return new MessageBox(this, "ccMessageBox", "");
        } else if (name.equals("hostnameLabel")) {
            return new StaticTextField(this, "hostnameLabel",
                    modelManager.getString("hostname.label"));
        } else if (name.equals("hostname")) {
            return new TextField(this, "hostname", "");
        } else if (name.equals("hosttypeLabel")) {
            return new StaticTextField(this, "hosttypeLabel", modelManager.getString("hosttype.label"));
        } else if (name.equals("hosttype")) {
            return new ComboBox(this, "hosttype", "");
        } else if (name.equals("hostencodingLabel")) {
            return new StaticTextField(this, "hostencodingLabel", modelManager.getString("hostencoding.label"));
        } else if (name.equals("hostencoding")) {
            return new ComboBox(this, "hostencoding", "");
        } else if (name.equals("hostdomainLabel")) {
            return new StaticTextField(this, "hostdomainLabel", modelManager.getString("hostdomain.label"));
        } else if (name.equals("hostdomain")) {
            return new TextField(this, "hostdomain", "");
        } else if (name.equals("hostusernameLabel")) {
            return new StaticTextField(this, "hostusernameLabel", modelManager.getString("hostusername.label"));
        } else if (name.equals("hostusername")) {
            return new TextField(this, "hostusername", "");
        } else if (name.equals("hostpasswordLabel")) {
            return new StaticTextField(this, "hostpasswordLabel", modelManager.getString("hostpassword.label"));
        } else if (name.equals("hostpassword")) {
            return new TextField(this, "hostpassword", "");
        } else if (name.equals("hostsharelistLabel")) {
            return new StaticTextField(this, "hostsharelistLabel", modelManager.getString("hostsharelist.label"));
        } else if (name.equals("hostsharelist")) {
            return new ListBox(this, "hostsharelist", "");
        } else if (name.equals("hostsharenameLabel")) {
            return new StaticTextField(this, "hostsharenameLabel", modelManager.getString("hostsharename.label"));
        } else if (name.equals("hostsharename")) {
            return new TextField(this, "hostsharename", "");
        } else if (name.equals("hostsharepasswordLabel")) {
            return new StaticTextField(this, "hostsharepasswordLabel", modelManager.getString("hostsharepassword.label"));
        } else if (name.equals("hostsharepassword")) {
            return new TextField(this, "hostsharepassword", "");
        } else if (name.equals("hostIndex")) {
            return new HiddenField(this, "hostIndex", "");
        } else if (name.equals("saveButton")) {
            return new IPlanetButton(this, "saveButton",
                    modelManager.getString("ok.button"));
        } else if (name.equals("cancelButton")) {
            return new IPlanetButton(this, "cancelButton",
                    modelManager.getString("cancel.button"));
        } else if (name.equals("removeButton")) {
            return new StaticTextField(this, "removeButton", modelManager.getString("remove.button"));
        } else if (name.equals("addtolistButton")) {
            return new StaticTextField(this, "addtolistButton", modelManager.getString("addtolist.button"));
        } else if (name.equals("errorMessages")) {
            return new StaticTextField(this, "errorMessages", "");
        } else {
            return super.createChild(name);
        }
    }

    /**
     * Declares each child name and widget class the page may create; createChild needs a matching
     * branch for each name listed here.
     */
    protected void registerChildren() {
        registerChild("titleHtmlPage", StaticTextField.class);
        registerChild("serviceDescription", StaticTextField.class);
        registerChild("serviceDescHref", HREF.class);
        registerChild("serviceDescAction", StaticTextField.class);
        registerChild("ccMessageBox", MessageBox.class);
        registerChild("hostnameLabel", StaticTextField.class);
        registerChild("hostname", TextField.class);
        registerChild("hosttypeLabel", StaticTextField.class);
        registerChild("hosttype", ComboBox.class);
        registerChild("hostencodingLabel", StaticTextField.class);
        registerChild("hostencoding", ComboBox.class);
        registerChild("hostdomainLabel", StaticTextField.class);
        registerChild("hostdomain", TextField.class);
        registerChild("hostusernameLabel", StaticTextField.class);
        registerChild("hostusername", TextField.class);
        registerChild("hostpasswordLabel", StaticTextField.class);
        registerChild("hostpassword", TextField.class);
        registerChild("hostsharelistLabel", StaticTextField.class);
        registerChild("hostsharelist", ListBox.class);
        registerChild("hostsharenameLabel", StaticTextField.class);
        registerChild("hostsharename", TextField.class);
        registerChild("hostIndex", HiddenField.class);
        registerChild("errorMessages", StaticTextField.class);
        registerChild("saveButton", IPlanetButton.class);
        registerChild("cancelButton", IPlanetButton.class);
        registerChild("removeButton", StaticTextField.class);
        registerChild("addtolistButton", StaticTextField.class);

    }

    /**
     * Fills the form. Host records are read only after model.process(), and the type and encoding
     * combos get their option lists before their values are selected.
     */
    public void beginDisplay(DisplayEvent event)
            throws ModelControlException {
        getModel();
        getModelMgr();

        // set existing value
        setChildValues(model);

        model.process();

        netFileHosts = new Vector(model.getNetFileHosts());

        currentRow = modelManager.getCurrentNetFileHostsRow();

        setDisplayFieldValue("serviceDescription", model.getServiceDisplayName());

        setDisplayFieldValue("errorMessages", getErrorMessages());

        //titlebar toc
        setDisplayFieldValue("helpDocURL", modelManager.getString("help.toc"));

        //titlebar page help
        setDisplayFieldValue("helpAnchorTag", model.getHelpUrl(modelManager.getString("netfile.help")));


        ComboBox hostTypeCB = setHostTypeOptions();
        ComboBox hostEncodingCB = setHostEncodingOptions();

        String currentHost = null;
        // No current row, so a default record for a new host is built from a template.
        if (currentRow == -1) {
            //organization
            currentHost = "machine_name=MyHost" + "\n" +
                    "machine_type=NFS" + "\n" +
                    "machine_encoding=western(iso-8859-1)" + "\n" +
                    "machine_domain=" + "\n" +
                    "machine_password=password" + "\n" +
                    "machine_user_name=root";

            // Points the model at the OS charset attribute so that getAttrValues returns its
            // values; the first value, if any, becomes the new host's encoding.
            model.setCurrentRow(2, model.getNetFileAttributeIndex(ATTR_OSCHARSET));

            Set valueSet = model.getAttrValues();
            String value = null;
            if ((valueSet != null) && valueSet.iterator().hasNext()) {
                value = (String)valueSet.iterator().next();
            }

            /**
             * machine_name=MyHost
             * machine_type=NFS
             * machine_encoding=
             * machine_domain=
             * machine_password=password
             * machine_user_name=root
             */
            currentHost = currentHost.substring(0, currentHost.indexOf("machine_encoding=")) +
                    "machine_encoding=" + value + "\n" +
                    currentHost.substring(currentHost.indexOf("machine_domain="));

            setDisplayFieldValue("serviceDescAction", modelManager.getString("addhost.pagetitle"));
        } else {
            currentHost = (String)netFileHosts.get(currentRow);
            setDisplayFieldValue("serviceDescAction", modelManager.getString("edithost.pagetitle"));
        }

        // The hidden field carries the row index through the form, so save knows whether to
        // replace a record or append one.
        setDisplayFieldValue("hostIndex",(currentRow));

        // Fields are read by position, not by key. Each token has its expected prefix cut off by
        // length without checking it, so records must keep the order: name, type, encoding,
        // domain, password, user name, then share name and password pairs.
        StringTokenizer st = new StringTokenizer(currentHost, "\n");

        String tmp = null;
        try{
            tmp = st.nextToken();
            setDisplayFieldValue("hostname",
                    tmp.substring("machine_name=".length()));

            tmp = st.nextToken();
            tmp = tmp.substring("machine_type=".length());
            // Windows hosts with a domain are stored as NT but shown as the WIN option; save turns
            // WIN back into NT when a domain is filled in.
            if ("NT".equals(tmp))
                hostTypeCB.setValue("WIN");
            else
                hostTypeCB.setValue(tmp);

            tmp = st.nextToken();
            hostEncodingCB.setValue(tmp.substring("machine_encoding=".length()));

            tmp = st.nextToken();
            setDisplayFieldValue("hostdomain",
                    tmp.substring("machine_domain=".length()));

            tmp = st.nextToken();
            setDisplayFieldValue("hostpassword",
                    tmp.substring("machine_password=".length()));

            tmp = st.nextToken();
            setDisplayFieldValue("hostusername",
                    tmp.substring("machine_user_name=".length()));

            OptionList optList = new OptionList();
            ListBox lb = (ListBox)getChild("hostsharelist");
            String shareentry = null;
            // Each share takes two lines. The list option shows the share name, and its value
            // packs name and password joined by a newline, which save splits again. A share name
            // with no password line after it throws NoSuchElementException and ends parsing.
            while (st.hasMoreTokens()) {
                String shareName = st.nextToken ();
                shareName = shareName.substring("share_name=".length());
                String sharePassword = st.nextToken();
                sharePassword = sharePassword.substring("share_password=".length());

                //adding to list
                shareentry = shareName+ "\n" + sharePassword;
                optList.add(shareName, shareentry);
            }
            // A separator entry with an empty value closes the list. At save, an empty value
            // yields no tokens and is dropped by the NoSuchElementException catch there.
            optList.add("---------------------------------------","");
            lb.setOptions(optList);
        } catch (NoSuchElementException nsee) {
            NetFileAdminModelManager.debugError("Error parsing netfile hosts ", nsee);
        }
    }

    /**
     * Rebuilds the edited host record from the form and stores the full host set. Any validation
     * failure shows the message box and re-renders this page with forwardTo, storing nothing.
     */
    public void handleSaveButtonRequest(RequestInvocationEvent event)
            throws ModelControlException {

        getModel();
        getModelMgr();

        model.process();

        netFileHosts = new Vector(model.getNetFileHosts());

        //get current row
        String currRow = (String)getDisplayFieldValue("hostIndex");
        // The index comes back from the hidden field; an unparsable value is treated as -1, so the
        // host is appended as a new record.
        try {
            currentRow = Integer.parseInt(currRow);
        } catch (NumberFormatException nfe) {
            currentRow = -1;
            NetFileAdminModelManager.debugError("Error getting host index : ",  nfe);
        }

        StringBuffer nhBuffer = new StringBuffer();

       // validate host name
        String hostName = (String)getDisplayFieldValue("hostname");
        // Only emptiness is checked after trimming. The first-character test below runs on the
        // untrimmed name, so a leading space is rejected.
        if ((hostName == null) || (hostName.trim().length() == 0)) {
            //alert empty host name
            MessageBox msgBox = (MessageBox)getDisplayField("ccMessageBox");
            msgBox.setTitle(modelManager.getString("error.title"));
            msgBox.setMessage(modelManager.getString("hostname.error"));
            msgBox.setType(0);
            msgBox.setVisible(true);

            //return back to the same page
            forwardTo();
            return;
        } else {
            // The name must start with an ASCII letter or digit: 9host passes, while -host and
            // _host fail. Later characters are not checked.
            char ch = hostName.charAt(0);
            if (!(((ch >= 'a') && (ch <= 'z')) ||
                  ((ch >= 'A') && (ch <= 'Z')) ||
                  ((ch >= '0') && (ch <= '9'))) ) {
                //alert start chars
                MessageBox msgBox = (MessageBox)getDisplayField("ccMessageBox");
                msgBox.setTitle(modelManager.getString("error.title"));
                msgBox.setMessage(modelManager.getString("hostname.error"));
                msgBox.setType(0);
                msgBox.setVisible(true);

                //return back to the same page
                forwardTo();
                return;
            }
        }

        //validate duplicate host name
        if (netFileHosts != null) {
            // Compares the name case-sensitively against every other record's first line, skipping
            // the row being edited so an unchanged name can be saved again. For a new host (-1),
            // all rows are compared. Records with no lines are ignored.
            for (int i=0; i<netFileHosts.size(); i++) {
                if (i != currentRow) {
                    StringTokenizer st1 = new StringTokenizer ((String)netFileHosts.get(i), "\n");
                    String otherHostName = null;
                    if (st1.hasMoreTokens()) {
                        otherHostName = st1.nextToken ();
                        otherHostName = otherHostName.substring("machine_name=".length());
                        if (hostName.equals(otherHostName)) {
                            //alert duplicate host name
                            MessageBox msgBox = (MessageBox)getDisplayField("ccMessageBox");
                            msgBox.setTitle(modelManager.getString("error.title"));
                            msgBox.setMessage(modelManager.getString("duplicatehostname.error"));
                            msgBox.setType(0);
                            msgBox.setVisible(true);

                            //return back to the same page
                            forwardTo();
                            return;
                        }
                    }
                }
            }
        }
        // The record is built in the fixed order beginDisplay parses: name, type, encoding,
        // domain, password, user name, then share pairs.
        nhBuffer.append("machine_name=" + hostName);

        String hostDomain = (String)getDisplayFieldValue("hostdomain");
        // The combo value is the raw type constant, because setHostTypeOptions uses the constant
        // as each option's value.
        ComboBox cb = (ComboBox)getDisplayField("hosttype");
        String hostType = (String)cb.getValue();
        // a Windows host with a domain is stored as NT
        if ((hostDomain != null) && (hostDomain.trim().length() != 0) &&
                "WIN".equals(hostType)) {
            hostType = "NT";
        }
        nhBuffer.append("\nmachine_type=" + hostType);

        cb = (ComboBox)getDisplayField("hostencoding");
        // The combo value is the localized label, because setHostEncodingOptions uses the label
        // as the value.
        String hostEncoding = (String)cb.getValue();

        for (int count = 0; count < NetFileEncodingTypeConstants.encodingTypeOptionList.length; count++) {
            String tmp = modelManager.getString("encoding_"+ NetFileEncodingTypeConstants.encodingTypeOptionList[count]);
            if (hostEncoding.equals(tmp)) {
                break;
            }
        }

        nhBuffer.append("\nmachine_encoding=" + hostEncoding);
        nhBuffer.append("\nmachine_domain=" + hostDomain);

        String hostPassword = (String)getDisplayFieldValue("hostpassword");
        nhBuffer.append("\nmachine_password=" + hostPassword);
        String hostUserName = (String)getDisplayFieldValue("hostusername");
        nhBuffer.append("\nmachine_user_name=" + hostUserName);

        ListBox lb = (ListBox)getDisplayField("hostsharelist");
        // Each value is expected to be a share name, a newline, then a password, as packed in
        // beginDisplay.
        Object[] objValues = lb.getValues();
        if ((objValues != null) &&  (objValues.length!= 0)) {

            int size  = objValues.length;
            for (int i=0; i < size; i++)  {
                String shareentry = (String)objValues[i];
                StringTokenizer tok = new StringTokenizer(shareentry, "\n");
                StringBuffer sb = new StringBuffer();
                try {
                    sb.append("share_name=" + tok.nextToken());

                    // Windows types (WIN or NT) keep a per-share password, left empty if the entry
                    // has none. Every other type writes the host password for each share; for
                    // example, an NFS host with password pw1 stores share_password=pw1 on every
                    // share.
                    if (("WIN".equals(hostType)) ||
                            ("NT".equals(hostType))) {
                        if (tok.hasMoreElements()) {
                            sb.append("\nshare_password=" + tok.nextToken());
                        } else
                            sb.append("\nshare_password=");

                    } else
                        sb.append("\nshare_password=" + hostPassword);

                    nhBuffer.append("\n" + sb.toString());
                } catch (NoSuchElementException nsee) {
                    NetFileAdminModelManager.debugError("NSEE ", nsee);
                } // catch
            }
        }

        String newHost = nhBuffer.toString();
        if (netFileHosts != null) {
            // -1 appends the new record at the end; otherwise the edited row is replaced in place.
            if (currentRow == -1) {
                netFileHosts.add(netFileHosts.size(), newHost);
            } else {
                netFileHosts.set(currentRow, newHost);
            }
            // The whole list is written back as a HashSet, so stored order is not kept. Each
            // record passes through EncryptAction under doPrivileged before it goes into the set.
            Set newHostSet = new HashSet();
            if (!netFileHosts.isEmpty()) {
                Iterator hosts = netFileHosts.iterator();
                while (hosts.hasNext()) {
                    newHostSet.add(AccessController.doPrivileged(
                            new EncryptAction((String) hosts.next())));
                }
            }
            Map newMap = new HashMap();
            newMap.put("sunPortalNetFileCommonHostData", newHostSet);

            model.store(2, newMap);
        }

        // After storing, the browser is sent back to the service page; if the redirect throws
        // IOException, this page is rendered again instead.
        String nasURL = getNetFileAdminServiceURL();
        HttpServletResponse response = getRequestContext().getResponse();
        try {
          response.sendRedirect(nasURL);
        } catch (IOException ioe) {
            forwardTo();
        }
    }

    /**
     * Returns to the service page without reading or storing any form values.
     */
    public void handleCancelButtonRequest(RequestInvocationEvent event)
            throws ModelControlException {

        String nasURL = getNetFileAdminServiceURL();
        HttpServletResponse response = getRequestContext().getResponse();

        try {
          response.sendRedirect(nasURL);
        } catch (IOException ioe) {
            forwardTo();
        }
    }

    /**
     * Same redirect as cancel, triggered by the service description link.
     */
    public void handleServiceDescHrefRequest(RequestInvocationEvent event)
            throws ModelControlException {

        String nasURL = getNetFileAdminServiceURL();
        HttpServletResponse response = getRequestContext().getResponse();


        try {
          response.sendRedirect(nasURL);
        } catch (IOException ioe) {
            forwardTo();
        }
    }

    /**
     * True only when the page session's template-level attribute is exactly the string true; a
     * missing map or value gives false.
     */
    public boolean isTemplate() {
        Map attributes = getPageSessionAttributes();
        String template = null;
        if (attributes != null)
            template = (String)attributes.get("com.iplanet.am.console.service.templateLevel");
        if ((template != null) && template.equals("true"))
            return true;
        else
            return false;
    }

    /**
     * Service name from the page session attributes, passed to the model when getModel builds it.
     */
    public String getServiceName() {
        Map attributes = getPageSessionAttributes();
        return (String)attributes.get("com.iplanet.am.console.service.svcName");
    }

    /**
     * Creates the model once per bean and reuses it. The model manager is put into the request
     * under srapNetFileModelMgrKey before the model is constructed from the request, the message
     * bundle name, page session attributes, service name and template flag.
     */
    public NetFileModel getModel() {
        if (model == null) {
            HttpServletRequest req = getRequestContext().getRequest();
            req.setAttribute("srapNetFileModelMgrKey", getModelMgr());
            getModelMgr();
            model = new NetFileModelImpl(req,"srapNetFileAdminMsgs",
                            getPageSessionAttributes(), getServiceName(), isTemplate());
        }
        return model;
    }

    /**
     * Fetched once from the request context and cached; most methods call this first because
     * modelManager starts out null.
     */
    public NetFileAdminModelManager getModelMgr() {
        if (modelManager == null) {
            modelManager = (NetFileAdminModelManager)getRequestContext().getModelManager();
        }
        return modelManager;
    }

    /**
     * Builds the return URL from the model's properties URL plus ServiceName, Location and
     * Template query parameters taken from the page session. Only Location is URL-encoded.
     */
    public String getNetFileAdminServiceURL() {

        String nasURL = null;

        getModel();

        if (model != null) {
            nasURL = model.getPropsUrl();
            String queryParam = "?ServiceName=" +
                    getPageSessionAttribute("com.iplanet.am.console.service.svcName") +
                    "&Location=" +
                    URLEncoder.encode((String)getPageSessionAttribute("com-iplanet-am-console-location-dn")) +
                    "&Template=" +
                    getPageSessionAttribute("com.iplanet.am.console.service.templateLevel");

            nasURL += queryParam;
        }
        return (nasURL);
    }

    /**
     * Produces JavaScript statements that fill an errorMessages object with three localized texts;
     * beginDisplay places them in the errorMessages field for the page's script.
     */
    private String getErrorMessages() {

        getModelMgr();
        StringBuffer sb = new StringBuffer();


        sb.append("errorMessages['invalidsharename'] = '" +
                modelManager.getString("invalidsharename") + "';\n");
		
        sb.append("errorMessages['invalidshareuser'] = '" +
                modelManager.getString("invalidshareuser") + "';\n");

        sb.append("errorMessages['duplicateshares'] = '" +
                modelManager.getString("duplicateshares") + "';");

        return sb.toString();
    }

    /**
     * Each option shows the localized hostType.<constant> text but submits the constant itself, so
     * the combo value is the stored type code. Uses modelManager directly, so getModelMgr must
     * have run first.
     */
    public ComboBox setHostTypeOptions() {
        OptionList optList = new OptionList();
        String tmp;
        for (int count = 0; count < NetFileHostTypeConstants.hostTypeOptionList.length; count++) {

            tmp  = modelManager.getString("hostType."+ NetFileHostTypeConstants.hostTypeOptionList[count]);
            optList.add(tmp, NetFileHostTypeConstants.hostTypeOptionList[count]);

        }

        ComboBox cb =(ComboBox)getDisplayField("hosttype");
        cb.setOptions(optList);

        return cb;
    }

    /**
     * Label and value are both the localized encoding_<constant> text, so the stored
     * machine_encoding is that text. beginDisplay selects the option by matching the stored string
     * against these values.
     */
    public ComboBox setHostEncodingOptions() {
        OptionList optList = new OptionList();
        String tmp;
        for (int count = 0; count < NetFileEncodingTypeConstants.encodingTypeOptionList.length; count++) {

            tmp  = modelManager.getString("encoding_"+ NetFileEncodingTypeConstants.encodingTypeOptionList[count]);
            optList.add(tmp, tmp);

        }

        ComboBox cb =(ComboBox)getDisplayField("hostencoding");
        cb.setOptions(optList);

        return cb;
    }

}
