package com.evtanix.optimize;

import com.evtanix.middleware.data.mobile.StuffCurveStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helpers of {@link CurveDataManager}: the indicators' names by tech id (the cloud's MACD, KDJ, WR
 * and RSI, 7136 to 7139, and those of the {@link TechConfig}s made), the request texts and cache
 * addresses, the fields of the server's curve answers (4 the code, 32769 the period, 32772 the
 * file data id, 33282 the indicator's name, 33541 the linked data) and merging two answers.
 */
public class CurveUtils {
    public static final int FIELD_CODE = 4;
    public static final int FIELD_PERIOD = 32769;
    public static final int FIELD_FILE_ID = 32772;
    public static final int FIELD_TECH = 33282;
    public static final int FIELD_LINKED = 33541;

    /** The chart that draws the linked data of field 33541 (with 7005). */
    public static final int CHART_LINKED = 7003;

    private static final Map<Integer, String> techNames = new HashMap<Integer, String>();

    static {
        techNames.put(7136, "macd");
        techNames.put(7137, "kdj");
        techNames.put(7138, "wr");
        techNames.put(7139, "rsi");
    }

    public static synchronized void registerTech(int techId, String name) {
        if (name != null && name.length() > 0) {
            techNames.put(techId, name);
        }
    }

    /** The indicator's name, or "" when it has none. */
    public static synchronized String getTechName(int techId) {
        String name = techNames.get(techId);
        return name != null ? name : "";
    }

    /** The name of the indicator the answer is for (field 33282), or "" for plain prices. */
    public static String getTechName(StuffCurveStruct struct) {
        Object tech = struct != null ? struct.getField(FIELD_TECH) : null;
        return tech instanceof String ? (String) tech : "";
    }

    /** The request's line naming the indicator ("tech=macd"), or "" for one without a name. */
    public static String getTechParam(int techId) {
        String name = getTechName(techId);
        return name.length() > 0 ? "tech=" + name : "";
    }

    /** The line a paid indicator's request adds ({@link StringUtils#isChargeTech(int)}), else "". */
    public static String getChargeParam(int techId) {
        return StringUtils.isChargeTech(techId) && getTechName(techId).length() > 0 ? "\r\ncharge=1" : "";
    }

    /** The request's line of the price adjustment. */
    public static String getQuanParam(int quan) {
        return "quan=" + quan;
    }

    /** The address of a stock's K-line of the period in the five-minute cache. */
    public static String getKlineUrl(String code, String period) {
        return "kline/" + code + "/" + period;
    }

    /** The address of a stock's time-share in the five-minute cache. */
    public static String getFenshiUrl(String code) {
        return "fenshi/" + code;
    }

    /** The answer's period (field 32769), or -1 without one. */
    public static int getStructPeriod(StuffCurveStruct struct) {
        Object period = struct.getField(FIELD_PERIOD);
        return period instanceof Integer ? (Integer) period : -1;
    }

    /** A one-day time-share answer: no period, times as hhmm. */
    public static boolean isFenshiStruct(StuffCurveStruct struct) {
        double[] times = struct.getValues(CurveStuffItem.COL_TIME);
        return getStructPeriod(struct) == -1 && times != null && times.length > 0 && times[times.length - 1] < 10000;
    }

    /** A time-share of several days: no period, times as yyyyMMddhhmm. */
    public static boolean isMultiDayStruct(StuffCurveStruct struct) {
        double[] times = struct.getValues(CurveStuffItem.COL_TIME);
        return getStructPeriod(struct) == -1 && times != null && times.length > 0 && times[0] >= 1e11;
    }

    /** The chart that shows a field's data: field 33541 chart 7003; -1 for others. */
    public static int getChartIdByField(int field, int msgType) {
        return field == FIELD_LINKED ? CHART_LINKED : -1;
    }

    /** The cloud strategies (7136 to 7139). */
    public static boolean isStrategyParams(RequestParams params) {
        return params != null && params.getTechId() >= 7136 && params.getTechId() <= 7139;
    }

    /** A request for a named indicator other than a strategy. */
    public static boolean isTechRequest(CurveDataManager.RequestInfo info) {
        RequestParams params = info != null ? info.getRequestParams() : null;
        return params != null && !isStrategyParams(params) && getTechName(params.getTechId()).length() > 0;
    }

    /**
     * Merges a curve with the data of the one to merge in ({@link CurveData#mergeFrom}); the curve
     * is returned.
     */
    public static CurveData mergeCurveData(CurveData item, CurveData merged) {
        item.mergeFrom(merged);
        return item;
    }

    /**
     * The older answer's points before the newer one's, then the newer's, by time (column 1); a
     * time in both takes the newer's point. The newer answer as it is when the older is null or
     * either lacks times.
     */
    public static StuffCurveStruct mergeStruct(StuffCurveStruct newer, StuffCurveStruct older) {
        if (newer == null || older == null) {
            return newer;
        }
        double[] newTimes = newer.getValues(CurveStuffItem.COL_TIME);
        double[] oldTimes = older.getValues(CurveStuffItem.COL_TIME);
        if (newTimes == null || oldTimes == null) {
            return newer;
        }
        TreeMap<Double, Integer> byTime = new TreeMap<Double, Integer>();
        for (int i = 0; i < oldTimes.length; i++) {
            byTime.put(oldTimes[i], -1 - i);
        }
        for (int i = 0; i < newTimes.length; i++) {
            byTime.put(newTimes[i], i);
        }
        ArrayList<Integer> order = new ArrayList<Integer>(byTime.values());
        HashMap<Integer, Object> columns = new HashMap<Integer, Object>(older.getColumns());
        columns.putAll(newer.getColumns());
        for (Map.Entry<Integer, Object> column : columns.entrySet()) {
            double[] newValues = newer.getValues(column.getKey());
            double[] oldValues = older.getValues(column.getKey());
            if (newValues == null && oldValues == null) {
                continue;
            }
            double[] values = new double[order.size()];
            for (int i = 0; i < values.length; i++) {
                int at = order.get(i);
                double[] source = at >= 0 ? newValues : oldValues;
                int index = at >= 0 ? at : -1 - at;
                values[i] = source != null && index < source.length ? source[index] : Double.NaN;
            }
            column.setValue(values);
        }
        StuffCurveStruct merged = new StuffCurveStruct(columns);
        merged.dataCount = order.size();
        merged.setSenderId(newer.getSenderId());
        merged.setStaticData(newer.isStaticData());
        return merged;
    }

    /**
     * The points of the answer: all its times, or with onlyShown the count it shows
     * ({@link StuffCurveStruct#getDataCount()}).
     */
    public static int calcTotalCount(StuffCurveStruct struct, boolean onlyShown) {
        double[] times = struct.getValues(CurveStuffItem.COL_TIME);
        int all = times != null ? times.length : struct.getDataCount();
        return onlyShown ? Math.min(all, struct.getDataCount()) : all;
    }
}
