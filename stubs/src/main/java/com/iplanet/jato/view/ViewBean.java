/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view;

import com.iplanet.jato.RequestContext;

import java.io.Serializable;

/**
 * A console page. Its page session is a map of values the page carries
 * from one request to the next in a hidden form field.
 */
public interface ViewBean extends View {

    void setPageSessionAttribute(String key, Serializable value);

    Object getPageSessionAttribute(String key);

    /**
     * Returns the page session as Encoder.encodeHttp64 of the serialized
     * map.
     */
    String getPageSessionAttributeString();

    /**
     * Displays the page: runs beginDisplay, then writes its form, unless
     * beginDisplay already answered the request.
     */
    void forwardTo(RequestContext requestContext);

    RequestContext getRequestContext();

    void setRequestContext(RequestContext requestContext);
}
