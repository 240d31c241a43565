/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.am.console.components.view.html;

import com.iplanet.jato.view.html.OptionList;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One service attribute as a page shows and posts it: name, label, type,
 * syntax, values and, for user profiles, a status.
 */
public class DynamicGUI {

    /** Types. */
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_SINGLE_CHOICE = 1;
    public static final int TYPE_MULTIPLE_CHOICE = 2;
    public static final int TYPE_LIST = 3;

    /** Syntaxes. */
    public static final int SYNTAX_BOOLEAN = 0;
    public static final int SYNTAX_STRING = 1;
    public static final int SYNTAX_NUMBER = 2;
    public static final int SYNTAX_PASSWORD = 3;
    public static final int SYNTAX_DATE = 4;

    private String name;
    private String label;
    private int type;
    private int syntax;
    private Set values;
    private OptionList options = null;
    private String trueValue = null;
    private String falseValue = null;
    private boolean readOnly = false;
    private String statusValue = null;
    private OptionList statusOptions = null;

    public DynamicGUI(String name, String label, boolean required, int type,
        int syntax, Set values) {
        this.name = name;
        this.label = label;
        this.type = type;
        this.syntax = syntax;
        this.values = (values == null) ? new LinkedHashSet()
            : new LinkedHashSet(values);
    }

    /**
     * An attribute offering a choice of options.
     */
    public DynamicGUI(String name, String label, boolean required, int type,
        int syntax, Set values, OptionList options) {
        this(name, label, required, type, syntax, values);
        this.options = options;
    }

    /**
     * A true/false attribute: its one value is the true or the false
     * value.
     */
    public DynamicGUI(String name, String label, boolean required, int type,
        int syntax, String trueValue, String falseValue, String value) {
        this(name, label, required, type, syntax,
            Collections.singleton(value));
        this.trueValue = trueValue;
        this.falseValue = falseValue;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public int getSyntax() {
        return syntax;
    }

    public Set getValues() {
        return values;
    }

    public OptionList getOptions() {
        return options;
    }

    public String getTrueValue() {
        return trueValue;
    }

    public String getFalseValue() {
        return falseValue;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    /**
     * Returns the status shown with the attribute, or as posted back.
     */
    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusOptions(OptionList statusOptions) {
        this.statusOptions = statusOptions;
    }

    public OptionList getStatusOptions() {
        return statusOptions;
    }

    /**
     * Labels the list's add button; the stand-in edits a list as text,
     * one value a line, and draws no such button.
     */
    public void setAddButtonStr(String addButtonStr) {
    }

    /**
     * Labels the list's remove button; none is drawn (see above).
     */
    public void setRemoveButtonStr(String removeButtonStr) {
    }
}
