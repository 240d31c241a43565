/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.html;

import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;

/**
 * Text shown on the page; a post does not change it.
 */
public class StaticTextField extends DisplayField {

    public StaticTextField(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void bind(String[] posted) {
    }

    public void display(StringBuffer out, String link) {
        out.append("<span id=\"").append(escape(getQualifiedName()))
            .append("\">").append(escape(getValue())).append("</span>");
    }
}
