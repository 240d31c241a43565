/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato.view.html;

import com.iplanet.jato.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of options posted whole: every option is written selected, as
 * the console's pages post the whole list (their values are what the
 * list holds, not a choice).
 */
public class ListBox extends ComboBox {

    public ListBox(View parent, String name, Object value) {
        super(parent, name, value);
    }

    public void display(StringBuffer out, String link) {
        List all = new ArrayList();
        for (int i = 0; i < getOptions().size(); i++) {
            all.add(getOptions().getValue(i));
        }
        displaySelect(out, true, all);
    }
}
