package com.sun.portal.netfile.admin;

import com.sun.portal.netfile.admin.model.NetFileModel;

/**
 * A NetFile service page: it hands its views the NetFile model.
 */
public interface NetFileAdminService {

    /**
     * Returns the page's NetFile model.
     */
    NetFileModel getModel();
}
