package com.sun.portal.netlet.admin;

import com.iplanet.jato.ModelManager;

/**
 * Model manager of the Netlet rule pages: their messages, and the rule
 * row an edit link chose for the edit page it opens.
 */
public class NetletAdminModelManager extends ModelManager {

    /** The Netlet pages' resource bundle. */
    public static final String BUNDLE_NAME = "srapnetletadminmsgs";

    /**
     * Stays -1 until an edit link sets a row; with -1 the edit page shows no rule.
     */
    private int currentNetletRulesRow = -1;

    /**
     * Returns the text of a key of the Netlet bundle; the key itself when
     * the bundle lacks it.
     */
    public String getString(String key) {
        return getLocalizedString(BUNDLE_NAME, key);
    }

    /**
     * Sets the row of the rule the edit page shows.
     */
    public void setCurrentNetletRulesRow(int row) {
        currentNetletRulesRow = row;
    }

    /**
     * Returns the row of the rule the edit page shows; -1 when none was
     * chosen.
     */
    public int getCurrentNetletRulesRow() {
        return currentNetletRulesRow;
    }
}
