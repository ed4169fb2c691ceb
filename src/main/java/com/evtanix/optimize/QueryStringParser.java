package com.evtanix.optimize;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a query string of the form key=value&key2=value2, with URL-encoded (UTF-8) keys and
 * values. Built from a context, it reads the app's install parameters (channelid and the like)
 * from the asset passport.txt.
 */
public class QueryStringParser {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public QueryStringParser(String queryString) {
        parse(queryString);
    }

    public QueryStringParser(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("passport.txt"), "UTF-8"));
            parse(reader.readLine());
            reader.close();
        } catch (Exception e) {
            Logger.error("QueryStringParser", "passport.txt: " + e.getMessage());
        }
    }

    private void parse(String queryString) {
        if (queryString == null) {
            return;
        }
        for (String pair : queryString.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() == 0 || eq == 0) {
                continue;
            }
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(decode(key), decode(value));
        }
    }

    /** The value of the key, or null when the query string lacks it. */
    public String getValue(String key) {
        return values.get(key);
    }

    public String get(String key) {
        return getValue(key);
    }

    /** All keys and values, in the order given. */
    public Map<String, String> getValues() {
        return values;
    }

    public static String encode(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
