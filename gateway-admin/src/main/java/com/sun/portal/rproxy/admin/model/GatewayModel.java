package com.sun.portal.rproxy.admin.model;

import com.iplanet.am.console.base.model.AMConsoleException;
import com.iplanet.am.console.components.view.html.DynamicGUI;
import com.iplanet.jato.model.Model;

import java.util.Map;
import java.util.Set;

/**
 * The attributes of a gateway profile: one row per attribute of the
 * Gateway service schema.
 */
public interface GatewayModel extends Model {

    /**
     * Selects the gateway profile whose values the rows show.
     */
    void process(String configName);

    /**
     * Stores attribute values (name to Set) in a gateway profile.
     */
    void store(String configName, Map values);

    /**
     * Returns dates of the console user's locale in the default locale.
     */
    Set getDateInDefaultLocale(Set values) throws AMConsoleException;

    /**
     * Number of attribute rows. The tiled views size their primary model with it.
     */
    int getSize();

    /**
     * Returns the row of an attribute, or -1.
     */
    int getAttributeIndex(String name);

    /**
     * Returns false when the row cannot be selected, and callers then stop reading.
     */
    boolean setCurrentRow(int index);

    /**
     * Name of the attribute in the current row.
     */
    String getAttrName();

    /**
     * Returns the DynamicGUI of the current row with the profile's values.
     */
    DynamicGUI getDynamicGUI();
}
