/*
 * Bridges the game and the anti-addiction engine. bridgeDoInit must come first: it installs a
 * listener that forwards timeout, real-name and pay-limit events to the game's callback as (event
 * name, response JSON). It also requests the server config and starts the controller's timer.
 * bridgeCallFunc turns realName or limitPay JSON into info objects for RealNameVerifier or
 * LimitPayHandler. onStart and onStop set the controller's background flag.
 */
package com.brivania.antiaddiction;

import com.brivania.antiaddiction.listener.FYAntiAddictionBridgeCallback;
import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.manager.AntiAddictionController;
import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.brivania.antiaddiction.manager.LimitPayHandler;
import com.brivania.antiaddiction.manager.RealNameVerifier;
import com.brivania.antiaddiction.model.FYANLimitPayInfo;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

/**
 * The anti-addiction SDK: its engine's events go to the game through the bridge callback; the
 * game sends the user's real-name data ("realName") and the payments to check ("limitPay").
 */
public class FYAntiAddiction {

    public static final String NAME = "FYAntiAddiction";
    public static final String VERSION = "3.3.39";

    private static FYAntiAddiction instance;

    public static FYAntiAddiction getInstance() {
        if (instance == null) {
            instance = new FYAntiAddiction();
        }
        return instance;
    }

    /**
     * A null callback returns before anything starts, so neither the config request nor the timer
     * runs; a repeat call replaces the listener and calls timer.start again.
     */
    public String bridgeDoInit(String infoJson, final FYAntiAddictionBridgeCallback bridgeCallback) {
        if (bridgeCallback == null) {
            FYLog.d("FYAntiAddiction bridgeDoInit: bridgeCallback 不能为空");
            return "";
        }
        // The holder keeps a single listener, so the latest bridgeDoInit's callback receives all
        // three events.
        FYAntiAddictionListenerHolder.getInstence().setListener(new FYAntiAddictionListenerHolder.FYAntiAddictionListener() {
            @Override
            public void fyanTimeOutCallback(FYANResponse response) {
                bridgeCallback.callback("FYANTimeOutCallback", response.toJSON());
            }

            @Override
            public void fyanRealNameCallback(FYANResponse response) {
                bridgeCallback.callback("FYANRealNameCallback", response.toJSON());
            }

            @Override
            public void fyanLimitPayCallback(FYANResponse response) {
                bridgeCallback.callback("FYANLimitPayCallback", response.toJSON());
            }
        });
        // The request answers asynchronously; until valid data arrives the config manager's switch
        // reads 0, meaning off.
        FYANServerConfigManager.getInstance().request();
        AntiAddictionController.getInstance().timer.start();
        return "";
    }

    /**
     * Always answers empty; results reach the game later as bridge callback events. Unknown
     * function names are ignored without a log.
     */
    public String bridgeCallFunc(String funcName, String infoJson) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(infoJson);
        if (FYStringUtils.isEmpty(funcName) || json == null) {
            FYLog.d("FYAntiAddiction bridgeCallFunc: funcName 或 infoJson 错误");
            return "";
        }
        if ("realName".equals(funcName)) {
            FYANRealNameInfo info = new FYANRealNameInfo();
            info.setOpenId(json.optString("openId"));
            info.setUnionId(json.optString("unionId"));
            info.setUuid(json.optString("uuid"));
            info.setScene(json.optString("scene"));
            // Missing keys become empty strings through optString, not null.
            info.setIdentityName(json.optString("identityName"));
            info.setIdentityNo(json.optString("identityNo"));
            info.setIdentityBirthday(json.optString("identityBirthday"));
            info.setIdentityAge(json.optString("identityAge"));
            // A new verifier for each call, whereas pay checks go through LimitPayHandler's shared
            // instance.
            new RealNameVerifier().request(info);
        } else if ("limitPay".equals(funcName)) {
            FYANLimitPayInfo info = new FYANLimitPayInfo();
            info.setPlayerId(json.optString("playerId"));
            info.setServerId(json.optString("serverId"));
            info.setOpenId(json.optString("openId"));
            info.setAmount(json.optString("amount"));
            info.setExtra(json.optString("extra"));
            LimitPayHandler.getInstance().request(info);
        }
        return "";
    }

    /**
     * Marks the app as in the foreground on the shared controller; onStop sets the flag back to
     * true.
     */
    public void onStart() {
        AntiAddictionController.getInstance().inBackground = false;
    }

    public void onStop() {
        AntiAddictionController.getInstance().inBackground = true;
    }
}
