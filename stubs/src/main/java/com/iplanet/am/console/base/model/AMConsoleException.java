/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.am.console.base.model;

/**
 * A console model's failure, such as a value it cannot convert.
 */
public class AMConsoleException extends Exception {

    public AMConsoleException(String message) {
        super(message);
    }
}
