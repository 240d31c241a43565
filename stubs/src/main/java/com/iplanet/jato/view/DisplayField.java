/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view;

import java.util.Map;

/**
 * A field of a page. Inside a tiled view its value is kept per tile.
 */
public abstract class DisplayField implements View {

    private ContainerViewBase parent;
    private String name;
    private Object value;

    protected DisplayField(View parent, String name, Object value) {
        this.parent = (ContainerViewBase)parent;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public View getParent() {
        return parent;
    }

    /**
     * Returns the form name, such as <code>Page.field</code> or, in tile
     * n of a tiled view, <code>Page.View[n].field</code>.
     */
    public String getQualifiedName() {
        return parent.getChildPrefix() + name;
    }

    /**
     * Returns the value, the first one when there are several.
     */
    public Object getValue() {
        Object stored = getStored();
        if (stored instanceof Object[]) {
            Object[] values = (Object[])stored;
            return (values.length == 0) ? null : values[0];
        }
        return stored;
    }

    public void setValue(Object value) {
        setStored(value);
    }

    /**
     * Returns all values; an empty array when there is none.
     */
    public Object[] getValues() {
        Object stored = getStored();
        if (stored == null) {
            return new Object[0];
        }
        return (stored instanceof Object[])
            ? (Object[])stored : new Object[] {stored};
    }

    public void setValues(Object[] values) {
        setStored(values);
    }

    private Object getStored() {
        Map tile = parent.getCurrentTileValues();
        return (tile != null && tile.containsKey(name))
            ? tile.get(name) : value;
    }

    private void setStored(Object stored) {
        Map tile = parent.getCurrentTileValues();
        if (tile != null) {
            tile.put(name, stored);
        } else {
            value = stored;
        }
    }

    /**
     * Takes the values posted under the field's name.
     */
    public void bind(String[] posted) {
        setValues(posted);
    }

    /**
     * Returns whether posting the field calls a handle method.
     */
    public boolean isCommand() {
        return false;
    }

    /**
     * Writes the field as HTML.
     *
     * @param link the page's URL with its page session, for links
     */
    public abstract void display(StringBuffer out, String link);

    /**
     * Returns text with the HTML special characters escaped; "" for null.
     */
    public static String escape(Object text) {
        if (text == null) {
            return "";
        }
        String s = text.toString();
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
