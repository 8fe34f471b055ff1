/*
 * Holds one payment order and turns it into JSON for reporting. All four values, including the
 * amount and the sandbox flag, are kept as strings with no parsing or checking. getParams sends
 * each one through its clearNull getter under a key equal to the field name.
 */
package com.brivania.gamereport2.bean;

import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏支付信息
 */
public class FYGPayInfo {

    private String amount; //订单金额
    private String orderId; //订单号
    private String goodsId; //商品id
    private String sandbox; //是否沙盒环境

    public String getAmount() {
        return FYStringUtils.clearNull(amount);
    }

    public String getGoodsId() {
        return FYStringUtils.clearNull(goodsId);
    }

    public String getOrderId() {
        return FYStringUtils.clearNull(orderId);
    }

    public String getParams() {
        // A plain HashMap is used, so the map's iteration order is not the order of the put calls.
        Map map = new HashMap();
        map.put("orderId", getOrderId());
        map.put("amount", getAmount());
        map.put("goodsId", getGoodsId());
        map.put("sandbox", getSandbox());
        return FYJSONUtils.mapToJSON(map);
    }

    public String getSandbox() {
        return FYStringUtils.clearNull(sandbox);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSandbox(String sandbox) {
        this.sandbox = sandbox;
    }
}
