package com.sun.portal.netfile.admin.model;

import com.iplanet.am.console.base.model.AMAdminConstants;
import com.iplanet.am.console.base.model.AMServiceProfileModelBase;
import com.iplanet.am.directory.Directory;
import com.sun.identity.security.DecryptAction;

import java.security.AccessController;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * NetFile service model on the console's service-profile plumbing. The
 * levels are the service's global values, the organization's values at
 * the page session's location and that organization's dynamic values.
 */
public class NetFileModelImpl extends AMServiceProfileModelBase
    implements NetFileModel, AMAdminConstants {

    /** The NetFile service. */
    public static final String SERVICE_NAME = "srapNetFileService";

    /**
     * Attribute holding the NetFile hosts; its values are stored encrypted, and getNetFileHosts
     * decrypts each one.
     */
    public static final String ATTR_COMMON_HOST =
        "sunPortalNetFileCommonHostData";

    /** The dynamic level's priority, kept beside its attributes. */
    public static final String PRIORITY = "priority";

    /** Page on which the hosts pages return. */
    public static final String PROPS_PAGE = "NetFileTotalThree";

    /**
     * Directory levels indexed by type: 0 global, 1 organization, 2 dynamic. Null until process
     * runs; level() runs it on first use.
     */
    private String[] levels = null;

    /**
     * @param serviceName the service of the page session
     * @param isTemplate whether the page was opened at template level;
     *        the dynamic level is shown either way
     */
    public NetFileModelImpl(HttpServletRequest req, String bundleName,
        Map pageSessionMap, String serviceName, boolean isTemplate) {
        super(req, bundleName, pageSessionMap, serviceName);
    }

    /**
     * Finds the levels: global, and the organization and dynamic ones of
     * the location.
     */
    public void process() {
        // Without a page session map the location is null for the organization and dynamic levels.
        String orgDN = (pageSessionMap == null)
            ? null : (String)pageSessionMap.get(LOCATION_DN_KEY);
        levels = new String[] {globalLevel(serviceName),
            organizationLevel(serviceName, orgDN),
            dynamicLevel(serviceName, orgDN)};
    }

    /**
     * Returns the directory level of a type: 0 global, 1 organization, 2
     * dynamic.
     */
    protected String level(int type) {
        if (levels == null) {
            process();
        }
        // A type outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return levels[type];
    }

    public int getSize(int type) {
        return getSize();
    }

    public boolean setCurrentRow(int type, int index) {
        // The level is set before the row, so the index counts rows of that level.
        setLevel(level(type));
        return setCurrentRow(index);
    }

    public int getNetFileAttributeIndex(String name) {
        return getAttributeIndex(name);
    }

    public Set getNetFileHosts() {
        Set hosts = new LinkedHashSet();
        Iterator i = getValues(level(2), ATTR_COMMON_HOST).iterator();
        while (i.hasNext()) {
            // doPrivileged runs the decryption with this code's own permissions. The LinkedHashSet
            // keeps stored order and keeps one copy of equal decrypted hosts.
            hosts.add(AccessController.doPrivileged(
                new DecryptAction((String)i.next())));
        }
        return hosts;
    }

    public String getServiceDisplayName() {
        return getLocalizedString(serviceName);
    }

    public String getHelpUrl(String helpDoc) {
        return request.getContextPath() + "/help/" + helpDoc;
    }

    public String getPropsUrl() {
        // For example, context /console and servlet path /nf give /console/nf/NetFileTotalThree.
        return request.getContextPath() + request.getServletPath() + "/"
            + PROPS_PAGE;
    }

    public void store(int type, Map values) {
        storeValues(level(type), values);
        // The priority goes to storeValues with the other values. At the dynamic level it is also
        // written as its own directory value, and a single value is wrapped in a Set.
        Object priority = values.get(PRIORITY);
        if (type == 2 && priority != null) {
            Directory.getInstance().setValue(level(type), PRIORITY,
                (priority instanceof Set) ? (Set)priority
                : Collections.singleton(priority.toString()));
        }
    }

    public String getPriority() {
        return Directory.getInstance().getString(level(2), PRIORITY);
    }
}
