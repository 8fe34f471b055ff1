package com.brivania.core.utils;

import org.json.JSONObject;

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
}
