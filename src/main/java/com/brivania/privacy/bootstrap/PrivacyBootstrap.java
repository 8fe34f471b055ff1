package com.brivania.privacy.bootstrap;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.privacy.bean.FYPRInitServiceInfo;

/**
 * Takes the protocol version and whether a new version must be agreed again (isApply "1") from
 * the game's extra config ("privacy_version", "privacy_is_apply"). FYPRInitServiceInfo's setters
 * keep them in PrivacyUserDataStore; a value the config lacks keeps the stored one.
 */
public final class PrivacyBootstrap {

    public static void init() {
        String version = FYCoreConfigManager.getInstance().getGameExtra("privacy_version");
        String isApply = FYCoreConfigManager.getInstance().getGameExtra("privacy_is_apply");
        if (!FYStringUtils.isEmpty(version)) {
            FYPRInitServiceInfo.getInstance().setVersion(version);
        }
        if (!FYStringUtils.isEmpty(isApply)) {
            FYPRInitServiceInfo.getInstance().setIsApply(isApply);
        }
    }
}
