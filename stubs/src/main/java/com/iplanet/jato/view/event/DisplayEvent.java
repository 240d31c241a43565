/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.event;

/**
 * Tells a view it is about to be displayed.
 */
public class DisplayEvent {
}
