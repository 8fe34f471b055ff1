/*
 * Describes a player entering a game server and turns it into JSON for reporting. getParams reads
 * each field through its clearNull getter. Two keys differ from the field names: playLev is sent
 * as playerLevel and vipLev as vipLevel.
 */
package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 进入游戏
 */
public class FYGEnterGameInfo {

    private String serverId; //游戏服区id
    private String playerId; //游戏内角色id
    private String playLev; //游戏内角色等级
    private String vipLev; //个人VIP等级

    public String getParams() {
        // A plain HashMap is used, so the map's iteration order is not the order of the put calls.
        Map map = new HashMap();
        map.put("serverId", getServerId());
        map.put("playerId", getPlayerId());
        map.put("playerLevel", getPlayLev());
        map.put("vipLevel", getVipLev());
        return FYJSONUtils.mapToJSON(map);
    }

    public String getPlayLev() {
        return FYStringUtils.clearNull(playLev);
    }

    public String getPlayerId() {
        return FYStringUtils.clearNull(playerId);
    }

    public String getServerId() {
        return FYStringUtils.clearNull(serverId);
    }

    public String getVipLev() {
        return FYStringUtils.clearNull(vipLev);
    }

    public void setPlayLev(String playLev) {
        this.playLev = playLev;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVipLev(String vipLev) {
        this.vipLev = vipLev;
    }
}
