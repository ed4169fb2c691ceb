package com.evtanix.middleware.data.mobile;

import com.evtanix.optimize.DataMessage;

import java.util.Map;

/**
 * A stock's curve as the server answers it: each column's values by the column's id (a code as
 * text, a price series as numbers).
 */
public class StuffCurveStruct extends DataMessage {
    private final Map<Integer, Object> columns;

    public StuffCurveStruct(Map<Integer, Object> columns) {
        this.columns = columns;
    }

    /** The column's value, or null when the curve lacks it. */
    public Object getData(int id) {
        return columns.get(id);
    }

    /** The column's numbers, or null when the curve lacks it. */
    public double[] getDoubleData(int id) {
        return (double[]) columns.get(id);
    }
}
