package com.sun.portal.netfile.admin;

/**
 * Marks the pages that edit NetFile host entries. A host entry is one
 * value of sunPortalNetFileCommonHostData: newline separated lines
 * machine_name, machine_type, machine_encoding, machine_domain,
 * machine_password, machine_user_name, then share_name / share_password
 * pairs.
 */
public interface NetFileHostConstants {
}
