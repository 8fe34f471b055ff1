/*
 * Picks the gateway base URL from the SDK environment type and the game configuration, stores it
 * in url and returns it from resolveGateUrl.
 */
package com.obdavex.sandbox.platform.session;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

// Gate服务器URL（根据游戏环境配置）
public final class GateUrlProvider {
    private static GateUrlProvider instance;
    public String gateUrl;
    public Map<String, String> urlMap;
    private String url;

    private GateUrlProvider() {
    }

    public static GateUrlProvider getInstance() {
        if (instance == null) {
            instance = new GateUrlProvider();
        }
        return instance;
    }

    /*
     * resolveGateUrl — 确定Gate（网关）服务器URL。
     */
    public final String resolveGateUrl() {
        // 先获取当前SDK子环境
        String envType = FYCUrlService.getInstance().getEnvironmentType();
        // 根据当前环境执行不同的URL解析逻辑
        if ("dev".equals(envType)) {
            // 开发环境：尝试从URL服务获取开发环境Gate URL，如果没有获取到，使用默认Gate URL
            this.urlMap = FYCUrlService.getInstance().getDevURLMap();
            // A null dev map is swapped for an empty one so the lookup below cannot throw.
            if (this.urlMap == null) {
                this.urlMap = new HashMap();
            }
            String gkUrl = this.urlMap.get("FY_SANDBOX_URL");
            // The FY_SANDBOX_URL entry of the dev map wins when it is non-empty; otherwise the
            // fixed dev default is used.
            if (FYStringUtils.isEmpty(gkUrl)) {
                this.url = "http://dev.api-host.example/open";
            } else {
                this.url = gkUrl;
            }
        } else if ("sit".equals(envType)) {
            // SIT环境：使用测试环境Gate URL
            this.url = "https://sit.api-host.example/open";
        } else {
            // 其他环境：根据 game_issued 配置选择URL
            String issued = FYCoreConfigManager.getInstance().getGameExtra("game_issued");
            String domain = "https://api-host.example/open";
            if (!FYStringUtils.isEmpty(issued)) {
                if ("1".equals(issued)) {
                    domain = "https://api-host.example/open";
                } else if ("2".equals(issued)) {
                    domain = "https://global.api-host.example/open";
                }
            }
            this.url = domain;
        }
        // Recomputed on every call, so a change of environment takes effect on the next call.
        return this.url;
    }
}
