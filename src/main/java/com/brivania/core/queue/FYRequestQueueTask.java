/*
 * Holds one request. getMap flattens it for storage with params as JSON text, and getTask rebuilds
 * a task from such a map.
 */
package com.brivania.core.queue;

import com.brivania.core.utils.FYJSONUtils;


import java.util.HashMap;
import java.util.Map;

/**
 * One queued request: its id, URL and params. getMap/getTask turn it into the map that the queue
 * stores and back.
 */
public class FYRequestQueueTask {

    private final String taskId;
    private final String url;
    private final Map params;
    private int failureTimes;

    public FYRequestQueueTask(String taskId, String url, Map params) {
        this.taskId = taskId;
        this.url = url;
        // A null params map becomes an empty one, so getParams never returns null.
        this.params = params == null ? new HashMap() : params;
    }

    public static FYRequestQueueTask getTask(Map map) {
        // A missing params entry becomes the text "null", which fails to parse, so the task gets
        // an empty params map. Nested objects come back as JSONObject, not Map.
        Map<String, Object> params = FYJSONUtils.jsonObjectToMap(FYJSONUtils.jsonToJSONObject(String.valueOf(map.get("params"))));
        // A missing taskId or url becomes the text "null".
        return new FYRequestQueueTask(String.valueOf(map.get("taskId")), String.valueOf(map.get("url")), params);
    }

    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        map.put("url", url);
        map.put("params", FYJSONUtils.mapToJSON(params));
        return map;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public Map getParams() {
        return params;
    }

    public void setFailureTimes(int failureTimes) {
        this.failureTimes = failureTimes;
    }
}
