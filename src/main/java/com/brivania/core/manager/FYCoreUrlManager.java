/*
 * Chooses the gateway address for the SDK's config request from the environment reported by
 * FYCUrlService. dev uses the dev URL map's FY_CORE_URL entry or a built-in default, sit uses a
 * fixed address, and any other value, null included, goes to production. Production is then split
 * by the game_issued extra setting.
 */
package com.brivania.core.manager;

import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public class FYCoreUrlManager {

    private static final String FY_CORE_PRO_URL = "https://gate.vendor.example/open/getConfig";

    private static final String FY_CORE_SIT_URL = "https://sit-gate.vendor.example/open/getConfig";

    private static final String FY_CORE_DEV_URL = "http://dev-gate.vendor.example/open/getConfig";

    private static final String FY_CORE_LOGTRACE_URL = "https://dlog.vendor.example/mt";

    private static FYCoreUrlManager instance = null;

    public final static String FY_CORE_OVERSEA_PRO_URL = "https://sg-gate.vendor-global.example/open/getConfig";

    private FYCoreUrlManager() {

    }

    public static FYCoreUrlManager getInstance() {
        if (instance == null) {
            instance = new FYCoreUrlManager();
        }
        return instance;

    }

    public String coreUrl() {
        String target = "";
        // Comparing with the literal on the left lets a null environment fall through to
        // production.
        String env = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(env)) {
            Map<String, String> urlList = FYCUrlService.getInstance().getDevURLMap();
            // A null map is replaced by an empty one, so a missing map gives the built-in dev
            // default instead of failing.
            if (urlList == null) {
                urlList = new HashMap<>();
            }
            target = urlList.get("FY_CORE_URL");
            if (FYStringUtils.isEmpty(target)) {
                target = FY_CORE_DEV_URL;
            }
        } else if ("sit".equals(env)) {
            target = FY_CORE_SIT_URL;
        } else {
            target = this.getEnviromentProURL();
        }

        return target;
    }

    /**
     * game_issued "2" selects the overseas gateway; empty, "1" or any other value keeps the
     * default production gateway.
     */
    private String getEnviromentProURL() {
        String gameIssued = FYCoreConfigManager.getInstance().getGameExtra("game_issued");
        String purl = FY_CORE_PRO_URL;
        if (!FYStringUtils.isEmpty(gameIssued) && !"1".equals(gameIssued)) {
            if ("2".equals(gameIssued)) {
                purl = FY_CORE_OVERSEA_PRO_URL;
            }
        }

        return purl;
    }

    /**
     * "dev" can be redirected by the FY_LOGTRACE_URL entry of the dev URL map.
     */
    public String logTraceUrl() {
        return FYCUrlService.getInstance().getUrl("FY_LOGTRACE_URL", FY_CORE_LOGTRACE_URL, FY_CORE_LOGTRACE_URL,
                FY_CORE_LOGTRACE_URL);
    }
}
