/*
 * Holds shared report settings and identifiers, and sends ad events to the upload service. It also
 * keeps local markers that decide whether a launch, activation or registration should count.
 * report copies the caller's params and adds event_id, event_time and network_mode. Events 302 and
 * 303 are sent later on a Handler and backdated by that delay, and all other events are sent at
 * once. The check methods compare the current server time with timestamps stored in FYStorageUtils
 * and return "1" or "0" as strings. OaidCallback fills oaid, and ReportTask reads oaid, uploader
 * and appKey from this object.
 */
package com.brivania.adreport.event;

import android.os.Handler;

import com.brivania.adreport.network.NetworkHelper;
import com.brivania.adreport.track.AdReportService;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdReportManager {

    /**
     * Empty until OaidCallback stores a value. ReportTask adds it to each report.
     */
    String oaid = "";

    /**
     * Seconds that a 303 event waits, and also how far its event_time is moved back.
     */
    int delaySeconds = 2;

    /**
     * Seconds that a 302 event waits, and also how far its event_time is moved back.
     */
    public int retryDelaySeconds = 3;

    public HashMap<String, String> baseParams;

    public HashMap<String, String> extraParams;

    public HashMap<String, String> accountParams;

    public HashMap<String, String> deviceParams;

    public HashMap<String, String> orderParams;

    /**
     * When true, report returns before sending anything.
     */
    public boolean debug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG.equals("1");

    /**
     * Shared with ReportTask through the manager field.
     */
    AdReportService uploader = new AdReportService();

    // data
    private FYStorageUtils storage;

    public String userId;

    public String appId;

    public String channelId;

    public String appKey;

    public String deviceId;

    /**
     * reporter initialization. set some common report params.
     */
    public AdReportManager() {

        storage = new FYStorageUtils();

        this.baseParams = new HashMap<>();

        this.appId = FYCoreConfigManager.getInstance().FY_GAME_APPID;
        this.appKey = FYCoreConfigManager.getInstance().FY_GAME_APPKEY;
        this.channelId = FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;

        // report does not merge baseParams or the other maps below. It sends only what its params
        // argument holds plus the fields it adds.
        baseParams.put("event_id", "");
        baseParams.put("event_time", "");
        baseParams.put("app_id", FYStringUtils.clearNull(this.appId));
        baseParams.put("v_device_id", FYDeviceInfo.getRandomDeviceId());
        baseParams.put("game_version", "");
        baseParams.put("event_type", "default");
        baseParams.put("os", "1");
        baseParams.put("channel_id", this.channelId);
        baseParams.put("up_type", "android_sdk");
        baseParams.put("sign_type", "md5");
        baseParams.put("sign_version", "1.0");
        baseParams.put("sdk_version", "3.3.39");

        this.extraParams = new HashMap<>();

        this.accountParams = new HashMap<>();
        accountParams.put("open_id", "");
        accountParams.put("union_id", "");

        this.deviceParams = new HashMap<>();

        deviceParams.put("idfa", "");
        deviceParams.put("aaid", "");
        deviceParams.put("caid", "");

        this.orderParams = new HashMap<>();
        orderParams.put("order_id", "");
        orderParams.put("amount", "");
        orderParams.put("goods_id", "");
        orderParams.put("sandbox", "");
        orderParams.put("role_id", "");
        orderParams.put("server_id", "");
        orderParams.put("player_id", "");
    }


    /**
     * Sends one event with the caller's params. params must not be null, because HashMap.putAll
     * throws on null.
     */
    public final void report(final String eventId, final Map params, final String url) {

        final Map<String, String> ps = new HashMap<>();

        if (debug) {
            return;
        }

        // Copies into a new map so the caller's map is not changed.
        ps.putAll(params);

        // The time is read after the delay and then moved back by the same amount. For example, if
        // the server time is 1000 when the task runs 2 seconds later, event_time becomes 998,
        // which is about when report was called.
        if ("303".equals(eventId)) {
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    long eventTime;
                    try {
                        // Falls back to the device clock in seconds when the server time is
                        // missing or not numeric.
                        eventTime = Long.parseLong(FYServerConfigManager.getInstance().getServerTime());
                    } catch (Exception e) {
                        eventTime = System.currentTimeMillis() / 1000;
                    }
                    ps.put("event_time", String.valueOf(eventTime - delaySeconds));
                    ps.put("event_id", FYStringUtils.clearNull(eventId));
                    ps.put("network_mode", NetworkHelper.getNetworkMode(FYAPP.getInstance().getApplication()));
                    uploader.submit(ps, url, appKey);
                }
            }, delaySeconds * 1000);
        } else if ("302".equals(eventId)) {
            // Event 302 waits retryDelaySeconds before sending, and is backdated by as much.
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    long serverTime;
                    try {
                        serverTime = Long.parseLong(FYServerConfigManager.getInstance().getServerTime());
                    } catch (Exception e) {
                        serverTime = System.currentTimeMillis() / 1000;
                    }
                    ps.put("event_time", String.valueOf(serverTime - retryDelaySeconds));
                    ps.put("event_id", FYStringUtils.clearNull(eventId));
                    ps.put("network_mode", NetworkHelper.getNetworkMode(FYAPP.getInstance().getApplication()));
                    uploader.submit(ps, url, appKey);
                }
            }, retryDelaySeconds * 1000);
        } else {
            // Other events are sent at once with the server time string as it is, and with no
            // fallback to the device clock.
            ps.put("event_id", FYStringUtils.clearNull(eventId));
            ps.put("event_time", FYStringUtils.clearNull(FYServerConfigManager.getInstance().getServerTime()));
            ps.put("network_mode", NetworkHelper.getNetworkMode(FYAPP.getInstance().getApplication()));
            uploader.submit(ps, url, appKey);
        }
    }

    /*
     计算roleId = md5(playerId + playerName);
     */
    public final String computeRoleId(String playerId, String playerName) {
        // The two values are joined before hashing, so ("12", "ab") hashes "12ab". The result is
        // also stored as role_id in orderParams.
        String roleId = FYMD5Utils.md5(playerId + playerName);
        orderParams.put("role_id", roleId);
        return roleId;
    }

    // first launch app效果数
    public final String checkFirstLaunch() {

        // Stores the MD5 of the app id. The method returns "1" the first time it runs for an app
        // id, and again whenever the app id differs from the stored one.
        String md5 = this.storage.getString("FY_ADREPORT_FIRST_KEY");
        String appid = FYStringUtils.clearNull(this.appId);
        FYLog.d(appid);
        String appidMd5 = FYMD5Utils.md5(appid);
        FYLog.d(appidMd5);
        if (!appidMd5.equals(md5)) {
            this.storage.setString("FY_ADREPORT_FIRST_KEY", appidMd5);
            return "1";
        }
        return "0";
    }

    // 激活效果数 - 本地
    public final String checkEffectActivity() {
        String serverTime = FYServerConfigManager.getInstance().getServerTime();

        // If the server time cannot be parsed, this stays 0.
        Long currentTimestamp = 0L;
        try {
            currentTimestamp = Long.valueOf(serverTime);
        } catch (Exception e) {
            FYLog.d(e.toString());
        }

        String pastTime = this.storage.getString("FY_ADREPORT_EFFECTACTIVITY_KEY");

        Long pastTimestamp = 0L;
        if (!FYStringUtils.isEmpty(pastTime)) {
            try {
                pastTimestamp = Long.valueOf(pastTime);
            } catch (Exception e) {
                FYLog.d(e.toString());
            }
        }

        // 3600*30*24 is 2,592,000 seconds, which is 30 days. For example, a stored time of
        // 1,000,000 and a current time of 3,600,000 differ by 2,600,000, so the method returns "1"
        // and stores the new time.
        if (FYStringUtils.isEmpty(pastTime) || currentTimestamp - pastTimestamp > 3600*30*24) {
            this.storage.setString("FY_ADREPORT_EFFECTACTIVITY_KEY", serverTime);
            return "1";
        }
        return "0";
    }

    // 注册效果数-本地
    public final String checkEffectRegister(String params) {

        // An empty key counts as nothing and stores nothing.
        if (FYStringUtils.isEmpty(params)){
            return "0";
        }

        String serverTime = FYServerConfigManager.getInstance().getServerTime();

        Long currentTimestamp = 0L;
        try {
            currentTimestamp = Long.valueOf(serverTime);
        } catch (Exception e) {
            FYLog.d(e.toString());
        }

        // Each distinct params value has its own stored time, so each one gets its own 30-day
        // window.
        String pastTime = this.storage.getMapItem("FY_NEW_ADREPORT_EFFECT_REGISTER_ARR", params);

        Long pastTimestamp = 0L;
        if (!FYStringUtils.isEmpty(pastTime)) {
            try {
                pastTimestamp = Long.valueOf(pastTime);
            } catch (Exception e) {
                FYLog.d(e.toString());
            }
        }

        if (FYStringUtils.isEmpty(pastTime) || currentTimestamp - pastTimestamp > 3600*30*24) {
            this.storage.setMapItem("FY_NEW_ADREPORT_EFFECT_REGISTER_ARR", params, serverTime);
            
            return "1";
        }
        return "0";
    }
}
