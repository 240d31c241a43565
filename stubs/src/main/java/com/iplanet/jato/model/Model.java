/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.model;

/**
 * A source of named values a page can copy into its display fields.
 */
public interface Model {

    /**
     * Returns the value of a name, or null when the model has none.
     */
    Object getValue(String name);
}
