package com.sun.portal.netfile.admin;

import com.iplanet.am.util.Debug;
import com.iplanet.jato.ModelManager;

/**
 * Model manager of the NetFile pages: their messages, debug output and
 * the host row a page hands to the host page it opens.
 */
public class NetFileAdminModelManager extends ModelManager {

    /** The NetFile pages' resource bundle. */
    public static final String BUNDLE_NAME = "srapNetFileAdminMsgs";

    /**
     * A single Debug instance named srapNetFileAdmin is shared by all managers, so both debugError
     * methods are static.
     */
    private static Debug debug = Debug.getInstance("srapNetFileAdmin");

    /** Row of the host being edited; -1 for a new host. */
    private int currentNetFileHostsRow = -1;

    /**
     * Returns the text of a key of the NetFile bundle; the key itself when
     * the bundle lacks it.
     */
    public String getString(String key) {
        return getLocalizedString(BUNDLE_NAME, key);
    }

    /**
     * Writes an error message to the NetFile debug output.
     */
    public static void debugError(String msg) {
        debug.error(msg);
    }

    /**
     * Writes an error message and its cause to the NetFile debug output.
     */
    public static void debugError(String msg, Throwable t) {
        debug.error(msg, t);
    }

    /**
     * Returns the row of the host being edited, -1 for a new host.
     */
    public int getCurrentNetFileHostsRow() {
        return currentNetFileHostsRow;
    }

    public void setCurrentNetFileHostsRow(int row) {
        // The hosts tiled view sets this before forwarding, and the host page reads it in
        // beginDisplay. -1 means add a new host.
        currentNetFileHostsRow = row;
    }
}
