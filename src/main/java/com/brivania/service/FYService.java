/*
 * A lazily made singleton whose bridgeCallFunc takes a function name and a JSON string and returns
 * an empty string on both paths.
 */
package com.brivania.service;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.service.model.FYSInitInfo;

import org.json.JSONObject;

/**
 * The customer-service module: "init" reads {appId, appKey, channelId} and keeps the app key
 * (FYSInitInfo.setAppKey puts it in FYSModel).
 */
public class FYService {

    private static FYService instance;

    public static FYService getInstance() {
        if (instance == null) {
            instance = new FYService();
        }
        return instance;
    }

    public String bridgeCallFunc(String funcName, String infoJson) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(infoJson);
        // Any function name other than "init", or a null parse result, is only logged.
        if (!"init".equals(funcName) || json == null) {
            FYLog.d("FYService bridgeCallFunc: " + funcName);
            return "";
        }
        FYSInitInfo info = new FYSInitInfo();
        // optString gives an empty string for a missing key, so absent fields are stored as empty.
        info.setAppId(json.optString("appId"));
        info.setAppKey(json.optString("appKey"));
        info.setChannelId(json.optString("channelId"));
        return "";
    }
}
