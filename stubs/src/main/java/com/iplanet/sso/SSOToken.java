/*
 * Stand-in for the sign-in server's session. It is not the real product:
 * a session listed in the directory data ("[session ID]" sections: the
 * user's DN and the client host); properties are kept in that section.
 */
package com.iplanet.sso;

import com.iplanet.am.directory.Directory;

import java.security.Principal;
import java.util.Collections;

/**
 * A signed-in user's session.
 */
public class SSOToken {

    private SSOTokenID tokenID;

    SSOToken(String id) {
        tokenID = new SSOTokenID(id);
    }

    /**
     * Returns the session id.
     */
    public SSOTokenID getTokenID() {
        return tokenID;
    }

    /**
     * Returns the signed-in user; its name is the user's DN.
     */
    public Principal getPrincipal() throws SSOException {
        final String dn = getValue("user");
        return new Principal() {
            public String getName() {
                return dn;
            }

            public String toString() {
                return dn;
            }
        };
    }

    /**
     * Returns the host the user signed in from.
     */
    public String getHostName() throws SSOException {
        return getValue("host");
    }

    /**
     * Stores a property on the session.
     */
    public void setProperty(String name, String value) throws SSOException {
        getValue("user");
        Directory.getInstance().setValue(section(), name,
            (value == null) ? null : Collections.singleton(value));
    }

    /**
     * Adds a listener told when this session ends.
     */
    public void addSSOTokenListener(SSOTokenListener listener)
        throws SSOException {
        getValue("user");
        SSOTokenManager.addListener(this, listener);
    }

    private String section() {
        return "session " + tokenID;
    }

    /** Returns a value of the session, failing when the session ended. */
    private String getValue(String name) throws SSOException {
        if (Directory.getInstance().getSessionUser(tokenID.toString())
            == null) {
            throw new SSOException("session ended: " + tokenID);
        }
        return Directory.getInstance().getString(section(), name);
    }
}
