package com.brivania.core.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMetaDataUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;


import java.util.Map;

/**
 * The backend environment: "dev", "sit", or anything else for production. In "dev" the dev URL
 * map (a JSON object such as {"FY_CORE_URL": "..."}) redirects each backend. Both read storage
 * first (FY_CONFIG_ENVIRONMENT_TYPE, FY_CONFIG_DEV_URL_MAP), then the manifest's meta-data
 * (FY_ENVIRONMENT_TYPE, FY_DEV_URL_MAP), as FYCoreConfigManager does.
 */
public class FYCUrlService {

    public static final String FY_CONFIG_ENVIRONMENT_TYPE = "FY_CONFIG_ENVIRONMENT_TYPE";
    public static final String FY_CONFIG_DEV_URL_MAP = "FY_CONFIG_DEV_URL_MAP";

    private static FYCUrlService instance;

    public static FYCUrlService getInstance() {
        if (instance == null) {
            instance = new FYCUrlService();
        }
        return instance;
    }

    public String getEnvironmentType() {
        return getConfig(FY_CONFIG_ENVIRONMENT_TYPE, "FY_ENVIRONMENT_TYPE");
    }

    public Map<String, String> getDevURLMap() {
        return FYJSONUtils.jsonObjectToStringMap(FYJSONUtils.jsonToJSONObject(getConfig(FY_CONFIG_DEV_URL_MAP, "FY_DEV_URL_MAP")));
    }

    /**
     * The URL for the current environment: in "dev" the dev URL map's devKey, falling back to
     * devUrl; in "sit" sitUrl; else proUrl.
     */
    public String getUrl(String devKey, String devUrl, String sitUrl, String proUrl) {
        String env = getEnvironmentType();
        if ("dev".equals(env)) {
            String url = getDevURLMap().get(devKey);
            return FYStringUtils.isEmpty(url) ? devUrl : url;
        } else if ("sit".equals(env)) {
            return sitUrl;
        }
        return proUrl;
    }

    private String getConfig(String storageKey, String metaKey) {
        String value = new FYStorageUtils().getString(storageKey);
        if (!FYStringUtils.isEmpty(value)) {
            return value;
        }
        return FYStringUtils.clearNull(FYMetaDataUtils.getMetaData(FYAPP.getInstance().getApplication(), metaKey));
    }
}
