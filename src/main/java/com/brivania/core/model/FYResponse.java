/*
 * Collects a status, a message and keyed data values, and toJSON writes them as one JSON object
 * whose "data" holds the map. Status starts at 0 and message at "".
 */
package com.brivania.core.model;

import com.brivania.core.utils.FYLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A module's answer: status, message and data, as JSON {"status", "message", "data"}.
 */
public class FYResponse {

    private int status;
    private String message = "";
    private final Map<String, Object> data = new HashMap<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void setDataValue(String key, Object value) {
        data.put(key, value);
    }

    public Object getDataValue(String key) {
        return data.get(key);
    }

    public String toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", getStatus());
            obj.put("message", getMessage());
            // Status 1, message "ok" and data a=2 give status 1, message "ok" and data {"a":2}.
            obj.put("data", new JSONObject(data));
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        return obj.toString();
    }
}
