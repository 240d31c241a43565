/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.am.console.base.model;

import com.iplanet.am.console.base.ConsoleServlet;
import com.iplanet.am.console.components.view.html.DynamicGUI;
import com.iplanet.am.directory.Directory;
import com.iplanet.jato.ModelManager;
import com.iplanet.jato.model.Model;
import com.iplanet.jato.view.html.OptionList;
import com.iplanet.sso.SSOException;
import com.iplanet.sso.SSOToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * The console's service-profile plumbing, shared by the models of the
 * admin parts: a service's attribute schema, its values at a level of
 * the directory, one row per schema attribute, the DynamicGUI of the
 * current row and the storing of values.
 * <p>
 * The schema is the class path resource
 * <code>&lt;serviceName&gt;.schema</code> of the part: a line
 * <code>attribute NAME TYPE SYNTAX LABELKEY</code> starts an attribute
 * (TYPE single, single_choice, multiple_choice or list; SYNTAX boolean,
 * string, number, password or date; LABELKEY a key of the part's
 * bundle); the lines after it give <code>default=VALUE</code>,
 * <code>choice=VALUE</code> (repeated for several), <code>true=</code>
 * and <code>false=</code> (boolean values, "true" and "false" when
 * unset). Blank lines and lines starting with # are skipped.
 * <p>
 * A level is a Directory section name made by the level methods below.
 * The values of an attribute at a level are the level's own, else the
 * schema defaults; at a user level the user's effective values.
 */
public class AMServiceProfileModelBase implements Model {

    private static final List TYPES = Arrays.asList(new String[] {
        "single", "single_choice", "multiple_choice", "list"});
    private static final List SYNTAXES = Arrays.asList(new String[] {
        "boolean", "string", "number", "password", "date"});

    /** Service name to its List of AttributeSchema. */
    private static Hashtable schemas = new Hashtable();

    protected HttpServletRequest request;
    protected Map pageSessionMap;
    protected String serviceName;
    private String bundleName;
    private List attributes;
    private String level = null;
    private int currentRow = -1;

    /**
     * One attribute of a service schema.
     */
    public static class AttributeSchema {
        public String name;
        public int type;
        public int syntax;
        public String labelKey;
        public Set defaults = new LinkedHashSet();
        public List choices = new ArrayList();
        public String trueValue = "true";
        public String falseValue = "false";
    }

    /**
     * @param request the console request
     * @param bundleName the part's resource bundle, for labels
     * @param pageSessionMap the page session
     * @param serviceName the service whose schema gives the rows; null
     *        gives no rows
     */
    public AMServiceProfileModelBase(HttpServletRequest request,
        String bundleName, Map pageSessionMap, String serviceName) {
        this.request = request;
        this.bundleName = bundleName;
        this.pageSessionMap = pageSessionMap;
        this.serviceName = serviceName;
        attributes = (serviceName == null)
            ? Collections.EMPTY_LIST : getSchema(serviceName);
    }

    /**
     * Returns a service's schema, read once from its resource.
     */
    protected List getSchema(String service) {
        List schema = (List)schemas.get(service);
        if (schema == null) {
            try {
                schema = readSchema(service);
            } catch (IOException e) {
                throw new IllegalStateException("schema of " + service
                    + ": " + e);
            }
            schemas.put(service, schema);
        }
        return schema;
    }

    private List readSchema(String service) throws IOException {
        InputStream in = getClass().getClassLoader().getResourceAsStream(
            service + ".schema");
        if (in == null) {
            throw new IOException("no resource " + service + ".schema");
        }
        List schema = new ArrayList();
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(in, "UTF-8"));
        try {
            AttributeSchema attr = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] words = line.split("\\s+");
                int eq = line.indexOf('=');
                if (words[0].equals("attribute") && words.length == 5) {
                    attr = new AttributeSchema();
                    attr.name = words[1];
                    attr.type = TYPES.indexOf(words[2]);
                    attr.syntax = SYNTAXES.indexOf(words[3]);
                    attr.labelKey = words[4];
                    if (attr.type < 0 || attr.syntax < 0) {
                        throw new IOException("bad type or syntax: " + line);
                    }
                    schema.add(attr);
                } else if (attr != null && eq > 0) {
                    String key = line.substring(0, eq).trim();
                    String value = line.substring(eq + 1).trim();
                    if (key.equals("default")) {
                        attr.defaults.add(value);
                    } else if (key.equals("choice")) {
                        attr.choices.add(value);
                    } else if (key.equals("true")) {
                        attr.trueValue = value;
                    } else if (key.equals("false")) {
                        attr.falseValue = value;
                    }
                } else {
                    throw new IOException("bad line: " + line);
                }
            }
        } finally {
            reader.close();
        }
        return schema;
    }

    /* Levels: Directory section names. */

    public static String globalLevel(String service) {
        return "global " + service;
    }

    public static String organizationLevel(String service, String orgDN) {
        return "organization " + service + " " + orgDN;
    }

    public static String dynamicLevel(String service, String orgDN) {
        return "dynamic " + service + " " + orgDN;
    }

    /** A named configuration, such as a gateway profile. */
    public static String configLevel(String service, String name) {
        return "config " + service + " " + name;
    }

    public static String userLevel(String userDN) {
        return "user " + userDN;
    }

    /**
     * Sets the level the rows' values are read from.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Returns an attribute's values at a level: the level's own, at a
     * user level the user's effective ones, else the schema defaults.
     */
    public Set getValues(String level, String name) {
        Directory dir = Directory.getInstance();
        Set values;
        if (level.startsWith("user ")) {
            values = dir.getEffectiveValue(level.substring(5), serviceName,
                name);
        } else {
            values = dir.getValue(level, name);
        }
        AttributeSchema attr = getAttribute(name);
        if (values == null && attr != null) {
            values = attr.defaults;
        }
        return (values == null) ? new LinkedHashSet()
            : new LinkedHashSet(values);
    }

    /**
     * Stores values at a level: each schema attribute of the map (name to
     * a Set of values, or one String) is replaced; an empty set removes
     * it there. Names the schema lacks are left out.
     */
    public void storeValues(String level, Map values) {
        Directory dir = Directory.getInstance();
        for (Iterator i = values.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry)i.next();
            if (getAttribute((String)e.getKey()) == null) {
                continue;
            }
            Object value = e.getValue();
            dir.setValue(level, (String)e.getKey(), (value instanceof Set)
                ? (Set)value : (value == null) ? null
                : Collections.singleton(value.toString()));
        }
    }

    /* Rows: one per schema attribute, in schema order. */

    public int getSize() {
        return attributes.size();
    }

    /**
     * Returns the row of an attribute, or -1.
     */
    public int getAttributeIndex(String name) {
        for (int i = 0; i < attributes.size(); i++) {
            if (((AttributeSchema)attributes.get(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    protected AttributeSchema getAttribute(String name) {
        int index = getAttributeIndex(name);
        return (index < 0) ? null : (AttributeSchema)attributes.get(index);
    }

    /**
     * Moves to a row; false when there is no such row.
     */
    public boolean setCurrentRow(int index) {
        if (index < 0 || index >= attributes.size()) {
            return false;
        }
        currentRow = index;
        return true;
    }

    protected AttributeSchema current() {
        return (AttributeSchema)attributes.get(currentRow);
    }

    public String getAttrName() {
        return current().name;
    }

    public String getAttrLabel() {
        return getLocalizedString(current().labelKey);
    }

    public String getAttrLabel(String name) {
        AttributeSchema attr = getAttribute(name);
        return (attr == null) ? name : getLocalizedString(attr.labelKey);
    }

    public int getAttrType() {
        return current().type;
    }

    public int getAttrSyntax() {
        return current().syntax;
    }

    public String[] getAttrChoices() {
        return (String[])current().choices.toArray(new String[0]);
    }

    public String getAttrTrueValue() {
        return current().trueValue;
    }

    public String getAttrFalseValue() {
        return current().falseValue;
    }

    /**
     * Returns the current row's values at the current level.
     */
    public Set getAttrValues() {
        return getValues(level, current().name);
    }

    public Set getAttrValues(String name) {
        return getValues(level, name);
    }

    /**
     * Returns the first value of a schema attribute at the current level.
     */
    public Object getValue(String name) {
        if (getAttribute(name) == null || level == null) {
            return null;
        }
        Set values = getValues(level, name);
        return values.isEmpty() ? null : values.iterator().next();
    }

    /**
     * Returns the DynamicGUI of the current row with its values at the
     * current level.
     */
    public DynamicGUI getDynamicGUI() {
        AttributeSchema attr = current();
        Set values = getAttrValues();
        String label = getAttrLabel();
        if (attr.type == DynamicGUI.TYPE_SINGLE
            && attr.syntax == DynamicGUI.SYNTAX_BOOLEAN) {
            String value = values.isEmpty()
                ? attr.falseValue : (String)values.iterator().next();
            return new DynamicGUI(attr.name, label, false, attr.type,
                attr.syntax, attr.trueValue, attr.falseValue, value);
        } else if (attr.type == DynamicGUI.TYPE_SINGLE_CHOICE
            || attr.type == DynamicGUI.TYPE_MULTIPLE_CHOICE) {
            String[] choices = getAttrChoices();
            return new DynamicGUI(attr.name, label, false, attr.type,
                attr.syntax, values, new OptionList(choices, choices));
        }
        return new DynamicGUI(attr.name, label, false, attr.type,
            attr.syntax, values);
    }

    /**
     * Converts dates written in the console user's locale (short form)
     * into the server's default locale.
     *
     * @throws AMConsoleException for a value that is not such a date
     */
    public Set getDateInDefaultLocale(Set values) throws AMConsoleException {
        DateFormat userFormat = DateFormat.getDateInstance(DateFormat.SHORT,
            request.getLocale());
        userFormat.setLenient(false);
        DateFormat defaultFormat = DateFormat.getDateInstance(DateFormat.SHORT);
        Set dates = new LinkedHashSet();
        for (Iterator i = values.iterator(); i.hasNext(); ) {
            String value = (String)i.next();
            ParsePosition pos = new ParsePosition(0);
            Date date = userFormat.parse(value, pos);
            if (date == null || pos.getIndex() != value.length()) {
                throw new AMConsoleException("not a date: " + value);
            }
            dates.add(defaultFormat.format(date));
        }
        return dates;
    }

    /**
     * Returns a key's text in the part's bundle; the key when it lacks it.
     */
    public String getLocalizedString(String key) {
        return ModelManager.getLocalizedString(bundleName, key,
            request.getLocale(), getClass().getClassLoader());
    }

    /**
     * Returns the DN of the signed-in console user, or null.
     */
    public String getConsoleUserDN() {
        SSOToken token = ConsoleServlet.getSSOToken(request);
        try {
            return (token == null) ? null : token.getPrincipal().getName();
        } catch (SSOException e) {
            return null;
        }
    }

    /**
     * Returns whether the signed-in console user is an administrator.
     */
    public boolean isConsoleUserAdministrator() {
        String dn = getConsoleUserDN();
        return dn != null && Directory.getInstance().isAdministrator(dn);
    }
}
