/*
 * Keeps one lazily created, process-wide record of the current player: id, name, level, server id
 * and VIP level, each a string that starts empty. getInstence builds the record on its first call
 * and returns that same object afterwards; the class itself offers only setters.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPUsercenterData {

    private static FYSPUsercenterData instance;

    private String playerId = "";

    private String playerName = "";

    private String playerLevel = "";

    private String serverId = "";

    private String vipLevel = "";

    public static FYSPUsercenterData getInstence() {
        if (instance == null) {
            instance = new FYSPUsercenterData();
        }
        return instance;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
