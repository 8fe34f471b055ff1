/*
 * Fetches the ad placement configuration from the server and keeps each placement entry in a map
 * that other code reads through getMap. getServerConfig signs the request, and its response
 * handler either fills the map and calls onComplete, or schedules a retry through getNetConfig.
 * The retry waits requestDelay seconds on a Handler and then calls getServerConfig again.
 * failureCount and requestDelay are shared by every attempt, grow on each failure and reset only
 * on success. After the failure count passes 10, getNetConfig calls onFailed instead of retrying.
 */
package com.brivania.admediation.manager;

import android.os.Handler;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚合广告配置管理器。
 */
public class FYAMServerConfigManager {
    
    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static FYAMServerConfigManager instance;
    
    private int failureCount; //获取失败的次数
    /**
     * In seconds. getNetConfig multiplies it by 1000 for postDelayed, and resetRequestDelay puts
     * it back to 2.
     */
    private int requestDelay = 2; //获取请求的延迟
    
    private FYVolley volley = new FYVolley(0);
    
    /**
     * Keyed by each list item's "gp_id", with the whole item object as the value.
     * FYADMediationContainer.loadReward reads it by placement id. Entries are added or overwritten
     * but never removed here.
     */
    private Map dataMap = new HashMap<String, JSONObject>();
    public Map getMap() {
        return dataMap;
    }

    /**
     * 设置数据
     */
    public void setMap(Map map) {
        // Replaces the map itself, so later successful responses write into the map given here.
        this.dataMap = map;
    }
    private FYAMServerConfigManager() { }
    
    public static FYAMServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYAMServerConfigManager();
        }
        return instance;
    }

    /**
     * Builds the signed parameters and sends them to the base URL. Every outcome other than a
     * status-0 response with a "list" ends in a retry or in onFailed. An empty or unparseable body
     * calls onFailed and still retries, so a caller can receive onFailed more than once before
     * onComplete.
     */
    public void getServerConfig( final FYHttpCallback callback) {

        String requestZoneURL = FYADURLManager.getInstance().getBaseURL();

        String signNonce = FYStringUtils.getRandomUUID();
        // The nonce is the first 8 characters of a random UUID.
        signNonce = signNonce.substring(0, 8);

        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("sign_type", "md5");
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("sign_nonce", signNonce);
        params.put("sign_version", "1.0");

        // The signature is computed before "sign" is added, so it covers only the five fields
        // above.
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);

        volley.setHttpMethod(0);

        volley.request(requestZoneURL, params, new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean succ, String result, Map headfiles) {

                if (succ) { //成功
                    // An empty body reports onFailed and also schedules a retry.
                    if (FYStringUtils.isEmpty(result)) {
                        callback.onFailed();
                        FYAMServerConfigManager.this.increaseRequestDelay();
                        FYAMServerConfigManager.this.getNetConfig(callback);
                        return;
                    }
                    JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(result);
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optInt returns 0 when "status" is missing or not numeric, so such a
                        // response is treated the same as status 0.
                        String status = String.valueOf(jsonObject.optInt("status"));
                        // A missing "data" object retries without calling onFailed.
                        if (data == null) {
                            FYAMServerConfigManager.this.increaseRequestDelay();
                            FYAMServerConfigManager.this.getNetConfig(callback);
                            return;
                        }
                        if ("0".equals(status)) {
                            JSONArray dataArray = data.optJSONArray("list");
                                if (dataArray != null) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject itemObject = dataArray.optJSONObject(i);
                                        if (itemObject != null) {
                                            // Items with an empty or missing gp_id are skipped. If
                                            // two items share a gp_id, the later one replaces the
                                            // earlier one in the map.
                                            String adCode = itemObject.optString("gp_id");
                                            if (!FYStringUtils.isEmpty(adCode)) {
                                                dataMap.put(adCode, itemObject);
                                            }
                                        }
                                    }
                                    // Only a status-0 response that contains a "list" resets the
                                    // backoff and reports completion; any other answer retries.
                                    FYAMServerConfigManager.this.resetRequestDelay();
                                    callback.onComplete();
                                    return;
                                }
                        }
                        // Reached when status is not 0 or "list" is absent.
                        FYAMServerConfigManager.this.increaseRequestDelay();
                        FYAMServerConfigManager.this.getNetConfig(callback);
                    } else {
                        // The body could not be parsed as a JSON object.
                        FYAMServerConfigManager.this.increaseRequestDelay();
                        callback.onFailed();
                        FYAMServerConfigManager.this.getNetConfig(callback);
                    }
                } else {//失败
                    // The request itself failed. The callback hears nothing unless the retry limit
                    // is reached.
                    FYAMServerConfigManager.this.increaseRequestDelay();
                    FYAMServerConfigManager.this.getNetConfig(callback);
                }
            }
        });
    }

    /**
     * 获取回调
     */
    public interface FYHttpCallback{
        /**
         * 获取配置完成
         */
        void onComplete();
        /**
         * 获取配置失败
         */
        void onFailed();
    }

    //递增失败次数，和重新计算delay
    private void increaseRequestDelay() {
        failureCount++;
        // For example, on the seventh failure the delay becomes (7 - 5) * 2 = 4 seconds.
        requestDelay = delayFromFailureCount(failureCount);
    }

    //重置失败次数，和重新计算delay
    private void resetRequestDelay() {
        failureCount = 0;
        requestDelay = 2;
    }

    //获取request
    private void getNetConfig(final FYHttpCallback callback) {
        // The count is raised before this check, so the eleventh consecutive failure stops
        // retrying: one initial request plus 10 retries.
        if (this.failureCount > 10) {
            callback.onFailed();
            return;
        }

        // The no-argument Handler uses the calling thread's Looper, so the retry runs on the
        // thread that delivered the response.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FYAMServerConfigManager.this.getServerConfig(callback);
            }
        }, requestDelay *1000);
    }

    /**
     * Failure counts up to 5 give 2 seconds. Above that the delay is twice the excess, so 6 gives
     * 2, 8 gives 6 and 11 gives 12.
     */
    private int delayFromFailureCount(int failureCount) {
        int a = failureCount - 5;
        if (a > 0) {
            //From: x=n-5(keep x>0); y=2x   n=failureCount
            return a * 2;
        }
        return 2; //default
    }
}
