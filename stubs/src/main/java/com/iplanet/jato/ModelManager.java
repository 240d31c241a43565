/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of each console part's model manager. The console servlet makes a
 * new one per request, of the class its init parameter names.
 */
public class ModelManager {

    private RequestContext requestContext = null;

    void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    /**
     * Returns the text of a key in the named resource bundle, in the
     * request's locale; the key itself when the bundle lacks it.
     */
    protected String getLocalizedString(String bundleName, String key) {
        return getLocalizedString(bundleName, key, (requestContext == null)
            ? java.util.Locale.getDefault()
            : requestContext.getRequest().getLocale(),
            getClass().getClassLoader());
    }

    /**
     * Returns the text of a key in the named resource bundle of a class
     * loader, in a locale; the key itself when the bundle lacks it.
     */
    public static String getLocalizedString(String bundleName, String key,
        java.util.Locale locale, ClassLoader loader) {
        if (key == null) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(bundleName, locale, loader)
                .getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
