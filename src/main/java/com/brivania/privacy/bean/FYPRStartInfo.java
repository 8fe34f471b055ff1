/*
 * Collects the app id, app key, protocol titles and permission entries for a start request and
 * turns them into one JSON string through getParams. The channel id is stored and returned, but
 * getParams leaves it out.
 */
package com.brivania.privacy.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class FYPRStartInfo {
    private String appId;
    private String appKey;
    private String channelId;
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAppId() {
        return FYStringUtils.clearNull(appId);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return FYStringUtils.clearNull(appKey);
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    private ArrayList<String> protocolTitles;

    public ArrayList<String> getProtocolTitles() {
        return protocolTitles;
    }

    public void setProtocolTitles(ArrayList<String> protocolTitles) {
        this.protocolTitles = protocolTitles;
    }

    private ArrayList<FYPRPermissionInfo> permissionInfos;

    public ArrayList<FYPRPermissionInfo> getPerissionInfos() {
        return permissionInfos;
    }

    public void setPermissionInfos(ArrayList<FYPRPermissionInfo> permissionInfos) {
        this.permissionInfos = permissionInfos;
    }

    /**
     * Builds a map of four string values and hands it to FYJSONUtils.mapToJSON.
     */
    public String getParams(){
        HashMap<String,Object> map=new HashMap<>();
        map.put("appId",getAppId());
        map.put("appKey",getAppKey());

        String protocolTitles = "";
        // A null or empty list gives an empty string rather than "[]"; otherwise the titles become
        // JSON array text, so the map value is the array written out as a string.
        if (this.protocolTitles != null && this.protocolTitles.size()>0){
            protocolTitles = new JSONArray(this.protocolTitles).toString();
        }
        map.put("protocolTitles",protocolTitles);
        String permission = "";
        // Each permission is first flattened to its "type,desc" string, e.g. two entries give
        // ["camera,photos","mic,voice"]; a null or empty list leaves an empty string.
        if (this.permissionInfos != null && this.permissionInfos.size()>0){
            ArrayList<String> permissionList = new ArrayList<>();
            for (int x=0 ;x < this.permissionInfos.size();x++){
                permissionList.add(this.permissionInfos.get(x).getParams());
            }
            permission = new JSONArray(permissionList).toString();
        }
        map.put("permissionInfos",permission);

        return FYJSONUtils.mapToJSON(map);
    }


}
