package com.evtanix.optimize;

import java.util.ArrayList;

/**
 * The cloud indicator service's answer for one stock ({@link CurveCloudRequest}): its code and
 * message, the stock, the indicator's parameters (M and the short and long DIF periods) and its
 * signal points, a date (yyyyMMdd) and a type (buy or sell) each.
 */
public class CurveCloudResult {
    private final String code;
    private final String msg;
    private final String stockCode;
    private final String m;
    private final String difLong;
    private final String difShort;
    private final ArrayList<String> dates;
    private final ArrayList<String> types;

    public CurveCloudResult(String code, String msg, String stockCode, String m, String difLong, String difShort,
            ArrayList<String> dates, ArrayList<String> types) {
        this.code = code;
        this.msg = msg;
        this.stockCode = stockCode;
        this.m = m;
        this.difLong = difLong;
        this.difShort = difShort;
        this.dates = dates;
        this.types = types;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getM() {
        return m;
    }

    public String getDifLong() {
        return difLong;
    }

    public String getDifShort() {
        return difShort;
    }

    /** The signal dates, or null when the answer has none. */
    public ArrayList<String> getDates() {
        return dates;
    }

    /** The signal types, in the order of {@link #getDates()}, or null. */
    public ArrayList<String> getTypes() {
        return types;
    }

    /** Whether the service answered with success (code "0") and signal points. */
    public boolean hasSignals() {
        return "0".equals(code) && dates != null && types != null && !dates.isEmpty();
    }
}
