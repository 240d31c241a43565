/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.am.console.base;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.model.Model;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.util.Encoder;
import com.iplanet.jato.view.ContainerViewBase;
import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBean;
import com.iplanet.jato.view.event.DisplayEvent;
import com.iplanet.jato.view.html.StaticTextField;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the console pages. forwardTo runs beginDisplay and writes the
 * page as a plain HTML form posting back to the page: its registered
 * children, and the page session in the hidden field
 * {@link #PAGE_SESSION_FIELD}.
 */
public class AMViewBeanBase extends ContainerViewBase implements ViewBean {

    /** Form field holding the page session as URL-encoded pairs. */
    public static final String PAGE_SESSION_FIELD = "jato.pageSession";

    private RequestContext requestContext = null;
    private HashMap pageSession = new HashMap();

    public AMViewBeanBase(String name) {
        super(null, name);
    }

    /**
     * Names the page's JSP; the stand-in writes the page itself.
     */
    public void setDefaultDisplayURL(String url) {
    }

    /**
     * Makes helpDocURL and helpAnchorTag, the title bar's help links.
     */
    protected View createChild(String name) {
        if (name.equals("helpDocURL") || name.equals("helpAnchorTag")) {
            return new StaticTextField(this, name, "");
        }
        return super.createChild(name);
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    /**
     * Sets each registered field the model has a value for.
     */
    public void setChildValues(Model model) {
        if (model == null) {
            return;
        }
        for (Iterator i = getChildNames().iterator(); i.hasNext(); ) {
            String name = (String)i.next();
            Object value = model.getValue(name);
            View child = (value == null) ? null : getChild(name);
            if (child instanceof DisplayField) {
                ((DisplayField)child).setValue(value);
            }
        }
    }

    /**
     * Returns the live page session map.
     */
    public Map getPageSessionAttributes() {
        return pageSession;
    }

    public Object getPageSessionAttribute(String key) {
        return pageSession.get(key);
    }

    public void setPageSessionAttribute(String key, Serializable value) {
        pageSession.put(key, value);
    }

    public String getPageSessionAttributeString() {
        try {
            return Encoder.encodeHttp64(Encoder.serialize(pageSession, false));
        } catch (IOException e) {
            throw new IllegalStateException("page session: " + e);
        }
    }

    /**
     * Copies this page's session into another page's.
     */
    public void passPgSessionMap(ViewBean other) {
        for (Iterator i = pageSession.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry)i.next();
            other.setPageSessionAttribute((String)e.getKey(),
                (Serializable)e.getValue());
        }
    }

    /**
     * Returns the page session as URL-encoded key=value pairs.
     */
    public String getPageSessionPairs() {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = pageSession.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry)i.next();
            if (e.getValue() != null) {
                sb.append(sb.length() == 0 ? "" : "&")
                    .append(encode(e.getKey().toString())).append('=')
                    .append(encode(e.getValue().toString()));
            }
        }
        return sb.toString();
    }

    /**
     * Adds to the page session the pairs made by getPageSessionPairs.
     */
    public void setPageSessionPairs(String pairs) {
        String[] items = pairs.split("&");
        for (int i = 0; i < items.length; i++) {
            int eq = items[i].indexOf('=');
            if (eq > 0) {
                pageSession.put(decode(items[i].substring(0, eq)),
                    decode(items[i].substring(eq + 1)));
            }
        }
    }

    public void forwardTo() {
        forwardTo(getRequestContext());
    }

    /**
     * Runs beginDisplay; unless it answered the request itself (by a
     * redirect or another page), writes this page's form.
     */
    public void forwardTo(RequestContext requestContext) {
        setRequestContext(requestContext);
        HttpServletRequest request = requestContext.getRequest();
        HttpServletResponse response = requestContext.getResponse();
        try {
            beginDisplay(new DisplayEvent());
            if (requestContext.isPageWritten() || response.isCommitted()) {
                return;
            }
            String pageName = getClass().getName();
            pageName = pageName.substring(pageName.lastIndexOf('.') + 1);
            if (pageName.endsWith("ViewBean")) {
                pageName = pageName.substring(0, pageName.length() - 8);
            }
            String action = request.getContextPath()
                + request.getServletPath() + "/" + pageName;
            String pairs = getPageSessionPairs();
            StringBuffer out = new StringBuffer();
            out.append("<html><head><meta charset=\"UTF-8\"><title>")
                .append(DisplayField.escape(getName()))
                .append("</title></head><body>\n<form method=\"post\" action=\"")
                .append(DisplayField.escape(action)).append("\">\n")
                .append("<input type=\"hidden\" name=\"")
                .append(PAGE_SESSION_FIELD).append("\" value=\"")
                .append(DisplayField.escape(pairs)).append("\">\n");
            displayChildren(out, action + "?" + PAGE_SESSION_FIELD + "="
                + encode(pairs));
            out.append("</form></body></html>\n");
            requestContext.setPageWritten(true);
            response.setContentType("text/html; charset=UTF-8");
            response.getWriter().write(out.toString());
        } catch (ModelControlException e) {
            throw new IllegalStateException(getName() + ": " + e, e);
        } catch (IOException e) {
            throw new IllegalStateException(getName() + ": " + e, e);
        }
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
