/*
 * Routes the game's ad-report calls to one shared AdReportManager. Each call refreshes the game
 * version in baseParams and copies base and device params into a fresh map. It then adds account
 * or order params for the function and reports to the environment's URL. The constructor runs
 * once, on the first getInstance, and starts the OAID lookup with the manager's callback.
 */
package com.brivania.adreport;

import com.brivania.adreport.event.AdReportManager;
import com.brivania.adreport.event.OaidCallback;
import com.brivania.adreport.event.ReportTask;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYOAIDController;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad report SDK: "firstLaunch" (301, once per install), "activity" (302, once a period),
 * "register" (303, once per account), "pay" (304) and "event" (the game's own id, sent with the
 * OAID) go to the ad report URL through AdReportManager.
 */
public class FYADReport {

    private static FYADReport instance;
    private final AdReportManager manager = new AdReportManager();

    private FYADReport() {
        FYOAIDController.getOAID(new OaidCallback(manager));
    }

    public static FYADReport getInstance() {
        if (instance == null) {
            instance = new FYADReport();
        }
        return instance;
    }

    /**
     * Always answers empty; a blank name or unparseable JSON returns before any shared params
     * change.
     */
    public String bridgeCallFunc(String funcName, String infoJson) {
        JSONObject json = FYJSONUtils.jsonToJSONObject(infoJson);
        if (FYStringUtils.isEmpty(funcName) || json == null) {
            FYLog.d("FYADReport bridgeCallFunc: funcName 或 infoJson 错误");
            return "";
        }
        // optString falls back to the current value, so a call without gameVersion keeps the last
        // one; the update persists in baseParams for later calls.
        manager.baseParams.put("game_version", json.optString("gameVersion", manager.baseParams.get("game_version")));
        // A copy, so per-call additions never reach the shared baseParams.
        Map<String, String> params = new HashMap<>(manager.baseParams);
        params.putAll(manager.deviceParams);
        switch (funcName) {
            case "firstLaunch":
                // Only "1" from the check sends; any other answer reports nothing.
                if ("1".equals(manager.checkFirstLaunch())) {
                    manager.report("301", params, url());
                }
                break;
            case "activity":
                if ("1".equals(manager.checkEffectActivity())) {
                    manager.report("302", params, url());
                }
                break;
            case "register":
                // Ids are stored before the check, so later pay and event calls carry them even
                // when this register is not reported.
                manager.accountParams.put("open_id", json.optString("openId"));
                manager.accountParams.put("union_id", json.optString("unionId"));
                if ("1".equals(manager.checkEffectRegister(json.optString("openId")))) {
                    params.putAll(manager.accountParams);
                    manager.report("303", params, url());
                }
                break;
            case "pay":
                manager.orderParams.put("order_id", json.optString("orderId"));
                manager.orderParams.put("amount", json.optString("amount"));
                manager.orderParams.put("goods_id", json.optString("goodsId"));
                manager.orderParams.put("sandbox", json.optString("sandbox"));
                manager.orderParams.put("server_id", json.optString("serverId"));
                manager.orderParams.put("player_id", json.optString("playerId"));
                // Order fields stay in orderParams between calls; maps merged later overwrite
                // equal keys, so order values win over account, device and base ones.
                manager.computeRoleId(json.optString("playerId"), json.optString("playerName"));
                params.putAll(manager.accountParams);
                params.putAll(manager.orderParams);
                manager.report("304", params, url());
                break;
            case "event":
                params.putAll(FYJSONUtils.jsonObjectToStringMap(json.optJSONObject("params")));
                params.putAll(manager.accountParams);
                // run() executes on the calling thread; the game's event params go in before
                // accountParams, so open_id and union_id win on a clash.
                new ReportTask(manager, params, json.optString("eventId"), url()).run();
                break;
            default:
                FYLog.d("FYADReport bridgeCallFunc: unknown " + funcName);
        }
        return "";
    }

    /**
     * In "dev" the dev URL map's FY_ADREPORT_URL, else the environment's address.
     */
    private static String url() {
        return FYCUrlService.getInstance().getUrl("FY_ADREPORT_URL", "http://dev-track.vendor.example/ad",
                "https://sit-track.vendor.example/ad", "https://track.vendor.example/ad");
    }
}
