package com.sun.portal.netfile.admin;

/**
 * Host types a NetFile host may have. Each is the stored machine_type
 * value and, prefixed with "hostType.", the key of its label. A Windows
 * host with a domain is stored as NT and shown as WIN.
 */
public interface NetFileHostTypeConstants {

    /**
     * The order here sets the option order. NT is absent because it only occurs as a stored value.
     */
    String[] hostTypeOptionList = {"WIN", "FTP", "NFS", "NETWARE"};
}
