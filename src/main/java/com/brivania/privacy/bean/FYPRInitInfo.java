/*
 * Holds the privacy module's startup settings in one lazily created shared instance: app id, app
 * key, channel id, protocol titles and permission entries. The id, key and channel getters fall
 * back to the matching FYCoreConfigManager value when their field is empty and store it in the
 * field, so later calls skip the lookup. PrivacyUserDataStore builds its storage keys from
 * getAppId.
 */
package com.brivania.privacy.bean;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYStringUtils;

import java.util.ArrayList;

public class FYPRInitInfo {
    private ArrayList<FYPRPermissionInfo> mPermissionInfos;
    private ArrayList<String> protocolTitles;
    private String appId;
    private String appKey;
    private String channelId;
    public String getChannelId() {
        // Once the field is filled from the config manager it stays set, so a later change there
        // is not seen unless setChannelId stores an empty value again.
        if (FYStringUtils.isEmpty(channelId)){
            channelId=FYCoreConfigManager.getInstance().FY_GAME_CHANNELID;
        }
        return channelId;
    }

    public void setChannelId(String channelId) {

        this.channelId = channelId;
    }
    public String getAppId() {
        if (FYStringUtils.isEmpty(appId)){
            appId=FYCoreConfigManager.getInstance().FY_GAME_APPID;
        }
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        if (FYStringUtils.isEmpty(appKey)){
            appKey=FYCoreConfigManager.getInstance().FY_GAME_APPKEY;
        }
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }


    public ArrayList<String> getProtocolTitles() {
        return protocolTitles;
    }

    public void setProtocolTitles(ArrayList<String> protocolTitles) {

        // Null and empty input both become a new list of three default titles, and a non-empty
        // list is stored as given; getProtocolTitles still returns null if this setter was never
        // called.
        if (protocolTitles == null){
            protocolTitles = new ArrayList<>();
            protocolTitles.add("示例公司游戏许可用户协议");
            protocolTitles.add("示例公司隐私条款");
            protocolTitles.add("儿童个人信息保护规则");
        }
        if (protocolTitles.size() == 0){
            protocolTitles = new ArrayList<>();
            protocolTitles.add("示例公司游戏许可用户协议");
            protocolTitles.add("示例公司隐私条款");
            protocolTitles.add("儿童个人信息保护规则");
        }
        this.protocolTitles = protocolTitles;
    }


    public ArrayList<FYPRPermissionInfo> getmPermissionInfos() {
        if (mPermissionInfos == null){
            mPermissionInfos=new ArrayList<>();
        }
        return mPermissionInfos;
    }

    public void setmPermissionInfos(ArrayList<FYPRPermissionInfo> mPermissionInfos) {
        this.mPermissionInfos = mPermissionInfos;
    }




    private static FYPRInitInfo instance;



    private FYPRInitInfo() {
    }
    public static FYPRInitInfo getInstance() {
        if (instance == null) {
            instance = new FYPRInitInfo();
        }
        return instance;
    }
}
