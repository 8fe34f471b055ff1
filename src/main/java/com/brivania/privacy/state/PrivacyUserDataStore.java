/*
 * Saves privacy-protocol state in an FYStorageUtils instance under keys built from a fixed prefix
 * plus the app id from FYPRInitInfo, so each app id has its own apply flag, server version, agreed
 * version and user data. Getters read straight from storage, and the version setters also keep a
 * copy in a field that the getters do not read.
 */
package com.brivania.privacy.state;

import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.privacy.bean.FYPRInitInfo;

public final class PrivacyUserDataStore {

    public void setApply(String apply) {
        // The key is the apply prefix plus the app id, e.g. app id "100" gives
        // FYPR_PRIVATE_USER_DATAapply100; FYPRInitServiceInfo.getIsApply reads this same key.
        String appId= FYPRInitInfo.getInstance().getAppId();
        storage.setString(FYPR_PRIVATE_USER_DATA_apply+appId, apply);
    }
    /**
     * 获取当前同意协议的版本
     */
    public String getAgreeVersion() {
        String appId= FYPRInitInfo.getInstance().getAppId();
        return FYStringUtils.clearNull(storage.getString(FYPR_PRIVATE_USER_DATA_agreeversion+appId));
    }

    /**
     * 设置当前同意协议的版本
     */
    public void setAgreeVersion(String agreeVersion) {
        this.agreeVersion = agreeVersion;
        String appId= FYPRInitInfo.getInstance().getAppId();
        storage.setString(FYPR_PRIVATE_USER_DATA_agreeversion+appId, agreeVersion);
    }

    /**
     * 获取当前服务端协议版本
     */
    public String getVersion() {
        String appId= FYPRInitInfo.getInstance().getAppId();
        return FYStringUtils.clearNull(storage.getString(FYPR_PRIVATE_USER_DATA_version+appId));
    }

    /**
     * 设置当前服务端协议版本
     */
    public void setVersion(String version) {
        this.version = version;
        String appId= FYPRInitInfo.getInstance().getAppId();
        storage.setString(FYPR_PRIVATE_USER_DATA_version+appId, version);
    }

    private PrivacyUserDataStore() {
    }

    /**
     * Lazily creates the one shared store; storage is an instance field, so every read and write
     * goes through this object's FYStorageUtils.
     */
    public static PrivacyUserDataStore getInstance() {
        if (null == instance) {
            instance = new PrivacyUserDataStore();
        }
        return instance;
    }
    /**
     * 设置个人隐私协议信息
     */
    public void setUserData(String json) {
        // Stores the JSON text as given, with no parsing, under the base prefix plus the app id.
        String appId= FYPRInitInfo.getInstance().getAppId();
        storage.setString(FYPR_PRIVATE_USER_DATA+appId, json);
    }
    public FYStorageUtils storage = new FYStorageUtils();
    private static PrivacyUserDataStore instance;
    //启动协议信息
    private static final String FYPR_PRIVATE_USER_DATA = "FYPR_PRIVATE_USER_DATA";
    //启动协议信息是否申请成功
    public static final String FYPR_PRIVATE_USER_DATA_apply = "FYPR_PRIVATE_USER_DATA" + "apply";
    //协议的版本
    public static final String FYPR_PRIVATE_USER_DATA_version = "FYPR_PRIVATE_USER_DATA" + "version";
    //同意协议的版本
    public static final String FYPR_PRIVATE_USER_DATA_agreeversion = "FYPR_PRIVATE_USER_DATA" + "agreeVersion";
    private String version;//当前服务端协议版本
    private String agreeVersion;//当前同意协议的版本
}
