/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view;

/**
 * A part of a console page: a display field, a tiled view or the page.
 */
public interface View {

    String getName();

    View getParent();

    /**
     * Returns the name the page's form uses for this view, such as
     * <code>Page.View</code>.
     */
    String getQualifiedName();
}
