package com.brivania.debuger.localdata;

import com.brivania.core.utils.FYStorageUtils;

/**
 * The debugger's stored overrides. The health override (FYD_OPEN_HEALTH "1" with the play
 * duration in FYD_HEALTH_DURATION) replaces the anti-addiction game duration; it is off unless
 * stored.
 */
public class FYDCacheService {

    public static class HealthModuleInfo {

        private final String duration;

        HealthModuleInfo(String duration) {
            this.duration = duration;
        }

        public String getDuration() {
            return duration;
        }
    }

    private static FYDCacheService instance;
    private final FYStorageUtils storage = new FYStorageUtils();

    public static FYDCacheService getInstance() {
        if (instance == null) {
            instance = new FYDCacheService();
        }
        return instance;
    }

    public boolean isOpenHealth() {
        return "1".equals(storage.getString("FYD_OPEN_HEALTH"));
    }

    public HealthModuleInfo getHealthModuleInfo() {
        return new HealthModuleInfo(storage.getString("FYD_HEALTH_DURATION"));
    }
}
