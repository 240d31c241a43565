/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.html;

import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;

/**
 * A check box: its value is the true value when checked, else the false
 * value.
 */
public class CheckBox extends DisplayField {

    private String trueValue;
    private String falseValue;

    public CheckBox(View parent, String name, String trueValue,
        String falseValue, boolean checked) {
        super(parent, name, checked ? trueValue : falseValue);
        this.trueValue = trueValue;
        this.falseValue = falseValue;
    }

    public void bind(String[] posted) {
        setValue((posted != null && posted.length > 0
            && trueValue.equals(posted[0])) ? trueValue : falseValue);
    }

    public void display(StringBuffer out, String link) {
        out.append("<input type=\"checkbox\" name=\"")
            .append(escape(getQualifiedName())).append("\" value=\"")
            .append(escape(trueValue)).append("\"")
            .append(trueValue.equals(getValue()) ? " checked" : "")
            .append(">");
    }
}
