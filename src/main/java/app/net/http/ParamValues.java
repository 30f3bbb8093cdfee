/*
 * Keeps the values stored under one parameter name; the list is created on the first add.
 */
package app.net.http;

import java.util.ArrayList;

public class ParamValues {
    public ArrayList<FormParam> values = null;

    public ParamValues(FormParam v) {
        replace(v);
    }

    public synchronized void add(FormParam p) {
        if (values == null) {
            values = new ArrayList<FormParam>(1);
        }
        values.add(p);
    }

    /**
     * Throws if nothing has been added yet, because the list is still null.
     */
    public FormParam get(int index) {
        return values.get(index);
    }

    public ArrayList<FormParam> getAll() {
        return values;
    }

    public boolean hasMultiple() {
        return values != null && values.size() > 1;
    }

    /**
     * Clears the list and then adds, so count is 1 afterwards. RequestParams adds values only
     * through this method, so each of its keys holds one value.
     */
    public synchronized void replace(FormParam p) {
        if (values != null && values.size() > 0) {
            values.clear();
        }
        add(p);
    }

    public int count() {
        return values != null ? values.size() : 0;
    }
}
