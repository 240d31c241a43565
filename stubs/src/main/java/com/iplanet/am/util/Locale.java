/*
 * Stand-in for the platform's locale helper. It is not the real product:
 * maps "en_US"-style strings to java.util.Locale; the default comes from
 * the system property "com.iplanet.am.locale" (en_US when unset).
 */
package com.iplanet.am.util;

import java.util.StringTokenizer;

/**
 * Locale lookups.
 */
public class Locale {

    private Locale() {
    }

    /**
     * Returns the platform's default locale.
     */
    public static java.util.Locale getDefaultLocale() {
        return getLocale(SystemProperties.get("com.iplanet.am.locale",
            "en_US"));
    }

    /**
     * Returns the locale an "en_US"-style string names.
     */
    public static java.util.Locale getLocale(String name) {
        if (name == null || name.trim().length() == 0) {
            return getDefaultLocale();
        }
        StringTokenizer st = new StringTokenizer(name.trim(), "_-");
        String language = st.nextToken();
        String country = st.hasMoreTokens() ? st.nextToken() : "";
        String variant = st.hasMoreTokens() ? st.nextToken() : "";
        return new java.util.Locale(language, country, variant);
    }
}
