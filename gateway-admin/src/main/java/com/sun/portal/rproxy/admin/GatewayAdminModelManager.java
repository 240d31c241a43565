package com.sun.portal.rproxy.admin;

import com.iplanet.am.util.Debug;
import com.iplanet.jato.ModelManager;

/**
 * Model manager of the Gateway pages: their messages and debug output.
 */
public class GatewayAdminModelManager extends ModelManager {

    /** The Gateway pages' resource bundle. */
    public static final String BUNDLE_NAME = "srapGatewayAdminMsgs";

    /**
     * A single Debug instance named srapGatewayAdmin is shared by all managers, which is why
     * debugError is static and works without a request.
     */
    private static Debug debug = Debug.getInstance("srapGatewayAdmin");

    /**
     * Returns the text of a key of the Gateway bundle; the key itself when
     * the bundle lacks it.
     */
    public String getString(String key) {
        return getLocalizedString(BUNDLE_NAME, key);
    }

    /**
     * Writes an error message to the Gateway debug output.
     */
    public static void debugError(String msg) {
        debug.error(msg);
    }
}
