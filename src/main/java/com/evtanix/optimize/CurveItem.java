package com.evtanix.optimize;

import java.io.Serializable;

/**
 * An indicator a chart can show ({@link ChartDataSet}), by its tech id and name.
 */
public class CurveItem implements Serializable {
    private final int techId;
    private final String name;

    public CurveItem(int techId, String name) {
        this.techId = techId;
        this.name = name;
    }

    public int getTechId() {
        return techId;
    }

    public String getName() {
        return name;
    }
}
