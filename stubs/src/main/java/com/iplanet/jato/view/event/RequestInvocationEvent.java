/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.event;

/**
 * A posted button or followed link.
 */
public class RequestInvocationEvent {
}
