package com.evtanix.optimize;

/**
 * The server's config, as the connect answer gives it (a query string such as
 * qsid=72&show_disclaimer=10000).
 */
public class ConfigInfo {
    private final QueryStringParser values;

    public ConfigInfo(String queryString) {
        values = new QueryStringParser(queryString);
    }

    /** The value as an int, or defValue when it is missing or not a number. */
    public int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(values.getValue(key));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public int getIntValue(String key, int defValue) {
        return getInt(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return getInt(key, defValue);
    }
}
