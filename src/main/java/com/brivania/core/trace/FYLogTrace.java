package com.brivania.core.trace;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYCoreUrlManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

/**
 * Sends a trace to the log-trace URL, only on devices that the gateway lists
 * (FYServerConfigManager.isReportLogIfNeed); the debugger's self-check posts there too.
 */
public class FYLogTrace {

    private static FYLogTrace instance;
    private final FYVolley volley = new FYVolley(1);

    public static FYLogTrace getInstance() {
        if (instance == null) {
            instance = new FYLogTrace();
        }
        return instance;
    }

    public void report(FYLogTraceInfo info) {
        if (info == null || !FYServerConfigManager.getInstance().isReportLogIfNeed()) {
            return;
        }
        post(info.getParams());
    }

    /**
     * Posts the params to the log-trace URL with the app id, device id, time and sign.
     */
    public void post(Map<String, String> params) {
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("device_id", FYDeviceInfo.getDeviceUUID());
        params.put("time", FYTimeUtils.getDate());
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        FYLog.d("trace:" + params);
        volley.request(FYCoreUrlManager.getInstance().logTraceUrl(), params, null);
    }
}
