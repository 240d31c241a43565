/*
 * Stand-in for the platform's debug log. It is not the real product:
 * writes to stderr; messages only when the system property
 * "com.iplanet.services.debug.level" is "message" (errors always).
 */
package com.iplanet.am.util;

import java.util.Hashtable;

/**
 * A named debug log.
 */
public class Debug {

    private static Hashtable logs = new Hashtable();

    private String name;

    private Debug(String name) {
        this.name = name;
    }

    /**
     * Returns the log of the given name.
     */
    public static synchronized Debug getInstance(String name) {
        Debug debug = (Debug)logs.get(name);
        if (debug == null) {
            debug = new Debug(name);
            logs.put(name, debug);
        }
        return debug;
    }

    /**
     * Returns whether messages are written.
     */
    public boolean messageEnabled() {
        return "message".equalsIgnoreCase(SystemProperties.get(
            "com.iplanet.services.debug.level", "error"));
    }

    /**
     * Writes a message when messages are enabled.
     */
    public void message(String msg) {
        if (messageEnabled()) {
            System.err.println(name + ": " + msg);
        }
    }

    /**
     * Writes an error.
     */
    public void error(String msg) {
        System.err.println(name + " ERROR: " + msg);
    }

    /**
     * Writes an error and its cause.
     */
    public void error(String msg, Throwable t) {
        error(msg + ": " + t);
        if (messageEnabled()) {
            t.printStackTrace();
        }
    }
}
