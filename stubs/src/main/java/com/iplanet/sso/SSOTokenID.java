/*
 * Stand-in for the sign-in server's session id. It is not the real
 * product: it holds the id of a session listed in the directory data.
 */
package com.iplanet.sso;

/**
 * The id of a session; its string form is the id itself.
 */
public class SSOTokenID {

    private String id;

    SSOTokenID(String id) {
        this.id = id;
    }

    public String toString() {
        return id;
    }
}
