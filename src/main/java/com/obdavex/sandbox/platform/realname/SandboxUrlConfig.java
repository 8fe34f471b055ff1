/*
 * Chooses the base address for sandbox requests from the environment type reported by
 * FYCUrlService. "dev" uses the FY_SANDBOX_URL entry of the dev URL map or else a fixed test
 * address, and "sit" uses a fixed staging address. Any other type uses the production address,
 * which is switched to an overseas one when the game extra "game_issued" is "2". The result is
 * recomputed and stored in baseUrl on every call.
 */
package com.obdavex.sandbox.platform.realname;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public final class SandboxUrlConfig {
    public Map<String, String> devUrlMap;
    public String apiUrl;
    private String baseUrl;
    private static SandboxUrlConfig instance;

    // 构造函数是私有的，以确保类不能从外部实例化
    private SandboxUrlConfig() {
    }

    // 获取单例实例的公共静态方法
    public static SandboxUrlConfig getInstance() {
        // 如果实例为空，则创建一个新实例
        if (instance == null) {
            instance = new SandboxUrlConfig();
        }
        return instance;
    }

    public final String getBaseUrl() {
        String env = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(env)) {
            devUrlMap = FYCUrlService.getInstance().getDevURLMap();
            // A null map is replaced by an empty one, so the lookup below falls through to the
            // default test address.
            if(devUrlMap==null){
                devUrlMap = new HashMap<>();
            }
            baseUrl = devUrlMap.get("FY_SANDBOX_URL");
            if(FYStringUtils.isEmpty(baseUrl)){
                baseUrl="http://test.example/open";
            }
        } else if ("sit".equals(env)) {
            baseUrl="https://staging.example/open";
        } else {
            baseUrl = "https://service.example/open";
            // A missing or empty value, or one other than "1" or "2", keeps the production
            // address.
            String issued = FYCoreConfigManager.getInstance().getGameExtra("game_issued");
            if (!FYStringUtils.isEmpty(issued)) {
                if ("1".equals(issued)) {
                    baseUrl = "https://service.example/open";
                } else if ("2".equals(issued)) {
                    baseUrl = "https://overseas.example/open";
                }
            }
        }
        return baseUrl;
    }
}
