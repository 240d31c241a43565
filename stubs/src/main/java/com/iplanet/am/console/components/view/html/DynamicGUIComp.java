/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.am.console.components.view.html;

import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;
import com.iplanet.jato.view.html.OptionList;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The field showing a DynamicGUI. In tile n of a tiled view named Q it
 * writes inputs named <code>Q[n].child.name</code>, <code>.type</code>,
 * <code>.syntax</code>, <code>.values</code> (a list: one value a line),
 * <code>.trueValue</code>, <code>.falseValue</code> and
 * <code>.status</code>, which createDynamicGUI reads back.
 */
public class DynamicGUIComp extends DisplayField {

    public DynamicGUIComp(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void bind(String[] posted) {
    }

    public void display(StringBuffer out, String link) {
        if (!(getValue() instanceof DynamicGUI)) {
            return;
        }
        DynamicGUI dg = (DynamicGUI)getValue();
        String prefix = escape(getQualifiedName());
        out.append("<label>").append(escape(dg.getLabel())).append("</label> ");
        hidden(out, prefix + ".name", dg.getName());
        hidden(out, prefix + ".type", String.valueOf(dg.getType()));
        hidden(out, prefix + ".syntax", String.valueOf(dg.getSyntax()));
        boolean isBoolean = dg.getType() == DynamicGUI.TYPE_SINGLE
            && dg.getSyntax() == DynamicGUI.SYNTAX_BOOLEAN;
        if (isBoolean) {
            hidden(out, prefix + ".trueValue", dg.getTrueValue());
            hidden(out, prefix + ".falseValue", dg.getFalseValue());
        }
        Set values = dg.getValues();
        if (dg.isReadOnly()) {
            StringBuffer text = new StringBuffer();
            for (Iterator i = values.iterator(); i.hasNext(); ) {
                String value = (String)i.next();
                hidden(out, prefix + ".values", value);
                text.append(text.length() == 0 ? "" : ", ").append(value);
            }
            out.append("<span>").append(escape(text)).append("</span>");
        } else if (isBoolean) {
            out.append("<input type=\"checkbox\" name=\"").append(prefix)
                .append(".values\" value=\"").append(escape(dg.getTrueValue()))
                .append("\"").append(values.contains(dg.getTrueValue())
                ? " checked" : "").append(">");
        } else if (dg.getType() == DynamicGUI.TYPE_SINGLE_CHOICE
            || dg.getType() == DynamicGUI.TYPE_MULTIPLE_CHOICE) {
            OptionList options = (dg.getOptions() == null)
                ? new OptionList() : dg.getOptions();
            options.writeSelect(out, prefix + ".values", dg.getType()
                == DynamicGUI.TYPE_MULTIPLE_CHOICE, values);
        } else if (dg.getType() == DynamicGUI.TYPE_LIST) {
            StringBuffer text = new StringBuffer();
            for (Iterator i = values.iterator(); i.hasNext(); ) {
                text.append(i.next()).append('\n');
            }
            out.append("<textarea name=\"").append(prefix).append(".values\">")
                .append(escape(text)).append("</textarea>");
        } else {
            out.append("<input type=\"")
                .append(dg.getSyntax() == DynamicGUI.SYNTAX_PASSWORD
                ? "password" : "text").append("\" name=\"").append(prefix)
                .append(".values\" value=\"").append(escape(values.isEmpty()
                ? "" : values.iterator().next())).append("\">");
        }
        if (dg.getStatusOptions() != null) {
            Set status = new LinkedHashSet();
            status.add(dg.getStatusValue());
            dg.getStatusOptions().writeSelect(out, prefix + ".status", false, status);
        }
    }

    private static void hidden(StringBuffer out, String name, String value) {
        out.append("<input type=\"hidden\" name=\"").append(name)
            .append("\" value=\"").append(escape(value)).append("\">");
    }

    /**
     * Returns the DynamicGUI posted for a tile of a tiled view, or null
     * when nothing was posted at that index. Its values are the posted
     * ones (a true/false attribute: the false value when not checked),
     * its status the posted status.
     *
     * @param qualifiedName the tiled view's qualified name
     * @param childName the DynamicGUIComp child's name
     * @param index the tile index
     */
    public static DynamicGUI createDynamicGUI(HttpServletRequest request,
        String qualifiedName, String childName, int index) {
        String prefix = qualifiedName + "[" + index + "]." + childName;
        String name = request.getParameter(prefix + ".name");
        if (name == null) {
            return null;
        }
        int type = number(request.getParameter(prefix + ".type"),
            DynamicGUI.TYPE_SINGLE);
        int syntax = number(request.getParameter(prefix + ".syntax"),
            DynamicGUI.SYNTAX_STRING);
        DynamicGUI dg;
        if (type == DynamicGUI.TYPE_SINGLE
            && syntax == DynamicGUI.SYNTAX_BOOLEAN) {
            String falseValue = request.getParameter(prefix + ".falseValue");
            String value = request.getParameter(prefix + ".values");
            dg = new DynamicGUI(name, "", false, type, syntax,
                request.getParameter(prefix + ".trueValue"), falseValue,
                (value == null) ? falseValue : value);
        } else {
            Set values = new LinkedHashSet();
            String[] posted = request.getParameterValues(prefix + ".values");
            for (int i = 0; posted != null && i < posted.length; i++) {
                String[] lines = posted[i].split("\r?\n");
                for (int j = 0; j < lines.length; j++) {
                    if (lines[j].trim().length() > 0) {
                        values.add(lines[j].trim());
                    }
                }
            }
            dg = new DynamicGUI(name, "", false, type, syntax, values);
        }
        dg.setStatusValue(request.getParameter(prefix + ".status"));
        return dg;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
