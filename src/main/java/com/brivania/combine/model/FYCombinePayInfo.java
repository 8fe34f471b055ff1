package com.brivania.combine.model;

import org.json.JSONObject;

/**
 * The game's order: its order id, goods and amount (JSON game_order_id, goods_id, goods_name,
 * pay_amount).
 */
public class FYCombinePayInfo {

    private final JSONObject json;

    public FYCombinePayInfo(JSONObject json) {
        this.json = json;
    }

    public String getGameOrderId() {
        return json.optString("game_order_id");
    }

    public String getGoodsId() {
        return json.optString("goods_id");
    }

    public String getGoodsName() {
        return json.optString("goods_name");
    }

    public String getPayAmount() {
        return json.optString("pay_amount");
    }
}
