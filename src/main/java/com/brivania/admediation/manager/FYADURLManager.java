package com.brivania.admediation.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

/**
 * The ad-config URL: in "dev" the dev URL map's FY_ADMEDIATION_URL (else the built-in dev
 * address), in "sit" the sit address, else production.
 */
public class FYADURLManager {

    private static FYADURLManager instance;

    public static FYADURLManager getInstance() {
        if (instance == null) {
            instance = new FYADURLManager();
        }
        return instance;
    }

    public String getBaseURL() {
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environmentType)) {
            String devUrl = FYCUrlService.getInstance().getDevURLMap().get("FY_ADMEDIATION_URL");
            return FYStringUtils.isEmpty(devUrl) ? "http://dev-gate.admediation.example/open/getAdConfig" : devUrl;
        } else if ("sit".equals(environmentType)) {
            return "https://sit-gate.admediation.example/open/getAdConfig";
        }
        return "https://gate.admediation.example/open/getAdConfig";
    }
}
