/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.html;

import com.iplanet.jato.view.DisplayField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The labels and values of a choice.
 */
public class OptionList {

    private List labels = new ArrayList();
    private List values = new ArrayList();

    public OptionList() {
    }

    public OptionList(String[] labels, String[] values) {
        for (int i = 0; i < labels.length; i++) {
            add(labels[i], values[i]);
        }
    }

    public void add(String label, String value) {
        labels.add(label);
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public String getLabel(int index) {
        return (String)labels.get(index);
    }

    public String getValue(int index) {
        return (String)values.get(index);
    }

    /**
     * Writes the options as an HTML select, the given values selected.
     */
    public void writeSelect(StringBuffer out, String name, boolean multiple,
        Collection selected) {
        out.append("<select name=\"").append(DisplayField.escape(name))
            .append("\"").append(multiple ? " multiple" : "").append(">");
        for (int i = 0; i < size(); i++) {
            String value = getValue(i);
            out.append("<option value=\"").append(DisplayField.escape(value))
                .append("\"").append(selected.contains(value) ? " selected" : "")
                .append(">").append(DisplayField.escape(getLabel(i)))
                .append("</option>");
        }
        out.append("</select>");
    }
}
