package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of an answer document by name: each attribute of its elements, and the text of each
 * element that holds text alone, in the document's order.
 */
public class FieldTable extends ResponseNode {
    private final Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();

    void add(String name, String value) {
        List<String> values = fields.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            fields.put(name, values);
        }
        values.add(value);
    }

    /** The values of the field, in the document's order, or null when it has none. */
    public String[] getValues(String name) {
        List<String> values = fields.get(name);
        return values == null ? null : values.toArray(new String[values.size()]);
    }
}
