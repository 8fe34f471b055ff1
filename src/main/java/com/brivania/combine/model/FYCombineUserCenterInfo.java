/*
 * Reads each player field from the wrapped JSON with optString, so a missing key gives "" and a
 * number such as 12 gives "12". The JSON is held, not copied, so later edits to it show through.
 */
package com.brivania.combine.model;

import org.json.JSONObject;

/**
 * The player the user center is opened for (JSON player_id, player_name, player_level, server_id,
 * vip_level).
 */
public class FYCombineUserCenterInfo {

    private final JSONObject json;

    public FYCombineUserCenterInfo(JSONObject json) {
        this.json = json;
    }

    public String getPlayerId() {
        return json.optString("player_id");
    }

    public String getPlayerName() {
        return json.optString("player_name");
    }

    public String getPlayerLevel() {
        return json.optString("player_level");
    }

    public String getServerId() {
        return json.optString("server_id");
    }

    public String getVipLevel() {
        return json.optString("vip_level");
    }
}
