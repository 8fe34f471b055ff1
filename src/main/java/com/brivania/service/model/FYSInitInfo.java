/*
 * Holds the app id, channel id and app key used at initialization, passing each read through
 * FYStringUtils.clearNull and turning all three into one JSON string in getParams. Setting the app
 * key also forwards it to the shared FYSModel instance, while the app id and channel id setters
 * only store the value.
 */
package com.brivania.service.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYSInitInfo {
    private String appKey;
    private String appId;
    private String channelId;

    public String getAppKey() {
        return FYStringUtils.clearNull(appKey);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
        FYSModel.getInstance().setAppKey(appKey);
    }

    public String getAppId() {
        return FYStringUtils.clearNull(appId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getChannelId() {
        return FYStringUtils.clearNull(channelId);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getParams() {
        // Keys are fixed strings, and each field is passed through clearNull directly, the same as
        // the getters do, before the map goes to FYJSONUtils.mapToJSON.
        Map<String, Object> map = new HashMap<>();
        map.put("appId", FYStringUtils.clearNull(appId));
        map.put("channelId", FYStringUtils.clearNull(channelId));
        map.put("appKey", FYStringUtils.clearNull(appKey));
        return FYJSONUtils.mapToJSON(map);
    }
}
