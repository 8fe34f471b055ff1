/*
 * Fetches gateway settings once per process and keeps what they give: a clock offset from server
 * time, a device list that marks this device for debug logging, and an error-report switch. The
 * constructor sends the request, so the first getInstance call, made from FYAPP.init through
 * doInit, starts it. The parameters come from FYCoreConfigManager's public fields and are signed
 * with the app key. Until a valid response arrives the offset is zero, the device check reports
 * false, and error reporting stays off because its flag defaults to false.
 */
package com.brivania.core.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYServerConfigManager {

    private FYVolley mVolley;

    /**
     * Added to local time to approximate server time; zero until a response sets it.
     */
    private long mDiffTime;

    private String serverTime;

    private String mStartUpId;

    /**
     * Kept from the last non-empty devices array; null or empty responses leave it unchanged.
     */
    private JSONArray mDeviceIdList;

    /**
     * Becomes non-empty once isReportLogIfNeed has scanned the list, so later calls skip the scan
     * and return the cached result.
     */
    private String mCheckDeviceIdList;

    private boolean reportErrorLogIfNeed;

    private boolean reportLogIfNeed;

    private static FYServerConfigManager instance = null;

    private FYServerConfigManager() {
        // FYVolley must exist before request runs in this same constructor.
        mVolley = new FYVolley(0);
        request();
    }

    public static FYServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYServerConfigManager();
        }
        return instance;
    }

    public void doInit() {
        // 仅用于触发单例创建及配置请求
    }

    /**
     * 获取核心网关信息
     */
    public void request() {
        final String clientTime = FYTimeUtils.getTimestamp();
        String signNonce = FYStringUtils.getRandomUUID();
        // The nonce is the first 8 characters of a random UUID.
        signNonce = signNonce.substring(0, 8);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("os", "1");
        params.put("timestamp", FYStringUtils.clearNull(clientTime));
        params.put("sign_type", "md5");
        params.put("sign_nonce", signNonce);
        params.put("sign_version", "1.0");
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        // sign is added after signing, so it is not part of the signed parameters.
        params.put("sign", sign);
        String url = FYCoreUrlManager.getInstance().coreUrl();
        //从服务器获取配置信息都用GET方式
        mVolley.setHttpMethod(0);
        mVolley.request(url, params, new FYVolley.FYVolleyResponse() {

            @Override
            public void onResponse(boolean success, String response, Map headers) {
                if (!success || FYStringUtils.isEmpty(response)) {
                    return;
                }

                JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(response);
                if (jsonObject == null) {
                    return;
                }
                // optInt gives 0 for a missing status, so such a response also passes this check.
                String status = String.valueOf(jsonObject.optInt("status"));
                if (!("0".equals(status))) {
                    return;
                }

                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // Taken when the callback runs, so the span from clientTime covers the full round
                // trip used in setupServerTime.
                final String responseTime = FYTimeUtils.getTimestamp();
                final String serverTime = String.valueOf(data.optInt("timestamp"));
                setupServerTime(serverTime, clientTime, responseTime);

                JSONArray devices = data.optJSONArray("devices");
                setupDevices(devices);
                // Both setups read the same array, and setupDevices must run before
                // isReportLogIfNeed below reads mDeviceIdList.
                setupErrorReportDevices(devices);
                // a listed device is a debug device
                if (isReportLogIfNeed()) {
                    // Persisting "1" is what makes FYCoreConfigManager.getDebug report this device
                    // as a debug device.
                    setDebug("1");
                }
            }
        });
    }

    private void setupServerTime(String serverTime, String clientTime, String responseTime) {
        if (FYStringUtils.isEmpty(serverTime)) {
            return;
        }

        if (FYStringUtils.isEmpty(clientTime)) {
            return;
        }

        if (FYStringUtils.isEmpty(responseTime)) {
            return;
        }

        long s_time = Long.valueOf(serverTime);
        long c_time = Long.valueOf(clientTime);
        long t_time = Long.valueOf(responseTime);
        // Treats half the round trip as elapsed before the server stamped its time. Example:
        // client 1000, response 1004, server 1010 gives 1010 - 4/2 - 1000 = 8; integer division
        // drops any half, so a round trip of 3 counts as 1.
        mDiffTime = s_time - (t_time - c_time) / 2 - c_time;
    }

    private void setupDevices(JSONArray devices) {
        if (devices == null) {
            // With no list, the log flag is cleared but any earlier mDeviceIdList is kept.
            setReportLogIfNeed(false);
            return;
        }
        if (devices.length() == 0) {
            setReportLogIfNeed(false);
            return;
        }
        mDeviceIdList = devices;
    }

    /**
     * Errors are reported unless the list holds the error-report-off entry for all Android
     * versions or for this version.
     */
    private void setupErrorReportDevices(JSONArray devices) {
        if (devices == null) {
            setReportErrorLogIfNeed(true);
            return;
        }
        if (devices.length() == 0) {
            setReportErrorLogIfNeed(true);
            return;
        }
        // Reporting turns off when an entry's device_id is error_report_off_android_all, or
        // error_report_off_android_ followed by FYAPP.VERSION; entries that are not objects are
        // skipped.
        for (int i = 0; i < devices.length(); i++) {
            JSONObject item = devices.optJSONObject(i);
            if (item != null) {
                final String deviceId = item.optString("device_id");
                if (deviceId.equals("error_report_off_android_all") ||
                        deviceId.equals("error_report_off_android_" + FYAPP.VERSION)) {
                    setReportErrorLogIfNeed(false);
                    return;
                }
            }
        }
        setReportErrorLogIfNeed(true);
    }

    public void setDebug(String debug) {
        // Null or empty input changes nothing, and any value other than "1" stores "0".
        if (debug != null && !debug.isEmpty()) {
            FYStorageUtils storageUtils = new FYStorageUtils();
            if ("1".equals(debug)) {
                storageUtils.setString("IS_DEBUG_DEVICE", "1");
            } else {
                storageUtils.setString("IS_DEBUG_DEVICE", "0");
            }
        }
    }

    /**
     * 取服务器校准的时间戳
     *
     * @return
     */
    public String getServerTime() {
        String c_time = FYTimeUtils.getTimestamp();
        // Before the config response arrives this is just local time.
        long time = Long.valueOf(c_time) + mDiffTime;
        serverTime = "" + time;
        return serverTime;
    }

    public String getServerAccurateTime() {
        double time = (System.currentTimeMillis() / 1000.0) + mDiffTime;
        BigDecimal amount = new BigDecimal(time);
        // Rounded half-up to three decimals, for example 12.3456 becomes "12.346".
        amount = amount.setScale(3, BigDecimal.ROUND_HALF_UP);
        return serverTime = amount.toPlainString();
    }

    /**
     * Computed once and then cached for the process. It includes server-adjusted time, so it
     * differs per launch and depends on whether the offset had arrived by the first call.
     */
    public String getStartUpId() {
        FYLog.d("从内存获取启动唯一ID>>startup_id:" + mStartUpId);
        if (!FYStringUtils.isEmpty(mStartUpId)) {
            return mStartUpId;
        }
        String str = FYDeviceInfo.getDeviceUUID() + FYCoreConfigManager.getInstance().FY_GAME_APPID + FYCoreConfigManager.getInstance().FY_GAME_CHANNELID + getServerTime();
        mStartUpId = FYMD5Utils.md5(str);
        FYLog.d("生成设启动唯一ID>>startup_id:" + mStartUpId);
        return mStartUpId;
    }

    public boolean isReportLogIfNeed() {
        String deviceID = FYDeviceInfo.getDeviceUUID();
        FYLog.d("deviceID:" + deviceID);
        if (mDeviceIdList == null) {
            return false;
        }
        if (mDeviceIdList.length() == 0) {
            return false;
        }
        // The scan runs on the first call that finds a non-empty list; after that, reportLogIfNeed
        // keeps its value unless setReportLogIfNeed changes it.
        if (FYStringUtils.isEmpty(mCheckDeviceIdList)) {
            for (int i = 0; i < mDeviceIdList.length(); i++) {
                JSONObject obj = mDeviceIdList.optJSONObject(i);
                if (obj != null && obj.optString("device_id").equals(deviceID)) {
                    reportLogIfNeed = true;
                    break;
                }
            }
            mCheckDeviceIdList = "1";
        }
        return reportLogIfNeed;
    }

    public void setReportLogIfNeed(boolean reportLogIfNeed) {
        this.reportLogIfNeed = reportLogIfNeed;
    }

    public boolean isReportErrorLogIfNeed() {
        return reportErrorLogIfNeed;
    }

    public void setReportErrorLogIfNeed(boolean reportErrorLogIfNeed) {
        this.reportErrorLogIfNeed = reportErrorLogIfNeed;
    }

}
