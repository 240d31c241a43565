/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.am.console.components.view.html;

import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;

/**
 * A message shown on the page once made visible.
 */
public class MessageBox extends DisplayField {

    private String title = "";
    private String message = "";
    private int type = 0;
    private boolean visible = false;

    public MessageBox(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Sets the kind of message: 0 error, 1 warning, 2 information.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void bind(String[] posted) {
    }

    public void display(StringBuffer out, String link) {
        if (visible) {
            out.append("<div class=\"messagebox type").append(type)
                .append("\"><b>").append(escape(title)).append("</b> ")
                .append(escape(message)).append("</div>");
        }
    }
}
