/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.model;

/**
 * A failure while a page displays or handles a request.
 */
public class ModelControlException extends Exception {

    public ModelControlException(String message) {
        super(message);
    }
}
