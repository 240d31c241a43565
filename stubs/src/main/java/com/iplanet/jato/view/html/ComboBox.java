/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.html;

import com.iplanet.jato.view.DisplayField;
import com.iplanet.jato.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * A choice of one option.
 */
public class ComboBox extends DisplayField {

    private OptionList options = new OptionList();

    public ComboBox(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void setOptions(OptionList options) {
        this.options = options;
    }

    public OptionList getOptions() {
        return options;
    }

    public void display(StringBuffer out, String link) {
        displaySelect(out, false, Arrays.asList(getValues()));
    }

    /**
     * Writes a select of the options, the given values selected.
     */
    protected void displaySelect(StringBuffer out, boolean multiple,
        List selected) {
        out.append(escape(getName())).append(": ");
        options.writeSelect(out, getQualifiedName(), multiple, selected);
    }
}
