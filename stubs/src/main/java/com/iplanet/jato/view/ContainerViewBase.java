/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view;

import com.iplanet.jato.RequestContext;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.view.event.ChildDisplayEvent;
import com.iplanet.jato.view.event.DisplayEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view holding named children. A child is registered under its name,
 * made by createChild on first getChild and kept; the registered
 * children, in the order registered, are the ones displayed and bound
 * from a post.
 */
public abstract class ContainerViewBase implements View {

    private View parent;
    private String name;
    private Map childTypes = new LinkedHashMap();
    private Map children = new HashMap();

    protected ContainerViewBase(View parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public View getParent() {
        return parent;
    }

    public String getQualifiedName() {
        return (parent == null) ? name
            : ((ContainerViewBase)parent).getChildPrefix() + name;
    }

    /**
     * Returns what the qualified names of the children start with.
     */
    String getChildPrefix() {
        return getQualifiedName() + ".";
    }

    protected void registerChild(String name, Class type) {
        childTypes.put(name, type);
    }

    /**
     * Returns the names of the registered children, in order.
     */
    public List getChildNames() {
        return new ArrayList(childTypes.keySet());
    }

    /**
     * Makes the named child; subclasses make theirs and pass the others
     * on to this one.
     */
    protected View createChild(String name) {
        throw new IllegalArgumentException("Invalid child name: " + name);
    }

    /**
     * Returns the named child, made on first use.
     */
    public View getChild(String name) {
        View child = (View)children.get(name);
        if (child == null) {
            child = createChild(name);
            if (child != null) {
                children.put(name, child);
            }
        }
        return child;
    }

    public DisplayField getDisplayField(String name) {
        return (DisplayField)getChild(name);
    }

    public Object getDisplayFieldValue(String name) {
        return getDisplayField(name).getValue();
    }

    public void setDisplayFieldValue(String name, Object value) {
        getDisplayField(name).setValue(value);
    }

    /**
     * Returns the page this view is part of.
     */
    public ViewBean getParentViewBean() {
        View view = this;
        while (view != null && !(view instanceof ViewBean)) {
            view = view.getParent();
        }
        return (ViewBean)view;
    }

    public RequestContext getRequestContext() {
        return getParentViewBean().getRequestContext();
    }

    /**
     * Returns another page of this request.
     */
    public ViewBean getViewBean(Class viewBeanClass) {
        return getRequestContext().getViewBean(viewBeanClass);
    }

    /**
     * Called before the view is displayed.
     */
    public void beginDisplay(DisplayEvent event) throws ModelControlException {
    }

    /**
     * Returns the values of the current tile, or null outside tiles.
     */
    Map getCurrentTileValues() {
        return null;
    }

    /**
     * Writes the view: beginDisplay, then its children.
     */
    protected void display(StringBuffer out, String link)
        throws ModelControlException {
        beginDisplay(new DisplayEvent());
        displayChildren(out, link);
    }

    /**
     * Writes each registered child whose begin&lt;Child&gt;Display
     * method, when the view has one, answers true.
     *
     * @param link the page's URL with its page session, for links
     */
    protected void displayChildren(StringBuffer out, String link)
        throws ModelControlException {
        for (Iterator i = getChildNames().iterator(); i.hasNext(); ) {
            String childName = (String)i.next();
            if (!isDisplayed(childName)) {
                continue;
            }
            View child = getChild(childName);
            if (child instanceof DisplayField) {
                out.append("<div>");
                ((DisplayField)child).display(out, link);
                out.append("</div>\n");
            } else if (child instanceof ContainerViewBase) {
                ((ContainerViewBase)child).display(out, link);
            }
        }
    }

    private boolean isDisplayed(String childName) {
        Method method;
        try {
            method = getClass().getMethod(methodName("begin", childName,
                "Display"), new Class[] {ChildDisplayEvent.class});
        } catch (NoSuchMethodException e) {
            return true;
        }
        Object shown = invoke(method, this,
            new ChildDisplayEvent());
        return !Boolean.FALSE.equals(shown);
    }

    /**
     * Returns a method name such as handleSaveButtonRequest for the
     * child saveButton.
     */
    public static String methodName(String prefix, String childName,
        String suffix) {
        return prefix + Character.toUpperCase(childName.charAt(0))
            + childName.substring(1) + suffix;
    }

    /**
     * Calls a method of a view with one argument, passing on what it
     * throws (checked exceptions wrapped in IllegalStateException).
     */
    public static Object invoke(Method method, Object target, Object arg) {
        try {
            return method.invoke(target, new Object[] {arg});
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException)cause;
            } else if (cause instanceof Error) {
                throw (Error)cause;
            }
            throw new IllegalStateException(method.getName() + ": " + cause,
                cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(method.getName() + ": " + e);
        }
    }
}
