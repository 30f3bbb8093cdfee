/*
 * Wraps a list of strings that starts as an empty ArrayList, with null-tolerant size and
 * first-element lookups and a conversion to a JSON array string.
 */
package app.model;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class StringListWrapper {
    public List<String> items = new ArrayList<>();

    public StringListWrapper() {

    }

    public List<String> getItems() {
        return items;
    }

    public String getFirst() {
        if(size() > 0) {
            return items.get(0);
        }

        return null;
    }

    /**
     * Treats a null list like an empty one, so getFirst and toJsonString never touch a null list.
     */
    public int size() {
        if(items != null && items.size() > 0) {
            return items.size();
        }

        return 0;
    }

    /**
     * The argument may be null; size then reports 0.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public String toJsonString() {
        // A null or empty list gives the literal "[]" without building a JSONArray.
        if(size() <= 0) {
            return "[]";
        }

        JSONArray jsonArray = new JSONArray(items.size());
        for(String i : items) {
            jsonArray.add(i);
        }

        return jsonArray.toJSONString();
    }
}
