/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.am.console.components.view.html;

import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;

/**
 * A submit button; its value is its label. Posting it calls the
 * handle&lt;Name&gt;Request method of its view.
 */
public class IPlanetButton extends DisplayField {

    public IPlanetButton(View parent, String name, Object label) {
        super(parent, name, label);
    }

    public void bind(String[] posted) {
    }

    public boolean isCommand() {
        return true;
    }

    public void display(StringBuffer out, String link) {
        out.append("<input type=\"submit\" name=\"")
            .append(escape(getQualifiedName())).append("\" value=\"")
            .append(escape(getValue())).append("\">");
    }
}
