/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.html;

import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A link back to the page; following it calls the handle method of the
 * link (with its tile number inside a tiled view).
 */
public class HREF extends DisplayField {

    public HREF(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public boolean isCommand() {
        return true;
    }

    public void display(StringBuffer out, String link) {
        Object value = getValue();
        String text = (value == null || "".equals(value))
            ? getName() : value.toString();
        try {
            out.append("<a href=\"").append(escape(link + "&"
                + URLEncoder.encode(getQualifiedName(), "UTF-8") + "="
                + URLEncoder.encode(value == null ? "" : value.toString(),
                "UTF-8"))).append("\">").append(escape(text)).append("</a>");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
