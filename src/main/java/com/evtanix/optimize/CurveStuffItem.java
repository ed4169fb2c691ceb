package com.evtanix.optimize;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One line of a curve, a value a point: a column of the server's answer (by its id), a line
 * computed apart ({@link CurveBaseFile}, id -1), a signal line (a value where the signal fires,
 * NaN elsewhere) or a static reference line. The static methods fill a curve's list of lines
 * from the answers.
 */
public class CurveStuffItem {
    /** The time column: hhmm for a time-share, yyyyMMdd for a K-line. */
    public static final int COL_TIME = 1;

    private final int id;
    private final String name;
    private double[] values;
    private boolean signal;
    private boolean staticLine;

    public CurveStuffItem(int id, String name, double[] values) {
        this.id = id;
        this.name = name;
        this.values = values != null ? values : new double[0];
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double[] getValues() {
        return values;
    }

    public boolean isSignal() {
        return signal;
    }

    public boolean isStatic() {
        return staticLine;
    }

    public void setStatic(boolean staticLine) {
        this.staticLine = staticLine;
    }

    /** Replaces the lines with the answer's columns of numbers, the time column first. */
    public static void parse(StuffCurveStruct struct, List<CurveStuffItem> items) {
        items.clear();
        for (Map.Entry<Integer, Object> column : struct.getColumns().entrySet()) {
            if (column.getValue() instanceof double[]) {
                CurveStuffItem item = new CurveStuffItem(column.getKey(), "" + column.getKey(), (double[]) column.getValue());
                items.add(column.getKey() == COL_TIME ? 0 : items.size(), item);
            }
        }
    }

    /**
     * Adds a realtime answer's points to the lines of the same column: a point at the time of the
     * last one replaces it, a later one is appended.
     */
    public static void appendRealtime(StuffCurveStruct struct, List<CurveStuffItem> items) {
        double[] times = struct.getValues(COL_TIME);
        CurveStuffItem timeItem = find(items, COL_TIME);
        if (times == null || timeItem == null) {
            return;
        }
        double[] oldTimes = timeItem.values;
        for (int p = 0; p < times.length; p++) {
            boolean replace = oldTimes.length > 0 && oldTimes[oldTimes.length - 1] == times[p];
            if (oldTimes.length > 0 && times[p] < oldTimes[oldTimes.length - 1]) {
                continue;
            }
            for (CurveStuffItem item : items) {
                double[] add = item.id == COL_TIME ? times : struct.getValues(item.id);
                if (add == null || p >= add.length || item.signal || item.staticLine || item.id < 0) {
                    continue;
                }
                if (replace && item.values.length > 0) {
                    item.values[item.values.length - 1] = add[p];
                } else {
                    item.values = Arrays.copyOf(item.values, item.values.length + 1);
                    item.values[item.values.length - 1] = add[p];
                }
            }
            oldTimes = timeItem.values;
        }
    }

    /**
     * Lays a signal answer over the lines: each of its columns of numbers (other than time) becomes
     * a signal line on the lines' times, its value where the signal's time matches, NaN elsewhere.
     */
    public static void addSignals(StuffCurveStruct signal, List<CurveStuffItem> items) {
        double[] signalTimes = signal.getValues(COL_TIME);
        CurveStuffItem timeItem = find(items, COL_TIME);
        if (signalTimes == null || timeItem == null) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).signal) {
                items.remove(i);
            }
        }
        for (Map.Entry<Integer, Object> column : signal.getColumns().entrySet()) {
            if (column.getKey() == COL_TIME || !(column.getValue() instanceof double[])) {
                continue;
            }
            double[] source = (double[]) column.getValue();
            double[] values = new double[timeItem.values.length];
            Arrays.fill(values, Double.NaN);
            for (int s = 0; s < signalTimes.length && s < source.length; s++) {
                int at = Arrays.binarySearch(timeItem.values, signalTimes[s]);
                if (at >= 0) {
                    values[at] = source[s];
                }
            }
            CurveStuffItem item = new CurveStuffItem(column.getKey(), "" + column.getKey(), values);
            item.signal = true;
            items.add(item);
        }
    }

    /**
     * Adds lines computed apart, aligned on the last points of the lines (a computed line may be
     * shorter than the answer; its first points are then NaN).
     */
    public static void addLines(Map<String, double[]> lines, List<CurveStuffItem> items) {
        CurveStuffItem timeItem = find(items, COL_TIME);
        int count = timeItem != null ? timeItem.values.length : 0;
        for (Map.Entry<String, double[]> line : lines.entrySet()) {
            double[] source = line.getValue();
            int n = Math.max(count, source.length);
            double[] values = new double[n];
            Arrays.fill(values, Double.NaN);
            System.arraycopy(source, 0, values, n - source.length, source.length);
            items.add(new CurveStuffItem(-1, line.getKey(), values));
        }
    }

    /** The line of the column id, or null. */
    public static CurveStuffItem find(List<CurveStuffItem> items, int id) {
        for (CurveStuffItem item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }
}
