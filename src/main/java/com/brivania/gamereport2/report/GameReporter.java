/*
 * Holds the parameter maps for game event reports and sends events through a ReportSender. The
 * constructor fills the maps from FYCoreConfigManager, mostly with empty values. timerListener
 * drives reportOnline, which merges user, player and runtime parameters with a heartbeat sequence
 * number into event "104". postEvent adds device, network and time fields to a copy of the
 * parameters, and delays event "101" and the first heartbeat by delaySeconds. Nothing is sent when
 * the game debug flag is "1".
 */
package com.brivania.gamereport2.report;

import android.os.Handler;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimerPlus;
import com.brivania.gamereport2.urls.ReportState;
import com.brivania.gamereport2.urls.ReportUrls;
import com.brivania.gamereport2.queue.ReportSender;
import com.brivania.gamereport2.network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public final class GameReporter {
    public String appId, appKey, gameRole, gameServer, channelId, deviceId, deviceModel;
    public FYStorageUtils storage;
    public HashMap<String, String> commonParams, userParams, playerParams, sdkParams, paymentParams;
    public Map runtimeParams;
    ReportSender sender;
    /**
     * Heartbeat counter sent as "seq"; it advances at most once per timer tick, and only while not
     * paused.
     */
    int sequence;
    /**
     * Pause state copied from ReportState on each reportOnline; onTick reads the value left by the
     * previous report.
     */
    boolean paused;
    public FYTimerPlus timer;
    int delaySeconds = 2;//延迟上报时间，以秒为单位
    /**
     * Read once when the reporter is built, so a later change to the config flag has no effect on
     * this instance.
     */
    private boolean isDebug = FYCoreConfigManager.getInstance().FY_GAME_DEBUG.equals("1");
    public GameReporter() {
        sender = new ReportSender();
        storage = new FYStorageUtils();
        commonParams = new HashMap<String, String>();
        appId = FYCoreConfigManager.getInstance().FY_GAME_APPID;
        channelId = FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;
        appKey = FYCoreConfigManager.getInstance().FY_GAME_APPKEY;
        String dataVersion = FYCoreConfigManager.getInstance().getGameExtra("data_version");
        commonParams.put("event_id", "");// 事件名称
        commonParams.put("event_time", "");// 事件时间，接口调用时校正
        commonParams.put("app_id", FYStringUtils.clearNull(appId));// 游戏提供的app id
        commonParams.put("channel_id", FYStringUtils.clearNull(channelId));// 渠道id
        commonParams.put("game_version", "");// 游戏版本号
        commonParams.put("event_type", "default");//事件类型
        commonParams.put("os", "1");
        commonParams.put("data_version", FYStringUtils.clearNull(dataVersion));
        userParams = new HashMap<String, String>();
        userParams.put("open_id", "");//用户在不同应用的唯一标识
        userParams.put("union_id", "");//用户在同一家公司下的统一id
        playerParams = new HashMap<String, String>();
        playerParams.put("server_id", "");//登录的服务器id
        playerParams.put("player_level", "");//角色等级
        playerParams.put("vip_level", "");//vip等级
        playerParams.put("role_id", "");// 角色ID
        playerParams.put("player_id", "");//玩家id

        // runtimeParams goes into every heartbeat, and its "pause" entry is rewritten on each
        // reportOnline.
        runtimeParams = new HashMap();
        String data_version = FYCoreConfigManager.getInstance().getGameExtra("data_version");
        runtimeParams.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        runtimeParams.put("channel_id", FYStringUtils.clearNull(FYCoreConfigManager.getInstance().FY_GAME_CHANNELID));
        runtimeParams.put("game_version", "");// 游戏版本号
        runtimeParams.put("data_version", data_version);
        runtimeParams.put("pause", "0"); //遊戲是否在前台
        runtimeParams.put("event_type", "default");//事件类型
        runtimeParams.put("action_position", "1");//是否为登录前事件
        runtimeParams.put("os", "1");

        sdkParams = new HashMap<String, String>();
        sdkParams.put("sdk_version", "3.3.39");//sdk版本
        paymentParams = new HashMap<String, String>();
        paymentParams.put("order_id", "");
        paymentParams.put("amount", "");
        paymentParams.put("goods_id", "");
        paymentParams.put("sandbox", "");
        sequence = 0;
    }

    public FYTimerPlus.FYTimerPlusListener timerListener = new FYTimerPlus.FYTimerPlusListener() {
        @Override
        public void onTick() {
            // The counter advances only if the last report saw the game unpaused, and then a
            // heartbeat is attempted; for example, two unpaused ticks send seq 1 and then 2.
            if (!paused) {
                sequence++;
            }
            reportOnline();
        }

        @Override
        public void onFinish() {

        }
    };

    public void reportOnline() {
        // With no network the heartbeat is skipped entirely, and the pause state is not refreshed
        // either.
        if (!NetworkUtils.isNetworkAvailable(FYAPP.getInstance().getApplication()))
            return;
        paused = ReportState.getInstance().paused;
        if (paused) {
            runtimeParams.put("pause", "1");
        } else {
            runtimeParams.put("pause", "0");
        }
        FYLog.d("#SDK:FYGameReport>>method:online >>");
        if (!paused) {
            // Later putAll calls overwrite earlier ones, so a key present in both playerParams and
            // runtimeParams takes the runtime value; seq is added last.
            HashMap params = new HashMap();
            params.putAll(userParams);
            params.putAll(playerParams);
            params.putAll(runtimeParams);
            params.put("seq", String.valueOf(sequence));
            // By operator precedence, "/gm" is appended only to the dlog URL; in debug mode the
            // gate URL is used unchanged.
            String url = ReportUrls.getInstance().debugMode ? ReportUrls.getGateUrl() : ReportUrls.getDlogUrl()
                    + "/gm";
            postEvent("104", params, url);

        }
    }

    //event 事件名  params 上报消息的body  url 上报消息的地址
    public void postEvent(String event, final Map params, final String url) {
        // In game debug mode every event is dropped before anything is built.
        if (isDebug) return;
        // Works on a copy so the caller's map does not gain the device and time fields.
        final Map data = new HashMap();
        data.putAll(params);
        // Device id and model are looked up only while empty and are then kept in fields for later
        // events.
        if (FYStringUtils.isEmpty(deviceId))
            deviceId = FYDeviceInfo.getDeviceUUID();
        if (FYStringUtils.isEmpty(deviceModel))
            deviceModel = FYDeviceInfo.getDeviceModel();
        data.put("event_id", FYStringUtils.clearNull(event));
        data.put("network_mode", NetworkUtils.getNetworkType(FYAPP.getInstance().getApplication()));
        data.put("device_id", FYStringUtils.clearNull(deviceId));
        data.put("device_type", FYStringUtils.clearNull(deviceModel));
        // Event 101, and event 104 while the counter is still 0, wait delaySeconds before sending.
        // Since onTick increments first, a 104 with seq 0 comes only from a call made before any
        // unpaused tick. new Handler() binds to the calling thread's Looper, so this branch needs
        // a thread that has one.
        if ("101".equals(event) || ("104".equals(event) && sequence == 0)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    long time;
                    try {
                        // The time is read when the delayed task runs and backdated by the delay,
                        // so server time 1000 at run time gives event_time 998. A server time that
                        // fails to parse falls back to the device clock in seconds.
                        time = Long.parseLong(FYServerConfigManager.getInstance().getServerTime());
                    } catch (Exception e) {
                        time = System.currentTimeMillis() / 1000;
                    }
                    data.put("event_time", String.valueOf(time - delaySeconds));
                    sender.send(data, url, appKey);
                }
            }, delaySeconds * 1000);

        } else {
            // Other events use the server time string as it is, with no parsing and no
            // device-clock fallback.
            data.put("event_time", FYStringUtils.clearNull(FYServerConfigManager
                    .getInstance().getServerTime()));
            sender.send(data, url, appKey);
        }

    }
}
