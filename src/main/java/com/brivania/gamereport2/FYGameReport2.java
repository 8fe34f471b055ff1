/*
 * Turns bridge calls into report events. bridgeCallFunc parses the JSON and stores the fields in
 * GameReporter's parameter maps, and post merges those maps into one map that it sends with an
 * event id. The maps persist between calls, so later events carry the values of the latest start,
 * login and enter game. enterGame also starts the single heartbeat timer, whose ticks go to the
 * reporter's timerListener, and the lifecycle methods switch the shared paused flag.
 */
package com.brivania.gamereport2;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYOAIDController;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimerPlus;
import com.brivania.gamereport2.bean.FYGAccountLoginInfo;
import com.brivania.gamereport2.bean.FYGCommonEventInfo;
import com.brivania.gamereport2.bean.FYGEnterGameInfo;
import com.brivania.gamereport2.bean.FYGPayInfo;
import com.brivania.gamereport2.bean.FYStartInfo;
import com.brivania.gamereport2.report.GameReporter;
import com.brivania.gamereport2.report.OaidLogCallback;
import com.brivania.gamereport2.urls.ReportState;
import com.brivania.gamereport2.urls.ReportUrls;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The game report SDK: each operation ("start" 101, "accountLogin" 102, "enterGame" 103, "pay"
 * 105, "event" with the game's own id) is posted by GameReporter to the report URL; after enter
 * game the online heartbeat (104) runs every minute while the game is in front.
 */
public class FYGameReport2 {

    /**
     * The timer counts in seconds, so 60 gives a tick every 60000 ms.
     */
    public static final int ONLINE_INTERVAL_SECONDS = 60;

    private static FYGameReport2 instance;
    private final GameReporter reporter = new GameReporter();

    private FYGameReport2() {
        // Requested once, when the first getInstance call builds the singleton. The result goes to
        // OaidLogCallback.
        FYOAIDController.getOAID(new OaidLogCallback());
    }

    public static FYGameReport2 getInstance() {
        if (instance == null) {
            instance = new FYGameReport2();
        }
        return instance;
    }

    public String bridgeCallFunc(String funcName, String infoJson) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(infoJson);
        // An empty name or JSON that does not parse is logged, and the call returns without
        // reporting.
        if (FYStringUtils.isEmpty(funcName) || json == null) {
            FYLog.d("FYGameReport2 bridgeCallFunc: funcName 或 infoJson 错误");
            return "";
        }
        // A missing JSON key comes back from optString as an empty string, so that field is sent
        // empty rather than left out.
        switch (funcName) {
            case "start":
                FYStartInfo start = new FYStartInfo();
                start.setGameVersion(json.optString("gameVersion"));
                // game_version goes into both commonParams, which every event carries, and
                // runtimeParams.
                reporter.commonParams.put("game_version", start.getGameVersion());
                reporter.runtimeParams.put("game_version", start.getGameVersion());
                post("101", null);
                break;
            case "accountLogin":
                FYGAccountLoginInfo login = new FYGAccountLoginInfo();
                login.setOpenId(json.optString("openId"));
                login.setUnionId(json.optString("unionId"));
                reporter.userParams.put("open_id", login.getOpenId());
                reporter.userParams.put("union_id", login.getUnionId());
                post("102", null);
                break;
            case "enterGame":
                FYGEnterGameInfo enter = new FYGEnterGameInfo();
                enter.setServerId(json.optString("serverId"));
                enter.setPlayerId(json.optString("playerId"));
                enter.setPlayLev(json.optString("playerLevel"));
                enter.setVipLev(json.optString("vipLevel"));
                reporter.playerParams.put("server_id", enter.getServerId());
                reporter.playerParams.put("player_id", enter.getPlayerId());
                reporter.playerParams.put("player_level", enter.getPlayLev());
                reporter.playerParams.put("vip_level", enter.getVipLev());
                post("103", null);
                // A second enterGame reports 103 again but keeps the timer that is already
                // running.
                startOnline();
                break;
            case "pay":
                FYGPayInfo pay = new FYGPayInfo();
                pay.setOrderId(json.optString("orderId"));
                pay.setAmount(json.optString("amount"));
                pay.setGoodsId(json.optString("goodsId"));
                pay.setSandbox(json.optString("sandbox"));
                reporter.paymentParams.put("order_id", pay.getOrderId());
                reporter.paymentParams.put("amount", pay.getAmount());
                reporter.paymentParams.put("goods_id", pay.getGoodsId());
                reporter.paymentParams.put("sandbox", pay.getSandbox());
                // The payment fields are passed only as extra, so they override any key of the
                // same name from the shared maps.
                post("105", reporter.paymentParams);
                break;
            case "event":
                FYGCommonEventInfo event = new FYGCommonEventInfo();
                event.setEventId(json.optString("eventId"));
                event.setParams(FYJSONUtils.jsonObjectToStringMap(json.optJSONObject("params")));
                // The game's eventId is sent as given, and its params override shared keys of the
                // same name.
                post(event.getEventId(), event.getParams());
                break;
            default:
                FYLog.d("FYGameReport2 bridgeCallFunc: unknown " + funcName);
        }
        // Every branch returns an empty string.
        return "";
    }

    private void post(String eventId, Map extra) {
        // The merge order sets precedence: common first, then user, player and sdk, then extra,
        // each overwriting equal keys. Example: common game_version "1.0" and extra game_version
        // "1.1" send "1.1".
        Map<String, String> params = new HashMap<>(reporter.commonParams);
        params.putAll(reporter.userParams);
        params.putAll(reporter.playerParams);
        params.putAll(reporter.sdkParams);
        if (extra != null) {
            params.putAll(extra);
        }
        // The URL is looked up for each event, so a URL set later applies to the events that
        // follow.
        reporter.postEvent(eventId, params, ReportUrls.getInstance().getReportUrl());
    }

    private void startOnline() {
        // reporter.timer is never cleared here, so the heartbeat timer is created at most once.
        if (reporter.timer != null) {
            return;
        }
        reporter.timer = new FYTimerPlus();
        reporter.timer.setIntervalSecond(ONLINE_INTERVAL_SECONDS);
        reporter.timer.setListener(reporter.timerListener);
        reporter.timer.start();
    }

    public void onStart() {
        // onStart and onRestart clear paused and onStop sets it. Only ReportState changes; the
        // timer keeps ticking either way.
        ReportState.getInstance().paused = false;
    }

    public void onRestart() {
        ReportState.getInstance().paused = false;
    }

    public void onStop() {
        ReportState.getInstance().paused = true;
    }
}
