/*
 * Holds the launch values for reporting, namely game version, app id, app key and channel, and
 * getParams turns all four into JSON. Fields start as empty strings, but the setters accept null,
 * which is why each getter runs its value through FYStringUtils.clearNull.
 */
package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报开始
 */
public class FYStartInfo {

    private String gameVersion = ""; // 游戏版本号
    private String appId = ""; // 游戏id
    private String appKey = ""; // appKey
    private String channelId = ""; // 渠道

    public String getAppId() {
        return FYStringUtils.clearNull(appId);
    }

    public String getAppKey() {
        return FYStringUtils.clearNull(appKey);
    }

    public String getChannelId() {
        return FYStringUtils.clearNull(channelId);
    }

    public String getGameVersion() {
        return FYStringUtils.clearNull(gameVersion);
    }

    /**
     * Every value, appKey included, goes into the JSON under a key equal to its field name.
     */
    public String getParams() {
        Map map = new HashMap();
        map.put("gameVersion", getGameVersion());
        map.put("appId", getAppId());
        map.put("appKey", getAppKey());
        map.put("channelId", getChannelId());
        return FYJSONUtils.mapToJSON(map);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
