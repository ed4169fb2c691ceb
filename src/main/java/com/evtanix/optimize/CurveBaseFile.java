package com.evtanix.optimize;

import java.util.LinkedHashMap;

/**
 * An indicator's lines computed apart from the server's answer (locally or by the cloud), by line
 * name in drawing order, a value a point each.
 */
public class CurveBaseFile {
    private final LinkedHashMap<String, double[]> data = new LinkedHashMap<String, double[]>();

    public void putLine(String name, double[] values) {
        data.put(name, values);
    }

    public LinkedHashMap<String, double[]> getData() {
        return data;
    }

    /** How many points the longest line has. */
    public int getPointCount() {
        int n = 0;
        for (double[] values : data.values()) {
            n = Math.max(n, values.length);
        }
        return n;
    }
}
