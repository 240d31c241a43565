/*
 * Stand-in for the platform's configuration properties. It is not the
 * real product: reads the JVM's system properties.
 */
package com.iplanet.am.util;

/**
 * Platform settings.
 */
public class SystemProperties {

    private SystemProperties() {
    }

    /**
     * Returns a setting, or the default when it is not set.
     */
    public static String get(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
