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

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
