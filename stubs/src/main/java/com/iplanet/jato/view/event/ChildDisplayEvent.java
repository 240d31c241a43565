/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.event;

/**
 * Asks a view whether one of its children is displayed.
 */
public class ChildDisplayEvent extends DisplayEvent {
}
