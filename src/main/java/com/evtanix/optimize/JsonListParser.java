package com.evtanix.optimize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Reads the wealth services' JSON answers. */
public class JsonListParser {

    /**
     * The answer's top-level fields, each as text: a list or an object as its JSON, a number as
     * its digits.
     */
    public static Map<String, String> parseMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> keys = object.keys(); keys.hasNext();) {
            String key = keys.next();
            map.put(key, object.isNull(key) ? null : object.get(key).toString());
        }
        return map;
    }

    public static Map<String, String> parseToMap(String json) throws JSONException {
        return parseMap(json);
    }

    /** An answer that is a JSON array of objects: each object's fields, each as text. */
    public static List<Map<String, String>> parseList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parseMap(array.getJSONObject(i).toString()));
        }
        return list;
    }

    public static List<Map<String, String>> parse(String json) throws JSONException {
        return parseList(json);
    }
}
