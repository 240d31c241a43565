/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.html;

import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;

/**
 * A hidden input.
 */
public class HiddenField extends DisplayField {

    public HiddenField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void display(StringBuffer out, String link) {
        out.append("<input type=\"hidden\" name=\"")
            .append(escape(getQualifiedName())).append("\" value=\"")
            .append(escape(getValue())).append("\">");
    }
}
