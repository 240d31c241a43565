/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato;

/**
 * Marks a view whose children's requests are handled by
 * <code>handle&lt;Child&gt;Request</code> methods of the view itself.
 */
public interface RequestHandler {
}
