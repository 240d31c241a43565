/*
 * Stand-in for the sign-in server's session manager. It is not the real
 * product: a session is valid while the directory data lists it with a
 * user. Listeners of a session are told once it is found ended.
 */
package com.iplanet.sso;

import com.iplanet.am.directory.Directory;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Finds sessions by id and checks them.
 */
public class SSOTokenManager {

    private static SSOTokenManager instance = new SSOTokenManager();

    /** Session id to a Vector of SSOTokenListener. */
    private static Hashtable listeners = new Hashtable();

    private SSOTokenManager() {
    }

    /**
     * Returns the manager.
     */
    public static SSOTokenManager getInstance() throws SSOException {
        return instance;
    }

    /**
     * Returns the session of the given id.
     *
     * @throws SSOException when the directory lists no such session
     */
    public SSOToken createSSOToken(String id) throws SSOException {
        if (id == null || !isLive(id)) {
            throw new SSOException("no such session: " + id);
        }
        return new SSOToken(id);
    }

    /**
     * Returns whether the session is still valid.
     */
    public boolean isValidToken(SSOToken token) {
        return token != null && isLive(token.getTokenID().toString());
    }

    static synchronized void addListener(SSOToken token,
        SSOTokenListener listener) {
        String id = token.getTokenID().toString();
        Vector list = (Vector)listeners.get(id);
        if (list == null) {
            list = new Vector();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Returns whether the directory lists the session; when it does not,
     * tells the session's listeners that it ended.
     */
    private boolean isLive(String id) {
        // Listeners hear of an end only when a lookup finds it gone, unlike the real manager,
        // which notifies them itself.
        if (Directory.getInstance().getSessionUser(id) != null) {
            return true;
        }
        Vector list;
        synchronized (SSOTokenManager.class) {
            list = (Vector)listeners.remove(id);
        }
        if (list != null) {
            SSOTokenEvent event = new SSOTokenEvent(new SSOToken(id),
                SSOTokenEvent.SSO_TOKEN_DESTROY);
            for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
                ((SSOTokenListener)e.nextElement()).ssoTokenChanged(event);
            }
        }
        return false;
    }
}
