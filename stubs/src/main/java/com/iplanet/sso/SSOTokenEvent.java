/*
 * Stand-in for the sign-in server's session event. It is not the real
 * product: it tells a listener which session changed and how.
 */
package com.iplanet.sso;

/**
 * A change of a session.
 */
public class SSOTokenEvent {

    /** The session has ended (it is no longer in the directory). */
    public static final int SSO_TOKEN_DESTROY = 3;

    private SSOToken token;
    private int type;

    SSOTokenEvent(SSOToken token, int type) {
        this.token = token;
        this.type = type;
    }

    /**
     * Returns the kind of change.
     */
    public int getType() throws SSOException {
        return type;
    }

    /**
     * Returns the session that changed.
     */
    public SSOToken getToken() throws SSOException {
        return token;
    }
}
