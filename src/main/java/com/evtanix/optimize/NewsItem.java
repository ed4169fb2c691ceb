package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One entry of a news answer: its values by key, a key having one value or a list of them. */
public class NewsItem {
    private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

    public void addValue(String key, String value) {
        List<String> list = values.get(key);
        if (list == null) {
            list = new ArrayList<String>();
            values.put(key, list);
        }
        list.add(value);
    }

    /** The first value of the key, or null. */
    public String getValue(String key) {
        List<String> list = values.get(key);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** All the values of the key, or null when it has none. */
    public String[] getValues(String key) {
        List<String> list = values.get(key);
        return list == null ? null : list.toArray(new String[list.size()]);
    }

    /** How many rows the entry holds: the most values any of its keys has. */
    public int size() {
        int size = 0;
        for (List<String> list : values.values()) {
            size = Math.max(size, list.size());
        }
        return size;
    }
}
