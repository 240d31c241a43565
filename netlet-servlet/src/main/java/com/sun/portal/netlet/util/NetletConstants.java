package com.sun.portal.netlet.util;

/**
 * Constants shared by the Netlet classes. NetletConfig implements it; no
 * member is read yet.
 */
public interface NetletConstants {
}
