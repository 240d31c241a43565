package com.sun.portal.netlet.util;

/**
 * Constants shared by the Netlet classes. NetletConfig implements it; it
 * has no members.
 */
public interface NetletConstants {
}
