package com.brivania.core.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FYJSONUtils {

    /**
     * Null on empty or bad text.
     */
    public static JSONObject jsonToJSONObject(String json) {
        if (FYStringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            FYLog.d(e.toString());
            return null;
        }
    }

    public static String jsonObjectToJSON(JSONObject object) {
        return object == null ? "" : object.toString();
    }

    public static String mapToJSON(Map map) {
        return map == null ? "" : new JSONObject(map).toString();
    }

    /**
     * The object's entries with their values as they are; null gives an empty map.
     */
    public static Map<String, Object> jsonObjectToMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        if (object != null) {
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, object.opt(key));
            }
        }
        return map;
    }

    /**
     * The object's entries with each value as text; null gives an empty map.
     */
    public static Map<String, String> jsonObjectToStringMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, object.optString(key));
            }
        }
        return map;
    }
}
