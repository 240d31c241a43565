/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.event;

/**
 * A posted button or followed link; its source is the child.
 */
public class RequestInvocationEvent {

    private Object source;

    public RequestInvocationEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
