/*
 * Stand-in for the sign-in server's session listener. It is not the real
 * product: listeners hear when their session ends.
 */
package com.iplanet.sso;

/**
 * Told when a session it listens to changes.
 */
public interface SSOTokenListener {

    /**
     * Called when the session changes (here: when it has ended).
     */
    void ssoTokenChanged(SSOTokenEvent event);
}
