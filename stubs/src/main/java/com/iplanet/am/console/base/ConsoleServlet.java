/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.am.console.base;

import com.iplanet.am.console.base.model.AMAdminConstants;
import com.iplanet.jato.ModelManager;
import com.iplanet.jato.RequestContext;
import com.iplanet.jato.view.ContainerViewBase;
import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.RequestHandlingTiledViewBase;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.event.TiledViewRequestInvocationEvent;
import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;
import com.iplanet.sso.SSOTokenManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The console host for one admin part, configured by the init parameters
 * <code>package</code> (the part's package) and
 * <code>modelManager</code> (its model manager class). A request for
 * <code>/&lt;Page&gt;</code> under the servlet's path, with a valid
 * session cookie, is served by the view bean
 * <code>&lt;package&gt;.&lt;Page&gt;ViewBean</code>: its page session is
 * restored from the posted field jato.pageSession, else started from the
 * query parameters ServiceName, Location, Template, User and Profile;
 * posted values are bound to its registered fields (in tiled views
 * <code>Page.View[n].field</code>); then the handle&lt;Child&gt;Request
 * method of the posted button or link runs, else the page is shown.
 */
public class ConsoleServlet extends HttpServlet {

    /** The session cookie. */
    public static final String SESSION_COOKIE = "iPlanetDirectoryPro";

    /** Request attribute holding the console user's session. */
    public static final String SSO_TOKEN_ATTRIBUTE =
        "com.iplanet.am.console.ssoToken";

    /** Query parameters starting a page session, and their keys. */
    private static final String[][] QUERY_PARAMETERS = {
        {"ServiceName", AMAdminConstants.SERVICE_NAME_KEY},
        {"Location", AMAdminConstants.LOCATION_DN_KEY},
        {"Template", AMAdminConstants.TEMPLATE_LEVEL_KEY},
        {"User", AMAdminConstants.USER_DN_KEY},
        {"Profile", AMAdminConstants.PROFILE_NAME_KEY}
    };

    private static final Pattern TILE = Pattern.compile("(\\w+)\\[(\\d{1,6})\\]");

    private String packageName;
    private Class modelManagerClass;

    public void init() throws ServletException {
        packageName = getInitParameter("package");
        try {
            modelManagerClass = loadClass(getInitParameter("modelManager"));
        } catch (ClassNotFoundException e) {
            throw new ServletException("model manager: " + e);
        }
    }

    protected void service(HttpServletRequest request,
        HttpServletResponse response) throws ServletException, IOException {
        request.setCharacterEncoding("UTF-8");
        SSOToken token = getSSOToken(request);
        if (token == null) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN,
                "A valid session cookie " + SESSION_COOKIE + " is needed.");
            return;
        }
        request.setAttribute(SSO_TOKEN_ATTRIBUTE, token);
        String page = request.getPathInfo();
        Class viewBeanClass = null;
        if (page != null && page.matches("/\\w+")) {
            try {
                viewBeanClass = loadClass(packageName + "."
                    + page.substring(1) + "ViewBean");
            } catch (ClassNotFoundException e) {
                viewBeanClass = null;
            }
        }
        if (viewBeanClass == null
            || !AMViewBeanBase.class.isAssignableFrom(viewBeanClass)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND,
                "No such console page: " + page);
            return;
        }
        ModelManager modelManager;
        try {
            modelManager = (ModelManager)modelManagerClass.newInstance();
        } catch (Exception e) {
            throw new ServletException("model manager: " + e);
        }
        RequestContext rc = new RequestContext(request, response,
            modelManager);
        AMViewBeanBase vb = (AMViewBeanBase)rc.getViewBean(viewBeanClass);

        String pairs = request.getParameter(AMViewBeanBase.PAGE_SESSION_FIELD);
        if (pairs != null) {
            vb.setPageSessionPairs(pairs);
        } else {
            for (int i = 0; i < QUERY_PARAMETERS.length; i++) {
                String value = request.getParameter(QUERY_PARAMETERS[i][0]);
                if (value != null) {
                    vb.setPageSessionAttribute(QUERY_PARAMETERS[i][1], value);
                }
            }
        }

        Object[] command = null;
        for (Enumeration e = request.getParameterNames();
            e.hasMoreElements(); ) {
            Object[] posted = bind(vb, request, (String)e.nextElement());
            command = (command == null) ? posted : command;
        }
        if (command == null) {
            vb.forwardTo(rc);
        } else {
            invoke((ContainerViewBase)command[0], (String)command[1],
                (Integer)command[2], vb, rc);
        }
    }

    /**
     * Binds one posted parameter to the registered field it names.
     *
     * @return for a button or link, its view, name and tile
     *         number (null outside tiles); else null
     */
    private Object[] bind(AMViewBeanBase vb, HttpServletRequest request,
        String param) {
        String[] path = param.split("\\.");
        if (path.length < 2 || !path[0].equals(vb.getName())) {
            return null;
        }
        ContainerViewBase view = vb;
        RequestHandlingTiledViewBase tiled = null;
        Integer tile = null;
        Object[] command = null;
        for (int i = 1; i < path.length; i++) {
            String name = path[i];
            int index = -1;
            Matcher m = TILE.matcher(name);
            if (m.matches()) {
                name = m.group(1);
                index = Integer.parseInt(m.group(2));
            }
            if (!view.getChildNames().contains(name)) {
                break;
            }
            View child = view.getChild(name);
            if (index >= 0 && child instanceof RequestHandlingTiledViewBase) {
                tiled = (RequestHandlingTiledViewBase)child;
                tiled.setTileIndex(index);
                tile = new Integer(index);
                view = tiled;
            } else if (index < 0 && i == path.length - 1
                && child instanceof DisplayField) {
                DisplayField field = (DisplayField)child;
                field.bind(request.getParameterValues(param));
                if (field.isCommand()) {
                    command = new Object[] {view, name,
                        (view == tiled) ? tile : null};
                }
                break;
            } else if (index < 0 && child instanceof ContainerViewBase
                && !(child instanceof RequestHandlingTiledViewBase)) {
                view = (ContainerViewBase)child;
            } else {
                break;
            }
        }
        if (tiled != null) {
            tiled.resetTileIndex();
        }
        return command;
    }

    /**
     * Calls the handle&lt;Child&gt;Request method of a posted button or
     * link, or shows the page when its view has none.
     */
    private void invoke(ContainerViewBase view, String name,
        Integer tile, AMViewBeanBase vb, RequestContext rc) {
        Method handler;
        try {
            handler = view.getClass().getMethod(ContainerViewBase.methodName(
                "handle", name, "Request"),
                new Class[] {RequestInvocationEvent.class});
        } catch (NoSuchMethodException e) {
            vb.forwardTo(rc);
            return;
        }
        RequestInvocationEvent event;
        if (tile != null) {
            ((RequestHandlingTiledViewBase)view).setTileIndex(tile.intValue());
            event = new TiledViewRequestInvocationEvent(tile.intValue());
        } else {
            event = new RequestInvocationEvent();
        }
        ContainerViewBase.invoke(handler, view, event);
    }

    /**
     * Returns the valid session the request's cookie names, or null.
     */
    public static SSOToken getSSOToken(HttpServletRequest request) {
        Object stored = request.getAttribute(SSO_TOKEN_ATTRIBUTE);
        if (stored instanceof SSOToken) {
            return (SSOToken)stored;
        }
        Cookie[] cookies = request.getCookies();
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            if (SESSION_COOKIE.equals(cookies[i].getName())) {
                try {
                    SSOTokenManager manager = SSOTokenManager.getInstance();
                    SSOToken token = manager.createSSOToken(
                        cookies[i].getValue());
                    if (manager.isValidToken(token)) {
                        return token;
                    }
                } catch (SSOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static Class loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true,
            Thread.currentThread().getContextClassLoader());
    }
}
