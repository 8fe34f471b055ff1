package com.brivania.admediation.manager;

import com.brivania.core.manager.FYCUrlService;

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
        return FYCUrlService.getInstance().getUrl("FY_ADMEDIATION_URL", "http://dev-gate.admediation.example/open/getAdConfig",
                "https://sit-gate.admediation.example/open/getAdConfig", "https://gate.admediation.example/open/getAdConfig");
    }
}
