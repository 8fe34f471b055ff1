/*
 * Chooses the game-report endpoint. A lazily created singleton reads the debug flag once at
 * construction. getReportUrl then picks the gate URL in debug mode, or the dlog base with "/gs"
 * appended otherwise. Both static builders branch on the environment type from FYCUrlService, and
 * only "dev" honours an override from the dev URL map.
 */
package com.brivania.gamereport2.urls;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportUrls {
    private static ReportUrls instance;

    public Map<String, String> urlMap;

    public boolean enabled;
    public boolean debugMode; // 是否开启debug模式

    private ReportUrls() {
        // Only the exact string "1" turns debug mode on. The value is read once, so later changes
        // to the config are not seen by this instance.
        debugMode = FYCoreConfigManager.getInstance().FY_GAME_DEBUG.equals("1");
    }

    public static ReportUrls getInstance() {
        // The first call creates the instance under the class lock, and the second null check
        // stops a second thread from creating another.
        if (instance == null) {
            synchronized (ReportUrls.class) {
                if (instance == null) {
                    instance = new ReportUrls();
                }
            }
        }
        return instance;
    }

    /**
     * 获取上报地址
     */
    public final String getReportUrl() {
        return debugMode ? getGateUrl() : getDlogUrl() + "/gs";
    }

    public static String getGateUrl() {
        String url = "";
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        Map<String, String> devurlMap = FYCUrlService.getInstance().getDevURLMap();
        if ("dev".equals(environmentType)) {
            // Replacing a null map with an empty one makes the lookup return null, which falls
            // through to the default dev URL.
            if (devurlMap == null) {
                devurlMap = new HashMap<>();
            }
            // getGateUrl and getDlogUrl read this same key, so one dev override serves both debug
            // and non-debug reporting.
            String key = "FY_GAMEREPORT2_URL";
            String devUrl = devurlMap.get(key);
            if (FYStringUtils.isEmpty(devUrl)) {
                url = "http://dev-gate.report.example/open/sdkDebug/reportGameData";
            } else {
                url = devUrl;
            }
        } else if ("sit".equals(environmentType)) {
            // "sit" and every other environment value ignore the dev map and use fixed addresses.
            url = "https://sit-gate.report.example/open/sdkDebug/reportGameData";
        } else {
            url = "https://gate.report.example/open/sdkDebug/reportGameData";
        }
        return url;
    }

    public static String getDlogUrl() {
        String url = "";
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        Map<String, String> devurlMap = FYCUrlService.getInstance().getDevURLMap();

        // The three branches give the same base URL, except when a dev override is present in
        // "dev".
        if ("dev".equals(environmentType)) {
            if (devurlMap == null) {
                devurlMap = new HashMap<>();
            }
            String key = "FY_GAMEREPORT2_URL";
            String devUrl = devurlMap.get(key);
            if (FYStringUtils.isEmpty(devUrl)) {
                url = "https://dlog.report.example";
            } else {
                url = devUrl;
            }
        } else if ("sit".equals(environmentType)) {
            url = "https://dlog.report.example";
        } else {
            url = "https://dlog.report.example";
        }
        return url;
    }
}
