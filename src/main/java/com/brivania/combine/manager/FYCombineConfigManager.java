/*
 * Reads the platform splash time and splash activity from FYCoreConfigManager once, at the first
 * getInstance call, and keeps them in public fields. FYAPP must already hold the application by
 * then, and config changes made later are not seen.
 */
package com.brivania.combine.manager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;

/**
 * The platform's splash time and the activity the splash opens, from the manifest's meta-data.
 */
public class FYCombineConfigManager {

    public String FY_PLATFORM_SPLASH_TIME;

    public String FY_PLATFORM_ACTIVITY;

    private static FYCombineConfigManager instance;

    private FYCombineConfigManager() {
        FY_PLATFORM_SPLASH_TIME = FYCoreConfigManager.getInstance().getPlatformSplashTime(FYAPP.getInstance().getApplication());
        FY_PLATFORM_ACTIVITY = FYCoreConfigManager.getInstance().getPlatformActivity(FYAPP.getInstance().getApplication());
    }

    public static FYCombineConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCombineConfigManager();
        }
        return instance;
    }
}
