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

    /** The points shown, -1 until set (then the time column's length); totalCount all points. */
    public int dataCount = -1;
    public int totalCount = -1;
    private boolean realtime;
    private boolean cached;
    private boolean staticData;
    private boolean local;
    private boolean mainUnit;
    /** The session id of the request answered; -1 for a realtime push. */
    private int senderId = -1;

    public Map<Integer, Object> getColumns() {
        return columns;
    }

    public boolean hasField(int id) {
        return columns.containsKey(id);
    }

    public Object getField(int id) {
        return columns.get(id);
    }

    /** The column's numbers, or null when it lacks them. */
    public double[] getValues(int id) {
        Object values = columns.get(id);
        return values instanceof double[] ? (double[]) values : null;
    }

    public int getDataCount() {
        if (dataCount >= 0) {
            return dataCount;
        }
        double[] times = getValues(1);
        return times != null ? times.length : 0;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    /** Whether the five-minute cache holds this answer. */
    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /** Whether it is the day's fixed data, the same for every K-line chart. */
    public boolean isStaticData() {
        return staticData;
    }

    public void setStaticData(boolean staticData) {
        this.staticData = staticData;
    }

    /** Whether it was made on the phone, not sent by the server. */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isMainUnit() {
        return mainUnit;
    }

    public void setMainUnit(boolean mainUnit) {
        this.mainUnit = mainUnit;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }
}
