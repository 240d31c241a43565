package com.sun.portal.netfile.admin.model;

import com.iplanet.am.console.base.model.AMConsoleException;
import com.iplanet.am.console.components.view.html.DynamicGUI;
import com.iplanet.jato.model.Model;

import java.util.Map;
import java.util.Set;

/**
 * The NetFile service's attributes at service level: one row per
 * attribute of the NetFile service schema at each of the levels (type)
 * 0 global, 1 organization and 2 dynamic, the organization being the
 * page session's location.
 */
public interface NetFileModel extends Model {

    /**
     * Reads the page session's service and location before the rows are
     * used.
     */
    void process();

    /**
     * Returns the number of rows of a level.
     */
    int getSize(int type);

    /**
     * Moves to a row of a level; false when there is no such row.
     */
    boolean setCurrentRow(int type, int index);

    /**
     * Returns the row of an attribute, or -1.
     */
    int getNetFileAttributeIndex(String name);

    /**
     * Returns the attribute name of the current row; setCurrentRow must pick the level and row
     * first.
     */
    String getAttrName();

    /**
     * Returns the current row's values at its level.
     */
    Set getAttrValues();

    /**
     * Returns the DynamicGUI of the current row with its level's values.
     */
    DynamicGUI getDynamicGUI();

    /**
     * Returns the NetFile hosts of the dynamic level, decrypted, in stored
     * order.
     */
    Set getNetFileHosts();

    /**
     * Returns the localized name of the service.
     */
    String getServiceDisplayName();

    /**
     * Returns the URL of a help document.
     */
    String getHelpUrl(String helpDoc);

    /**
     * Returns the URL of the NetFile service page, without query.
     */
    String getPropsUrl();

    /**
     * Stores attribute values (name to Set) at a level; at the dynamic
     * level a "priority" value too.
     */
    void store(int type, Map values);

    /**
     * Returns the dynamic level's priority, or null.
     */
    String getPriority();

    /**
     * Returns dates of the console user's locale in the default locale.
     */
    Set getDateInDefaultLocale(Set values) throws AMConsoleException;
}
