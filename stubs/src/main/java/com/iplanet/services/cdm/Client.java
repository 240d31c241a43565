/*
 * Stand-in for the platform's client data. It is not the real product:
 * one plain client type whose charset is UTF-8 for every locale (the
 * system property "com.iplanet.am.client.charset" can change it).
 */
package com.iplanet.services.cdm;

import com.iplanet.am.util.AMClientDetector;
import com.iplanet.am.util.SystemProperties;

/**
 * Data of a client type.
 */
public class Client {

    private String type;

    private Client(String type) {
        this.type = type;
    }

    /**
     * Returns the client of a type.
     *
     * @throws ClientException for a type other than the plain one
     */
    public static Client getInstance(String type) throws ClientException {
        if (!AMClientDetector.DEFAULT_CLIENT_TYPE.equals(type)) {
            throw new ClientException("unknown client type: " + type);
        }
        return new Client(type);
    }

    /**
     * Returns the charset pages for this client use in the locale.
     */
    public String getCharset(java.util.Locale locale) {
        // Ignores the locale; the real class chooses charset by locale.
        return SystemProperties.get("com.iplanet.am.client.charset", "UTF-8");
    }
}
