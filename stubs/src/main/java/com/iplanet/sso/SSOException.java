/*
 * Stand-in for the sign-in server's session exception. It is not the
 * real product: thrown when a session id is unknown or its data cannot
 * be read.
 */
package com.iplanet.sso;

/**
 * Thrown when a session cannot be found or used.
 */
public class SSOException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public SSOException(String message) {
        super(message);
    }
}
