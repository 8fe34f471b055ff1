/*
 * Carries a custom event id and a free-form parameter map. getParams creates an empty HashMap on
 * first use and then returns that same instance, so callers can add entries to it directly. After
 * setParams(null), the next get starts a new empty map.
 */
package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义事件类
 */
public class FYGCommonEventInfo {

    private String eventId; // 事件id
    private Map params;

    public String getEventId() {
        return FYStringUtils.clearNull(eventId);
    }

    public Map getParams() {
        if (params == null) {
            params = new HashMap();
        }
        return params;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setParams(Map params) {
        this.params = params;
    }
}
