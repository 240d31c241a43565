package com.sun.portal.netlet.admin.model;

import com.iplanet.am.console.base.model.AMAdminConstants;
import com.iplanet.am.console.base.model.AMServiceProfileModelBase;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Netlet service model on the console's service-profile plumbing: at
 * template level the organization's dynamic values at the page session's
 * location DN, else the global values.
 */
public class NetletAdminServiceModelImpl extends AMServiceProfileModelBase
    implements NetletAdminServiceModel {

    /** The attribute holding the Netlet rules. */
    public static final String ATTR_NETLET_RULES = "sunPortalNetletRules";

    /**
     * True when the model serves an organization template rather than the global configuration.
     */
    private boolean isTemplate = false;

    public NetletAdminServiceModelImpl(HttpServletRequest req,
        String bundleName, Map pageSessionMap, String serviceName,
        boolean isTemplate) {
        super(req, bundleName, pageSessionMap, serviceName);
        this.isTemplate = isTemplate;
    }

    public void process() {
        // A missing page session map or location DN falls back to the global values, even for a
        // template.
        String locationDN = (pageSessionMap == null) ? null
            : (String)pageSessionMap.get(AMAdminConstants.LOCATION_DN_KEY);

        if (isTemplate && (locationDN != null)) {
            setLevel(dynamicLevel(serviceName, locationDN));
        } else {
            setLevel(globalLevel(serviceName));
        }
    }

    public Set getNetletRules() {
        return getAttrValues(ATTR_NETLET_RULES);
    }
}
