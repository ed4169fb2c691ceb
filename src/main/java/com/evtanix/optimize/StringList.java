package com.evtanix.optimize;

import java.util.ArrayList;

/** A list of texts, such as the names or the codes of the stocks of a table. */
public class StringList {
    private final ArrayList<String> items = new ArrayList<String>();

    public void addItem(String item) {
        items.add(item);
    }

    public String getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }
}
