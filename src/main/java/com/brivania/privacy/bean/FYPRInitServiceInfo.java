/*
 * Holds the server's apply flag and protocol version in a lazily created singleton. Each setter
 * writes through to PrivacyUserDataStore, and each getter falls back to the stored value when its
 * in-memory field is empty.
 */
package com.brivania.privacy.bean;

import com.brivania.core.utils.FYStringUtils;
import com.brivania.privacy.state.PrivacyUserDataStore;

public class FYPRInitServiceInfo {
    private String IsApply;

    private  String version;
    public String getVersion() {
        if (FYStringUtils.isEmpty(version)){
            return PrivacyUserDataStore.getInstance().getVersion();
        }
        return FYStringUtils.clearNull(version);
    }

    public void setVersion(String version) {
        this.version = version;
        PrivacyUserDataStore.getInstance().setVersion(version);
    }

    public String getIsApply() {
        // Reads the same key, apply prefix plus app id, that PrivacyUserDataStore.setApply writes,
        // so a flag saved earlier is found even when the field is empty.
        if (FYStringUtils.isEmpty(IsApply)){
            return FYStringUtils.clearNull(PrivacyUserDataStore.getInstance().storage.getString(PrivacyUserDataStore.FYPR_PRIVATE_USER_DATA_apply+FYPRInitInfo.getInstance().getAppId()));
        }
        return FYStringUtils.clearNull(IsApply);
    }

    public void setIsApply(String isApply) {
        IsApply = isApply;
        PrivacyUserDataStore.getInstance().setApply(isApply);
    }

    private static FYPRInitServiceInfo instance;
    public static FYPRInitServiceInfo getInstance() {
        if (null == instance) {
            instance = new FYPRInitServiceInfo();
        }
        return instance;
    }

    private FYPRInitServiceInfo() {
    }

}
