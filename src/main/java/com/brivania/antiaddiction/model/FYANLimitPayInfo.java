/*
 * Carries one payment to check: player, server, open id, amount and an extra string, all kept as
 * text. The getters pass each field through clearNull, and getParams serializes the five values
 * into JSON under camelCase keys.
 */
package com.brivania.antiaddiction.model;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A payment to check against the pay limits; amount is in cents.
 */
public class FYANLimitPayInfo {

    private String playerId;
    private String serverId;
    private String openId;
    private String amount;
    private String extra;

    public String getPlayerId() {
        return FYStringUtils.clearNull(playerId);
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getServerId() {
        return FYStringUtils.clearNull(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOpenId() {
        return FYStringUtils.clearNull(openId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * LimitPayResponseCallback parses this with Integer.valueOf, so it should hold a whole number
     * such as "600".
     */
    public String getAmount() {
        return FYStringUtils.clearNull(amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExtra() {
        return FYStringUtils.clearNull(extra);
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Builds a fresh map on each call and reads through the getters, so fields that were never
     * set, and are still null, go through clearNull first.
     */
    public String getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("playerId", getPlayerId());
        map.put("serverId", getServerId());
        map.put("openId", getOpenId());
        map.put("amount", getAmount());
        map.put("extra", getExtra());
        return FYJSONUtils.mapToJSON(map);
    }
}
